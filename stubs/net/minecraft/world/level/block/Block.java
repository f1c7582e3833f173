// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.IdMapper;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;

public class Block extends BlockBehaviour implements ItemLike {
    public static final IdMapper<BlockState> f_49791_ = new IdMapper<>();
    public static final int f_152402_ = 3, f_152393_ = 2, f_152396_ = 16, f_152397_ = 32;
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        f_49792_ = builder.create(BlockState::new);
        // Adds every state to the id mapper as each block is constructed, so ids follow
        // construction order; Minecraft fills this mapper from the registered blocks, not in the
        // constructor.
        synchronized (f_49791_) { for (BlockState s : f_49792_.m_61056_()) f_49791_.m_122667_(s); }
        m_49959_(f_49792_.m_61090_());
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {}
    protected final void m_49959_(BlockState state) { defaultState = state; }
    public final BlockState m_49966_() { return defaultState; }
    public StateDefinition<Block, BlockState> m_49965_() { return f_49792_; }
    public static int m_49956_(BlockState state) { return state == null ? 0 : Math.max(0, f_49791_.m_7447_(state)); }
    public static BlockState m_49803_(int id) { BlockState s = f_49791_.m_7942_(id); return s == null ? Blocks.f_50016_.m_49966_() : s; }

    @Override public Item m_5456_() {
        for (Item item : BuiltInRegistries.f_257033_) if (item instanceof net.minecraft.world.item.BlockItem b && b.m_40614_() == this) return item;
        return Items.f_41852_;
    }
    public String m_7705_() { ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(this); return "block." + id.m_135827_() + "." + id.m_135815_().replace('/', '.'); }

    /**
     * Turns every horizontal Direction property; Minecraft's base Block returns the state
     * unchanged, leaving rotation to subclasses such as stairs.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        BlockState out = state;
        for (Property p : state.m_61148_().keySet()) {
            Object v = state.m_61143_(p);
            if (v instanceof Direction d && d.m_122434_().m_122479_()) {
                Direction r = rotation.m_55954_(d);
                if (p.m_6908_().contains(r)) out = (BlockState) out.m_61124_(p, r);
            }
        }
        return out;
    }
    public BlockState rotate(BlockState state, LevelAccessor level, BlockPos pos, Rotation rotation) { return m_6843_(state, rotation); }

    @Override public String toString() { return "Block{" + BuiltInRegistries.f_256975_.m_7981_(this) + "}"; }
}
