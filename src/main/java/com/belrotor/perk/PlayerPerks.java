/*
 * Holds one player's perk progress: the active lane, spendable points, the bought-point count, the
 * staged perks of the current lane and up to two carried bonus perks. Lane perks and bonus perks
 * live in separate insertion-ordered maps. Queries look at both, and a lane entry takes
 * precedence. Changing lane or calling reset wipes lane progress, while restore rebuilds
 * everything from saved values without spending any points.
 */
package com.belrotor.perk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Per-player perk state. */
public class PlayerPerks {

    /** Active weapon lane — determines which lane perks can be bought. */
    private WeaponLane currentLane = WeaponLane.PISTOL;

    /** Available perk points to spend. */
    private int perkPoints = 0;

    /** How many extra perk points have been bought in the current lane — raises their price. */
    private int extraBought = 0;

    /** Perks acquired in the current lane (includes multi-stage stacking). */
    private final Map<Perk, Integer> lanePerks = new LinkedHashMap<>();

    /** Bonus perks carried from the previous lane during a swap (at most 2). */
    private final Map<Perk, Integer> bonusPerks = new LinkedHashMap<>();

    // -----------------------------------------------------------------------
    // Lane
    // -----------------------------------------------------------------------

    public WeaponLane getCurrentLane() {
        return currentLane;
    }

    public void setCurrentLane(final WeaponLane lane) {
        // Bonus perks and perkPoints are left alone here, so unspent points carry into the new
        // lane. Only lane stages and the price counter reset.
        this.currentLane = lane;
        lanePerks.clear();
        // Changing lane resets its perk tree and its extra-point count.
        this.extraBought = 0;
    }

    // -----------------------------------------------------------------------
    // Perk points
    // -----------------------------------------------------------------------

    public int getPerkPoints() {
        return perkPoints;
    }

    public void awardPerkPoint() {
        perkPoints++;
    }

    public void awardPerkPoints(final int amount) {
        // Adds the amount as given, without the clamp that setPerkPoints applies.
        perkPoints += amount;
    }

    /** Set the perk point count (never below 0). */
    public void setPerkPoints(final int points) {
        perkPoints = Math.max(0, points);
    }

    /** How many extra perk points this player has bought so far. */
    public int getExtraBought() {
        return extraBought;
    }

    /** Adds one bought perk point and counts the purchase. */
    public void addBoughtPerkPoint() {
        perkPoints++;
        extraBought++;
    }

    // -----------------------------------------------------------------------
    // Purchasing
    // -----------------------------------------------------------------------

    public boolean canBuy(final Perk perk) {
        // Checks run in order: lane, then points, then stage. A perk absent from the map counts as
        // stage 0, so a 1-stage perk is buyable exactly once.
        if (perk.lane != currentLane) return false;
        if (perkPoints <= 0) return false;
        return lanePerks.getOrDefault(perk, 0) < perk.maxStages;
    }

    /** Purchase one stage. Returns false if not allowed. */
    public boolean buy(final Perk perk) {
        if (!canBuy(perk)) return false;
        // merge inserts 1 for a new perk or adds 1 to its existing stage.
        lanePerks.merge(perk, 1, Integer::sum);
        perkPoints--;
        return true;
    }

    // -----------------------------------------------------------------------
    // Queries
    // -----------------------------------------------------------------------

    public boolean hasPerk(final Perk perk) {
        // True if the perk is in either the lane map or the bonus map.
        return lanePerks.containsKey(perk) || bonusPerks.containsKey(perk);
    }

    public boolean isBonusPerk(final Perk perk) {
        return bonusPerks.containsKey(perk);
    }

    public int getStage(final Perk perk) {
        // The lane stage wins, and the bonus stage is used only when there is no lane entry. A
        // perk at stage 1 in the lane and 3 as a bonus reports 1.
        return lanePerks.getOrDefault(perk, bonusPerks.getOrDefault(perk, 0));
    }

    public Map<Perk, Integer> getAllActivePerks() {
        // Returns a new map with lane entries first, then bonus perks not already present, so lane
        // stages override bonus ones.
        final Map<Perk, Integer> all = new LinkedHashMap<>(lanePerks);
        bonusPerks.forEach(all::putIfAbsent);
        return all;
    }

    public List<Perk> getLanePerks() {
        // Returns copies, so changing the returned lists does not alter this state.
        return new ArrayList<>(lanePerks.keySet());
    }

    public List<Perk> getBonusPerks() {
        return new ArrayList<>(bonusPerks.keySet());
    }

    // -----------------------------------------------------------------------
    // Bonus perks (swap carryover)
    // -----------------------------------------------------------------------

    /** Add a bonus perk from a lane swap. Refuses if already at 2. */
    public boolean addBonusPerk(final Perk perk, final int stage) {
        // The two-perk cap is checked before the duplicate and stage tests. Stage is clamped to
        // maxStages, so 5 for a 3-stage perk is stored as 3.
        if (bonusPerks.size() >= 2) return false;
        if (bonusPerks.containsKey(perk) || stage <= 0) return false;
        bonusPerks.put(perk, Math.min(stage, perk.maxStages));
        return true;
    }

    public void clearBonusPerks() {
        bonusPerks.clear();
    }

    /**
     * Restore persisted state — no points are spent;
     * the caller passes the stages that were already bought.
     * {@code laneStages} filters itself to the given lane; {@code carried} is
     * applied as bonus perks as-is (they may belong to any lane).
     */
    public void restore(final WeaponLane lane, final int points, final int bought,
                        final Map<Perk, Integer> laneStages,
                        final Map<Perk, Integer> carried) {
        this.currentLane = lane;
        this.perkPoints = Math.max(0, points);
        this.extraBought = Math.max(0, bought);
        lanePerks.clear();
        bonusPerks.clear();
        // Entries from other lanes or with a stage of 0 or less are dropped; the rest are clamped
        // to maxStages.
        laneStages.forEach((p, s) -> {
            if (p.lane == lane && s > 0) lanePerks.put(p, Math.min(s, p.maxStages));
        });
        // Goes through addBonusPerk, so only the first two valid entries in the map's iteration
        // order are kept.
        carried.forEach((p, s) -> addBonusPerk(p, s));
    }

    /** Full reset. */
    public void reset() {
        // Returns everything to the defaults a new PlayerPerks has, including the pistol lane.
        currentLane = WeaponLane.PISTOL;
        perkPoints = 0;
        extraBought = 0;
        lanePerks.clear();
        bonusPerks.clear();
    }
}
