// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private double fov;

    public GameRenderer(Minecraft minecraft) { this.minecraft = minecraft; this.fov = minecraft.f_91066_.fov; }

    public Camera m_109153_() { return mainCamera; }
    public float m_172790_() { return minecraft.f_91066_.renderDistance * 16 * 4f; }
    public double fov() { return fov; }

    /**
     * Posts only the configured FOV, without the game's changes for speed, fluids or death.
     */
    public double computeFov(float partialTick) {
        ViewportEvent.ComputeFov event = new ViewportEvent.ComputeFov(this, mainCamera, partialTick, minecraft.f_91066_.fov, true);
        MinecraftForge.EVENT_BUS.post(event);
        return fov = event.getFOV();
    }
}
