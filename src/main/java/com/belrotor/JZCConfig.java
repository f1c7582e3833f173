/*
 * Declares every tunable value of the mod as a ForgeConfigSpec entry and copies them onto the
 * runtime holders that use them. The static initializer builds the spec in one pass: each push/pop
 * pair opens a named section of the file, each define call returns a live handle kept in a final
 * field, and SPEC is built only after every handle exists. apply() reads the handles and writes
 * plain values into singletons and static fields, converting units where a holder expects ticks,
 * fractions or floats. onConfigReload() reruns apply() for events about this spec, so runtime
 * values follow edits to the file.
 */
package com.belrotor;

import com.belrotor.currency.MedicSystem;
import com.belrotor.currency.PointsManager;
import com.belrotor.event.JZCEventHandler;
import com.belrotor.melee.Melee;
import com.belrotor.melee.MeleeSystem;
import com.belrotor.network.PacketBuyAmmo;
import com.belrotor.network.PacketSwapLane;
import com.belrotor.perk.PerkManager;
import com.belrotor.skill.SkillTree;
import com.belrotor.wave.BossBounty;
import com.belrotor.wave.WaveConfig;
import com.belrotor.weapon.Gun;
import com.belrotor.weapon.GunManager;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.ForgeConfigSpec.BooleanValue;
import net.minecraftforge.common.ForgeConfigSpec.ConfigValue;
import net.minecraftforge.common.ForgeConfigSpec.DoubleValue;
import net.minecraftforge.common.ForgeConfigSpec.IntValue;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * Every value is defined in an ordinary {@link ForgeConfigSpec} and mapped onto
 * the runtime classes that own that concept. apply() is the single place that
 * knows the mapping.
 */
public class JZCConfig {

    /**
     * Assigned last in the static block. onConfigReload() compares each event's spec against this
     * exact instance by reference, so apply() runs only for events that carry this object.
     */
    public static final ForgeConfigSpec SPEC;

    // --- Arena ---
    public static final ConfigValue<String> SCHEMATIC_PATH;
    /**
     * Bounded 16 to 10,000 blocks. apply() leaves this value out, as it does the other arena,
     * cave, player, vitals and client-effect handles, so their values live only in these handles.
     */
    public static final IntValue WORLD_BORDER_SIZE;

    // --- Cave maps (safe rooms) ---
    // The safe room a player starts in on a cave world.
    public static final IntValue CAVE_START_ROOM;

    // --- Players (per-player play-space options) ---
    public static final DoubleValue PICKUP_RADIUS;

    // --- Economy ---
    public static final IntValue STARTING_POINTS;
    /**
     * At least 1, so every kill pays something. The value is copied to PointsManager as whole
     * points with no conversion.
     */
    public static final IntValue POINTS_PER_KILL;
    /**
     * A whole percent from 0 to 100, copied as an int, unlike the drop chances, which apply()
     * turns into fractions.
     */
    public static final IntValue DONATION_FEE_PERCENT;

