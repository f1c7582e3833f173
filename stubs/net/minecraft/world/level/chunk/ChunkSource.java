// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

public abstract class ChunkSource {
    public abstract LevelChunk m_7131_(int x, int z);
    public abstract LevelChunk getChunk(int x, int z, boolean load);
    public abstract Level m_7653_();
    public abstract int m_8482_();
    public boolean m_5563_(int x, int z) { return m_7131_(x, z) != null; }
    public String m_6754_() { return "chunks: " + m_8482_(); }
}
