/*
 * Declares the mod's four client key bindings and registers them with the game so they appear
 * among the controls.
 */
package com.belrotor.ui;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Listens on the mod bus, where RegisterKeyMappingsEvent fires, and only on the client, since key
 * mappings exist only there.
 */
@Mod.EventBusSubscriber(modid = "jzc", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class BuyMenuKeyHandler {

    // B opens the buy menu; R reloads.
    public static final KeyMapping BUY_MENU_KEY = new KeyMapping(
            "key.jzc.buymenu", InputConstants.Type.KEYSYM, 66, "key.categories.jzc");
    public static final KeyMapping RELOAD_KEY = new KeyMapping(
            "key.jzc.reload", InputConstants.Type.KEYSYM, 82, "key.categories.jzc");
    // C is the melee key, rebindable in the controls menu.
    public static final KeyMapping MELEE_KEY = new KeyMapping(
            "key.jzc.melee", InputConstants.Type.KEYSYM, 67, "key.categories.jzc");
    // V is the dash key, rebindable in the controls menu.
    public static final KeyMapping DASH_KEY = new KeyMapping(
            "key.jzc.dash", InputConstants.Type.KEYSYM, 86, "key.categories.jzc");

    /**
     * A mapping declared above but not registered here would not appear in the controls menu.
     */
    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(BUY_MENU_KEY);
        event.register(RELOAD_KEY);
        event.register(DASH_KEY);
        event.register(MELEE_KEY);
    }
}
