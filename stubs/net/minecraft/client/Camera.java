// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.client;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);
    private BlockPos blockPosition = new BlockPos(0, 0, 0);
    private float xRot, yRot;
    private FogType fluid = FogType.NONE;

    public void setup(Vec3 pos, float yRot, float xRot) {
        this.position = pos;
        this.blockPosition = new BlockPos((int) Math.floor(pos.f_82479_), (int) Math.floor(pos.f_82480_), (int) Math.floor(pos.f_82481_));
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void setFluid(FogType fluid) { this.fluid = fluid; }
    public Vec3 m_90583_() { return position; }
    public BlockPos m_90588_() { return blockPosition; }
    /**
     * Gives what setFluid stored, NONE by default; the game's camera reads the fluid from the
     * level.
     */
    public FogType m_167685_() { return fluid; }
    public float getXRot() { return xRot; }
    public float getYRot() { return yRot; }
}
