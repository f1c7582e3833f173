package com.belrotor.weapon;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.belrotor.perk.WeaponLane;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemStack;

/**
 * One gun, as data, loaded from the bundled {@code guns.json}. Every lane has
 * exactly one gun per tier 1-4.
 */
public class Gun {

    public final String id;
    public final String name;
    public final WeaponLane lane;
    public final int tier;

    /** Base damage per pellet. */
    public final float damage;
    public final int pellets;
    /** Ticks between shots (20 = 1s). */
    public final int cooldownTicks;
    /** Rounds in the magazine. */
    public final int magazine;
    public final int reloadTicks;
    /** Shotgun-style reload: one shell at a time. */
    public final boolean shellReload;
    /** Effective range in blocks. */
    public final float range;
    /** Bullet speed in blocks per tick. */
    public final float bulletSpeed;
    /** Taken from a bullet's vertical speed after each move. */
    public final float bulletDrop;
    /** Spread of one pellet. */
    public final float spread;
    /** Recoil per shot. */
    public final float recoil;
    /** Hold to fire. false = semi-auto (one shot per press). */
    public final boolean automatic;
    public final String ammoId;

    private Gun(JsonObject o) {
        this.id = o.get("id").getAsString();
        this.name = o.get("name").getAsString();
        this.lane = laneFor(o.get("class").getAsString());
        this.tier = tierFor(o.get("tier").getAsString());
        this.damage = o.get("damage").getAsFloat();
        this.pellets = o.get("pellets").getAsInt();
        this.cooldownTicks = Math.max(1, o.get("cooldownTicks").getAsInt());
        this.magazine = o.get("magazine").getAsInt();
        this.reloadTicks = o.get("reloadTicks").getAsInt();
        this.shellReload = "shell".equals(o.get("reloadMode").getAsString());
        this.range = o.get("rangeBlocks").getAsFloat();
        this.bulletSpeed = o.get("bulletSpeed").getAsFloat();
        this.bulletDrop = o.get("bulletDrop").getAsFloat();
        this.spread = o.get("spread").getAsFloat();
        this.recoil = o.get("recoil").getAsFloat();
        // Defaults by class; an explicit "auto" overrides it.
        this.automatic = o.has("auto") ? o.get("auto").getAsBoolean() : defaultAutomatic(lane);
        this.ammoId = o.get("ammo").getAsString();
    }

    /** SMGs, carbines and LMGs are automatic by default; the other lanes are semi. */
    private static boolean defaultAutomatic(WeaponLane lane) {
        return lane == WeaponLane.SMG || lane == WeaponLane.LIGHT_AR || lane == WeaponLane.LMG;
    }

    static WeaponLane laneFor(String cls) {
        switch (cls) {
            case "pistol":  return WeaponLane.PISTOL;
            case "smg":     return WeaponLane.SMG;
            case "shotgun": return WeaponLane.SHOTGUN;
            case "carbine": return WeaponLane.LIGHT_AR;
            case "battle":  return WeaponLane.HEAVY_AR;
            case "lmg":     return WeaponLane.LMG;
            case "sniper":  return WeaponLane.SNIPER;
            default: throw new IllegalStateException("[JZC] Unknown gun class in guns.json: " + cls);
        }
    }

    private static int tierFor(String tier) {
        switch (tier) {
            case "scrap":     return 1;
            case "iron":      return 2;
            case "diamond":   return 3;
            case "netherite": return 4;
            default: throw new IllegalStateException("[JZC] Unknown gun tier in guns.json: " + tier);
        }
    }

    // ---- Registry ----

    private static final List<Gun> ALL = new ArrayList<>();
    private static final Map<String, Gun> BY_ID = new HashMap<>();
    /** lane -> [tier1..tier4]. Dense: every lane has all four tiers. */
    private static final Map<WeaponLane, Gun[]> BY_LANE = new EnumMap<>(WeaponLane.class);
    /** Price of a gun at tiers 2-4. */
    public static int tierCostT2;
    public static int tierCostT3;
    public static int tierCostT4;

    static {
        for (JsonElement e : readJsonArray("/data/jzc/weapons/guns.json")) {
            Gun g = new Gun(e.getAsJsonObject());
            ALL.add(g);
            BY_ID.put(g.id, g);
            Gun[] table = BY_LANE.computeIfAbsent(g.lane, l -> new Gun[4]);
            if (table[g.tier - 1] != null) {
                throw new IllegalStateException("[JZC] guns.json has two " + g.lane
                        + " guns at tier " + g.tier);
            }
            table[g.tier - 1] = g;
        }

        // Every lane needs all four tiers; catch a half-filled file at load time.
        for (WeaponLane lane : WeaponLane.values()) {
            Gun[] table = BY_LANE.get(lane);
            if (table == null || Arrays.asList(table).contains(null)) {
                throw new IllegalStateException("[JZC] guns.json needs exactly one "
                        + lane + " gun per tier 1-4");
            }
        }

        tierCostT2 = 1500;
        tierCostT3 = 3000;
        tierCostT4 = 6000;
    }

    /** Read a bundled JSON data file as an array. Shared by both data files. */
    static JsonArray readJsonArray(String path) {
        try (InputStream in = Gun.class.getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("[JZC] Missing bundled resource " + path);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonArray();
        } catch (IOException e) {
            throw new IllegalStateException("[JZC] Could not read " + path, e);
        }
    }

    public static List<Gun> all() { return Collections.unmodifiableList(ALL); }
    public static Gun byId(String id) { return BY_ID.get(id); }
    public static Gun forLaneAndTier(WeaponLane lane, int tier) { return tableFor(lane)[tier - 1]; }
    public static Gun[] tableFor(WeaponLane lane) { return BY_LANE.get(lane); }

    /** The gun a stack carries, or null if it isn't a gun. */
    public static Gun fromStack(ItemStack stack) {
        return stack.m_41720_() instanceof GunItem gi ? gi.gun : null;
    }

    /** Price of a gun at the given tier. */
    public static int costForTier(int tier) {
        switch (tier) {
            case 2: return tierCostT2;
            case 3: return tierCostT3;
            case 4: return tierCostT4;
            default: return 0; // tier 1 and unknown tiers cost nothing
        }
    }

    public AmmoType ammo() { return AmmoType.byId(ammoId); }

    /** A fresh gun item with a full magazine. */
    public ItemStack toGunStack() {
        ItemStack s = new ItemStack(JZCItems.item(id));
        GunItem.setAmmo(s, magazine);
        return s;
    }

    /**
     * Starter ammo for this gun: two magazines' worth, as one stack capped at the
     * ammo's stack size.
     */
    public ItemStack starterAmmo() {
        return ammo().stackForRounds(magazine * 2);
    }
}
