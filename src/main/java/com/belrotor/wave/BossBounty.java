/*
 * Adds up per-player damage to the current round's boss and turns it into a one-time point payout
 * when that boss dies. onDamage fills a static map keyed by boss UUID, then by player UUID.
 * onDeath is given the dead entity. It consumes that boss's entry, sizes the pool from WaveConfig
 * and PointsManager, awards each online player a share and syncs them. clearAll empties the map.
 */
package com.belrotor.wave;

import com.belrotor.JZCMod;
import com.belrotor.currency.PointsManager;
import com.belrotor.network.JZCNetwork;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** The boss bounty. When the round's boss dies, a pool of
 *  (round enemy count x points per kill x {@link #bossBountyShare}) points is split
 *  between the online players by their share of the damage dealt to the boss, or evenly
 *  when no damage was recorded. The payout is announced in chat. */
@Mod.EventBusSubscriber(modid = "jzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BossBounty {
    private BossBounty() {}

    /** Fraction of the round's kill value paid out as the boss bounty. */
    public static double bossBountyShare = 0.25;

    /** boss UUID to (player UUID to damage dealt). */
    private static final Map<UUID, Map<UUID, Float>> damage = new HashMap<>();

    /** Forgets all recorded boss damage. */
    public static void clearAll() {
        damage.clear();
    }

    /** Whether this is a boss round and the entity is tracked by the wave manager. */
    private static boolean isBoss(LivingEntity entity) {
        // Both checks read WaveManager state at the moment of the call, so damage or deaths
        // outside a boss round are ignored.
        return WaveManager.INSTANCE.isBossRoundNow()
                && WaveManager.INSTANCE.isTracked(entity.m_20148_());
    }

    /** Records damage dealt by players to the boss. Lowest priority, so the amount
     *  read is the one left after the other handlers. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDamage(LivingDamageEvent event) {
        if (event.isCanceled() || event.getEntity().m_9236_().m_5776_()) return;
        // Only damage whose m_7639_ is a ServerPlayer is recorded; any other source adds nothing
        // to the split.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;
        LivingEntity boss = event.getEntity();
        if (!isBoss(boss)) return;
        // A 30-point hit on a boss with 12 health records 12.
        float dealt = Math.min(event.getAmount(), boss.m_21223_()); // overkill is not counted
        // Zero or negative amounts are dropped so they create no map entries.
        if (dealt <= 0f) return;
        damage.computeIfAbsent(boss.m_20148_(), id -> new HashMap<>())
                .merge(player.m_20148_(), dealt, Float::sum);
    }

    /** Pay out the bounty if the dying entity is the round's boss. Returns whether it
     *  was a boss death. */
    public static boolean onDeath(LivingEntity dead) {
        if (!isBoss(dead) || dead.m_20194_() == null) return false;
        var server = dead.m_20194_();
        List<ServerPlayer> players = server.m_6846_().m_11314_();
        int round = WaveManager.INSTANCE.getCurrentRound();
        int zombies = WaveConfig.INSTANCE.computeEnemyCount(round, WaveManager.INSTANCE.roundPlayers());
        // With 40 enemies, 50 points per kill and the default 0.25 share, the pool is round(40 x
        // 50 x 0.25) = 500.
        int pool = (int) Math.round(zombies * PointsManager.INSTANCE.pointsPerKill * bossBountyShare);
        // remove consumes the entry, so a boss's damage is paid out at most once and is not kept
        // afterwards.
        Map<UUID, Float> dealt = damage.remove(dead.m_20148_());
        float total = 0f;
        if (dealt != null) for (float f : dealt.values()) total += f;
        for (ServerPlayer p : players) {
            // Shares are taken against all recorded damage, including damage from players no
            // longer online, whose part of the pool goes to nobody. With A at 300 and B at 100, A
            // gets 375 of 500 and B gets 125.
            float share = total > 0f
                    ? dealt.getOrDefault(p.m_20148_(), 0f) / total
                    : 1f / Math.max(1, players.size()); // no recorded damage: split evenly
            // Each award is rounded on its own, so the total paid can differ from pool: three even
            // shares of 500 each round to 167, which pays 501.
            int points = Math.round(pool * share);
            // When others dealt damage, a player who dealt none gets 0 and is skipped without a
            // message.
            if (points <= 0) continue;
            PointsManager.INSTANCE.awardBonus(p, points);
            p.m_213846_(Component.m_237113_(String.format(
                    "\u00a76[JZC] Boss bounty: \u00a7e+%,d \u00a76points \u00a77(%d%% of the damage, %,d to share)",
                    points, Math.round(share * 100f), pool)));
            JZCNetwork.syncPlayer(p);
        }
        // Logged once per boss death, even when no player received points.
        JZCMod.LOGGER.info("[JZC] Boss bounty round {}: {} points ({} zombies x {} x {})",
                round, pool, zombies, PointsManager.INSTANCE.pointsPerKill, bossBountyShare);
        return true;
    }
}
