/*
 * While the client wave state is not IDLE, adds vertical speed to the local player at the moment
 * of a jump: 0.16, or 0.26 with the Parkour perk. Only the client-side player is changed.
 */
package com.belrotor.client;

import com.belrotor.perk.Perk;
import com.belrotor.wave.WaveState;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * A little extra lift on every jump while a match is running. Works by boosting the player's vertical
 * velocity (plus a further boost with the Parkour perk) the instant they jump — only during a session,
 * and never outside one.
 */
@Mod.EventBusSubscriber(modid = "jzc", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class SessionJump {

    private static final double EXTRA = 0.16;
    private static final double PARKOUR_EXTRA = 0.1;

    @SubscribeEvent
    public static void onJump(LivingEvent.LivingJumpEvent event) {
        // Other entities and remote players are left alone.
        if (!(event.getEntity() instanceof LocalPlayer player)) return;
        if (ClientState.waveState == WaveState.IDLE) return;
        Vec3 v = player.m_20184_();
        double extra = EXTRA + (ClientState.hasPerk(Perk.PARKOUR) ? PARKOUR_EXTRA : 0);
        // Horizontal speed is kept; the bonus is added on top of the vertical speed present when
        // the event fires.
        player.m_20334_(v.f_82479_, v.f_82480_ + extra, v.f_82481_);
    }
}
