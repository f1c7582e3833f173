/*
 * Turns player input into dash requests for the server, checked once per client tick in the END
 * phase. Pending dash-key clicks are drained while there is no player, a screen is open, the wave
 * is IDLE, or the DASH perk is missing. Otherwise a dash-key click sends a direction taken from
 * the held movement key. A second press of right, left or back within DOUBLE_TAP_TICKS sends that
 * direction instead.
 */
package com.belrotor.client;

import com.belrotor.JZCMod;
import com.belrotor.network.JZCNetwork;
import com.belrotor.network.PacketDash;
import com.belrotor.perk.Perk;
import com.belrotor.ui.BuyMenuKeyHandler;
import com.belrotor.wave.WaveState;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client side of the dash perk: the dash key, or a double-tap of the right, left or back key.
 */
@Mod.EventBusSubscriber(modid = JZCMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class DashClient {

    /** Game ticks between two presses that still read as a double-tap. */
    private static final int DOUBLE_TAP_TICKS = 6;

    /** Press edges tracked by hand for the movement keys. */
    private static final boolean[] wasDown = new boolean[3];
    /**
     * Starting at -100 means the first press can never count as a double-tap.
     */
    private static final long[] lastPress = {-100, -100, -100};
    /**
     * Counts END-phase ticks and is shared by all three keys.
     */
    private static long tick;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        tick++;

        if (mc.f_91074_ == null || mc.f_91080_ != null
                || ClientState.waveState == WaveState.IDLE
                || !ClientState.hasPerk(Perk.DASH)) {
            // Drain dash key presses so they don't fire later.
            while (BuyMenuKeyHandler.DASH_KEY.m_90859_()) {}
            return;
        }

        // The dash key goes the way of the movement key held, forward otherwise.
        if (BuyMenuKeyHandler.DASH_KEY.m_90859_()) {
            int dir = 0;
            // The order of checks settles ties when several keys are held: the first held key
            // wins, and the fallback is 0.
            if (mc.f_91066_.f_92085_.m_90857_()) dir = 0;
            else if (mc.f_91066_.f_92086_.m_90857_()) dir = 2;
            else if (mc.f_91066_.f_92088_.m_90857_()) dir = 3;
            else if (mc.f_91066_.f_92087_.m_90857_()) dir = 1;
            send(dir);
            return;
        }

        // Double-tap: back dashes 1, left 2, right 3.
        KeyMapping[] keys = {mc.f_91066_.f_92087_, mc.f_91066_.f_92086_, mc.f_91066_.f_92088_};
        // Index dir sends direction dir + 1, so indices 0, 1 and 2 map to directions 1, 2 and 3.
        for (int dir = 0; dir < 3; dir++) {
            boolean down = keys[dir].m_90857_();
            // Acts only when the key goes down, so holding a key never repeats the dash.
            if (down && !wasDown[dir]) {
                // For example, a press at tick 100 and another at 105 are 5 ticks apart, which is
                // within 6, so a dash is sent.
                if (tick - lastPress[dir] <= DOUBLE_TAP_TICKS) {
                    send(dir + 1);
                    // Reset so that a third quick press starts a new pair instead of dashing
                    // again.
                    lastPress[dir] = -100;
                } else {
                    lastPress[dir] = tick;
                }
            }
            wasDown[dir] = down;
        }
    }

    private static void send(int direction) {
        JZCNetwork.CHANNEL.sendToServer(new PacketDash(direction));
    }
}
