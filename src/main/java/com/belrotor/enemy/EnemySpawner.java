/*
 * Spawns the wave and boss entities for a round-based mode and scales each one's health and
 * attributes by the round number. spawnEnemy draws a regular type from a round-weighted pool in
 * selectType and passes it to a per-type builder, while spawnSpecial sends boss and mini-boss
 * types straight to theirs. Every builder places the entity at the given position with a random
 * yaw, sets health through setHealth, adjusts attributes, adds it to the level and returns its
 * UUID. Shared static state ties the calls together: the spawning flag is raised for each public
 * spawn call, mini-boss witch UUIDs are recorded, and extra swarm members queue until takeExtra
 * drains them.
 */
package com.belrotor.enemy;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.RegistryObject;

/**
 * All state is static, so every level and caller shares one Random, one witch set, one extra list
 * and one spawning flag, and nothing here synchronises access to them.
 */
public class EnemySpawner {
    private static final Random random = new Random();
    /**
     * Filled by spawnWitchMini with each mini-boss witch's UUID; nothing in this class removes
     * entries, so the set keeps growing unless other code clears it.
     */
    public static final Set<UUID> miniBossWitchUUIDs = new HashSet<>();
    /**
     * Raised at the start of spawnEnemy, spawnSpecial, makeCrawler and makeHalf and lowered in
     * their finally blocks, so it reads true only while one of those calls is running, even if a
     * builder throws.
     */
    private static boolean spawning;

    /** True if the witch with this UUID is a mini-boss witch. */
    public static boolean isMiniBossWitch(UUID u) {
        return miniBossWitchUUIDs.contains(u);
    }

    /** True while this class is in the middle of spawning an entity. */
    public static boolean isSpawning() {
        return spawning;
    }

    /**
     * Returns null when the chosen builder yields nothing, such as a mutant whose factory returns
     * null or a swarm where no mite was created. For SWARM only the first mite's UUID comes back;
     * the others must be collected with takeExtra.
     */
    public static UUID spawnEnemy(ServerLevel level, Vec3 pos, int round) {
        EnemyType type = selectType(round);
        spawning = true;
        try {

        UUID uuid = null;
        // Mutant cases scale base(round) by a per-type factor and pass a fixed speed and damage;
        // at round 10 base is 30, so a CRAWLER gets 15 health and a BLOATER 54.
        switch (type) {
            case BASIC: uuid = spawnBasic(level, pos, round); break;
            case SPRINTER: uuid = spawnSprinter(level, pos, round); break;
            case BRUTE: uuid = spawnBrute(level, pos, round); break;
            case EXPLODER: uuid = spawnExploder(level, pos, round); break;
            case CRAWLER:
                uuid = uuid(makeMutant(level, JZCEntities.CRAWLER, pos,
                        random.nextFloat() * 360f, base(round) * 0.5f, 0.092, 3));
                break;
            case LEAPER:
                uuid = uuid(makeMutant(level, JZCEntities.LEAPER, pos,
                        random.nextFloat() * 360f, base(round) * 0.6f, 0.3, 3));
                break;
            case BLOATER:
                uuid = uuid(makeMutant(level, JZCEntities.BLOATER, pos,
                        random.nextFloat() * 360f, base(round) * 1.8f, 0.138, 3));
                break;
            case SPITTER:
                uuid = uuid(makeMutant(level, JZCEntities.SPITTER, pos,
                        random.nextFloat() * 360f, base(round) * 0.8f, 0.207, 3));
                break;
            case SPLITTER:
                uuid = uuid(makeMutant(level, JZCEntities.SPLITTER, pos,
                        random.nextFloat() * 360f, base(round) * 1.5f, 0.184, 3));
                break;
            case SCREAMER:
                uuid = uuid(makeMutant(level, JZCEntities.SCREAMER, pos,
                        random.nextFloat() * 360f, base(round) * 0.7f, 0.23, 1.5));
                break;
            case ARMOURED:
                uuid = spawnArmoured(level, pos, round);
                break;
            case STALKER:
                uuid = uuid(makeMutant(level, JZCEntities.STALKER, pos,
                        random.nextFloat() * 360f, base(round) * 0.8f, 0.253, 4.5));
                break;
            case SWARM:
                uuid = spawnSwarm(level, pos, round);
                break;
        }

        return uuid;
        } finally { spawning = false; }
    }

