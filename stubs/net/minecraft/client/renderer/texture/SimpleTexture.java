// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;

public class SimpleTexture extends AbstractTexture {
    protected final ResourceLocation location;
    private boolean found;

    public SimpleTexture(ResourceLocation location) { this.location = location; }

    public ResourceLocation location() { return location; }
    public boolean found() { return found; }

    @Override public void load() {
        String path = "assets/" + location.m_135827_() + "/" + location.m_135815_();
        try (InputStream in = SimpleTexture.class.getClassLoader().getResourceAsStream(path)) {
            found = in != null;
        } catch (IOException e) {
            found = false;
        }
        getId();
    }
}
