/*
 * Defines the fixed catalogue of perks, each constant fixing its home lane, menu name, stage count
 * and the set of lanes it may move to. The transfer set has three meanings: null allows every
 * other lane, an empty set allows none, and a non-empty set lists the only lanes allowed.
 * canTransferTo applies that rule and transferNote turns the same set into tooltip text, so the
 * two always agree. description supplies menu text per constant, and forLane filters the constants
 * by lane. Constant order matters because PerkCooldowns sends a perk's ordinal to the client.
 */
package com.belrotor.perk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Every perk in the game, grouped by weapon lane.
 */
public enum Perk {
    // ---- PISTOL ----
    DUAL_WIELD(WeaponLane.PISTOL, "Dual Wield", 1,
            EnumSet.of(WeaponLane.SHOTGUN, WeaponLane.LIGHT_AR)),
    /**
     * A null transfer set puts no limit on the target, so these perks can move to any lane except
     * PISTOL, and their transferNote is the empty string.
     */
    EXPLOSIVE_ROUNDS(WeaponLane.PISTOL, "Explosive Rounds", 1, null),
    QUICK_DRAW(WeaponLane.PISTOL, "Quick Draw", 1, null),
    HEADHUNTER(WeaponLane.PISTOL, "Headhunter", 1, null),

    // MOBILITY
    DASH(WeaponLane.PISTOL, "Dash", 1,
            EnumSet.of(WeaponLane.SMG, WeaponLane.SHOTGUN, WeaponLane.LIGHT_AR)),
    /**
     * EnumSet.of builds a new set for each constant, so no two constants share one transfer set.
     */
    ADRENALINE(WeaponLane.PISTOL, "Adrenaline", 1,
            EnumSet.of(WeaponLane.SMG, WeaponLane.LIGHT_AR, WeaponLane.SNIPER)),

    // MELEE
    PISTOL_WHIP(WeaponLane.PISTOL, "Pistol Whip", 1,
            EnumSet.of(WeaponLane.SMG)),

    // ---- SMG ----
    RUN_AND_GUN(WeaponLane.SMG, "Run and Gun", 1, null),

    /**
     * For these SMG perks, canTransferTo returns true for every lane except SMG.
     */
    AFTERBURNER(WeaponLane.SMG, "Afterburner", 1, null),
    GUNSLINGER(WeaponLane.SMG, "Gunslinger", 1, null),
    IRON_LUNGS(WeaponLane.SMG, "Iron Lungs", 1, null),
     PARKOUR(WeaponLane.SMG, "Parkour", 1, null),
    LIFELINE(WeaponLane.SMG, "Lifeline", 1, null),

    // MELEE
    HIT_AND_RUN(WeaponLane.SMG, "Hit and Run", 1,
            EnumSet.of(WeaponLane.PISTOL)),

    // ---- SHOTGUN ----
    CHAOS_ROUNDS(WeaponLane.SHOTGUN, "Chaos Rounds", 3, null),
    /**
     * CHAOS_ROUNDS just above this line passes 3 stages, so its isMultiStage is true; every other
     * shotgun perk is single-stage.
     */
    BUCKSHOT_SPREAD(WeaponLane.SHOTGUN, "Buckshot Spread", 1, null),
    BREACHING_ROUND(WeaponLane.SHOTGUN, "Breaching Round", 1, null),
    CLOSE_QUARTERS(WeaponLane.SHOTGUN, "Close Quarters", 1, null),
    DEAD_WEIGHT(WeaponLane.SHOTGUN, "Dead Weight", 1, null),
    /**
     * BLAST_JUMP may move only to PISTOL or HEAVY_AR; canTransferTo returns false for SMG,
     * LIGHT_AR, LMG and SNIPER.
     */
    BLAST_JUMP(WeaponLane.SHOTGUN, "Blast Jump", 1,
            EnumSet.of(WeaponLane.PISTOL, WeaponLane.HEAVY_AR)),

    // MELEE
    CLEAR_THE_ROOM(WeaponLane.SHOTGUN, "Clear the Room", 1,
            EnumSet.of(WeaponLane.HEAVY_AR)),