    /**
     * Read only by selectType; setting one to false keeps that type out of the pool, so it stops
     * appearing even past its round threshold.
     */
    public static boolean bruteAllowed = true;
    public static boolean spitterAllowed = true;
    public static boolean screamerAllowed = true;

    /** Extra entities (swarm mites after the first), handed out by takeExtra. */
    private static final List<UUID> extra = new ArrayList<>();

    /**
     * Hands back a copy and empties the queue, so each extra mite is returned once; if nobody
     * calls this, mites from several swarms pile up and come out together later.
     */
    public static List<UUID> takeExtra() {
        List<UUID> out = new ArrayList<>(extra);
        extra.clear();
        return out;
    }

    /**
     * Each copy of a type in the pool is one ticket and one is drawn uniformly. Round 1 holds only
     * six BASIC entries, so BASIC is certain; at round 4 three SPRINTER entries join, giving
     * SPRINTER 3 in 9; at round 20 with all flags true the pool has 23 entries and BASIC has 6 in
     * 23. BASIC is always added, so the pool is never empty and nextInt never gets zero.
     */
    private static EnemyType selectType(int round) {
        List<EnemyType> pool = new ArrayList<>();
        for (int i = 0; i < 6; i++) pool.add(EnemyType.BASIC);

        if (round >= 4) for (int i = 0; i < 3; i++) pool.add(EnemyType.SPRINTER);
        if (round >= 7 && bruteAllowed) pool.add(EnemyType.BRUTE);
        if (round >= 10) for (int i = 0; i < 2; i++) pool.add(EnemyType.EXPLODER);

        if (round >= 6)  for (int i = 0; i < 2; i++) pool.add(EnemyType.LEAPER);
        if (round >= 8)  pool.add(EnemyType.BLOATER);
        if (round >= 10) pool.add(EnemyType.CRAWLER);
        if (round >= 10 && spitterAllowed) pool.add(EnemyType.SPITTER);
        if (round >= 12) pool.add(EnemyType.SPLITTER);
        if (round >= 14 && screamerAllowed) pool.add(EnemyType.SCREAMER);
        if (round >= 16) for (int i = 0; i < 2; i++) pool.add(EnemyType.ARMOURED);
        if (round >= 18) pool.add(EnemyType.STALKER);
        if (round >= 20) pool.add(EnemyType.SWARM);

        return pool.get(random.nextInt(pool.size()));
    }

    /** Spawns the given boss or mini-boss type, scaled by round. */
    public static UUID spawnSpecial(ServerLevel level, Vec3 pos, int round, EnemyType type) {
        spawning = true;
        try {

        UUID uuid = null;
        switch (type) {
            case IRON_GOLEM_BOSS: uuid = spawnIronGolemBoss(level, pos, round); break;
            case WARDEN_BOSS: uuid = spawnWardenBoss(level, pos, round); break;
            case WITHER_BOSS: uuid = spawnWitherBoss(level, pos, round); break;
            case DRAGON_BOSS: uuid = spawnDragonBoss(level, pos, round); break;
            case WITCH_MINI: uuid = spawnWitchMini(level, pos, round); break;
            case RAVAGER_MINI: uuid = spawnRavagerMini(level, pos, round); break;
            case VINDICATOR_MINI: uuid = spawnVindicatorMini(level, pos, round); break;
        }

        return uuid;
        } finally { spawning = false; }
    }

    // ========== BOSS IMPLEMENTATIONS ==========

    private static UUID spawnIronGolemBoss(ServerLevel level, Vec3 pos, int round) {
        IronGolem golem = new IronGolem(EntityType.f_20460_, level);
        golem.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_,
                random.nextFloat() * 360f, 0);
        // Adds 15 per round above 10: round 10 gives 200, round 14 gives 260.
        float health = 200.0f + (round - 10) * 15.0f;
        setHealth(golem, health);

