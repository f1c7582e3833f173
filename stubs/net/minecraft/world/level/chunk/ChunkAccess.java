// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ChunkAccess implements BlockGetter {
    protected final ChunkPos f_187604_;
    protected final LevelChunkSection[] f_187610_;
    private final int minBuildHeight;
    private boolean unsaved;

    protected ChunkAccess(ChunkPos pos, int minBuildHeight, int height) {
        this.f_187604_ = pos;
        this.minBuildHeight = minBuildHeight;
        this.f_187610_ = new LevelChunkSection[height >> 4];
        for (int i = 0; i < f_187610_.length; i++) f_187610_[i] = new LevelChunkSection();
    }

    public ChunkPos m_7697_() { return f_187604_; }
    public LevelChunkSection[] m_7103_() { return f_187610_; }
    public LevelChunkSection m_183278_(int index) { return f_187610_[index]; }
    @Override public int m_141937_() { return minBuildHeight; }
    @Override public int m_141928_() { return f_187610_.length << 4; }
    public int m_151564_(int y) { return (y >> 4) - (minBuildHeight >> 4); }
    public boolean outsideBuildHeight(int y) { return y < minBuildHeight || y >= minBuildHeight + m_141928_(); }
    @Override public BlockState m_8055_(BlockPos pos) {
        int y = pos.m_123342_();
        if (outsideBuildHeight(y)) return Blocks.f_50016_.m_49966_();
        return f_187610_[m_151564_(y)].m_62982_(pos.m_123341_() & 15, y & 15, pos.m_123343_() & 15);
    }
    /**
     * Writes straight into the section; in the real class this is abstract, and LevelChunk also
     * updates heightmaps, lighting and block entities.
     */
    public BlockState m_6978_(BlockPos pos, BlockState state, boolean isMoving) {
        int y = pos.m_123342_();
        if (outsideBuildHeight(y)) return null;
        BlockState old = f_187610_[m_151564_(y)].m_62986_(pos.m_123341_() & 15, y & 15, pos.m_123343_() & 15, state);
        if (old != state) unsaved = true;
        return old == state ? null : old;
    }
    public void m_8092_(boolean unsaved) { this.unsaved = unsaved; }
    public boolean m_6344_() { return unsaved; }
    public abstract LevelAccessor getWorldForge();
}