    // ---- LIGHT AR ----
    VAMPIRIC(WeaponLane.LIGHT_AR, "Vampiric", 1,
            EnumSet.of(WeaponLane.PISTOL, WeaponLane.SMG, WeaponLane.SHOTGUN, WeaponLane.SNIPER)),
    /**
     * These single-stage Light AR perks may move to any lane except LIGHT_AR.
     */
    PRECISION_STRIKE(WeaponLane.LIGHT_AR, "Precision Strike", 1, null),
    SUPPRESSED(WeaponLane.LIGHT_AR, "Suppressed", 1, null),
    OVERHEAT(WeaponLane.LIGHT_AR, "Overheat", 1, null),
    RALLY(WeaponLane.LIGHT_AR, "Rally", 1, null),
    FIELD_STRIP(WeaponLane.LIGHT_AR, "Field Strip", 1, null),
    /**
     * An empty set differs from null here: canTransferTo returns false for every lane, and
     * transferNote returns "Can't be transferred." instead of the empty string.
     */
    SCAVENGER(WeaponLane.LIGHT_AR, "Scavenger", 1, EnumSet.noneOf(WeaponLane.class)), // not transferable

    // ---- HEAVY AR ----
    CHAIN_LIGHTNING(WeaponLane.HEAVY_AR, "Chain Lightning", 3, null),
    /**
     * FORTIFIED lists four lanes, so its transferNote names all four, in WeaponLane declaration
     * order, because EnumSet iterates that way.
     */
    FORTIFIED(WeaponLane.HEAVY_AR, "Fortified", 1,
            EnumSet.of(WeaponLane.SHOTGUN, WeaponLane.LIGHT_AR, WeaponLane.LMG, WeaponLane.SNIPER)),
    CONCUSSIVE_ROUNDS(WeaponLane.HEAVY_AR, "Concussive Rounds", 1, null),
    OVERKILL(WeaponLane.HEAVY_AR, "Overkill", 1, null),

    // MOBILITY
    SHOULDER_CHARGE(WeaponLane.HEAVY_AR, "Shoulder Charge", 1,
            EnumSet.of(WeaponLane.SHOTGUN, WeaponLane.LMG)),
    GROUND_SLAM(WeaponLane.HEAVY_AR, "Ground Slam", 1,
            EnumSet.of(WeaponLane.SHOTGUN, WeaponLane.LMG)),

    // MELEE
    SHOCKWAVE(WeaponLane.HEAVY_AR, "Shockwave", 1,
            EnumSet.of(WeaponLane.SHOTGUN)),

    // ---- LMG ----
    DIG_IN(WeaponLane.LMG, "Dig In", 1, null),
    SPOOLED_UP(WeaponLane.LMG, "Spooled Up", 1, null),
    LAST_STAND_AMMO(WeaponLane.LMG, "Last Stand Ammo", 1, null),
    PENETRATOR(WeaponLane.LMG, "Penetrator", 1, null),
    HIGH_CALIBER(WeaponLane.LMG, "High Caliber", 1, null),

    // MOBILITY
    JUGGERNAUT(WeaponLane.LMG, "Juggernaut", 1,
            EnumSet.of(WeaponLane.HEAVY_AR, WeaponLane.SHOTGUN)),

    // MELEE
    IRON_GUARD(WeaponLane.LMG, "Iron Guard", 1,
            EnumSet.of(WeaponLane.HEAVY_AR)),

    // ---- SNIPER ----
    GROUND_IGNITE(WeaponLane.SNIPER, "Ground Ignite", 1, null),
    SPOTTER(WeaponLane.SNIPER, "Spotter", 1, null),
    COLD_BLOODED(WeaponLane.SNIPER, "Cold Blooded", 1, null),
    FARSIGHT(WeaponLane.SNIPER, "Farsight", 1, null),
    DEATH_ECHO(WeaponLane.SNIPER, "Death Echo", 1,
            EnumSet.of(WeaponLane.PISTOL, WeaponLane.SHOTGUN)),

    // MOBILITY
    RELOCATE(WeaponLane.SNIPER, "Relocate", 1,
            EnumSet.of(WeaponLane.PISTOL, WeaponLane.LIGHT_AR)),

    // MELEE
    RIPOSTE(WeaponLane.SNIPER, "Riposte", 1,
            EnumSet.noneOf(WeaponLane.class)); // not transferable