    // --- Wave tuning ---
    public static final IntValue BASE_ENEMY_COUNT;
    /**
     * Bounded 0.1 to 20, so the per-round growth can never be zero or negative.
     */
    public static final DoubleValue SCALING_FACTOR;
    public static final DoubleValue WAVE_SIZE_MULTIPLIER;
    /**
     * At least 1, so the cap on live zombies can never be zero.
     */
    public static final IntValue MAX_ALIVE_AT_ONCE;
    /**
     * Kept in seconds here. apply() multiplies by 20 to give ticks, so the default 30 becomes 600.
     */
    public static final IntValue BREAK_DURATION_SECONDS;
    /**
     * Both intervals are in ticks with a floor of 1, so no interval is ever zero.
     * EARLY_ROUND_THRESHOLD decides which one a round uses.
     */
    public static final IntValue SPAWN_INTERVAL_EARLY;
    public static final IntValue SPAWN_INTERVAL_NORMAL;
    public static final IntValue EARLY_ROUND_THRESHOLD;
    /**
     * Together with LATE_RAMP_FACTOR: with the defaults, round 14 is 4 rounds past 10 and gets
     * 0.15 × 4² = 2.4 extra zombies on top of the steady growth.
     */
    public static final IntValue LATE_RAMP_FROM_ROUND;
    public static final DoubleValue LATE_RAMP_FACTOR;
    /**
     * In ticks, so the default 50 is 2.5 seconds between packs.
     */
    public static final IntValue PACK_INTERVAL;
    /**
     * A linear rate. With the defaults, three rounds after the first post-early round the rate is
     * 1.0 + 3 × 0.075 = 1.225 zombies per second.
     */
    public static final DoubleValue SPAWN_RATE_BASE;
    public static final DoubleValue SPAWN_RATE_PER_ROUND;
    public static final BooleanValue ADAPTIVE_SPAWN;
    /**
     * The adaptive band always contains the round's own rate, because the min share is capped at
     * 1.0 and the max share starts at 1.0. Example: at a round rate of 2/s with players killing
     * 1.2/s, pressure 1.25 asks for 1.5/s, which lies inside [1.2, 4.0].
     */
    public static final DoubleValue SPAWN_PRESSURE;
    public static final DoubleValue ADAPTIVE_MIN_SHARE;
    public static final DoubleValue ADAPTIVE_MAX_SHARE;

    // --- Medic ---
    public static final IntValue BASE_MEDIC_COST;

    // --- Perks ---
    public static final IntValue STARTING_PERK_POINTS;
    // Once the lane's gun is T4, perk points can be bought with points: the first
    // at EXTRA_PERK_POINT_COST, each one after it EXTRA_PERK_POINT_STEP more.
    public static final IntValue EXTRA_PERK_POINT_COST;
    /**
     * With the defaults, the first bought point costs 7,500, the second 9,000 and the third
     * 10,500. Both values go to static PerkManager fields, not to the INSTANCE that takes
     * startingPerkPoints.
     */
    public static final IntValue EXTRA_PERK_POINT_STEP;

    // --- Skill tree ---
    public static final IntValue SKILL_COST_PERCENT;

    // --- Drops ---
    public static final IntValue AMMO_DROP_CHANCE_PERCENT;
    /**
     * A streak limit in kills. With the default 2, after two kills in a row without ammo the third
     * always drops it, and 0 leaves only the chance.
     */
    public static final IntValue AMMO_DROP_GUARANTEE_AFTER;
    /**
     * Both are whole percents here and become fractions in apply(), so 10 becomes 0.1f and 75
     * becomes 0.75f.
     */
    public static final IntValue AMMO_DROP_BONUS_PERCENT;
    public static final IntValue AMMO_HEADSHOT_PERCENT;
    /**
     * The chance is divided by 100 in apply(), but the tier weights are copied as raw ints. With
     * the defaults, 2 + 8 + 25 = 35, leaving 65 for T1.
     */
    public static final IntValue ARMOR_DROP_CHANCE_PERCENT;
    public static final IntValue ARMOR_TIER_WEIGHT_T4;
    public static final IntValue ARMOR_TIER_WEIGHT_T3;
    public static final IntValue ARMOR_TIER_WEIGHT_T2;

    // --- Weapon upgrades ---
    public static final IntValue TIER_COST_T2;
    /**
     * Each is bounded 0 to 1,000,000, so a tier can be made free, and each is copied unchanged to
     * a static field on Gun.
     */
    public static final IntValue TIER_COST_T3;
    public static final IntValue TIER_COST_T4;

