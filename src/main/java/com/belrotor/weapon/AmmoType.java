package com.belrotor.weapon;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.belrotor.perk.WeaponLane;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

/**
 * A caliber, as data, tied to a {@link WeaponLane}.
 *
 * <p>Everything — name, limits, drop range — comes from the bundled {@code ammo.json}.
 */
public class AmmoType {

    public final String id;
    public final String name;
    public final WeaponLane lane;
    /** Stack size of one ammo item. */
    public final int stackSize;
    /** Range of ammo items in one random drop. */
    public final int dropMin, dropMax;
    /** Rounds one ammo item holds (at least 1). */
    public final int roundsPerItem;

    private AmmoType(JsonObject o) {
        this.id = o.get("id").getAsString();
        this.name = o.get("name").getAsString();
        this.lane = Gun.laneFor(o.get("class").getAsString());
        this.stackSize = o.get("stack").getAsInt();
        this.dropMin = o.get("dropMin").getAsInt();
        this.dropMax = o.get("dropMax").getAsInt();
        this.roundsPerItem = Math.max(1, o.get("roundsPerItem").getAsInt());
    }

    // ---- Registry ----

    private static final List<AmmoType> ALL = new ArrayList<>();
    private static final Map<String, AmmoType> BY_ID = new HashMap<>();
    private static final Map<WeaponLane, AmmoType> BY_LANE = new EnumMap<>(WeaponLane.class);

    static {
        for (JsonElement e : Gun.readJsonArray("/data/jzc/weapons/ammo.json")) {
            AmmoType a = new AmmoType(e.getAsJsonObject());
            ALL.add(a);
            BY_ID.put(a.id, a);
            BY_LANE.put(a.lane, a);
        }
        // Fail fast if guns.json references an ammo that this file doesn't define.
        for (Gun g : Gun.all()) {
            if (!BY_ID.containsKey(g.ammoId)) {
                throw new IllegalStateException("[JZC] " + g.id + " uses unknown ammo '"
                        + g.ammoId + "'");
            }
        }
    }

    public static List<AmmoType> all() { return Collections.unmodifiableList(ALL); }
    public static AmmoType byId(String id) { return BY_ID.get(id); }
    public static AmmoType forLane(WeaponLane lane) { return BY_LANE.get(lane); }

    /** A loose stack of this ammo, capped at a stack. */
    public ItemStack stack(int count) {
        return new ItemStack(JZCItems.item(id), Math.min(count, stackSize));
    }

    /** Rounds → ammo items, rounded up, at least one. */
    public ItemStack stackForRounds(int rounds) {
        return stack(Math.max(1, (rounds + roundsPerItem - 1) / roundsPerItem));
    }

    /** A random drop of dropMin..dropMax ammo items. */
    public ItemStack dropStack(RandomSource random) {
        return stack(dropMin + random.m_188503_(Math.max(1, dropMax - dropMin + 1)));
    }
}
