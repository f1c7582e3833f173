/*
 * Lists the seven weapon lanes, each with a display name used in chat and a group number of 1, 2
 * or 3. Group 3 marks the heavy lanes.
 */
package com.belrotor.perk;

/**
 * Weapon lanes that gate perk purchases.
 */
public enum WeaponLane {

    PISTOL("Pistol", 1),
    SMG("SMG", 2),
    SHOTGUN("Shotgun", 2),
    LIGHT_AR("Light AR", 2),
    HEAVY_AR("Heavy AR", 3),
    LMG("LMG", 3),
    SNIPER("Sniper", 3);

    /** Weapon tier at which heavy weapons unlock. */
    public static final int HEAVY_UNLOCK_TIER = 3;

    public final String displayName;
    public final int group;

    WeaponLane(final String displayName, final int group) {
        this.displayName = displayName;
        this.group = group;
    }

    /** Heavy lanes are group 3. */
    public boolean isHeavy() {
        // Group is the only test, so exactly HEAVY_AR, LMG and SNIPER count as heavy.
        return group == 3;
    }
}
