/*
 * Singleton that owns each player's PlayerPerks by UUID and carries out perk actions with chat
 * feedback: buying stages, buying extra points with currency, awarding points and swapping lanes.
 * getPerks creates state lazily, so actions work even for players who joined after startSession.
 * After a stage purchase or a lane swap it reapplies passive effects through PerkEffectHandler.
 * Eligibility rules live in PlayerPerks, while this class reads wave state, weapon tier and
 * balance from other managers.
 */
package com.belrotor.perk;

import com.belrotor.currency.PointsManager;
import com.belrotor.wave.WaveManager;
import com.belrotor.wave.WaveState;
import com.belrotor.weapon.WeaponTierManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/** Centralizes all perk state — game start, purchasing, swapping, and awards. */
public class PerkManager {

    public static final PerkManager INSTANCE = new PerkManager();
    private PerkManager() {}

    // -----------------------------------------------------------------------
    // Configuration
    // -----------------------------------------------------------------------

    /** Perk points every player starts with each session. Default: 0. */
    public int startingPerkPoints = 0;

    private final Map<UUID, PlayerPerks> playerPerks = new HashMap<>();

    // -----------------------------------------------------------------------
    // Session
    // -----------------------------------------------------------------------

    /** Wipes all perk state and awards starting points to every online player. */
    public void startSession(final MinecraftServer server) {
        // Clearing first means offline players lose their state; they get a fresh zero-point entry
        // on next access.
        playerPerks.clear();
        for (final ServerPlayer player : server.m_6846_().m_11314_()) {
            final PlayerPerks perks = new PlayerPerks();
            perks.awardPerkPoints(startingPerkPoints);
            playerPerks.put(player.m_20148_(), perks);
        }
    }

    /** Clears all perk state. */
    public void stopSession() {
        playerPerks.clear();
    }

    // -----------------------------------------------------------------------
    // Per-player access
    // -----------------------------------------------------------------------

    public PlayerPerks getPerks(final UUID uuid) {
        // Never returns null: an unknown UUID gets an empty state, which is stored for later
        // calls.
        return playerPerks.computeIfAbsent(uuid, k -> new PlayerPerks());
    }

    public PlayerPerks getPerks(final ServerPlayer player) {
        return getPerks(player.m_20148_());
    }

    // -----------------------------------------------------------------------
    // Buy
    // -----------------------------------------------------------------------

    /** Buy one stage of a perk for a player. Returns false if not allowed. */
    public boolean buyPerk(final ServerPlayer player, final Perk perk) {
        final PlayerPerks perks = getPerks(player);

        if (!perks.canBuy(perk)) {
            // canBuy checks lane before points, but these messages check points first. A player
            // with no points who tries a perk outside their lane therefore sees the no-points
            // message. The last branch is reached only when the stage count is at its maximum.
            if (perks.getPerkPoints() <= 0) {
                player.m_213846_(Component.m_237113_("§c[PERKS] No perk points available."));
            } else if (perk.lane != perks.getCurrentLane()) {
                player.m_213846_(Component.m_237113_(
                        "§c[PERKS] " + perk.displayName + " is not in your current lane."));
            } else {
                player.m_213846_(Component.m_237113_(
                        "§c[PERKS] " + perk.displayName + " is already maxed."));
            }
            return false;
        }

        // buy repeats the canBuy check; its result is ignored because the check above already
        // passed.
        perks.buy(perk);

        final int stage = perks.getStage(perk);
        // The stage suffix appears only for multi-stage perks, for example " (stage 2/3)".
        final String stageStr = perk.isMultiStage()
                ? String.format(" §7(stage %d/%d)", stage, perk.maxStages)
                : "";
        player.m_213846_(Component.m_237113_(String.format(
                "§a[PERKS] §e%s§a%s acquired. Points remaining: §e%d",
                perk.displayName, stageStr, perks.getPerkPoints())));
        player.m_6330_(SoundEvents.f_11887_,
                SoundSource.PLAYERS, 0.7F, 1.3F);

        // Apply passive perks the instant they're bought.
        PerkEffectHandler.applyPassiveEffects(player, perks);
        return true;
    }

