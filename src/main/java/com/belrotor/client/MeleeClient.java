/*
 * Turns the melee key into strike packets sent to the server through JZCNetwork. onClientTick
 * reads the key at each tick end: below stage 4 a tap strikes, and from stage 4 the length of the
 * hold decides whether the strike is charged. send() applies a cooldown counted in ticks and
 * stamps the wall-clock time that onRenderHand uses to animate the thrust.
 */
package com.belrotor.client;

import com.belrotor.melee.Melee;
import com.belrotor.network.JZCNetwork;
import com.belrotor.network.PacketMelee;
import com.belrotor.perk.Perk;
import com.belrotor.ui.BuyMenuKeyHandler;
import com.belrotor.wave.WaveState;
import com.belrotor.weapon.Gun;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client side of the melee key: a tap strikes, and from stage 4 a held key charges the
 * strike.  Also animates a forward thrust of the held gun after each strike.
 */
@Mod.EventBusSubscriber(modid = "jzc", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class MeleeClient {

    private static final long THRUST_MS = 280;

    /**
     * tick counts client tick ends and drives both the cooldown and the charge timing. thrustStart
     * starts far in the past so no thrust is drawn before the first strike.
     */
    private static long tick, readyAt, thrustStart = -10_000;
    private static boolean holding, toldCharged;
    private static long holdStart;

    /** Melee stage, capped by the current lane's weapon tier and never below 1. */
    private static int stage() {
        // Example: meleeStage 5 with a lane tier of 3 gives 3, so only taps work; a meleeStage of
        // 0 gives 1.
        return Math.max(1, Math.min(ClientState.meleeStage, ClientState.getWeaponTier(ClientState.currentLane)));
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        tick++;

        // Only in a wave, holding a gun, with no screen open; otherwise the key presses are dropped.
        boolean can = mc.f_91074_ != null && mc.f_91080_ == null
                && ClientState.waveState != WaveState.IDLE
                && Gun.fromStack(mc.f_91074_.m_21205_()) != null;
        if (!can) {
            // Draining the queued presses stops a press made while blocked from striking later.
            // Clearing holding means a release during this time sends nothing.
            while (BuyMenuKeyHandler.MELEE_KEY.m_90859_()) {}
            holding = false;
            return;
        }
        // Below stage four the key is a tap and nothing charges.
        if (stage() < 4) {
            holding = false;
            boolean tapped = false;
            while (BuyMenuKeyHandler.MELEE_KEY.m_90859_()) tapped = true;
            if (tapped) send(false);
            return;
        }

        while (BuyMenuKeyHandler.MELEE_KEY.m_90859_()) {}
        boolean down = BuyMenuKeyHandler.MELEE_KEY.m_90857_();
        if (down && !holding) {
            holding = true;
            toldCharged = false;
            holdStart = tick;
        } else if (down && !toldCharged && tick - holdStart >= Melee.CHARGE_TICKS) {
            toldCharged = true;
            mc.f_91074_.m_5661_(Component.m_237113_("\u00a76Charged"), true);
        } else if (!down && holding) {
            holding = false;
            // Example: a press at tick 100 released at tick 110 sends an uncharged strike; a
            // release at tick 112 or later sends a charged one.
            send(tick - holdStart >= Melee.CHARGE_TICKS);
        }
    }

    private static void send(boolean charged) {
        // A strike inside the cooldown is dropped entirely, including a charged release. The
        // cooldown is 10 ticks with PISTOL_WHIP and 16 otherwise.
        if (tick < readyAt) return;
        readyAt = tick + (ClientState.hasPerk(Perk.PISTOL_WHIP) ? Melee.WHIP_COOLDOWN_TICKS : Melee.COOLDOWN_TICKS);
        thrustStart = System.currentTimeMillis();
        JZCNetwork.CHANNEL.sendToServer(new PacketMelee(charged ? 1 : 0));
    }

    /** Shoves the held gun forward and back across {@link #THRUST_MS}. */
    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        // Progress through the thrust, measured in wall-clock time. At 140 ms, t is 0.5 and the
        // sine is 1, so the gun sits 0.05 up, 0.55 along negative z, and turned -18 degrees about
        // f_252529_.
        float t = (System.currentTimeMillis() - thrustStart) / (float) THRUST_MS;
        if (t < 0 || t >= 1) return;
        float s = (float) Math.sin(Math.PI * t);
        event.getPoseStack().m_85837_(0.0, 0.05 * s, -0.55 * s);
        event.getPoseStack().m_252781_(Axis.f_252529_.m_252977_(-18f * s));
    }
}