    /**
     * Home lane; forLane groups perks by it, and canTransferTo always refuses it as a target.
     */
    public final WeaponLane lane;
    /**
     * Menu label; it is separate from the text that description returns.
     */
    public final String displayName;
    /** 1 = single-stage perk; >1 = multi-stage perk with this many stages. */
    public final int maxStages;
    /** The only lanes this perk can be transferred to. {@code null} = transferable to any lane but its own. */
    private final Set<WeaponLane> allowedTransferLanes;

    /**
     * Enum constructors run once per constant during class initialisation, so these fields are
     * fixed for the life of the program.
     */
    Perk(WeaponLane lane, String displayName, int maxStages, Set<WeaponLane> allowedTransferLanes) {
        this.lane = lane;
        this.displayName = displayName;
        this.maxStages = maxStages;
        // The set is wrapped in an unmodifiable view so callers cannot change it through the enum;
        // null is kept as null so "any lane" stays distinct from "no lane".
        this.allowedTransferLanes = allowedTransferLanes != null ? Collections.unmodifiableSet(allowedTransferLanes) : null;
    }

    /**
     * Only CHAOS_ROUNDS and CHAIN_LIGHTNING pass 3, so only they return true; a maxStages of 1 or
     * less gives false.
     */
    public boolean isMultiStage() { return maxStages > 1; }

    /** One-line gameplay description shown in the perk menu. */
    public String description() {
        // A switch expression over an enum with no default must cover every constant, so adding a
        // perk without a case here stops the build instead of returning null.
        return switch (this) {
            // The numbers in these strings are display text only; nothing in this enum reads them,
            // so changing a value here does not change the perk's effect.
            case DUAL_WIELD -> "A copy of your gun in your off hand: double fire rate and magazine, wider spread.";
            case EXPLOSIVE_ROUNDS -> "Kills set off a small explosion where the enemy dies.";
            case QUICK_DRAW -> "Switching guns gives you Speed I for 2 seconds.";
            case HEADHUNTER -> "+50 bonus points for every kill.";
            case DASH -> "Dash key (or double-tap left, back or right): a 4-block dash. 6 s cooldown.";
            case ADRENALINE -> "Kills give you Speed II for 2 seconds.";
            case BLAST_JUMP -> "Fire at the ground while in the air to launch yourself up and back (3 s cooldown).";
            case SHOULDER_CHARGE -> "Sprinting into enemies knocks them aside and slows them (not bosses).";
            case GROUND_SLAM -> "Landing from a 2.5+ block drop knocks back and slows enemies within 4 blocks (4 s cooldown).";
            case JUGGERNAUT -> "You can't be slowed or knocked back, and you shove enemies aside as you walk.";
            case RELOCATE -> "Kills give Speed II for 3 s, and enemies within 8 blocks lose you for 2 s (once per 8 s).";

            // The cases are grouped as mobility, melee, then the lane groups, which is not
            // declaration order; case order does not affect the result.
            case PISTOL_WHIP -> "Melee: strike every 0.5 s instead of 0.8 s, and striking no longer holds up your shooting.";
            case HIT_AND_RUN -> "Melee kills give Speed II for 2 s and make Dash ready again.";
            case CLEAR_THE_ROOM -> "Melee: enemies you strike are slowed for 3 s, and the ones packed behind them are knocked back too.";
            case SHOCKWAVE -> "Melee: a charged strike or a Shove freezes every enemy within 4 blocks for 1 s.";
            case IRON_GUARD -> "Melee: +1 armor for each enemy you strike, up to 45% of max.";
            case SCAVENGER -> "Melee kills refund 10 rounds to your gun.";
            case RIPOSTE -> "Melee: striking an enemy that hit you in the last 1.5 s throws it far back, and enemies within 6 blocks lose you for 1 s.";

            case RUN_AND_GUN -> "Sprinting gives 30 s of infinite ammo (45 s cooldown).";
            case AFTERBURNER -> "You move faster.";
            case GUNSLINGER -> "+15% damage while sprinting with an SMG.";
            case IRON_LUNGS -> "30% less knockback when hit.";
            case PARKOUR -> "You move 10% faster and jump about 3 blocks high.";
            case LIFELINE -> "A killing blow leaves you at 1 health with Regeneration II instead (once per 60 s).";

            case CHAOS_ROUNDS -> "Hits randomly burn, poison or confuse. Each stage makes it stronger and last longer.";
            case BUCKSHOT_SPREAD -> "Shotgun hits also deal 50% damage to 2 more enemies within 3 blocks.";
            case BREACHING_ROUND -> "Shotgun hits blind and slow enemies within 4 blocks.";
            case CLOSE_QUARTERS -> "+40% damage to enemies within 3 blocks.";
            case DEAD_WEIGHT -> "Shotgun hits knock enemies back hard and slow them heavily.";

            case VAMPIRIC -> "Kills heal 5% of your max health.";
            case PRECISION_STRIKE -> "Light AR hits have a 15% chance to deal double damage.";
            case SUPPRESSED -> "On a kill, zombies within 8 blocks lose track of you. Playing alone: they freeze for 1.5 s instead.";
            case OVERHEAT -> "Keep hitting: 5+ Light AR hits within 3 s gives +30% damage.";
            case RALLY -> "Kills give teammates within 10 blocks +2 armor (can fill them to max). Playing alone: +1 armor for you, up to 45% of max.";
            case FIELD_STRIP -> "Kills refund 15 rounds to your gun.";

            case CHAIN_LIGHTNING -> "Kills arc lightning to nearby enemies. Each stage: +1 target, more range and damage.";
            case FORTIFIED -> "Dealing damage builds armor, up to 45% of max (drops go past that).";
            case CONCUSSIVE_ROUNDS -> "Hits slow enemies for 2 seconds.";
            case OVERKILL -> "Heavy AR kills hit the nearest enemy for 25% of the victim's max health.";

            case DIG_IN -> "Crouch for 1.5 s of invulnerability (30 s cooldown).";
            case SPOOLED_UP -> "Each LMG hit adds +5% damage, up to +50%. Resets after 2 s without a hit.";
            case LAST_STAND_AMMO -> "+40% damage while below 25% health.";
            case PENETRATOR -> "LMG hits also deal 75% damage to the next enemy behind the target.";
            case HIGH_CALIBER -> "+40% LMG damage to enemies above 75% health.";

            case GROUND_IGNITE -> "Sniper hits set the target and enemies near it on fire.";
            case SPOTTER -> "Sniper hits make the target and enemies near it glow through walls.";
            case COLD_BLOODED -> "+30% damage if you haven't been hurt for 4 seconds.";
            case FARSIGHT -> "+10% damage per 10 blocks to the target, up to +50%.";
            case DEATH_ECHO -> "Sniper kills damage every enemy within 10 blocks.";
        };
    }

