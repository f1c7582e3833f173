/*
 * Turns client input into gun packets. The tick handler compares the current attack and use key
 * state with the last values sent and sends a PacketGunTrigger only when one of them changes. A
 * separate input handler cancels the vanilla click whenever heldGun finds a gun. sentTrigger and
 * sentAiming are shared by the tick handler, the FOV zoom and isAiming(), so the zoom follows what
 * the server was last told rather than the raw key. Reload presses are drained every tick and
 * produce packets only while armed.
 */
package com.belrotor.client;

import com.belrotor.network.JZCNetwork;
import com.belrotor.network.PacketGunReload;
import com.belrotor.network.PacketGunTrigger;
import com.belrotor.perk.WeaponLane;
import com.belrotor.ui.BuyMenuKeyHandler;
import com.belrotor.ui.BuyMenuScreen;
import com.belrotor.wave.WaveState;
import com.belrotor.weapon.Gun;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side gun input. With a gun in the main hand, vanilla attack/use
 * clicks are swallowed; instead the held state of the attack key (trigger)
 * and the use key (aim) is sent to the server whenever it changes, and the
 * reload key sends a reload packet. Both flags reset whenever there is no
 * player or connection. Aiming zooms the camera in {@link #onComputeFov}.
 */
@Mod.EventBusSubscriber(modid = "jzc", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class GunClientHandler {

    /**
     * Last trigger state sent to the server. It is compared each tick, so holding the key sends
     * one packet rather than one per tick.
     */
    private static boolean sentTrigger = false;
    private static boolean sentAiming = false;

    /**
     * Returns null when there is no player or when Gun.fromStack finds no gun in the stack; every
     * caller treats null as "no gun held".
     */
    private static Gun heldGun(Minecraft mc) {
        if (mc.f_91074_ == null) return null;
        return Gun.fromStack(mc.f_91074_.m_21205_());
    }

    @SubscribeEvent
    public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
        if (!event.isAttack() && !event.isUseItem()) return;
        if (heldGun(Minecraft.m_91087_()) == null) return;
        event.setSwingHand(false);
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so the keys are sampled once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Clearing both flags here means the first tick after joining again with keys held
        // compares against false and sends a fresh packet.
        if (mc.f_91074_ == null || mc.m_91403_() == null) { sentAiming = false; sentTrigger = false; return; }
        // While f_91080_ is non-null the player counts as unarmed. Example: with attack held, tick
        // 1 sends (true, false); a screen opens, and on tick 2 down becomes false, so (false,
        // false) is sent.
        boolean armed = heldGun(mc) != null && mc.f_91080_ == null;
        boolean down = armed && mc.f_91066_.f_92096_.m_90857_();
        boolean aim = armed && mc.f_91066_.f_92095_.m_90857_();
        if (down != sentTrigger || aim != sentAiming) {
            JZCNetwork.CHANNEL.sendToServer(new PacketGunTrigger(down, aim));
            sentTrigger = down;
            sentAiming = aim;
        }
        // The loop consumes every queued reload click even when unarmed, so presses made while
        // unarmed are not replayed later.
        while (BuyMenuKeyHandler.RELOAD_KEY.m_90859_()) {
            if (armed) JZCNetwork.CHANNEL.sendToServer(new PacketGunReload());
        }
        // The buy key opens the buy menu in a session; presses outside one are dropped.
        while (BuyMenuKeyHandler.BUY_MENU_KEY.m_90859_())
            if (mc.f_91080_ == null && ClientState.waveState != WaveState.IDLE) mc.m_91152_(new BuyMenuScreen());
    }

    public static boolean isAiming() { return sentAiming; }

    /** Client-side camera zoom while aiming; sniper-lane guns zoom further. */
    @SubscribeEvent
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        if (!event.usedConfiguredFov() || !sentAiming) return;
        Gun gun = heldGun(Minecraft.m_91087_());
        if (gun == null) return;
        // Example: a base FOV of 70 becomes 24.5 for a SNIPER-lane gun and 52.5 for any other gun.
        double scale = gun.lane == WeaponLane.SNIPER ? 0.35 : 0.75;
        event.setFOV(event.getFOV() * scale);
    }

    /** Local-only cosmetic kick: pitches the view up and jitters the yaw. */
    public static void applyRecoil(float upDeg) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        var rng = player.m_217043_();
        float yawJitter = (rng.m_188501_() - 0.5F) * upDeg * 0.5F;
        // Pitch is clamped at -90 so a large kick cannot push the view past that limit. The yaw
        // offset is (r - 0.5) * upDeg * 0.5, so it grows with the size of the kick.
        player.m_146926_(Math.max(-90F, player.m_146909_() - upDeg));
        player.m_146922_(player.m_146908_() + yawJitter);
    }
}