    // --- Melee (gun strikes) ---
    public static final IntValue MELEE_COST_S2;
    /**
     * Copied into Melee.stageCost at indexes 2 to 4, matching the stage numbers. Indexes 0 and 1
     * are set to 0.
     */
    public static final IntValue MELEE_COST_S3;
    public static final IntValue MELEE_COST_S4;
    /**
     * Copied to both killBonus and finisherBonus, so a melee kill and a Finisher execution always
     * pay the same extra points.
     */
    public static final IntValue MELEE_KILL_BONUS;
    /**
     * Copied in order into the three-element MeleeSystem.techniqueKills array, so index 0 holds
     * the kills for the first point.
     */
    public static final IntValue TECHNIQUE_KILLS_1;
    public static final IntValue TECHNIQUE_KILLS_2;
    public static final IntValue TECHNIQUE_KILLS_3;
    /**
     * Declared with the melee fields but defined inside the economy section, because the builder's
     * current push decides where a key lands in the file. 25 becomes 0.25, so a round worth 4,000
     * points as zombies pays a 1,000-point boss bounty.
     */
    public static final IntValue BOSS_BOUNTY_PERCENT;
    /**
     * Declared here but defined under the waves section, and copied to WaveConfig rather than to
     * any melee holder.
     */
    public static final DoubleValue PLAYER_SCALING;

    // --- Ammo (buy menu) ---
    public static final IntValue AMMO_COST_PER_MAG;

    // --- Lane swap ---
    public static final IntValue SWAP_LANE_COST;
    /**
     * Charged on top of the swap price, and the second is added to the first. With the defaults,
     * carrying two perks costs 6,000 + 2,000 + 3,000 = 11,000.
     */
    public static final IntValue FIRST_TRANSFER_COST;
    public static final IntValue SECOND_TRANSFER_COST;

    // --- Gun handling ---
    public static final DoubleValue HEADSHOT_MULTIPLIER;
    /**
     * The ranges keep headshots from ever lowering damage, since the multiplier is at least 1.0.
     * They also keep aiming from ever widening spread, since the spread multiplier is at most 1.0.
     * Both are narrowed to float in apply().
     */
    public static final DoubleValue ADS_SPREAD_MULTIPLIER;

    // --- Player vitals ---
    public static final IntValue PLAYER_MAX_HEALTH;

    // --- Gun effects (client) ---
    public static final BooleanValue MUZZLE_LIGHT;

    // --- Horror effect ---
    public static final BooleanValue HORROR_EFFECT;
    /**
     * Read from the horror section. None of these handles is touched by apply().
     */
    public static final DoubleValue HORROR_COLOUR_DRAIN;
    public static final DoubleValue HORROR_FOG_DENSITY;
    public static final DoubleValue HORROR_DARKNESS;
    public static final DoubleValue HORROR_MIN_LIGHT;
    public static final DoubleValue HORROR_VIGNETTE;
    public static final DoubleValue HORROR_GRAIN;
    public static final DoubleValue HORROR_FRINGE;
    public static final BooleanValue HORROR_FLICKER;
    public static final BooleanValue HORROR_HURT_PULSE;
    public static final BooleanValue HORROR_ZONE_TINT;

