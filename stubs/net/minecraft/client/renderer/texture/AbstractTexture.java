// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    private static int nextId = 1;
    protected int id = -1;

    public int getId() { if (id == -1) id = nextId++; return id; }
    public void load() {}
    public void releaseId() { id = -1; }
    @Override public void close() { releaseId(); }
}
