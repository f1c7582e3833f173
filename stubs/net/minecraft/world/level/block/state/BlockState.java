// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState extends StateHolder<Block, BlockState> {
    public static final Codec<BlockState> f_61039_ = new Codec<>() {
        @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, BlockState state) {
            Map<String, T> map = new LinkedHashMap<>();
            map.put("Name", ops.createString(String.valueOf(BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()))));
            if (!state.m_61148_().isEmpty()) {
                Map<String, T> props = new LinkedHashMap<>();
                state.m_61148_().forEach((p, v) -> props.put(p.m_61708_(), ops.createString(StateHolder.name(p, v))));
                map.put("Properties", ops.createMap(props));
            }
            return DataResult.success(ops.createMap(map));
        }
        @Override public <T> DataResult<BlockState> parse(DynamicOps<T> ops, T input) {
            return ops.getMapValues(input).flatMap(map -> {
                T name = map.get("Name");
                if (name == null) return DataResult.error(() -> "Missing Name in " + input);
                return ops.getStringValue(name).flatMap(id -> {
                    ResourceLocation rl = ResourceLocation.m_135820_(id);
                    if (rl == null || !BuiltInRegistries.f_256975_.m_7804_(rl)) return DataResult.error(() -> "Unknown block " + id);
                    BlockState state = BuiltInRegistries.f_256975_.m_7745_(rl).m_49966_();
                    T props = map.get("Properties");
                    if (props != null) {
                        DataResult<Map<String, T>> pm = ops.getMapValues(props);
                        if (pm.result().isPresent()) for (Map.Entry<String, T> e : pm.result().get().entrySet()) {
                            String value = ops.getStringValue(e.getValue()).result().orElse(null);
                            state = state.withNamedValue(e.getKey(), value);
                        }
                    }
                    return DataResult.success(state);
                });
            });
        }
    };

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) { super(owner, values); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public BlockState withNamedValue(String property, String value) {
        Property p = f_61112_.m_49965_().m_61081_(property);
        if (p == null || value == null) return this;
        java.util.Optional<Comparable> v = p.m_6215_(value);
        return v.isPresent() ? (BlockState) m_61124_(p, v.get()) : this;
    }

    public Block m_60734_() { return f_61112_; }
    public boolean m_60713_(Block block) { return f_61112_ == block; }
    public boolean m_204336_(TagKey<Block> tag) { return BuiltInRegistries.f_256975_.isInTag(tag, f_61112_); }
    public Holder<Block> m_204297_() { return BuiltInRegistries.f_256975_.m_263177_(f_61112_); }
    public boolean m_60795_() { return f_61112_.properties().isAir(); }
    public FluidState m_60819_() { return f_61112_.getFluidState(this); }
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return f_61112_.getCollisionShape(this, level, pos); }
    public VoxelShape m_60808_(BlockGetter level, BlockPos pos) { return f_61112_.getShape(this, level, pos); }
    /**
     * Ignores the face and only asks whether the collision shape's bounding box is the unit cube;
     * Minecraft checks the block's support shape on the given face, so a bottom slab's down face
     * counts as sturdy there but not here.
     */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) { VoxelShape s = m_60812_(level, pos); return !s.m_83281_() && s.m_83215_().equals(new net.minecraft.world.phys.AABB(0, 0, 0, 1, 1, 1)); }
    public boolean m_60838_(BlockGetter level, BlockPos pos) { return m_60815_() && m_60783_(level, pos, Direction.UP); }
    public boolean m_60815_() { return f_61112_.properties().canOcclude; }
    public int m_60791_() { return f_61112_.properties().lightEmission.applyAsInt(this); }
    public float m_60800_(BlockGetter level, BlockPos pos) { return f_61112_.m_155943_(); }
    public SoundType m_60827_() { return f_61112_.properties().soundType; }
    public MapColor m_284242_(BlockGetter level, BlockPos pos) { return f_61112_.properties().mapColor(); }
    public boolean m_60643_(BlockGetter level, BlockPos pos, EntityType<?> type) { return f_61112_.properties().isValidSpawn.m_61030_(this, level, pos, type); }
    public boolean m_60828_(BlockGetter level, BlockPos pos) {
        BlockBehaviour.StatePredicate p = f_61112_.properties().isSuffocating;
        return p != null ? p.m_61035_(this, level, pos) : !m_60795_() && m_60838_(level, pos);
    }
    public boolean m_60831_(BlockGetter level, BlockPos pos) {
        BlockBehaviour.StatePredicate p = f_61112_.properties().isViewBlocking;
        return p != null ? p.m_61035_(this, level, pos) : m_60828_(level, pos);
    }
    public BlockState m_60717_(Rotation rotation) { return f_61112_.m_6843_(this, rotation); }
    public BlockState rotate(LevelAccessor level, BlockPos pos, Rotation rotation) { return f_61112_.rotate(this, level, pos, rotation); }
}