    /** Swap lane: clears the old lane's perks and carries the given perks over as bonus perks (at most 2). */
    public void swapLane(final ServerPlayer player, final WeaponLane newLane,
                         final List<Perk> toTransfer) {
        final PlayerPerks perks = getPerks(player.m_20148_());

        // Capture the bought stages (the lane will be cleared)
        final Map<Perk, Integer> stages = new LinkedHashMap<>();
        // Stages must be read before setCurrentLane clears lane perks. getStage falls back to
        // existing bonus perks, so a perk carried from an earlier swap keeps its stage.
        for (final Perk p : toTransfer) stages.put(p, perks.getStage(p));

        // Clears lane perks and resets the extra-point count but keeps unspent points.
        perks.setCurrentLane(newLane);

        // Re-add carried perks as bonus perks at their old stage.
        perks.clearBonusPerks();
        stages.forEach(perks::addBonusPerk);

        PerkEffectHandler.applyPassiveEffects(player, perks);
    }

    // -----------------------------------------------------------------------
    // Extra perk points (repeatable)
    // -----------------------------------------------------------------------

    /** Cost of the first extra point; each further one costs {@link #extraPointStep} more. */
    public static int extraPointCost = 7500;
    public static int extraPointStep = 1500;

    public static int extraCost(final int alreadyBought) {
        // Linear price: the base plus one step per earlier purchase, with negative counts treated
        // as 0. The product is computed in long and capped at one billion before the int cast.
        // With the defaults, a player who has already bought 2 pays 7500+3000=10500.
        final long cost = extraPointCost + (long) extraPointStep
                * Math.max(alreadyBought, 0);
        return (int) Math.min(cost, 1_000_000_000L);
    }

    /**
     * Buy an extra perk point with points. Not allowed while the wave state is
     * idle, and only once the CURRENT lane's weapon is T4.
     */
    public boolean buyPerkPoint(final ServerPlayer player) {
        // Refused silently while the wave state is idle; no message is sent.
        if (WaveManager.INSTANCE.getState() == WaveState.IDLE)
            return false;
        final PlayerPerks perks = getPerks(player);
        final WeaponLane lane = perks.getCurrentLane();
        // Only the tier in the current lane counts; a T4 weapon in another lane does not qualify.
        if (WeaponTierManager.INSTANCE.getTier(
                player.m_20148_(), lane) < 4) {
            player.m_213846_(Component.m_237113_(
                    "§c[PERKS] Perk points can be bought once your "
                            + lane.displayName + " gun is T4."));
            return false;
        }
        final int cost = extraCost(perks.getExtraBought());
        // If spending fails, nothing changes and this method prints nothing.
        if (!PointsManager.INSTANCE.spend(player, cost)) return false;
        // Raises both points and the purchase count, so the "next one costs" figure below is
        // already one step higher: 7500 paid shows 9000 next.
        perks.addBoughtPerkPoint();
        player.m_213846_(Component.m_237113_(String.format(
                "§a[PERKS] Perk point bought for %,d pts. You have §e%d§a to spend. "
                        + "The next one costs %,d.", cost, perks.getPerkPoints(),
                extraCost(perks.getExtraBought()))));
        player.m_6330_(SoundEvents.f_12275_,
                SoundSource.PLAYERS, 0.6F, 1.2F);
        return true;
    }

    // -----------------------------------------------------------------------
    // Point awarding
    // -----------------------------------------------------------------------

    /** Award one perk point and tell the player. */
    public void awardPerkPoint(final ServerPlayer player) {
        final PlayerPerks perks = getPerks(player);
        // Awarded points do not touch extraBought, so they never raise the price of bought points.
        perks.awardPerkPoint();
        player.m_213846_(Component.m_237113_(String.format(
                "§a[PERKS] Perk point awarded! You have §e%d§a point(s) to spend.",
                perks.getPerkPoints())));
    }
}