    static {
        // One builder serves the whole spec. Every push must be matched by a pop before the next
        // section, or later keys would nest under the wrong path.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        // The comment call attaches to the next push or define, so here it documents the "arena"
        // table itself.
        b.comment("Arena").push("arena");
        SCHEMATIC_PATH = b.comment(
                "Path to a custom arena schematic (.schem / WorldEdit Sponge format).",
                "Leave blank to use the schematic bundled in the mod.",
                "Relative paths resolve from the game/server run directory (e.g. config/jzc/myarena.schem).")
                .define("schematicPath", "");
        // defineInRange fixes both the default and the bounds written into the file, here 64
        // within 16 to 10,000.
        WORLD_BORDER_SIZE = b.comment("World border diameter in blocks (default 64).")
                .defineInRange("worldBorderSize", 64, 16, 10_000);
        // Closes "arena", so the next push starts a sibling table instead of a nested one.
        b.pop();

        b.comment("Cave maps (worlds with safe rooms: /jzc start plays in the caves, not the arena)")
                .push("caves");
        CAVE_START_ROOM = b.comment(
                "Safe room id players start in (ids from safe_rooms/caves.json; unknown id = lowest).")
                .defineInRange("startRoom", 1, 1, 1000);
        b.pop();

        // This "players" table is a separate key from the later "player" table that holds
        // maxHealth.
        b.comment("Players").push("players");
        PICKUP_RADIUS = b.comment(
                "How far away (blocks) a player picks up dropped items, so you grab them while running",
                "and jumping. Vanilla is about 1. 0 = vanilla only.")
                .defineInRange("itemPickupRadius", 3.75, 0.0, 16.0);
        b.pop();

        b.comment("Economy").push("economy");
        STARTING_POINTS = b.comment("Points each player starts with")
                .defineInRange("startingPoints", 0, 0, 1_000_000);
        POINTS_PER_KILL = b.comment("Points awarded per kill")
                .defineInRange("pointsPerKill", 100, 1, 10_000);
        DONATION_FEE_PERCENT = b.comment("Fee taken from the sender on donation (%)")
                .defineInRange("donationFeePercent", 10, 0, 100);
        // Defined while "economy" is pushed, so its key is economy.bossBountyPercent, whatever the
        // field's grouping above.
        BOSS_BOUNTY_PERCENT = b.comment("A boss pays this percent of what its round would have paid"
                + " as ordinary zombies, split among the players by damage done to it")
                .defineInRange("bossBountyPercent", 25, 0, 1000);
        b.pop();

        b.comment("Wave tuning").push("waves");
        BASE_ENEMY_COUNT = b.comment("Zombie count at round 1")
                .defineInRange("baseEnemyCount", 10, 1, 500);
        SCALING_FACTOR = b.comment("Extra zombies added per round")
                .defineInRange("scalingFactor", 1.0, 0.1, 20.0);
        WAVE_SIZE_MULTIPLIER = b.comment("Global wave size multiplier")
                .defineInRange("waveSizeMultiplier", 1.0, 0.1, 10.0);
        MAX_ALIVE_AT_ONCE = b.comment("Max zombies alive before spawning pauses")
                .defineInRange("maxAliveAtOnce", 64, 1, 500);
        BREAK_DURATION_SECONDS = b.comment("Break time between rounds (seconds)")
                .defineInRange("breakDurationSeconds", 30, 5, 300);
        SPAWN_INTERVAL_EARLY = b.comment("Ticks between spawns in early rounds")
                .defineInRange("spawnIntervalEarly", 15, 1, 100);
        SPAWN_INTERVAL_NORMAL = b.comment("Ticks between spawns after early rounds")
                .defineInRange("spawnIntervalNormal", 20, 1, 100);
        EARLY_ROUND_THRESHOLD = b.comment("Rounds counted as early for faster spawning")
                .defineInRange("earlyRoundThreshold", 5, 1, 50);
        // Defined while "waves" is pushed, so its key is waves.playerScaling.
        PLAYER_SCALING = b.comment("Each player after the first adds this share of a round's"
                + " zombies and spawn rate (1.0 = a full extra round's worth each, 0 = no scaling)")
                .defineInRange("playerScaling", 1.0, 0.0, 10.0);
        LATE_RAMP_FROM_ROUND = b.comment("Rounds past this one get extra zombies on top of the steady growth")
                .defineInRange("lateRampFromRound", 10, 1, 1000);
        LATE_RAMP_FACTOR = b.comment("Extra zombies = this x (rounds past lateRampFromRound) squared."
                + " 0 = steady growth only")
                .defineInRange("lateRampFactor", 0.15, 0.0, 10.0);
        PACK_INTERVAL = b.comment("After the early rounds zombies come in packs from one spot: ticks between packs")
                .defineInRange("packIntervalTicks", 50, 5, 400);
        SPAWN_RATE_BASE = b.comment("Zombies per second in the first round after the early ones")
                .defineInRange("spawnRateBase", 1.0, 0.1, 20.0);
        SPAWN_RATE_PER_ROUND = b.comment("Zombies per second added each round after that")
                .defineInRange("spawnRatePerRound", 0.075, 0.0, 5.0);
        // A boolean toggle. The three values after it take part only when it is true, judging by
        // their own descriptions.
        ADAPTIVE_SPAWN = b.comment("Steer the spawn rate by how fast the players are killing (last 10 s)")
                .define("adaptiveSpawn", true);
        SPAWN_PRESSURE = b.comment("Adaptive: zombies spawn at this many times the players' kills per second")
                .defineInRange("spawnPressure", 1.25, 0.1, 10.0);
        ADAPTIVE_MIN_SHARE = b.comment("Adaptive: never slower than this share of the round's own rate")
                .defineInRange("adaptiveMinShare", 0.6, 0.05, 1.0);
        ADAPTIVE_MAX_SHARE = b.comment("Adaptive: never faster than this many times the round's own rate")
                .defineInRange("adaptiveMaxShare", 2.0, 1.0, 20.0);
        b.pop();

        b.comment("Medic").push("medic");
        BASE_MEDIC_COST = b.comment("Base cost for a self-heal (scales 50% per use)")
                .defineInRange("baseMedicCost", 500, 100, 50_000);
        b.pop();

        b.comment("Perks").push("perks");
        STARTING_PERK_POINTS = b.comment(
                "Perk points given at session start (0 = earn through weapon upgrades)")
                .defineInRange("startingPerkPoints", 0, 0, 100);
        EXTRA_PERK_POINT_COST = b.comment(
                "Points for the first perk point bought once the lane's gun is T4."
                + " A lane swap starts the price over")
                .defineInRange("perkPointCostPastT4", 7_500, 0, 10_000_000);
        EXTRA_PERK_POINT_STEP = b.comment(
                "How much more each bought perk point costs than the one before")
                .defineInRange("perkPointCostStep", 1_500, 0, 10_000_000);
        b.pop();

        b.comment("Skill tree (buy menu, Skill tab): four branches of eight steps bought with"
                + " points, kept for the session")
                .push("skills");
        // A percent with a floor of 1, so skill prices never scale to zero. apply() turns it into
        // a double multiplier: 100 gives 1.0 and 250 gives 2.5.
        SKILL_COST_PERCENT = b.comment("All skill tree prices as a percent of the built-in ones"
                + " (2,000 for a branch's first step up to 12,500 for its last; 55,000 a branch)")
                .defineInRange("costPercent", 100, 1, 10_000);
        b.pop();

        b.comment("Drops").push("drops");
        AMMO_DROP_CHANCE_PERCENT = b.comment("Chance (%) for ammo to drop per kill")
                .defineInRange("ammoDropChancePercent", 40, 0, 100);
        AMMO_DROP_GUARANTEE_AFTER = b.comment(
                "Kills in a row without ammo before the next kill always drops it (0 = pure chance)")
                .defineInRange("ammoDropGuaranteeAfter", 2, 0, 50);
        AMMO_HEADSHOT_PERCENT = b.comment(
                "Ammo drops assume this percent of your shots are headshots"
                + " (the rest body shots, none missed)")
                .defineInRange("ammoHeadshotPercent", 75, 0, 100);
        AMMO_DROP_BONUS_PERCENT = b.comment(
                "Ammo drops add up to the shots each kill takes with your gun"
                + " (at ammoHeadshotPercent headshots, none missed) plus this percent. 0 = exactly even")
                .defineInRange("ammoDropBonusPercent", 10, 0, 500);
        ARMOR_DROP_CHANCE_PERCENT = b.comment("Chance (%) for armor to drop per kill")
                .defineInRange("armorDropChancePercent", 20, 0, 100);
        ARMOR_TIER_WEIGHT_T4 = b.comment("Weight (%) for T4 (Netherite) armor drop \u2014 T1 fills the remainder")
                .defineInRange("armorTierWeightT4", 2, 0, 100);
        ARMOR_TIER_WEIGHT_T3 = b.comment("Weight (%) for T3 (Diamond) armor drop")
                .defineInRange("armorTierWeightT3", 8, 0, 100);
        ARMOR_TIER_WEIGHT_T2 = b.comment("Weight (%) for T2 (Iron) armor drop")
                .defineInRange("armorTierWeightT2", 25, 0, 100);
        b.pop();

        b.comment("Weapon upgrade costs").push("weapons");
        TIER_COST_T2 = b.comment("Points to upgrade to T2")
                .defineInRange("tierCostT2", 2000, 0, 1_000_000);
        TIER_COST_T3 = b.comment("Points to upgrade to T3")
                .defineInRange("tierCostT3", 4000, 0, 1_000_000);
        TIER_COST_T4 = b.comment("Points to upgrade to T4")
                .defineInRange("tierCostT4", 7000, 0, 1_000_000);
        b.pop();

        b.comment("Melee (gun strike). Each stage also needs a gun of that tier in your lane")
                .push("melee");
        MELEE_COST_S2 = b.comment("Points for stage 2, Weighted Stock")
                .defineInRange("meleeCostStage2", 750, 0, 1_000_000);
        MELEE_COST_S3 = b.comment("Points for stage 3, Bayonet")
                .defineInRange("meleeCostStage3", 1500, 0, 1_000_000);
        MELEE_COST_S4 = b.comment("Points for stage 4, Breacher")
                .defineInRange("meleeCostStage4", 3000, 0, 1_000_000);
        MELEE_KILL_BONUS = b.comment(
                "Extra points for a melee kill, on top of pointsPerKill"
                + " (a Finisher execution pays the same)")
                .defineInRange("meleeKillBonus", 50, 0, 10_000);
        TECHNIQUE_KILLS_1 = b.comment(
                "Melee techniques are unlocked with technique points, earned by your own kills in the session:"
                + " kills for the first point")
                .defineInRange("techniqueKills1", 150, 0, 1_000_000);
        TECHNIQUE_KILLS_2 = b.comment("Kills for the second technique point")
                .defineInRange("techniqueKills2", 900, 0, 1_000_000);
        TECHNIQUE_KILLS_3 = b.comment(
                "Kills for the third technique point (2,600 is during round 35 for one player)")
                .defineInRange("techniqueKills3", 2600, 0, 1_000_000);
        b.pop();

        b.comment("Buying ammo (buy menu, Ammo tab)").push("ammo");
        // With the default 150, one magazine for a T3 gun costs 3 × 150 = 450 points, going by the
        // multiplier in the comment text.
        AMMO_COST_PER_MAG = b.comment("Points per magazine for a T1 gun; a T2 gun costs 2x, T3 3x, T4 4x")
                .defineInRange("costPerMagazine", 150, 0, 1_000_000);
        b.pop();

        b.comment("Lane swap").push("laneswap");
        SWAP_LANE_COST = b.comment("Points to swap weapon lanes")
                .defineInRange("swapLaneCost", 6000, 0, 1_000_000);
        FIRST_TRANSFER_COST = b.comment("Extra points (on top of swapLaneCost) to carry 1 perk to the new lane")
                .defineInRange("firstTransferCost", 2000, 0, 1_000_000);
        SECOND_TRANSFER_COST = b.comment("Extra points for a 2nd perk, added to firstTransferCost"
                + " (2 perks = first + second on top of the swap)")
                .defineInRange("secondTransferCost", 3000, 0, 1_000_000);
        b.pop();

        b.comment("Gun handling").push("guns");
        HEADSHOT_MULTIPLIER = b.comment("Damage multiplier for hits on the top quarter of a mob")
                .defineInRange("headshotMultiplier", 1.5, 1.0, 10.0);
        ADS_SPREAD_MULTIPLIER = b.comment("Spread multiplier while aiming down sights (right mouse)")
                .defineInRange("adsSpreadMultiplier", 0.4, 0.0, 1.0);
        b.pop();

        b.comment("Players during a session").push("player");
        PLAYER_MAX_HEALTH = b.comment(
                "Max health in a session, in half-hearts (vanilla 20 = 10 hearts)")
                .defineInRange("maxHealth", 12, 2, 40);
        b.pop();

        // Pushing "guns" a second time reopens the same path, so muzzleLight sits in the same
        // table as headshotMultiplier and adsSpreadMultiplier. Key names there must not collide.
        b.comment("Gun effects (client side)").push("guns");
        MUZZLE_LIGHT = b.comment(
                "Muzzle flashes light up the walls around them"
                + " (screen-space light; off while an Oculus/Iris shader pack is on)")
                .define("muzzleLight", true);
        b.pop();

        b.comment("Horror effect: JZC's built-in screen effect"
                + " (switches itself off while an Oculus/Iris shader pack is on)").push("horror");
        HORROR_EFFECT = b.comment("Turn the horror effect on").define("enabled", true);
        HORROR_COLOUR_DRAIN = b.comment("How much colour is drained (0 = full colour, 1 = grey)")
                .defineInRange("colourDrain", 0.55, 0.0, 1.0);
        HORROR_FOG_DENSITY = b.comment("Murky distance fog (0 = none)")
                .defineInRange("fogDensity", 1.0, 0.0, 3.0);
        HORROR_DARKNESS = b.comment("Crushed blacks and darker mid-tones (0 = none)")
                .defineInRange("darkness", 1.0, 0.0, 2.0);
        HORROR_MIN_LIGHT = b.comment("Lift for the darkest shadows so unlit caves stay faintly readable")
                .defineInRange("minLight", 1.0, 0.0, 3.0);
        HORROR_VIGNETTE = b.comment("Dark screen edges")
                .defineInRange("vignette", 1.0, 0.0, 2.0);
        HORROR_GRAIN = b.comment("Film grain")
                .defineInRange("grain", 1.0, 0.0, 2.0);
        HORROR_FRINGE = b.comment("Colour fringing at the screen edges")
                .defineInRange("fringe", 1.0, 0.0, 2.0);
        HORROR_FLICKER = b.comment("Faint light flicker")
                .define("flicker", true);
        HORROR_HURT_PULSE = b.comment("Red heartbeat at the screen edges below half health")
                .define("hurtPulse", true);
        HORROR_ZONE_TINT = b.comment(
                "Tint by biome: red in nether biomes, cold blue in dripstone caves / deep dark")
                .define("zoneTint", true);
        b.pop();

        // Built after every define, so each handle above belongs to SPEC. A define added after
        // this line would not be part of the built spec.
        SPEC = b.build();
    }

