package com.belrotor.wave;

public enum WaveState {
    /** No game in progress. */
    IDLE,
    /** Spawning enemies for the current round over time. */
    SPAWNING,
    /** All enemies spawned; waiting for the players to kill them all. */
    ACTIVE,
    /** Between waves; waiting for all ready (or timer) before next round. */
    BREAK,
}
