/*
 * Holds a fixed catalog of guns in seven weapon lanes, with four tiers each, pairing every gun id
 * with an ammo id and an unlock cost. At class load a reverse map from gun id to entry is built
 * from all lane tables, so a gun can be found by id, or by lane and tier through tableFor. The
 * instance and static builders look up an item in the Forge item registry by its tacz name and
 * attach a new tag holding the gun id, ammo id or box setting.
 */
package com.belrotor.weapon;

import com.belrotor.perk.WeaponLane;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class TaCZWeapon {

    public final String gunId;
    public final WeaponLane lane;
    public final int tier;
    public final String ammoId;
    public final int cost;

    private TaCZWeapon(String gunId, WeaponLane lane, int tier, String ammoId, int cost) {
        this.gunId = gunId;
        this.lane = lane;
        this.tier = tier;
        this.ammoId = ammoId;
        this.cost = cost;
    }

    // Tier 1 = free start, T2 = 1500, T3 = 3000, T4 = 6000
    private static final TaCZWeapon[] PISTOL = {
        new TaCZWeapon("tacz:taurus943",       WeaponLane.PISTOL, 1, "tacz:22wmr",    0),
        new TaCZWeapon("tacz:m1911",           WeaponLane.PISTOL, 2, "tacz:45acp",    1500),
        new TaCZWeapon("tacz:deagle_golden",   WeaponLane.PISTOL, 3, "tacz:357mag",   3000),
        new TaCZWeapon("tacz:taurus500",       WeaponLane.PISTOL, 4, "tacz:500mag",   6000),
    };

    /**
     * Like every lane table, entries are ordered by tier, so index tier - 1 holds that tier;
     * forLaneAndTier depends on this order.
     */
    private static final TaCZWeapon[] SMG = {
        new TaCZWeapon("tacz:p90",             WeaponLane.SMG,    1, "tacz:57x28",    0),
        new TaCZWeapon("tacz:hk_mp5a5",        WeaponLane.SMG,    2, "tacz:9mm",      1500),
        new TaCZWeapon("tacz:vector45",        WeaponLane.SMG,    3, "tacz:45acp",    3000),
        new TaCZWeapon("tacz:ump45",           WeaponLane.SMG,    4, "tacz:45acp",    6000),
    };

    private static final TaCZWeapon[] SHOTGUN = {
        new TaCZWeapon("tacz:db_short",        WeaponLane.SHOTGUN, 1, "tacz:12g",    0),
        new TaCZWeapon("tacz:m870",            WeaponLane.SHOTGUN, 2, "tacz:12g",    1500),
        new TaCZWeapon("tacz:m1014",           WeaponLane.SHOTGUN, 3, "tacz:12g",    3000),
        new TaCZWeapon("tacz:spas_12",         WeaponLane.SHOTGUN, 4, "tacz:12g",    6000),
    };

    private static final TaCZWeapon[] LMG = {
        new TaCZWeapon("tacz:m249",            WeaponLane.LMG,    1, "tacz:556x45",  0),
        new TaCZWeapon("tacz:rpk",             WeaponLane.LMG,    2, "tacz:762x39",  1500),
        new TaCZWeapon("tacz:fn_evolys",       WeaponLane.LMG,    3, "tacz:308",     3000),
        new TaCZWeapon("tacz:minigun",         WeaponLane.LMG,    4, "tacz:308",     6000),
    };

    private static final TaCZWeapon[] LIGHT_AR = {
        new TaCZWeapon("tacz:m4a1",            WeaponLane.LIGHT_AR, 1, "tacz:556x45", 0),
        new TaCZWeapon("tacz:aug",             WeaponLane.LIGHT_AR, 2, "tacz:556x45", 1500),
        new TaCZWeapon("tacz:scar_l",          WeaponLane.LIGHT_AR, 3, "tacz:556x45", 3000),
        new TaCZWeapon("tacz:ak47",            WeaponLane.LIGHT_AR, 4, "tacz:762x39", 6000),
    };

    private static final TaCZWeapon[] HEAVY_AR = {
        new TaCZWeapon("tacz:hk_g3",           WeaponLane.HEAVY_AR, 1, "tacz:308",    0),
        new TaCZWeapon("tacz:fn_fal",          WeaponLane.HEAVY_AR, 2, "tacz:308",    1500),
        new TaCZWeapon("tacz:scar_h",          WeaponLane.HEAVY_AR, 3, "tacz:308",    3000),
        new TaCZWeapon("tacz:mk14",            WeaponLane.HEAVY_AR, 4, "tacz:308",    6000),
    };

    private static final TaCZWeapon[] SNIPER = {
        new TaCZWeapon("tacz:m700",            WeaponLane.SNIPER, 1, "tacz:30_06",   0),
        new TaCZWeapon("tacz:springfield1873", WeaponLane.SNIPER, 2, "tacz:45_70",   1500),
        new TaCZWeapon("tacz:ai_awp",          WeaponLane.SNIPER, 3, "tacz:338",     3000),
        new TaCZWeapon("tacz:m95",             WeaponLane.SNIPER, 4, "tacz:50bmg",   6000),
    };

    /** Flat tier costs: 1500/3000/6000 */
    public static int tierCostT2 = 1500;
    /**
     * These mutable statics are read only by costForTier; each table entry keeps the cost it was
     * built with, so changing tierCostT3 at runtime changes costForTier(3) but not the cost field
     * of any tier-3 weapon.
     */
    public static int tierCostT3 = 3000;
    public static int tierCostT4 = 6000;

    /**
     * Tier 1 and every tier outside 2 to 4 (0, 5, negative) cost 0.
     */
    public static int costForTier(int tier) {
        return switch (tier) {
            case 2 -> tierCostT2;
            case 3 -> tierCostT3;
            case 4 -> tierCostT4;
            default -> 0;
        };
    }

    // Reverse lookup: gunId → TaCZWeapon — built once from all lane tables
    private static final Map<String, TaCZWeapon> BY_GUN_ID = new HashMap<>();
    static {
        // Static initializers run in source order, so this block must stay below the seven table
        // fields or it would iterate null arrays. The 28 gun ids are all distinct; a duplicate id
        // would let the later table's entry replace the earlier one.
        for (TaCZWeapon[] table : new TaCZWeapon[][]{PISTOL, SMG, SHOTGUN, LMG, LIGHT_AR, HEAVY_AR, SNIPER})
            for (TaCZWeapon w : table) BY_GUN_ID.put(w.gunId, w);
    }

    /** Returns the TaCZWeapon for the given gunId string, or null if not found. */
    public static TaCZWeapon fromGunId(String gunId) {
        // Unknown ids and a null id both yield null, so callers must check the result.
        return BY_GUN_ID.get(gunId);
    }

    public static TaCZWeapon forLaneAndTier(WeaponLane lane, int tier) {
        // Only tiers 1 to 4 are valid; for example (SMG, 3) reads SMG[2], vector45, while tier 0
        // or 5 throws ArrayIndexOutOfBoundsException.
        return tableFor(lane)[tier - 1];
    }

    public static TaCZWeapon[] tableFor(WeaponLane lane) {
        // The switch expression covers every lane the code names, and a null lane throws. The
        // array itself is returned, so writing into it changes what forLaneAndTier returns but not
        // the fromGunId map.
        return switch (lane) {
            case PISTOL     -> PISTOL;
            case SMG        -> SMG;
            case SHOTGUN    -> SHOTGUN;
            case LMG        -> LMG;
            case LIGHT_AR   -> LIGHT_AR;
            case HEAVY_AR   -> HEAVY_AR;
            case SNIPER     -> SNIPER;
        };
    }

    /** Display name derived from gun ID path, e.g. "tacz:m4a1" → "M4A1" */
    public String displayName() {
        // Only the text between the first and second colon is kept, so "tacz:deagle_golden"
        // becomes "deagle_golden" and then "DEAGLE GOLDEN".
        String raw = gunId.contains(":") ? gunId.split(":")[1] : gunId;
        return raw.replace("_", " ").toUpperCase();
    }

    public ItemStack toGunStack() {
        // All guns share this one registry item; the gun is chosen by the GunId tag value. If the
        // item is not registered, the ItemStack.f_41583_ constant is returned in place of a new
        // stack.
        Item gun = ForgeRegistries.ITEMS.getValue(new ResourceLocation("tacz", "modern_kinetic_gun"));
        if (gun == null) return ItemStack.f_41583_;
        ItemStack stack = new ItemStack(gun);
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("GunId", gunId);
        stack.m_41751_(tag);
        return stack;
    }

    public ItemStack toAmmoStack(int count) {
        Item ammoItem = ForgeRegistries.ITEMS.getValue(new ResourceLocation("tacz", "ammo"));
        if (ammoItem == null) return ItemStack.f_41583_;
        // The count is passed through unchanged; the ammo type is chosen by the AmmoId tag value.
        ItemStack stack = new ItemStack(ammoItem, count);
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("AmmoId", ammoId);
        stack.m_41751_(tag);
        return stack;
    }

    /** Regular ammo box at Level 2. */
    public static ItemStack regularAmmoBox() {
        Item ammoBox = ForgeRegistries.ITEMS.getValue(new ResourceLocation("tacz", "ammo_box"));
        if (ammoBox == null) return ItemStack.f_41583_;
        ItemStack stack = new ItemStack(ammoBox);
        CompoundTag tag = new CompoundTag();
        // Uses the same ammo_box item as infiniteAmmoBox, told apart only by its tag: an int Level
        // of 2 here.
        tag.m_128405_("Level", 2);
        stack.m_41751_(tag);
        return stack;
    }

    /** Infinite ammo box — flagged AllTypeCreative. */
    public static ItemStack infiniteAmmoBox() {
        Item ammoBox = ForgeRegistries.ITEMS.getValue(new ResourceLocation("tacz", "ammo_box"));
        if (ammoBox == null) return ItemStack.f_41583_;
        ItemStack stack = new ItemStack(ammoBox);
        CompoundTag tag = new CompoundTag();
        // A boolean AllTypeCreative flag takes the place of the Level entry that regularAmmoBox
        // sets.
        tag.m_128379_("AllTypeCreative", true);
        stack.m_41751_(tag);
        return stack;
    }
}
