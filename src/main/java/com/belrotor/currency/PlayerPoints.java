/*
 * Keeps one player's two point counters and the arithmetic for earning, spending and gifting. Only
 * award raises totalPoints, while spend, addSpendable and donate move spendable alone. totalPoints
 * therefore tracks what was earned, and spendable reflects gifts and purchases as well. Methods
 * report refusal through boolean results and leave messaging to callers.
 */
package com.belrotor.currency;

import java.util.UUID;

/**
 * Per-player point state — two balances:
 *
 *   • totalPoints — everything EARNED this session. Only grows through
 *     {@link #award}; spending never lowers it.
 *
 *   • spendable — money on hand you can actually spend / donate.
 */
public class PlayerPoints {

    private final UUID playerUUID;
    /** Lifetime points earned. Spending never decreases it. */
    private int totalPoints;
    /** Currently spendable / donatable balance. */
    private int spendable;

    /**
     * @param startingPoints seed for both counters
     */
    public PlayerPoints(UUID playerUUID, int startingPoints) {
        this.playerUUID = playerUUID;
        this.totalPoints = startingPoints;
        this.spendable = startingPoints;
    }

    /** Award earned points — increases BOTH the lifetime total and the spendable balance. */
    public void award(int amount) {
        // Zero and negative awards are ignored, so award can never lower either counter.
        if (amount <= 0) return;
        totalPoints += amount;
        spendable += amount;
    }

    /** Spend points — reduces ONLY the spendable balance; totalPoints is untouched. */
    public boolean spend(int amount) {
        // Zero or negative spends return false without touching the balance; with 100 spendable,
        // spend(100) leaves 0 and spend(101) is refused.
        if (amount <= 0) return false;
        if (spendable < amount) return false;
        spendable -= amount;
        return true;
    }

    /** Can this player afford the given amount? (spendable check) */
    public boolean canAfford(int amount) { return spendable >= amount; }

    /**
     * Raw addition to spendable only (totalPoints untouched). Non-positive
     * amounts are ignored.
     */
    public void addSpendable(int amount) {
        if (amount <= 0) return;
        spendable += amount;
    }

    /**
     * Give part of the spendable balance to another player. The sender pays the
     * amount plus the fee; the recipient's spendable rises by the FULL amount.
     * totalPoints is never touched on either end — gifting isn't an earning event.
     * @return true if donated, false if you can't afford it.
     */
    public boolean donate(int amount, PlayerPoints receiver, int feePercent) {
        if (amount <= 0) return false;
        // Example: donating 100 at a 10% fee costs the sender 110 and the receiver gains 100, so
        // the 10-point fee leaves the players' balances entirely.
        int cost = donationCost(amount, feePercent);
        if (spendable < cost) return false;
        spendable -= cost;
        receiver.spendable += amount;   // the recipient gets the requested amount, without the fee
        return true;
    }

    /** Total a donation COSTS the sender: the amount plus the rounded-up percent fee
     *  (e.g. 100 at 5% → 105; 1 at 5% → 2). */
    public static int donationCost(int amount, int feePercent) {
        return amount + (int) Math.ceil(amount * feePercent / 100.0);
    }

    public UUID getPlayerUUID() { return playerUUID; }
    public int getTotalPoints()  { return totalPoints; }
    public int getSpendable()    { return spendable; }

    /** Loader hook — set both balances exactly from save data. Clamps negatives. */
    public void set(int total, int spendableNow) {
        // Negative saved values are clamped to 0 for both counters independently.
        this.totalPoints = Math.max(0, total);
        this.spendable = Math.max(0, spendableNow);
    }

    /** Wipes both counters back to the given starting value. */
    public void reset(int startingPoints) {
        // Unlike set, the starting value is not clamped here, matching the constructor.
        this.totalPoints = startingPoints;
        this.spendable = startingPoints;
    }
}
