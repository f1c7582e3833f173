/*
 * Tracks each player's points for one session, keyed by UUID, from startSession (or a later
 * addPlayer) until stopSession clears everything. Kills and bonuses add points through
 * PlayerPoints, and purchases and donations take them away through it. The arithmetic lives in
 * PlayerPoints, while this class picks the amounts and sends the chat feedback. Every operation
 * first looks up the player's entry and treats a missing entry as "no session", so calls made
 * before startSession or after stopSession do nothing or fail.
 */
package com.belrotor.currency;

import com.belrotor.enemy.Mite;
import com.belrotor.enemy.Mutant;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public class PointsManager {

    /**
     * The single shared instance, so every caller reads and writes the same balances and tunables.
     */
    public static final PointsManager INSTANCE = new PointsManager();
    private PointsManager() {}

    // Tunable point values
    public int startingPoints = 0;
    public int pointsPerKill = 100;
    public int donationFeePercent = 10;

    /**
     * Holds an entry only for players seeded by startSession or added by addPlayer; all lookups
     * return null for anyone else.
     */
    private final Map<UUID, PlayerPoints> playerPoints = new HashMap<>();
    private MinecraftServer server = null;

    // --- Session lifecycle ---

    public void startSession(MinecraftServer srv) {
        this.server = srv;
        // Clearing before seeding means a new session never inherits balances from the previous
        // one.
        playerPoints.clear();
        for (ServerPlayer player : srv.m_6846_().m_11314_()) {
            playerPoints.put(player.m_20148_(), new PlayerPoints(player.m_20148_(), startingPoints));
        }
    }

    public void stopSession() {
        playerPoints.clear();
        server = null;
    }

    public void addPlayer(ServerPlayer player) {
        // putIfAbsent keeps an existing balance, so a player who rejoins mid-session is not reset
        // to startingPoints.
        playerPoints.putIfAbsent(player.m_20148_(), new PlayerPoints(player.m_20148_(), startingPoints));
    }

    // --- Point awards ---

    public void awardKill(ServerPlayer killer, LivingEntity dead) {
        PlayerPoints pts = playerPoints.get(killer.m_20148_());
        if (pts == null) return;
        int value = pointsPerKill;
        // With pointsPerKill 100, a Mite is worth 10 and a SPLIT_HALF Mutant 50. With
        // pointsPerKill 5, a Mite floors to 1 but a Mutant half gets 2; with pointsPerKill 1 the
        // Mutant half gets 0, because only the Mite branch has a minimum.
        if (dead instanceof Mite) value = Math.max(1, pointsPerKill / 10);
        else if (dead instanceof Mutant m && m.kind == Mutant.Kind.SPLIT_HALF) value = pointsPerKill / 2;
        pts.award(value);
    }

    /**
     * Awards the flat kill value without checking what was killed.
     */
    public void awardKill(ServerPlayer killer) {
        PlayerPoints pts = playerPoints.get(killer.m_20148_());
        if (pts == null) return;
        pts.award(pointsPerKill);
    }

    public void awardBonus(ServerPlayer player, int amount) {
        PlayerPoints pts = playerPoints.get(player.m_20148_());
        if (pts != null) pts.award(amount);
    }

    // --- Spending ---

    /** Returns true if the purchase succeeded */
    public boolean spend(ServerPlayer player, int amount) {
        PlayerPoints pts = playerPoints.get(player.m_20148_());
        // An unregistered player gets false with no chat message, unlike a player who is short of
        // points.
        if (pts == null) return false;
        boolean ok = pts.spend(amount);
        if (!ok) {
            player.m_213846_(Component.m_237113_(
                String.format("§c[JZC] Not enough points. Need %d, have %d.", amount, pts.getSpendable())));
        }
        return ok;
    }

    // --- Donation ---

    public void donate(ServerPlayer sender, ServerPlayer receiver, int amount) {
        PlayerPoints senderPts = playerPoints.get(sender.m_20148_());
        PlayerPoints receiverPts = playerPoints.get(receiver.m_20148_());
        if (senderPts == null || receiverPts == null) {
            sender.m_213846_(Component.m_237113_("§c[JZC] Donation failed."));
            return;
        }
        int totalCost = PlayerPoints.donationCost(amount, donationFeePercent);
        // The fee is whatever donationCost adds on top of the amount: if it returned 110 for 100
        // at 10%, the message would show a fee of 10.
        int fee = totalCost - amount;
        // The balances in both success messages are read after the transfer, so they show the
        // post-donation amounts.
        boolean ok = senderPts.donate(amount, receiverPts, donationFeePercent);
        if (ok) {
            sender.m_213846_(Component.m_237113_(
                String.format("§a[JZC] Donated %d points to %s (-%d fee). Balance: %d",
                    amount, receiver.m_7755_().getString(), fee, senderPts.getSpendable())));
            receiver.m_213846_(Component.m_237113_(
                String.format("§a[JZC] Received %d points from %s. Balance: %d",
                    amount, sender.m_7755_().getString(), receiverPts.getSpendable())));
        } else {
            sender.m_213846_(Component.m_237113_(
                String.format("§c[JZC] Not enough points. Need %d (inc. %d%% fee), have %d.",
                    totalCost, donationFeePercent, senderPts.getSpendable())));
        }
    }

    // --- Queries ---

    public PlayerPoints getPoints(ServerPlayer player) {
        return playerPoints.get(player.m_20148_());
    }

    public PlayerPoints getPoints(UUID uuid) {
        return playerPoints.get(uuid);
    }

    public void sendPointsMessage(ServerPlayer player) {
        PlayerPoints pts = playerPoints.get(player.m_20148_());
        // Also reached for a player who is online but was never registered through startSession or
        // addPlayer.
        if (pts == null) {
            player.m_213846_(Component.m_237113_("§c[JZC] No active session."));
            return;
        }
        player.m_213846_(Component.m_237113_(
            String.format("§e[JZC] Points — Spendable: §f%d §e| Total: §f%d",
                pts.getSpendable(), pts.getTotalPoints())));
    }
}