    // ---------------------------------------------------------------------
    // Transfer rules
    // ---------------------------------------------------------------------

    /** Human-readable transfer restriction for the tooltip, or "" if no restriction. */
    public String transferNote() {
        // The null check must come first: null means no restriction, and calling isEmpty on it
        // would throw.
        if (allowedTransferLanes == null) return "";
        // An empty set means the perk cannot be transferred at all.
        if (allowedTransferLanes.isEmpty()) return "Can't be transferred.";
        StringBuilder sb = new StringBuilder("Transfers only to ");
        // The first flag puts the separator only between names, never before the first one.
        boolean first = true;
        for (WeaponLane l : allowedTransferLanes) {
            if (!first) sb.append(", ");
            sb.append(l.displayName);
            first = false;
        }
        return sb.append('.').toString();
    }

    /** True if this perk can be transferred onto a gun in {@code targetLane}. Transferring within the same lane is
     *  never allowed. */
    public boolean canTransferTo(WeaponLane targetLane) {
        // The own-lane check comes first, so it also applies to null sets. DUAL_WIELD to PISTOL is
        // false, to SHOTGUN is true, and to SMG is false because SMG is not in its set.
        if (targetLane == lane) return false;
        // null allows every other lane; by this point the target is known not to be the home lane.
        if (allowedTransferLanes == null) return true;
        // An empty set makes this false for every target.
        return allowedTransferLanes.contains(targetLane);
    }

    // ---------------------------------------------------------------------
    // Lookup
    // ---------------------------------------------------------------------

    public static List<Perk> forLane(WeaponLane lane) {
        // A new mutable list is built on each call, so callers may change it without affecting
        // later calls.
        List<Perk> result = new ArrayList<>();
        // The scan follows declaration order, so perks come back grouped as they are written
        // above. A lane that no constant has, including null, gives an empty list.
        for (Perk p : values()) if (p.lane == lane) result.add(p);
        return result;
    }
}
