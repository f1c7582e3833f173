/*
 * Cancels targeting and attacks on server players who stand inside a safe room, but only while a
 * wave runs and the cave map is in use. A player counts as inside when roomAt returns zero or
 * more. Target changes are blocked only for mobs the wave manager tracks, while attacks are
 * blocked from any entity that is not a player.
 */
package com.belrotor.map;

import com.belrotor.wave.WaveManager;
import com.belrotor.wave.WaveState;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Keeps wave mobs from targeting or hurting players standing in a safe room. */
@Mod.EventBusSubscriber(modid = "jzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SafeRoomGuard {

    @SubscribeEvent
    public static void onTarget(LivingChangeTargetEvent event) {
        if (!(event.getNewTarget() instanceof ServerPlayer player)) return;
        if (WaveManager.INSTANCE.getState() == WaveState.IDLE || !SafeRooms.isCaveMap()) return;
        if (!WaveManager.INSTANCE.isTracked(event.getEntity().m_20148_())) return;
        // A negative index means the player is outside every room, so the mob may target them.
        if (SafeRooms.roomAt(player.m_20182_()) >= 0) event.setCanceled(true);
    }

    /**
     * Highest priority lets the cancel take effect before listeners at lower priority run.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPlayerAttacked(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (WaveManager.INSTANCE.getState() == WaveState.IDLE || !SafeRooms.isCaveMap()) return;
        Entity source = event.getSource().m_7639_();
        // Damage without an entity source is never blocked, and neither is damage from another
        // player.
        if (source == null || source instanceof Player) return;
        if (SafeRooms.roomAt(player.m_20182_()) >= 0) event.setCanceled(true);
    }
}
