// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    public static final Block f_50016_ = register("air", new Block(Properties.m_284310_().air()));
    public static final Block f_49990_ = register("water", new LiquidBlock(Fluids.f_76193_, Properties.m_284310_().m_60978_(100.0F)));
    public static final Block f_49991_ = register("lava", new LiquidBlock(Fluids.f_76195_, Properties.m_284310_().m_60978_(100.0F).m_60953_(s -> 15)));
    public static final Block f_50166_ = register("iron_door", new DoorLike(Properties.m_284310_().m_60978_(5.0F).m_60955_()));
    /**
     * This and the other blocks given 1.5 and 6 here get those values whatever the block;
     * Minecraft gives redstone and iron blocks 5 and 6, and obsidian 50 and 1200.
     */
    public static final Block f_50330_ = register("redstone_block", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block f_50075_ = register("iron_block", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block f_50080_ = register("obsidian", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block f_50682_ = register("shroomlight", new Block(Properties.m_284310_().m_60978_(1.0F).m_60953_(s -> 15)));
    /**
     * Soul lantern here has strength 1 and light 15; Minecraft gives it 3.5 and light 10.
     */
    public static final Block f_50701_ = register("soul_lantern", new Block(Properties.m_284310_().m_60978_(1.0F).m_60953_(s -> 15)));
    public static final Block f_50723_ = register("crying_obsidian", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block f_50735_ = register("polished_blackstone_bricks", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block f_152550_ = register("deepslate", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block f_152551_ = register("cobbled_deepslate", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block f_152559_ = register("chiseled_deepslate", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block f_152589_ = register("deepslate_tiles", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block f_152593_ = register("polished_deepslate", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block f_152594_ = register("deepslate_bricks", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block f_152595_ = register("cracked_deepslate_bricks", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block f_220859_ = register("reinforced_deepslate", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block f_220860_ = register("mud_bricks", new Block(Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    public static final Block AIR = f_50016_;

    static {
        // Each listed id gets a plain Block with strength 1.5 and resistance 6, bedrock and
        // barrier aside, where Minecraft varies them, e.g. dirt 0.5; glass and tinted_glass also
        // occlude here, unlike Minecraft.
        for (String id : new String[] {"stone", "granite", "polished_granite", "diorite", "polished_diorite", "andesite", "polished_andesite", "grass_block", "dirt", "coarse_dirt", "cobblestone", "oak_planks", "spruce_planks", "birch_planks", "dark_oak_planks", "bedrock", "sand", "red_sand", "gravel", "sandstone", "glass", "stone_bricks", "mossy_stone_bricks", "cracked_stone_bricks", "chiseled_stone_bricks", "bricks", "mossy_cobblestone", "glowstone", "sea_lantern", "smooth_stone", "quartz_block", "netherrack", "end_stone", "terracotta", "white_concrete", "light_gray_concrete", "gray_concrete", "black_concrete", "red_concrete", "blackstone", "basalt", "tuff", "calcite", "gold_block", "diamond_block", "coal_block", "clay", "snow_block", "ice", "packed_ice", "barrier", "white_wool", "gray_wool", "black_wool", "red_wool", "tinted_glass", "mud", "dripstone_block"})
            register(id, new Block(Properties.m_284310_().m_60913_(id.equals("bedrock") || id.equals("barrier") ? -1.0F : 1.5F, id.equals("bedrock") || id.equals("barrier") ? 3600000.0F : 6.0F)));
        register("oak_log", new Axial(Properties.m_284310_().m_60978_(2.0F)));
        register("torch", new Block(Properties.m_284310_().m_60910_().m_60966_().m_60953_(s -> 14)));
        // Cobweb does not require a tool here, unlike Minecraft's.
        register("cobweb", new Block(Properties.m_284310_().m_60910_().m_60978_(4.0F)));
    }

    private Blocks() {}

    private static Block register(String id, Block block) { return BuiltInRegistries.f_256975_.register(new ResourceLocation(id), block); }

    static final class DoorLike extends Block {
        DoorLike(Properties p) {
            super(p);
            m_49959_(m_49966_().m_61124_(BlockStateProperties.OPEN, false).m_61124_(BlockStateProperties.POWERED, false)
                .m_61124_(BlockStateProperties.DOUBLE_BLOCK_HALF, net.minecraft.world.level.block.state.properties.DoubleBlockHalf.LOWER));
        }
        @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
            b.m_61104_(BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.OPEN, BlockStateProperties.DOOR_HINGE, BlockStateProperties.POWERED, BlockStateProperties.DOUBLE_BLOCK_HALF);
        }
    }

    static final class Axial extends Block {
        Axial(Properties p) { super(p); m_49959_(m_49966_().m_61124_(BlockStateProperties.AXIS, net.minecraft.core.Direction.Axis.Y)); }
        @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(BlockStateProperties.AXIS); }
    }
}
