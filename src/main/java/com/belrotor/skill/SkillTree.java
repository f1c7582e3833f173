/*
 * Keeps each player's bought step count per branch in memory and turns those counts into numbers
 * that other systems add to or multiply into their own values. A purchase goes through buy, which
 * checks the wave state, the branch's built flag and the step cap, spends points through
 * PointsManager at the price from cost, records the new level through restore and syncs the
 * player. Most effects are plain lookups on the shared levels map. Iron Will instead acts directly
 * as a damage-event listener, and Quartermaster runs only when onRoundStart is called.
 */
package com.belrotor.skill;

import com.belrotor.currency.ArmorSystem;
import com.belrotor.currency.PointsManager;
import com.belrotor.network.JZCNetwork;
import com.belrotor.perk.PerkManager;
import com.belrotor.perk.WeaponLane;
import com.belrotor.wave.WaveManager;
import com.belrotor.wave.WaveState;
import com.belrotor.weapon.Gun;
import com.belrotor.weapon.GunManager;
import com.belrotor.weapon.WeaponTierManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The skill tree: four branches bought with points. Mastery is listed
 * but not built yet.
 *
 *  Supply   - ammo, and how much it gives away
 *  Survival - bulk, healing, and last stands
 *  Handling - reload, recoil, cooldowns, magazines
 *  Mastery  - what survives a lane swap
 *
 * Every branch has 8 steps.
 */
