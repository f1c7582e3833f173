// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends BlockAndTintGetter {
    boolean m_7731_(BlockPos pos, BlockState state, int flags);
    boolean m_5776_();
    RandomSource m_213780_();
    MinecraftServer m_7654_();
    boolean m_46805_(BlockPos pos);
}