        AttributeInstance damageAttr = golem.m_21051_(Attributes.f_22281_);
        if (damageAttr != null) damageAttr.m_22100_(20.0);

        AttributeInstance followAttr = golem.m_21051_(Attributes.f_22277_);
        if (followAttr != null) followAttr.m_22100_(128.0);

        AttributeInstance kbAttr = golem.m_21051_(Attributes.f_22278_);
        if (kbAttr != null) kbAttr.m_22100_(1.0);

        level.m_7967_(golem);
        return golem.m_20148_();
    }

    private static UUID spawnWardenBoss(ServerLevel level, Vec3 pos, int round) {
        Warden warden = new Warden(EntityType.f_217015_, level);
        warden.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_,
                random.nextFloat() * 360f, 0);
        // 500 at round 20 plus 20 per later round, so round 25 gives 600.
        float health = 500.0f + (round - 20) * 20.0f;
        setHealth(warden, health);

        AttributeInstance followAttr = warden.m_21051_(Attributes.f_22277_);
        if (followAttr != null) followAttr.m_22100_(64.0);

        AttributeInstance speedAttr = warden.m_21051_(Attributes.f_22279_);
        if (speedAttr != null) speedAttr.m_22100_(0.35);

        AttributeInstance damageAttr = warden.m_21051_(Attributes.f_22281_);
        if (damageAttr != null) damageAttr.m_22100_(22.0);

        AttributeInstance kbAttr = warden.m_21051_(Attributes.f_22278_);
        if (kbAttr != null) kbAttr.m_22100_(1.0);

        // Finalize the spawn as a triggered spawn
        warden.m_6518_(level, level.m_6436_(warden.m_20183_()),
                MobSpawnType.TRIGGERED, null, null);

        warden.m_21530_();

        level.m_7967_(warden);

        // Make Warden aggressive toward nearest player
        Player nearestPlayer = level.m_45930_(warden, -1.0);
        // When no player is returned, the warden stays in the level without the m_219387_ call.
        if (nearestPlayer != null) {
            warden.m_219387_(nearestPlayer, 150, false);
        }

        return warden.m_20148_();
    }

    private static UUID spawnWitherBoss(ServerLevel level, Vec3 pos, int round) {
        WitherBoss wither = new WitherBoss(EntityType.f_20496_, level);
        // Placed two blocks further along z than the requested position.
        wither.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_ + 2.0,
                random.nextFloat() * 360f, 0);
        // 600 at round 30 plus 25 per later round, so round 34 gives 700.
        float health = 600.0f + (round - 30) * 25.0f;
        setHealth(wither, health);

        AttributeInstance followAttr = wither.m_21051_(Attributes.f_22277_);
        if (followAttr != null) followAttr.m_22100_(128.0);

        level.m_7967_(wither);
        return wither.m_20148_();
    }

    private static UUID spawnDragonBoss(ServerLevel level, Vec3 pos, int round) {
        // Any exception while building, placing or adding the dragon is logged and turned into a
        // null UUID, so spawnSpecial returns null instead of throwing.
        try {
            EnderDragon dragon = new EnderDragon(EntityType.f_20565_, level);
            // Placed ten blocks above the requested position.
            dragon.m_7678_(pos.f_82479_, pos.f_82480_ + 10.0, pos.f_82481_,
                    random.nextFloat() * 360f, 0);
            // 800 at round 40 plus 30 per later round, so round 42 gives 860.
            float health = 800.0f + (round - 40) * 30.0f;
            setHealth(dragon, health);
            level.m_7967_(dragon);
            return dragon.m_20148_();
        } catch (Exception e) {
            System.err.println("[JZC] Dragon spawn failed: " + e.getMessage());
            return null;
        }
    }

    private static UUID spawnWitchMini(ServerLevel level, Vec3 pos, int round) {
        Witch witch = new Witch(EntityType.f_20495_, level);
        witch.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_,
                random.nextFloat() * 360f, 0);
        // Scales from round zero with no baseline round: round 10 gives 140.
        float health = 100.0f + round * 4.0f;
        setHealth(witch, health);

        AttributeInstance followAttr = witch.m_21051_(Attributes.f_22277_);
        if (followAttr != null) followAttr.m_22100_(128.0);

        // Mark this UUID as a mini-boss witch
        miniBossWitchUUIDs.add(witch.m_20148_());

        level.m_7967_(witch);
        return witch.m_20148_();
    }

    private static UUID spawnRavagerMini(ServerLevel level, Vec3 pos, int round) {
        // Uses the RavagerMini class with its registered type, not the plain Ravager that
        // spawnBrute builds.
        Ravager ravager = new JZCEntities.RavagerMini(JZCEntities.RAVAGER_MINI.get(), level);
        ravager.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_,
                random.nextFloat() * 360f, 0);
        // Round 10 gives 380.
        float health = 300.0f + round * 8.0f;
        setHealth(ravager, health);

        AttributeInstance speedAttr = ravager.m_21051_(Attributes.f_22279_);
        if (speedAttr != null) speedAttr.m_22100_(0.22);

        AttributeInstance damageAttr = ravager.m_21051_(Attributes.f_22281_);
        if (damageAttr != null) damageAttr.m_22100_(18.0);

        AttributeInstance kbAttr = ravager.m_21051_(Attributes.f_22278_);
        if (kbAttr != null) kbAttr.m_22100_(0.75);

        AttributeInstance followAttr = ravager.m_21051_(Attributes.f_22277_);
        if (followAttr != null) followAttr.m_22100_(128.0);

        level.m_7967_(ravager);
        return ravager.m_20148_();
    }

    private static UUID spawnVindicatorMini(ServerLevel level, Vec3 pos, int round) {
        Vindicator vindicator = new Vindicator(EntityType.f_20493_, level);
        vindicator.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_,
                random.nextFloat() * 360f, 0);
        // Round 10 gives 200.
        float health = 150.0f + round * 5.0f;
        setHealth(vindicator, health);

        AttributeInstance speedAttr = vindicator.m_21051_(Attributes.f_22279_);
        if (speedAttr != null) speedAttr.m_22100_(0.4);

        AttributeInstance damageAttr = vindicator.m_21051_(Attributes.f_22281_);
        if (damageAttr != null) damageAttr.m_22100_(16.0);

        AttributeInstance followAttr = vindicator.m_21051_(Attributes.f_22277_);
        if (followAttr != null) followAttr.m_22100_(128.0);

        level.m_7967_(vindicator);
        return vindicator.m_20148_();
    }

    // ========== REGULAR ENEMY IMPLEMENTATIONS ==========

    private static UUID spawnBasic(ServerLevel level, Vec3 pos, int round) {
        // Even chance of a Zombie or a Zombie Villager
        Zombie mob;
        if (random.nextBoolean()) {
            mob = new Zombie(level);
        } else {
            mob = new ZombieVillager(EntityType.f_20530_, level);
        }
        mob.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_,
                random.nextFloat() * 360f, 0);

        // Health scaling: 20 base, +5% per round
        float health = 20.0f * (1.0f + round * 0.05f);
        // The same curve as base(round): round 10 gives 30.
        setHealth(mob, health);

        // Follow range
        AttributeInstance followAttr = mob.m_21051_(Attributes.f_22277_);
        if (followAttr != null) followAttr.m_22100_(128.0);

        level.m_7967_(mob);
        return mob.m_20148_();
    }

    private static UUID spawnSprinter(ServerLevel level, Vec3 pos, int round) {
        Zombie zombie = new JZCEntities.Sprinter(JZCEntities.SPRINTER.get(), level);
        zombie.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_,
                random.nextFloat() * 360f, 0);
        zombie.m_6863_(true);

        // Half the basic base with a 4% slope: round 10 gives 14.
        float health = 10.0f * (1.0f + round * 0.04f);
        setHealth(zombie, health);

        AttributeInstance speedAttr = zombie.m_21051_(Attributes.f_22279_);
        if (speedAttr != null) speedAttr.m_22100_(0.35);

        AttributeInstance followAttr = zombie.m_21051_(Attributes.f_22277_);
        if (followAttr != null) followAttr.m_22100_(128.0);

        level.m_7967_(zombie);
        return zombie.m_20148_();
    }

    private static UUID spawnBrute(ServerLevel level, Vec3 pos, int round) {
        Ravager ravager = new Ravager(EntityType.f_20518_, level);
        ravager.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_,
                random.nextFloat() * 360f, 0);

        // Health: 100 + 8% per round
        float health = 100.0f * (1.0f + round * 0.08f);
        // Round 10 gives 180.
        setHealth(ravager, health);

        AttributeInstance speedAttr = ravager.m_21051_(Attributes.f_22279_);
        if (speedAttr != null) speedAttr.m_22100_(0.18); // slower: 0.18

        AttributeInstance damageAttr = ravager.m_21051_(Attributes.f_22281_);
        if (damageAttr != null) damageAttr.m_22100_(12.0);

        AttributeInstance followAttr = ravager.m_21051_(Attributes.f_22277_);
        if (followAttr != null) followAttr.m_22100_(128.0);

        level.m_7967_(ravager);
        return ravager.m_20148_();
    }

    private static UUID spawnExploder(ServerLevel level, Vec3 pos, int round) {
        Creeper creeper = new Creeper(EntityType.f_20558_, level);
        creeper.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_,
                random.nextFloat() * 360f, 0);

        // Round 10 gives 21.
        float health = 15.0f * (1.0f + round * 0.04f);
        setHealth(creeper, health);

        // Set fuse ticks to 30 (1.5 seconds) - use reflection
        try {
            // Looks up the static DATA_FUSE_ID field by that exact name; if the lookup or access
            // fails, the exception is logged and the creeper keeps its default fuse while the rest
            // of the spawn goes on.
            Field fuseField = Creeper.class.getDeclaredField("DATA_FUSE_ID");
            fuseField.setAccessible(true);
            @SuppressWarnings("unchecked")
            EntityDataAccessor<Integer> fuseAccessor = (EntityDataAccessor<Integer>) fuseField.get(null);
            // The field is static, hence get(null); the value 30 is written into the creeper's
            // entity data through that accessor.
            creeper.m_20088_().m_135381_(fuseAccessor, 30);
        } catch (Exception e) {
            System.err.println("[JZC] Could not set Creeper fuse ticks: " + e.getMessage());
        }

        AttributeInstance followAttr = creeper.m_21051_(Attributes.f_22277_);
        if (followAttr != null) followAttr.m_22100_(128.0);

        level.m_7967_(creeper);
        return creeper.m_20148_();
    }

    /**
     * Shared health baseline for mutants and mites: 20 at round 0 plus 1 per round, so 30 at round
     * 10 and 40 at round 20.
     */
    private static float base(int round) { return 20f * (1f + round * 0.05f); }

    /**
     * Lets a null result from makeMutant become a null UUID instead of a NullPointerException.
     */
    private static UUID uuid(Entity e) { return e == null ? null : e.m_20148_(); }

    /**
     * Returns null without adding anything when the factory gives null. Health is floored at 1, so
     * a zero or negative result still becomes 1. Speed and damage are written as base attribute
     * values, each only if the entity has that attribute. It leaves the spawning flag alone, so
     * its callers must manage it.
     */
    private static Mutant makeMutant(ServerLevel level, RegistryObject<EntityType<Mutant>> type, Vec3 pos, float yaw, float health, double speed, double damage) {
        Mutant m = type.get().m_20615_(level);
        if (m == null) return null;
        m.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, yaw, 0);
        setHealth(m, Math.max(1f, health));
        AttributeInstance sp = m.m_21051_(Attributes.f_22279_);
        if (sp != null) sp.m_22100_(speed);
        AttributeInstance dmg = m.m_21051_(Attributes.f_22281_);
        if (dmg != null) dmg.m_22100_(damage);
        AttributeInstance fol = m.m_21051_(Attributes.f_22277_);
        if (fol != null) fol.m_22100_(128.0);
        level.m_7967_(m);
        return m;
    }

    public static Mutant makeCrawler(ServerLevel level, Vec3 pos, float yaw, float maxHealth, float health) {
        spawning = true;
        try {
            Mutant m = makeMutant(level, JZCEntities.CRAWLER, pos, yaw, maxHealth, 0.092, 3);
            // setHealth already set current health to maxHealth, so this replaces it with health
            // clamped into 1..maxHealth: with max 20, health 35 gives 20 and health 0 gives 1.
            if (m != null) m.m_21153_(Math.max(1f, Math.min(health, maxHealth)));
            return m;
        } finally { spawning = false; }
    }

    public static Mutant makeHalf(ServerLevel level, Vec3 pos, float yaw, float health) {
        spawning = true;
        try {
            // The caller's health becomes both max and current health, floored at 1, with speed
            // 0.276 and damage 3.
            return makeMutant(level, JZCEntities.SPLIT_HALF, pos, yaw, health, 0.276, 3);
        } finally { spawning = false; }
    }

    private static UUID spawnArmoured(ServerLevel level, Vec3 pos, int round) {
        Mutant m = makeMutant(level, JZCEntities.ARMOURED, pos, random.nextFloat() * 360f,
                base(round), 0.207, 3.9);
        if (m == null) return null;
        // plating is half of m_21233_(), read after makeMutant has run setHealth with base(round),
        // which is 30 at round 10.
        m.plating = m.m_21233_() * 0.5f;
        m.setFlag(Mutant.PLATED, true);
        m.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42468_));
        m.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42469_));
        m.m_21409_(EquipmentSlot.HEAD, 0f);
        m.m_21409_(EquipmentSlot.CHEST, 0f);
        AttributeInstance armor = m.m_21051_(Attributes.f_22284_);
        // An ADDITION modifier of -20 lowers the armor attribute by 20; its UUID is fixed, so
        // every armoured mutant carries a modifier with the same identity.
        if (armor != null) armor.m_22125_(new AttributeModifier(UUID.fromString("0d5a8c1e-7f43-4b0a-9c2d-1e6f3a8b4c55"),
                "jzc plates are for show", -20.0, AttributeModifier.Operation.ADDITION));
        return m.m_20148_();
    }

    private static UUID spawnSwarm(ServerLevel level, Vec3 pos, int round) {
        // Swarm size is 8, 9 or 10, since nextInt(3) yields 0 to 2.
        int n = 8 + random.nextInt(3);
        UUID first = null;
        for (int i = 0; i < n; i++) {
            Mite mite = JZCEntities.MITE.get().m_20615_(level);
            // A null mite is skipped and not retried, so the swarm can end up smaller than n.
            if (mite == null) continue;
            // Each mite is shifted up to 0.4 blocks either way in x and z so they do not all stand
            // on one point.
            mite.m_7678_(pos.f_82479_ + (random.nextDouble()-0.5)*0.8, pos.f_82480_,
                    pos.f_82481_ + (random.nextDouble()-0.5)*0.8, random.nextFloat()*360f, 0);
            // 15% of base, floored at 1: round 20 gives 6.
            setHealth(mite, Math.max(1f, base(round)*0.15f));
            AttributeInstance sp = mite.m_21051_(Attributes.f_22279_);
            if (sp != null) sp.m_22100_(0.33);
            AttributeInstance dmg = mite.m_21051_(Attributes.f_22281_);
            if (dmg != null) dmg.m_22100_(1);
            AttributeInstance fol = mite.m_21051_(Attributes.f_22277_);
            if (fol != null) fol.m_22100_(128.0);
            level.m_7967_(mite);
            // The first created mite's UUID is the return value and every later one goes into
            // extra, so a caller that reads only the return value tracks just one mite.
            if (first == null) first = mite.m_20148_(); else extra.add(mite.m_20148_());
        }
        return first;
    }

    /**
     * Writes the value as the max-health base, then passes the same number to m_21153_; if the
     * entity lacks the attribute, neither happens and it keeps its defaults.
     */
    private static void setHealth(LivingEntity entity, float health) {
        AttributeInstance healthAttr = entity.m_21051_(Attributes.f_22276_);
        if (healthAttr != null) {
            healthAttr.m_22100_(health);
            entity.m_21153_(health);
        }
    }
}
