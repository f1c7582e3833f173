// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

public class LevelChunk extends ChunkAccess {
    final Level f_62776_;
    private boolean loaded;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level.m_141937_(), level.m_141928_());
        this.f_62776_ = level;
    }

    public Level m_62953_() { return f_62776_; }
    @Override public LevelAccessor getWorldForge() { return f_62776_; }
    public boolean m_6430_() { return loaded; }
    public void m_62913_(boolean loaded) { this.loaded = loaded; }
    @Override public String toString() { return "LevelChunk" + f_187604_; }
}
