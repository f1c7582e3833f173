// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LiquidBlock extends Block {
    public static final IntegerProperty f_54688_ = BlockStateProperties.LEVEL;
    private final Fluid fluid;

    public LiquidBlock(Fluid fluid, Properties properties) { super(properties.m_60910_()); this.fluid = fluid; }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_54688_); }
    public Fluid fluid() { return fluid; }
    /**
     * Any non-zero level gives one generic non-source state; Minecraft maps each level to a
     * flowing state with its own amount.
     */
    @Override public FluidState getFluidState(BlockState state) { return state.m_61143_(f_54688_) == 0 ? fluid.m_76145_() : new FluidState(fluid, false); }
    @Override public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos) { return Shapes.m_83040_(); }
    @Override public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) { return Shapes.m_83040_(); }
}
