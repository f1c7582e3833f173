// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties f_60439_;

    protected BlockBehaviour(Properties properties) { this.f_60439_ = properties; }

    public Properties properties() { return f_60439_; }
    public float m_7325_() { return f_60439_.explosionResistance; }
    public float m_155943_() { return f_60439_.destroyTime; }
    /**
     * Gives every colliding non-air block a full cube; Minecraft returns the block's getShape
     * result when collision is on, and an empty shape otherwise.
     */
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos) { return f_60439_.hasCollision && !f_60439_.isAir ? Shapes.m_83144_() : Shapes.m_83040_(); }
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) { return f_60439_.isAir ? Shapes.m_83040_() : Shapes.m_83144_(); }
    public FluidState getFluidState(BlockState state) { return Fluids.f_76191_.m_76145_(); }

    @FunctionalInterface public interface StatePredicate { boolean m_61035_(BlockState state, BlockGetter level, BlockPos pos); }
    @FunctionalInterface public interface StateArgumentPredicate<A> { boolean m_61030_(BlockState state, BlockGetter level, BlockPos pos, A arg); }

    public static class Properties {
        MapColor mapColor = MapColor.f_283808_;
        boolean hasCollision = true, canOcclude = true, isAir, requiresTool;
        float destroyTime, explosionResistance;
        ToIntFunction<BlockState> lightEmission = s -> 0;
        SoundType soundType = SoundType.f_56742_;
        /**
         * The spawn check defaults to reading the isAir field when called; Minecraft's default
         * needs a sturdy top face and light emission under 14.
         */
        StateArgumentPredicate<EntityType<?>> isValidSpawn = (s, l, p, t) -> !isAir;
        StatePredicate isViewBlocking, isSuffocating;

        public static Properties m_284310_() { return new Properties(); }
        public static Properties m_60926_(BlockBehaviour b) {
            Properties o = b.f_60439_, p = new Properties();
            p.mapColor = o.mapColor; p.hasCollision = o.hasCollision; p.canOcclude = o.canOcclude; p.isAir = o.isAir; p.requiresTool = o.requiresTool;
            p.destroyTime = o.destroyTime; p.explosionResistance = o.explosionResistance; p.lightEmission = o.lightEmission; p.soundType = o.soundType;
            p.isValidSpawn = o.isValidSpawn; p.isViewBlocking = o.isViewBlocking; p.isSuffocating = o.isSuffocating;
            return p;
        }
        public Properties m_284180_(MapColor c) { mapColor = c; return this; }
        public Properties m_60913_(float destroy, float resistance) { destroyTime = destroy; explosionResistance = Math.max(0, resistance); return this; }
        public Properties m_60978_(float strength) { return m_60913_(strength, strength); }
        public Properties m_60966_() { return m_60978_(0); }
        public Properties m_60953_(ToIntFunction<BlockState> light) { lightEmission = light; return this; }
        public Properties m_60918_(SoundType s) { soundType = s; return this; }
        public Properties m_60922_(StateArgumentPredicate<EntityType<?>> p) { isValidSpawn = p; return this; }
        public Properties m_60955_() { canOcclude = false; return this; }
        public Properties m_60910_() { hasCollision = false; canOcclude = false; return this; }
        public Properties m_60971_(StatePredicate p) { isViewBlocking = p; return this; }
        public Properties m_60960_(StatePredicate p) { isSuffocating = p; return this; }
        public Properties m_60999_() { requiresTool = true; return this; }
        /**
         * Also clears collision and occlusion; Minecraft's air() only sets the air flag.
         */
        public Properties air() { isAir = true; hasCollision = false; canOcclude = false; return this; }
        public boolean isAir() { return isAir; }
        public MapColor mapColor() { return mapColor; }
    }
}
