/*
 * Static client-side copy of the server's per-player session data, overwritten in full by update
 * from each PacketSyncState. HUD and input code, such as the edge glow and the dash handler, read
 * from it. Bonus-key cooldowns and the glow mask are not taken from the packet and are set
 * separately. reset returns session progress to its starting values when the player logs out.
 */
package com.belrotor.client;

import com.belrotor.network.PacketSyncState;
import com.belrotor.perk.Perk;
import com.belrotor.perk.WeaponLane;
import com.belrotor.wave.WaveState;

import java.util.List;

public class ClientState {
    public static int spendable = 0;
    public static int totalPoints = 0;
    public static WaveState waveState = WaveState.IDLE;
    public static int currentRound = 0;
    public static int bankBalance = 0;
    public static boolean bankLocked = false;
    public static int bankRate = 5;
    public static int perkPoints = 0;
    public static WeaponLane currentLane = WeaponLane.PISTOL;
    /**
     * Indexed by Perk ordinal; getPerkStage and hasPerk read it directly.
     */
    public static int[] perkStages = new int[Perk.values().length];
    public static int[] weaponTiers = new int[WeaponLane.values().length];
    public static int selfMedicCooldown = 0;
    public static int selfMedicCost = 500;
    public static int swapCost = 2000;
    public static boolean heavyUnlocked = false;

    static {
        // Every lane starts at tier 1, not 0; reset repeats this fill.
        java.util.Arrays.fill(weaponTiers, 1);
    }

    /** The active perks, as a bitmask by Perk ordinal — drives the edge shimmer. */
    public static long perkGlowMask = 0L;
    public static int ammoCostPerMag = 150;
    /** Bank transfer costs and donation fee. */
    public static int firstTransferCost = 2000;
    public static int secondTransferCost = 3000;
    public static int donationFeePercent = 10;
    public static int meleeStage = 1;
    public static int meleeTechnique = 0;
    public static int nextPerkPointCost = 7500;
    public static int savedRound = 0;
    public static boolean canManageSession = false;

    /** The four upgrade trees' levels. */
    public static int[] skillLevels = new int[4];
    /** How many techniques are unlocked. */
    public static int techniquesUnlocked = 0;
    /** Unspent technique points. */
    public static int techniquePoints = 0;
    /** Kill count. */
    public static int kills = 0;
    /** The kill total at which the next technique point is earned. */
    public static int nextTechniqueKills = 0;

    /** Skill upgrade cost, as a percentage. */
    public static int skillCostPercent = 100;

    /** Bonus key cooldowns, kept as wall-clock deadlines and lengths in ms. */
    private static long[] cooldownEnd = new long[Perk.values().length];
    /**
     * Neither cooldown array comes from the sync packet; setCooldown fills them and reset replaces
     * them.
     */
    private static long[] cooldownLength = new long[Perk.values().length];

    public static void setCooldown(int perkOrdinal, int serverTicks) {
        // Out-of-range ordinals are ignored without any error.
        if (perkOrdinal < 0 || perkOrdinal >= cooldownEnd.length) return;
        // Converts at 50 ms per server tick, so 100 ticks sets a deadline 5000 ms from now.
        long ms = serverTicks * 50L;
        cooldownLength[perkOrdinal] = ms;
        cooldownEnd[perkOrdinal] = System.currentTimeMillis() + ms;
    }

    /** Milliseconds left on a bonus key. */
    public static long cooldownLeftMs(Perk perk, long now) {
        // Clamped at zero, so an expired or never-set key reads 0.
        return Math.max(0L, cooldownEnd[perk.ordinal()] - now);
    }

    /** Total cooldown length in ms — the denominator for a progress bar. */
    public static long cooldownLengthMs(Perk perk) {
        return cooldownLength[perk.ordinal()];
    }

    public static int[] meleeCosts = {0, 0, 750, 1500, 3000};
    public static String[] teammateNames = new String[0];
    /** Teammate UUIDs, parallel to the names. */
    public static java.util.UUID[] teammateUUIDs = new java.util.UUID[0];
    public static int[] teammateMedicCooldowns = new int[0];

