// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache extends ChunkSource {
    public final ServerLevel f_8329_;

    public ServerChunkCache(ServerLevel level) { this.f_8329_ = level; }

    @Override public LevelChunk m_7131_(int x, int z) { return f_8329_.loadedChunk(x, z); }
    @Override public LevelChunk getChunk(int x, int z, boolean load) { return load ? f_8329_.m_6325_(x, z) : m_7131_(x, z); }
    @Override public ServerLevel m_7653_() { return f_8329_; }
    @Override public int m_8482_() { return f_8329_.loadedChunks().size(); }
    public void m_8450_(net.minecraft.core.BlockPos pos) {}
}
