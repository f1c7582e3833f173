/*
 * Registers colour handlers for the solid water block and its item. Blocks with a level and
 * position take the biome water colour from BiomeColors, while items and blocks drawn without
 * either fall back to one fixed colour.
 */
package com.belrotor.client;

import com.belrotor.world.JZCBlocks;

import net.minecraft.client.renderer.BiomeColors;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-only colour providers for solid water.
 */
@Mod.EventBusSubscriber(modid = "jzc", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class JZCBlockColours {

    /** Vanilla default water colour (0x3F76E4). */
    private static final int DEFAULT_WATER = 0x3F76E4;

    /** Solid water takes the biome's water colour wherever a world position
     *  is known. */
    @SubscribeEvent
    public static void blockColours(RegisterColorHandlersEvent.Block event) {
        // The level or pos may be null when the block is drawn outside a world. The tint index is
        // ignored, so every tinted face gets the same colour.
        event.register(
                (state, level, pos, tint) -> level == null || pos == null
                        ? DEFAULT_WATER // no world position
                        : BiomeColors.m_108811_(level, pos),
                JZCBlocks.SOLID_WATER.get());
    }

    @SubscribeEvent
    public static void itemColours(RegisterColorHandlersEvent.Item event) {
        // Items have no world position; use the default water colour.
        event.register((stack, tint) -> DEFAULT_WATER, JZCBlocks.SOLID_WATER_ITEM.get());
    }
}
