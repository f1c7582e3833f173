// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.level.chunk;

import java.util.function.Predicate;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private PalettedContainer<BlockState> states;
    private int nonEmptyBlockCount;

    public LevelChunkSection() { this(new PalettedContainer<>(Block.f_49791_, Blocks.f_50016_.m_49966_(), PalettedContainer.Strategy.f_188137_)); }
    public LevelChunkSection(PalettedContainer<BlockState> states) { this.states = states; m_63018_(); }

    public BlockState m_62982_(int x, int y, int z) { return states.m_63087_(x, y, z); }
    public BlockState m_62986_(int x, int y, int z, BlockState state) { return m_62991_(x, y, z, state, true); }
    /**
     * useLocks is ignored here; the real section locks its container when it is true, and also
     * counts ticking blocks and fluids.
     */
    public BlockState m_62991_(int x, int y, int z, BlockState state, boolean useLocks) {
        BlockState old = states.m_63092_(x, y, z, state);
        if (!old.m_60795_()) nonEmptyBlockCount--;
        if (!state.m_60795_()) nonEmptyBlockCount++;
        return old;
    }
    public boolean m_188008_() { return nonEmptyBlockCount == 0; }
    public boolean m_63002_(Predicate<BlockState> pred) { return states.m_63109_(pred); }
    public PalettedContainer<BlockState> m_63019_() { return states; }
    public void setStates(PalettedContainer<BlockState> states) { this.states = states; m_63018_(); }
    public void m_63018_() { int[] n = {0}; states.m_196879_(s -> { if (!s.m_60795_()) n[0]++; }); nonEmptyBlockCount = n[0]; }
}
