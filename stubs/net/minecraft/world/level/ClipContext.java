// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ClipContext {
    private final Vec3 from, to;
    private final Block block;
    private final Fluid fluid;
    private final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from; this.to = to; this.block = block; this.fluid = fluid; this.entity = entity;
    }

    public Vec3 m_45693_() { return from; }
    public Vec3 m_45702_() { return to; }
    public Entity entity() { return entity; }
    public VoxelShape m_45694_(BlockState state, BlockGetter level, BlockPos pos) { return block.shape(state, level, pos); }
    public VoxelShape m_45698_(FluidState state, BlockGetter level, BlockPos pos) { return fluid.canPick(state) ? Shapes.m_83144_() : Shapes.m_83040_(); }

    public enum Block {
        COLLIDER, OUTLINE, VISUAL, FALLDISTANCE_RESETTING;
        VoxelShape shape(BlockState state, BlockGetter level, BlockPos pos) {
            // Here VISUAL gives the outline shape, FALLDISTANCE_RESETTING gives the collision
            // shape, and the entity is ignored. Vanilla uses the visual shape, a full block only
            // for fall-damage-resetting blocks, and the entity's collision context.
            return this == COLLIDER || this == FALLDISTANCE_RESETTING ? state.m_60812_(level, pos) : state.m_60808_(level, pos);
        }
    }

    public enum Fluid {
        NONE, SOURCE_ONLY, ANY, WATER;
        public boolean canPick(FluidState state) {
            return switch (this) {
                case NONE -> false;
                case SOURCE_ONLY -> !state.m_76178_() && state.m_76170_();
                case ANY -> !state.m_76178_();
                case WATER -> state.m_76152_() == net.minecraft.world.level.material.Fluids.f_76193_;
            };
        }
    }
}
