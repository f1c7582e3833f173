/*
 * Holds wave tuning as public mutable fields on one shared instance, with formulas that turn a
 * round number and player count into wave size, spawn rate and spawn interval.
 * computeEnemyCount(round) builds the base size. It adds a linear term and, past
 * lateRampFromRound, a quadratic term, then applies waveSizeMultiplier. The player-aware overload
 * multiplies that rounded size by playerFactor and rounds again. isEarly splits both scheduleRate
 * and spawnIntervalForRound at earlyRoundThreshold.
 */
package com.belrotor.wave;

/**
 * Tunable wave economy.
 */
public class WaveConfig {
    /**
     * The single shared instance. Its fields are public and writable, so every caller reads
     * whatever values were last set.
     */
    public static final WaveConfig INSTANCE = new WaveConfig();

    private WaveConfig() {}

    /** Base enemies on round 1. */
    public int baseEnemyCount = 10;

    /** Linear increase per round: total = base + scaling * 3 * (round - 1). */
    public double scalingFactor = 1.0;

    /** Cap on simultaneously-active enemies. */
    public int maxAliveAtOnce = 64;

    /** Ticks between spawns during early rounds. */
    public int spawnIntervalEarlyTicks = 15;

    /** Ticks between spawns after the early-round window. */
    public int spawnIntervalNormalTicks = 20;

    /** How many rounds count as part of the fast "early" window. */
    public int earlyRoundThreshold = 5;

    /** Downtime between rounds, in ticks (600 ticks = 30s). */
    public int breakDurationTicks = 600;

    /** Flat multiplier applied to every round's count (1.0 = unchanged). */
    public double waveSizeMultiplier = 1.0;

    /** Past this round, the count also grows by
     *  lateRampFactor * (rounds past it)². */
    public int lateRampFromRound = 10;
    /**
     * With the defaults, round 14 is 4 rounds past the ramp start and adds 0.15 × 16 = 2.4
     * enemies.
     */
    public double lateRampFactor = 0.15;

    /** Ticks between squad (pack) spawn events. */
    public int packIntervalTicks = 50;

    /** Enemies per spawn phase after the early rounds:
     *  base + perRound * (rounds past the early window - 1). */
    public double spawnRateBase = 1.0;
    /**
     * With the defaults, round 8 is two rounds past the early window and gives 1.0 + 0.075 × 2 =
     * 1.15.
     */
    public double spawnRatePerRound = 0.075;

    /** Each extra player adds this fraction of the wave size. */
    public double playerScaling = 1.0;

    /** Director spawn pressure multiplier. */
    public double spawnPressure = 1.25;

    /** Clamp range for the director's pressure multiplier. */
    public double adaptiveMinShare = 0.6;
    public double adaptiveMaxShare = 2.0;

    /** Director on/off. */
    public boolean adaptiveSpawn = true;

    /**
     * Three players give 1 + 1.0 × 2 = 3.0. Zero or one player gives 1.0, because the extra count
     * is clamped at 0.
     */
    public double playerFactor(int players) {
        // One player is the base; each extra one adds the configured fraction.
        return 1.0 + playerScaling * Math.max(0, players - 1);
    }

    /** Player-aware count for a round. */
    public int computeEnemyCount(int round, int players) {
        // The base count is rounded before scaling, then rounded again. Round 1 with two players
        // gives 10 × 2.0 = 20. The floor of 1 still holds if playerScaling is set negative.
        return Math.max(1, (int) Math.round(computeEnemyCount(round) * playerFactor(players)));
    }

    public boolean isEarly(int round) {
        return round <= earlyRoundThreshold;
    }

    /** Enemies per spawn phase for a round. */
    public double scheduleRate(int round) {
        // Early rounds use 20 / 15 ≈ 1.33, and Math.max guards against a zero interval. The first
        // round after the window gives exactly spawnRateBase, because its offset is 0.
        return isEarly(round) ? 20.0 / Math.max(1, spawnIntervalEarlyTicks)
                : spawnRateBase + spawnRatePerRound * (round - earlyRoundThreshold - 1);
    }

    /** Total enemies for the Nth round (1-indexed). */
    public int computeEnemyCount(int round) {
        // Round 12 gives 10 + 11 × 3 = 43. Being 2 rounds past the ramp start adds 0.6, for 43.6,
        // which rounds to 44.
        double count = baseEnemyCount + (round - 1) * scalingFactor * 3.0;
        // Quadratic ramp past the linear part.
        if (round > lateRampFromRound) {
            int past = round - lateRampFromRound;
            count += lateRampFactor * past * past;
        }
        count *= waveSizeMultiplier;
        // Always at least one enemy.
        return Math.max(1, (int) Math.round(count));
    }

    /**
     * Uses the same cut-off as isEarly, so interval and rate switch on the same round.
     */
    public int spawnIntervalForRound(int round) {
        return round <= earlyRoundThreshold ? spawnIntervalEarlyTicks : spawnIntervalNormalTicks;
    }
}
