/*
 * Registers two blocks, solid lava and solid water, together with a plain BlockItem for each,
 * through two deferred registers under jzc. register must attach both registers to the mod event
 * bus. The item suppliers call SOLID_LAVA.get() and SOLID_WATER.get(), which relies on blocks
 * being registered before items. Both blocks share the same hardness and blast resistance and
 * forbid every mob spawn. They differ in light, sound and transparency.
 */
package com.belrotor.world;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HalfTransparentBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * JZC's solid lava and solid water blocks. Each also has a BlockItem so it
 * can be held and placed like any other block.
 */
public class JZCBlocks {

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "jzc");
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "jzc");

    /**
     * A solid, walkable lava block that glows at full light level and
     * allows no mob spawns.
     */
    public static final RegistryObject<Block> SOLID_LAVA = BLOCKS.register("solid_lava",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283816_)
                    .m_60913_(50.0F, 1200.0F)
                    .m_60953_(state -> 15)
                    .m_60918_(SoundType.f_56742_)
                    .m_60922_((state, level, pos, type) -> false)));

    /**
     * A solid, walkable, see-through water block that does not block view,
     * does not suffocate and allows no mob spawns.
     */
    public static final RegistryObject<Block> SOLID_WATER = BLOCKS.register("solid_water",
            () -> new HalfTransparentBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283864_)
                            .m_60913_(50.0F, 1200.0F)
                            .m_60918_(SoundType.f_56744_)
                            .m_60955_()
                            .m_60971_((state, level, pos) -> false)
                            .m_60960_((state, level, pos) -> false)
                            .m_60922_((state, level, pos, type) -> false)));

    /**
     * The item is registered under the same path as its block, with default item properties.
     */
    public static final RegistryObject<Item> SOLID_LAVA_ITEM = ITEMS.register("solid_lava",
            () -> new BlockItem(SOLID_LAVA.get(), new Item.Properties()));

    public static final RegistryObject<Item> SOLID_WATER_ITEM = ITEMS.register("solid_water",
            () -> new BlockItem(SOLID_WATER.get(), new Item.Properties()));

    /**
     * Both registers must be attached; otherwise the blocks or their items never exist.
     */
    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
    }
}