    public static void update(PacketSyncState msg) {
        spendable = msg.spendable;
        totalPoints = msg.totalPoints;
        // Ordinals index straight into values(), so the client and server enums must share their
        // order; an out-of-range ordinal throws.
        waveState = WaveState.values()[msg.waveStateOrd];
        currentRound = msg.currentRound;
        bankBalance = msg.bankBalance;
        bankLocked = msg.bankLocked;
        bankRate = msg.bankRate;
        perkPoints = msg.perkPoints;
        currentLane = WeaponLane.values()[msg.currentLaneOrd];
        // The packet's arrays are taken by reference, not copied.
        perkStages = msg.perkStages;
        weaponTiers = msg.weaponTiers;
        selfMedicCooldown = msg.selfMedicCooldown;
        selfMedicCost = msg.selfMedicCost;
        swapCost = msg.swapCost;
        heavyUnlocked = msg.heavyUnlocked;
        // The mask is only cleared here, on IDLE; update never sets it otherwise.
        if (waveState == WaveState.IDLE) perkGlowMask = 0L;
        ammoCostPerMag = msg.ammoCostPerMag;
        firstTransferCost = msg.firstTransferCost;
        secondTransferCost = msg.secondTransferCost;
        donationFeePercent = msg.donationFeePercent;
        meleeStage = msg.meleeStage;
        meleeTechnique = msg.meleeTechnique;
        meleeCosts = msg.meleeCosts;
        nextPerkPointCost = msg.nextPerkPointCost;
        savedRound = msg.savedRound;
        canManageSession = msg.canManageSession;
        skillLevels = msg.skillLevels;
        techniquesUnlocked = msg.techniquesUnlocked;
        techniquePoints = msg.techniquePoints;
        kills = msg.kills;
        nextTechniqueKills = msg.nextTechniqueKills;
        skillCostPercent = msg.skillCostPercent;
        // Names, UUIDs and medic cooldowns are parallel arrays, and the lookups below assume they
        // are the same length.
        teammateNames = msg.teammateNames;
        teammateUUIDs = msg.teammateUUIDs;
        teammateMedicCooldowns = msg.teammateMedicCooldowns;
    }

    /** Clears the synced session state, e.g. on logout. */
    public static void reset() {
        // Rates and prices such as bankRate, selfMedicCost, swapCost, ammoCostPerMag, the transfer
        // costs and meleeCosts keep their last synced values. Only progress and session fields
        // return to their starting values.
        spendable = 0;
        totalPoints = 0;
        waveState = WaveState.IDLE;
        currentRound = 0;
        bankBalance = 0;
        bankLocked = false;
        perkPoints = 0;
        currentLane = WeaponLane.PISTOL;
        perkStages = new int[Perk.values().length];
        meleeStage = 1;
        meleeTechnique = 0;
        cooldownEnd = new long[Perk.values().length];
        cooldownLength = new long[Perk.values().length];
        skillLevels = new int[4];
        techniquesUnlocked = 0;
        techniquePoints = 0;
        kills = 0;
        nextTechniqueKills = 0;
        // Recreated and refilled with 1 to match the static initializer.
        weaponTiers = new int[WeaponLane.values().length];
        java.util.Arrays.fill(weaponTiers, 1);
        selfMedicCooldown = 0;
        heavyUnlocked = false;
        perkGlowMask = 0L;
        teammateNames = new String[0];
        teammateUUIDs = new java.util.UUID[0];
        teammateMedicCooldowns = new int[0];
    }

    public static int getPerkStage(Perk p) {
        return perkStages[p.ordinal()];
    }

    public static boolean hasPerk(Perk p) {
        return perkStages[p.ordinal()] > 0;
    }

    public static int getWeaponTier(WeaponLane lane) {
        return weaponTiers[lane.ordinal()];
    }

    public static List<String> getTeammateList() {
        // The returned list is a fixed-size view of the current array. A later update replaces the
        // field, but the list keeps the old array.
        return java.util.Arrays.asList(teammateNames);
    }

    /** The UUID of the teammate with this name, or null if there is none. */
    public static java.util.UUID getTeammateUUID(String name) {
        // Linear search on the exact name; if names repeat, the first match wins.
        for (int i = 0; i < teammateNames.length; i++) {
            if (teammateNames[i].equals(name)) return teammateUUIDs[i];
        }
        return null;
    }

    public static int getTeammateMedicCooldown(String name) {
        for (int i = 0; i < teammateNames.length; i++) {
            if (teammateNames[i].equals(name)) return teammateMedicCooldowns[i];
        }
        // An absent name returns 0, the same as having no cooldown.
        return 0;
    }
}
