/*
 * Redirects screen openings and steers the hotbar while the client wave state is anything but
 * IDLE. onScreenOpening replaces the vanilla pause screen with SessionPauseScreen, unless that
 * screen's one-shot flag lets vanilla through. It also replaces either inventory screen with
 * BuyMenuScreen. onClientTick runs at the end of each tick: when the selected slot holds no gun,
 * it moves to the next gun. lastGunSlot, the only shared state, is used to tell which way the
 * player scrolled.
 */
package com.belrotor.client;

import com.belrotor.ui.BuyMenuScreen;
import com.belrotor.ui.SessionPauseScreen;
import com.belrotor.wave.WaveState;
import com.belrotor.weapon.Gun;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side inventory controls while a match is running:
 * <ul>
 * <li>Opening the player inventory opens the {@link BuyMenuScreen} instead.</li>
 * <li>Opening the vanilla pause menu opens the {@link SessionPauseScreen} instead, unless that screen
 *     asked for the vanilla menu itself.</li>
 * <li>Hotbar selection moves through <em>guns only</em>, skipping any non-gun slot in the direction
 *     of travel.</li>
 * </ul>
 * Applies only while a run is active; outside a session all of these fall back to vanilla.
 */
@Mod.EventBusSubscriber(modid = "jzc", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class SessionInventory {

    /** The player's inventory selected slot when a gun was last held (0–8), for wheel direction. */
    private static int lastGunSlot = 0;

    /**
     * Any wave state other than IDLE counts as a session.
     */
    private static boolean inSession() {
        return ClientState.waveState != WaveState.IDLE;
    }

    @SubscribeEvent
    public static void onScreenOpening(ScreenEvent.Opening event) {
        if (!inSession()) return;
        // Swap the vanilla pause menu for ours. When SessionPauseScreen has set the one-shot flag,
        // the vanilla menu is let through once.
        if (event.getNewScreen() instanceof PauseScreen) {
            if (SessionPauseScreen.openingVanillaMenu) {
                // The flag is cleared here, so exactly one vanilla pause menu gets through per
                // request.
                SessionPauseScreen.openingVanillaMenu = false;
            } else {
                event.setNewScreen(new SessionPauseScreen());
            }
            return;
        }
        if (event.getNewScreen() instanceof InventoryScreen
                || event.getNewScreen() instanceof CreativeModeInventoryScreen) {
            event.setNewScreen(new BuyMenuScreen());
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // At the end of each tick, re-steer a non-gun selection to the nearest gun.
        if (event.phase != TickEvent.Phase.END || !inSession()) return;
        Minecraft mc = Minecraft.m_91087_();
        // Skipped with no local player, or while the player is a spectator.
        if (mc.f_91074_ == null || mc.f_91074_.m_5833_()) return;
        Inventory inv = mc.f_91074_.m_150109_();
        // Cursor on a gun: remember it and leave the wheel alone.
        if (Gun.fromStack(inv.m_8020_(inv.f_35977_)) != null) {
            lastGunSlot = inv.f_35977_;
            return;
        }
        // Cursor on a non-gun: advance in the same direction until a gun.
        int delta = ((inv.f_35977_ - lastGunSlot) + 9) % 9; // 0–4 -> forward, 5–8 -> backward
        int dir = (delta <= 4) ? 1 : -1;
        // Nine steps visit every slot once, ending on the current one. If no slot holds a gun, the
        // selection and lastGunSlot stay unchanged.
        for (int step = 1; step <= 9; step++) {
            // The double modulo keeps negative sums in range: selection 0, dir −1, step 1 gives
            // −1, then 8.
            int idx = (((inv.f_35977_ + dir * step) % 9) + 9) % 9;
            if (Gun.fromStack(inv.m_8020_(idx)) != null) {
                inv.f_35977_ = idx;
                lastGunSlot = idx;
                return;
            }
        }
    }
}
