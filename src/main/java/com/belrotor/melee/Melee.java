/*
 * Holds the shared melee tables: per-stage names, notes and stats, the per-stage price list,
 * cooldown timings, and the Technique enum whose ordinals double as wire ids. Callers index the
 * arrays by stage number and read prices through costFor.
 */
package com.belrotor.melee;

/** Constants and helpers for the melee tree, used by both sides. */
public final class Melee {

    public static final int MAX_STAGE = 4;
    /** Server ticks between melee swings. */
    public static final int COOLDOWN_TICKS = 16;
    /** Shorter cooldown used for whip swings. */
    public static final int WHIP_COOLDOWN_TICKS = 10;
    /** Ticks a charged swing takes to wind up (12 ticks = 0.6s). */
    public static final int CHARGE_TICKS = 12;

    private Melee() {}

    /**
     * Each stage table has MAX_STAGE + 1 entries, so a stage number indexes it directly and index
     * 0 is a placeholder.
     */
    public static final String[] STAGE_NAME = {
            "", "Buttstroke", "Weighted Stock", "Bayonet", "Breacher" };
    public static final String[] STAGE_NOTE = {
            "", "the basic hit", "more damage, more knockback",
            "longer reach, hits bleed", "wider arc, hold to charge" };
    /** Per-stage stats, indexed by stage (index 0 unused). */
    public static final float[] DAMAGE       = { 0,  10, 16, 22, 28 };
    public static final double[] REACH       = { 0, 2.5, 2.5, 3.25, 3.25 };
    public static final double[] ARC         = { 0,  90, 90,  90,  140 };
    public static final double[] PUSH        = { 0, 0.5, 0.8, 0.8, 0.9 };
    /** Cost per stage (only indices 2..4 are priced). Mutable at runtime. */
    public static int[] stageCost = { 0, 0, 750, 1500, 3000 };

    public static int costFor(int stage) {
        // Stages outside 2..4 cost nothing, so costFor(1) and costFor(7) both return 0 and no
        // index outside stageCost is ever read.
        return stage >= 2 && stage <= MAX_STAGE ? stageCost[stage] : 0;
    }

    /** The melee techniques; NONE means no technique. */
    public enum Technique {
        NONE("None", ""),
        SHOVE("Shove", "Half-circle sweep, big knockback"),
        LUNGE("Lunge", "Pulls you 3 blocks onto an enemy"),
        FINISHER("Finisher", "Kills enemies under 20% health");

        public final String label, note;
        Technique(String label, String note) { this.label = label; this.note = note; }

        public static Technique byId(int id) {
            // Ids are ordinals, so byId(2) is LUNGE; a negative or too-large id falls back to NONE
            // instead of throwing.
            return id >= 0 && id < values().length ? values()[id] : NONE;
        }
    }
}