@Mod.EventBusSubscriber(modid = "jzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SkillTree {
    /**
     * Holds only static state and helpers, so it is never instantiated.
     */
    private SkillTree() {}

    /**
     * Must equal the length of BASE_COST and of every branch's steps array, since cost and buy
     * index them with step - 1.
     */
    public static final int STEPS = 8;
    /** A step's copy: name, then the effect. */
    public record Step(String name, String note) {}

    /**
     * Each constant's steps array is read so that steps[i] is the step bought at level i + 1. Its
     * ordinal is the slot it uses in every player's level array, so reordering the constants moves
     * levels between branches.
     */
    public enum Branch {
        SUPPLY("Supply", true,
                new Step("Scrounger", "Ammo drops pay 10% more."),
                new Step("Long Reach", "Pick drops up from 2 blocks further away."),
                new Step("Steady Supply", "Ammo drops assume 10% fewer headshots (65% by default)."),
                new Step("Bulk Buyer", "Bought ammo costs 25% less."),
                new Step("Scrounger II", "Ammo drops pay another 10% more."),
                new Step("Armor Finder", "Kills drop armor 10% more often."),
                new Step("Steady Supply II", "Ammo drops assume 25% fewer headshots (50% by default)."),
                new Step("Quartermaster", "Every round starts with 2 extra magazines.")),
        SURVIVAL("Survival", true,
                new Step("Thick Skin", "+1 heart of max health."),
                new Step("Field Dressing", "Each heal raises the next heal's price by a third, not a half."),
                new Step("Plating", "Armor drops fill a quarter more (up to full)."),
                new Step("Thick Skin II", "+1 more heart of max health."),
                new Step("Quick Patch", "The wait between heals is halved."),
                new Step("Hard Plating", "Perk armor (Fortified, Rally alone, Iron Guard) builds to 60% of max, not 45%."),
                new Step("Thick Skin III", "+1 more heart of max health."),
                new Step("Iron Will", "No single hit takes more than half your max health.")),
        HANDLING("Handling", true,
                new Step("Quick Hands", "Reload 10% faster."),
                new Step("Steady Hands", "20% less recoil."),
                new Step("Tight Grouping", "15% less spread when firing from the hip."),
                new Step("Quick Hands II", "Reload 20% faster."),
                new Step("Cool Head", "Perk cooldowns are 15% shorter."),
                new Step("Extended Mags", "Magazines hold 20% more."),
                new Step("Quick Hands III", "Reload 30% faster."),
                new Step("Cool Head II", "Perk cooldowns are 30% shorter.")),
        /**
         * Built is false here, so buy refuses every Mastery step, and no effect method reads this
         * branch.
         */
        MASTERY("Mastery", false,
                new Step("Soft Landing", "A lane swap costs you 1 gun tier, not 2."),
                new Step("Muscle Memory", "A lane swap doesn't lower your melee stage."),
                new Step("Light Luggage", "Carrying perks in a swap costs 25% less."),
                new Step("Fast Learner", "Bought perk points cost 15% less."),
                new Step("Light Luggage II", "Carrying perks in a swap costs 50% less."),
                new Step("Versatile", "Switching melee technique is free."),
                new Step("Fast Learner II", "Bought perk points cost 30% less."),
                new Step("Third Hand", "Carry a third perk in a lane swap."));

        public final String label;
        public final boolean built; // unbuilt branches can't be bought
        public final Step[] steps;

        Branch(String label, boolean built, Step... steps) {
            this.label = label;
            this.built = built;
            this.steps = steps;
        }
    }

    // ---- purchases ----------------------------------------------------------

    /** Step costs in points before the multiplier. */
    private static final int[] BASE_COST = {2000, 3000, 4500, 6000, 7500, 9000, 10500, 12500};
    /** Scales base costs. */
    public static double costMultiplier = 1.0;

    /** Points for a given step, rounded to the nearest 50; 0 outside 1..STEPS. */
    public static int cost(int step, double multiplier) {
        // Out-of-range steps cost 0 rather than throwing; buy never reaches this because it stops
        // at STEPS first.
        if (step < 1 || step > STEPS) return 0;
        // Rounds to the nearest multiple of 50. Step 3 at multiplier 1.15 gives 4500 * 1.15 =
        // 5175, and 5175 / 50 = 103.5, which rounds to 104, so the price is 5200. The long product
        // is narrowed back to int.
        return (int) (Math.round(BASE_COST[step - 1] * multiplier / 50.0) * 50L);
    }

    /** Per-player bought steps, index = Branch.ordinal(). */
    private static final Map<UUID, int[]> levels = new HashMap<>();

    /**
     * Drops every player's purchases at once; afterwards every level query answers 0 until restore
     * or buy writes again.
     */
    public static void clearAll() {
        levels.clear();
    }

    /**
     * Hands out a copy so callers cannot change stored levels through it; an unknown player gets a
     * fresh all-zero array that is not stored.
     */
    public static int[] levels(UUID uuid) {
        int[] l = levels.get(uuid);
        return l == null ? new int[Branch.values().length] : l.clone();
    }

    /**
     * Unknown players read as level 0, so every effect method falls back to its neutral value for
     * them.
     */
    public static int level(UUID uuid, Branch branch) {
        int[] l = levels.get(uuid);
        return l == null ? 0 : l[branch.ordinal()];
    }

    /**
     * Creates the player's array on first write and clamps the level into 0..STEPS, so 11 is
     * stored as 8 and -3 as 0.
     */
    public static void restore(UUID uuid, Branch branch, int level) {
        levels.computeIfAbsent(uuid, k -> new int[Branch.values().length])
                [branch.ordinal()] = Math.max(0, Math.min(STEPS, level));
    }

    /**
     * Buys the next step of a branch. A Survival step applies the new max
     * health at once and heals the hearts it adds.
     */
    public static void buy(ServerPlayer player, Branch branch) {
        // Purchases are ignored, with no message, while the wave state is IDLE.
        if (WaveManager.INSTANCE.getState() == WaveState.IDLE) return;
        if (!branch.built) {
            player.m_213846_(Component.m_237113_("§e[JZC] " + branch.label
                    + " is planned but not built yet."));
            return;
        }
        // The step to buy is always exactly one above the current level, so steps cannot be
        // skipped.
        int next = level(player.m_20148_(), branch) + 1;
        // A maxed branch stops here, before any points are spent.
        if (next > STEPS) return;
        // Nothing changes if spend refuses the price; the level is only written after the points
        // are taken.
        if (!PointsManager.INSTANCE.spend(player, cost(next, costMultiplier))) return;

        // Recording the level first means healthBonus already reports the new step when the
        // Survival block below runs.
        restore(player.m_20148_(), branch, next);
        Step step = branch.steps[next - 1];
        if (branch == Branch.SURVIVAL) {
            // On the spot, like a perk buy: the new hearts exist now.
            float before = player.m_21233_();
            ArmorSystem.INSTANCE.applySessionHealth(player, false);
            // Only the difference between the readings taken before and after is granted, so a
            // step that raises a maximum of 20 by 2 heals exactly 2; if nothing grew, no heal
            // happens.
            if (player.m_21233_() > before) player.m_5634_(player.m_21233_() - before);
        }
        player.m_213846_(Component.m_237113_("§a[JZC] " + branch.label + " "
                + next + "/" + STEPS + ": §e" + step.name() + "§a. §7" + step.note()));
        player.m_6330_(SoundEvents.f_11887_, SoundSource.PLAYERS, 0.8F, 1.1F);
        // Syncs after the level is stored, so the client sees the new step.
        JZCNetwork.syncPlayer(player);
    }

    // ---- Supply effects -----------------------------------------------------

    /** Ammo-drop size: +10%, then 20%. */
    public static float ammoBonus(UUID uuid, float base) {
        int l = level(uuid, Branch.SUPPLY);
        // Steps 1-4 add 0.1 and step 5 onward adds 0.2, added to the base rather than multiplied:
        // a base of 1.0 at level 5 becomes 1.2.
        return base + (l >= 5 ? 0.2f : l >= 1 ? 0.1f : 0.0f);
    }

    /** How much further away drops can be picked up: +2 blocks. */
    public static double pickupBonus(UUID uuid) {
        return level(uuid, Branch.SUPPLY) >= 2 ? 2.0 : 0.0;
    }

    /** Drop size assumes a lower headshot rate, so drops get bigger. */
    public static float headshotShare(UUID uuid, float base) {
        int l = level(uuid, Branch.SUPPLY);
        // Levels 3-6 subtract 0.1 and levels 7-8 subtract 0.25 from the base share, with a floor
        // of 0: a base of 0.6 at level 7 gives 0.35.
        return Math.max(0.0f, base - (l >= 7 ? 0.25f : l >= 3 ? 0.1f : 0.0f));
    }

    /** Bulk Buyer: bought ammo at a quarter off. */
    public static float ammoCostFactor(int supplyLevel) {
        // Takes a level rather than a UUID, so the caller must pass the player's Supply level
        // itself.
        return supplyLevel >= 4 ? 0.75f : 1.0f;
    }

    /** Armor Finder: +10% chance of an armor drop. */
    public static float armorChance(UUID uuid, float base) {
        // The bonus is added to the base chance, so 0.2 becomes 0.3 from level 6 on.
        return base + (level(uuid, Branch.SUPPLY) >= 6 ? 0.1f : 0.0f);
    }

    // ---- Survival effects ---------------------------------------------------

    /** Thick Skin: +1 heart (2 HP) per step, up to +3 hearts (6 HP). */
    public static int healthBonus(UUID uuid) {
        int l = level(uuid, Branch.SURVIVAL);
        // Returns hit points, not hearts: levels 1-3 give 2, 4-6 give 4 and 7-8 give 6, matching
        // the Thick Skin steps at 1, 4 and 7.
        return l >= 7 ? 6 : l >= 4 ? 4 : l >= 1 ? 2 : 0;
    }

    /** Field Dressing: each heal raises the next one's price by a
     *  third instead of a half. */
    public static double healPriceGrowth(UUID uuid, double base) {
        // Caps the growth factor at 4/3 but never raises it: a base of 1.5 becomes about 1.333,
        // while a base of 1.2 is kept.
        return level(uuid, Branch.SURVIVAL) >= 2 ? Math.min(base, 4.0 / 3.0) : base;
    }

    /** Plating: armor drops fill a quarter more. */
    public static float armorDropFactor(UUID uuid) {
        return level(uuid, Branch.SURVIVAL) >= 3 ? 1.25f : 1.0f;
    }

    /** Quick Patch: the wait between heals is halved. */
    public static double healWaitFactor(UUID uuid) {
        return level(uuid, Branch.SURVIVAL) >= 5 ? 0.5 : 1.0;
    }

    /** Hard Plating: perk armor (Fortified, Rally alone, Iron Guard)
     *  builds to 60% of the 32-point max, not 45%. */
    public static float perkArmorCap(UUID uuid) {
        // Gives 14.4 below level 6 and 19.2 from level 6 on.
        return 32.0F * (level(uuid, Branch.SURVIVAL) >= 6 ? 0.6f : 0.45f);
    }

    /** Iron Will: no single hit takes more than half your max health. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlayerDamage(LivingDamageEvent event) {
        // Running at the lowest priority lets this clamp the amount after other listeners have
        // changed it. The empty-map check skips the lookup while nobody has bought anything.
        if (!(event.getEntity() instanceof ServerPlayer player) || levels.isEmpty()) return;
        if (level(player.m_20148_(), Branch.SURVIVAL) < STEPS) return;
        float most = player.m_21233_() / 2f;
        // With a maximum of 20 the cap is 10, so a 14-point hit is cut to 10, while a 7-point hit
        // passes unchanged.
        if (event.getAmount() > most) event.setAmount(most);
    }

    // ---- Handling effects ---------------------------------------------------

    /** Quick Hands: 1.0, 0.9, 0.8, 0.7 reload time. */
    public static float reloadFactor(UUID uuid) {
        int l = level(uuid, Branch.HANDLING);
        // Levels 1-3 give 0.9, 4-6 give 0.8 and 7-8 give 0.7, matching the Quick Hands steps at 1,
        // 4 and 7.
        return l >= 7 ? 0.7f : l >= 4 ? 0.8f : l >= 1 ? 0.9f : 1.0f;
    }

    /** Steady Hands: 20% less recoil. */
    public static float recoilFactor(UUID uuid) {
        return level(uuid, Branch.HANDLING) >= 2 ? 0.8f : 1.0f;
    }

    /** Tight Grouping: 15% less spread when firing from the hip. */
    public static float hipSpreadFactor(UUID uuid) {
        return level(uuid, Branch.HANDLING) >= 3 ? 0.85f : 1.0f;
    }

    /** Cool Head: 1.0, then 0.85, then 0.7. */
    public static float cooldownFactor(UUID uuid) {
        int l = level(uuid, Branch.HANDLING);
        // Levels 5-7 give 0.85, and only level 8 gives 0.7.
        return l >= 8 ? 0.7f : l >= 5 ? 0.85f : 1.0f;
    }

    /** Extended Mags: 20% bigger magazines. */
    public static float magazineFactor(int handlingLevel) {
        // As with ammoCostFactor, the caller supplies the Handling level directly.
        return handlingLevel >= 6 ? 1.2f : 1.0f;
    }

    // ---- round start --------------------------------------------------------

    /** Quartermaster: 2 free magazines of the current gun at each round start. */
    public static void onRoundStart(MinecraftServer server) {
        // A null server makes this a no-op.
        if (server == null) return;
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            // Only players with the full Supply branch get the bonus.
            if (level(p.m_20148_(), Branch.SUPPLY) < STEPS) continue;
            WeaponLane lane = PerkManager.INSTANCE.getPerks(p).getCurrentLane();
            // The gun comes from the player's current lane and that lane's tier, so the bonus size
            // follows the current lane's gun when the round starts.
            Gun gun = Gun.forLaneAndTier(lane,
                    WeaponTierManager.INSTANCE.getTier(p.m_20148_(), lane));
            // Grants two magazines' worth of rounds, so a 30-round magazine gives 60. The notice
            // appears only if addRounds reports success.
            if (GunManager.addRounds(p, lane, gun.magazine * 2)) {
                p.m_5661_(Component.m_237113_("§a+" + (gun.magazine * 2) + " §7ammo (Quartermaster)"), true);
            }
        }
    }
}