    /** Copies the loaded config values onto the runtime classes that own them. */
    public static void apply() {
        // These three go to fields on PointsManager's single INSTANCE, while most later targets
        // are static fields.
        PointsManager.INSTANCE.startingPoints = STARTING_POINTS.get();
        PointsManager.INSTANCE.pointsPerKill = POINTS_PER_KILL.get();
        PointsManager.INSTANCE.donationFeePercent = DONATION_FEE_PERCENT.get();

        // Held in a local only to shorten the many writes to the same singleton.
        WaveConfig cfg = WaveConfig.INSTANCE;
        cfg.baseEnemyCount = BASE_ENEMY_COUNT.get();
        cfg.scalingFactor = SCALING_FACTOR.get();
        cfg.waveSizeMultiplier = WAVE_SIZE_MULTIPLIER.get();
        cfg.maxAliveAtOnce = MAX_ALIVE_AT_ONCE.get();
        // Config seconds become game ticks at 20 per second, so 30 becomes 600 and the full range
        // of 5 to 300 becomes 100 to 6,000.
        cfg.breakDurationTicks = BREAK_DURATION_SECONDS.get() * 20;
        cfg.spawnIntervalEarlyTicks = SPAWN_INTERVAL_EARLY.get();
        cfg.spawnIntervalNormalTicks = SPAWN_INTERVAL_NORMAL.get();
        cfg.earlyRoundThreshold = EARLY_ROUND_THRESHOLD.get();
        cfg.playerScaling = PLAYER_SCALING.get();
        cfg.lateRampFromRound = LATE_RAMP_FROM_ROUND.get();
        cfg.lateRampFactor = LATE_RAMP_FACTOR.get();
        cfg.packIntervalTicks = PACK_INTERVAL.get();
        cfg.spawnRateBase = SPAWN_RATE_BASE.get();
        cfg.spawnRatePerRound = SPAWN_RATE_PER_ROUND.get();
        cfg.adaptiveSpawn = ADAPTIVE_SPAWN.get();
        cfg.spawnPressure = SPAWN_PRESSURE.get();
        cfg.adaptiveMinShare = ADAPTIVE_MIN_SHARE.get();
        cfg.adaptiveMaxShare = ADAPTIVE_MAX_SHARE.get();

        MedicSystem.INSTANCE.baseCost = BASE_MEDIC_COST.get();

        PerkManager.INSTANCE.startingPerkPoints = STARTING_PERK_POINTS.get();

        // Dividing by 100.0f gives a float fraction, so 40 becomes 0.4f. An int division by 100
        // would turn every value below 100 into 0.
        JZCEventHandler.ammoDropChance = AMMO_DROP_CHANCE_PERCENT.get() / 100.0f;
        JZCEventHandler.ammoDropGuaranteeAfter = AMMO_DROP_GUARANTEE_AFTER.get();
        JZCEventHandler.ammoDropBonus = AMMO_DROP_BONUS_PERCENT.get() / 100.0f;
        JZCEventHandler.ammoHeadshotShare = AMMO_HEADSHOT_PERCENT.get() / 100.0f;
        JZCEventHandler.armorDropChance = ARMOR_DROP_CHANCE_PERCENT.get() / 100.0f;
        // Unlike the chance above, the armor tier weights stay whole numbers.
        JZCEventHandler.armorTierWeightT4 = ARMOR_TIER_WEIGHT_T4.get();
        JZCEventHandler.armorTierWeightT3 = ARMOR_TIER_WEIGHT_T3.get();
        JZCEventHandler.armorTierWeightT2 = ARMOR_TIER_WEIGHT_T2.get();

        // Written statically, so the same price schedule applies to every caller of PerkManager.
        PerkManager.extraPointCost = EXTRA_PERK_POINT_COST.get();
        PerkManager.extraPointStep = EXTRA_PERK_POINT_STEP.get();

        // A double division, so 1% gives 0.01 rather than 0.
        SkillTree.costMultiplier = SKILL_COST_PERCENT.get() / 100.0;

        Gun.tierCostT2 = TIER_COST_T2.get();
        Gun.tierCostT3 = TIER_COST_T3.get();
        Gun.tierCostT4 = TIER_COST_T4.get();

        // A fresh array on every call, which replaces the previous reference instead of writing
        // into it. Index = stage, so stageCost[3] is the Bayonet price.
        Melee.stageCost = new int[]{0, 0, MELEE_COST_S2.get(), MELEE_COST_S3.get(), MELEE_COST_S4.get()};
        MeleeSystem.killBonus = MELEE_KILL_BONUS.get();
        // Uses the same handle as killBonus, so the two bonuses cannot be set apart in the file.
        MeleeSystem.finisherBonus = MELEE_KILL_BONUS.get();
        // A new three-slot array each time, ordered first, second and third technique point.
        MeleeSystem.techniqueKills = new int[]{TECHNIQUE_KILLS_1.get(), TECHNIQUE_KILLS_2.get(), TECHNIQUE_KILLS_3.get()};
        // A double fraction of the round's zombie payout, so values up to 1000 give shares up to
        // 10.0.
        BossBounty.bossBountyShare = BOSS_BOUNTY_PERCENT.get() / 100.0;

        // The lane swap price and both transfer surcharges go to PacketSwapLane statics, while the
        // magazine price goes to PacketBuyAmmo.
        PacketSwapLane.swapCost = SWAP_LANE_COST.get();
        PacketBuyAmmo.costPerMagazine = AMMO_COST_PER_MAG.get();
        PacketSwapLane.firstTransferCost = FIRST_TRANSFER_COST.get();
        PacketSwapLane.secondTransferCost = SECOND_TRANSFER_COST.get();

        // get() returns a Double, and floatValue() narrows it to the float fields GunManager
        // holds.
        GunManager.headshotMultiplier = HEADSHOT_MULTIPLIER.get().floatValue();
        GunManager.adsSpreadMultiplier = ADS_SPREAD_MULTIPLIER.get().floatValue();
    }

    /**
     * Takes the base ModConfigEvent type, so the same handler can serve both the first load and
     * later reloads. Other specs' events are ignored by the check below.
     */
    public static void onConfigReload(ModConfigEvent event) {
        // A reference comparison against SPEC, so events for any other config spec never trigger
        // apply().
        if (event.getConfig().getSpec() == SPEC) {
            apply();
        }
    }
}
