/*
 * Runs server-side melee swings with a held gun while a wave is active. A player's bought stage,
 * capped by the gun tier of the current lane, selects reach, arc, push and damage from the Melee
 * tables, and the equipped technique changes the swing. strike checks the wave state, the cooldown
 * and the held gun, may delay the blow for a Lunge, and then calls land. land gathers wave enemies
 * in a cone, damages and pushes them, queues bleeds, and applies perk effects and bonus points.
 * All per-player state sits in static maps keyed by UUID; onPlayerAttacked tags attackers for
 * Riposte and onServerTick works through the bleed list.
 */
package com.belrotor.melee;

import com.belrotor.currency.ArmorSystem;
import com.belrotor.currency.PointsManager;
import com.belrotor.enemy.Mite;
import com.belrotor.event.JZCEventHandler;
import com.belrotor.network.JZCNetwork;
import com.belrotor.perk.MovePerks;
import com.belrotor.perk.Perk;
import com.belrotor.perk.PerkFx;
import com.belrotor.perk.PerkManager;
import com.belrotor.perk.PlayerPerks;
import com.belrotor.perk.WeaponLane;
import com.belrotor.skill.SkillTree;
import com.belrotor.wave.WaveManager;
import com.belrotor.wave.WaveState;
import com.belrotor.weapon.Gun;
import com.belrotor.weapon.GunManager;
import com.belrotor.weapon.WeaponTierManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Gun melee: stage-gated reach, arc, damage and push, techniques unlocked
 * with technique points, charged strikes at stage 4, and melee perks.
 */
@Mod.EventBusSubscriber(modid = "jzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MeleeSystem {

    /**
     * Everything here is static, so the class is never instantiated.
     */
    private MeleeSystem() {}

    // ── tuning ───────────────────────────────────────────────────────────────

    public static int killBonus = 50;       // points on a regular melee kill
    /**
     * land pays this instead of killBonus for each kill that was an execution. With the defaults,
     * a swing with three kills, one of them an execution, pays 2 × 50 + 1 × 50 = 150.
     */
    public static int finisherBonus = 50;   // points on an execution

    // Kill counts at which technique points are earned.
    public static int[] techniqueKills = {150, 900, 2600};

    // ── combat constants ─────────────────────────────────────────────────────

    private static final float CHARGED_DAMAGE = 1.5f;
    /**
     * This replaces the stage push rather than multiplying it. The Shove still multiplies it by
     * 2.2, so a charged shove pushes with 3.52.
     */
    private static final double CHARGED_PUSH = 1.6;
    /**
     * Multiplied by 20 ticks to give Bleed.ticksLeft a starting value of 60.
     */
    private static final int BLEED_SECONDS = 3;
    /**
     * onServerTick decrements the counter before it tests it, so damage lands when 40, 20 and 0
     * ticks are left. That is three hits of 2, or 6 in total, and the entry is dropped on the next
     * tick.
     */
    private static final float BLEED_DAMAGE = 2f; // per second
    /**
     * inArc adds its 0.5 padding to this range, searching a 50-degree cone. A lunge only happens
     * when the nearest enemy found is farther away than the stage reach.
     */
    private static final double LUNGE_RANGE = 5.5;
    /**
     * This is the horizontal speed of the motion sent to the lunging player; the vertical part is
     * fixed at 0.15.
     */
    private static final double LUNGE_SPEED = 0.9;
    // Hit-and-run: speed duration after a melee kill
    private static final int HIT_AND_RUN_TICKS = 40;
    // Clear the room: slow on the hit enemy, radius around it for pushing neighbours
    private static final int CLEAR_SLOW_TICKS = 60;
    /**
     * The hit enemy's bounding box is inflated by this much on every side to find neighbours,
     * which are then pushed with 70% of the swing's push strength.
     */
    private static final double CLEAR_BEHIND = 1.5;
    // Shockwave: slowing ring around a charged strike or shove
    private static final double SHOCKWAVE_RADIUS = 4.0;
    /**
     * Applied at amplifier 6, and each affected Mob also has its navigation stopped.
     */
    private static final int SHOCKWAVE_TICKS = 20;
    // Scavenger: rounds per melee kill
    private static final int SCAVENGER_ROUNDS = 10;
    // Riposte: ticks after an enemy hits the player during which a melee
    // throws it
    private static final int RIPOSTE_WINDOW = 30;
    /**
     * Horizontal multiplier for a riposte throw, paired with 0.45 upward. The throw sets the
     * motion outright instead of adding to it.
     */
    private static final double RIPOSTE_THROW = 1.8;
    /**
     * The player's bounding box is inflated by this radius, and every wave Mob inside that isn't
     * too big gets MovePerks.lose.
     */
    private static final double RIPOSTE_RADIUS = 6.0;
    /**
     * Duration passed to MovePerks.lose for each enemy in the riposte radius.
     */
    private static final int RIPOSTE_LOST_TICKS = 20;

    /**
     * Persistent-data keys on an attacker: the game time of its last hit on a player, and that
     * player's UUID.
     */
    private static final String HIT_AT_TAG = "jzc_hit_player_at";
    /**
     * Only one player is stored per attacker, so an enemy that hits two players can only be
     * riposted by the one it hit last.
     */
    private static final String HIT_WHO_TAG = "jzc_hit_player_who";

    // ── state ────────────────────────────────────────────────────────────────

    private static final Map<UUID, Integer> stages = new HashMap<>();
    /**
     * A missing entry means NONE; restore removes the entry rather than storing NONE.
     */
    private static final Map<UUID, Melee.Technique> techniques = new HashMap<>();
    /**
     * Game time from which the player may swing again; strike checks and sets it.
     */
    private static final Map<UUID, Long> nextStrike = new HashMap<>();

    // ── technique points (kills accrue, points buy the techniques) ───────────
    private static final Map<UUID, Integer> kills = new HashMap<>();
    /**
     * Its size is subtracted from the earned points, so every technique in it counts as one spent
     * point. NONE is never kept in it.
     */
    private static final Map<UUID, Set<Melee.Technique>> unlocked = new HashMap<>();

    /**
     * One pending bleed. land keeps at most one per enemy by replacing any older entry, so a
     * repeat hit restarts the countdown and passes the owner to the newer striker.
     */
    private static final class Bleed {
        final LivingEntity enemy;
        final ServerPlayer owner;
        int ticksLeft = BLEED_SECONDS * 20;
        Bleed(LivingEntity enemy, ServerPlayer owner) {
            this.enemy = enemy;
            this.owner = owner;
        }
    }

    /**
     * land adds to this list and onServerTick removes entries while iterating over it.
     */
    private static final List<Bleed> bleeds = new ArrayList<>();

    // set while melee or bleed damage is being dealt, so damage handlers can tell it apart
    private static boolean striking = false;
    /**
     * True only during the damage calls in land and onServerTick, so handlers reached from inside
     * those calls can tell melee and bleed damage apart. Both callers reset it in a finally block,
     * so an exception during damage can't leave it set.
     */
    public static boolean striking() {
        return striking;
    }

    /**
     * Resets every player's melee stage, technique, cooldown, kill count and unlocked set, and
     * drops all pending bleeds. The public tuning fields are left alone.
     */
    public static void clearAll() {
        stages.clear();
        techniques.clear();
        nextStrike.clear();
        bleeds.clear();
        kills.clear();
        unlocked.clear();
    }

    // ── stage / technique state ───────────────────────────────────────────────

    /** The tier of the gun in the current lane caps the melee stage. */
    private static int gunTier(ServerPlayer player) {
        // Reads the tier stored for the lane the player currently has selected.
        PlayerPerks perks = PerkManager.INSTANCE.getPerks(player);
        return WeaponTierManager.INSTANCE.getTier(player.m_20148_(), perks.getCurrentLane());
    }

    /** Effective stage = bought stage clamped to the current lane's gun tier. */
    public static int stage(ServerPlayer player) {
        // Clamps the bought stage between 1 and the gun tier. For example, bought stage 4 with a
        // tier 2 gun gives 2, and a tier 0 gun gives 1. The stored value is not changed here.
        return Math.max(1, Math.min(
                stages.getOrDefault(player.m_20148_(), 1), gunTier(player)));
    }

    public static Melee.Technique technique(ServerPlayer player) {
        // Falls back to NONE for players with no equipped technique.
        return techniques.getOrDefault(player.m_20148_(), Melee.Technique.NONE);
    }

    /** The stored stage, without the gun tier cap. */
    public static int boughtStage(UUID uuid) {
        // Returns the raw stored value, 1 when the player has none, even if the current gun tier
        // would cap it lower.
        return stages.getOrDefault(uuid, 1);
    }

    /** Restores saved melee state. The active technique is added to the
     *  unlocked set. */
    public static void restore(UUID uuid, int stage, Melee.Technique technique, int killCount, Set<Melee.Technique> unlockedSet) {
        // The stage is clamped to 1..4 and the kill count to at least 0, so malformed saved values
        // are pulled into range.
        stages.put(uuid, Math.max(1, Math.min(Melee.MAX_STAGE, stage)));
        kills.put(uuid, Math.max(0, killCount));
        // The saved set is copied into a new HashSet before NONE is stripped from it, so the set
        // passed in is never stored.
        Set<Melee.Technique> set = new HashSet<>(unlockedSet);
        set.remove(Melee.Technique.NONE);
        // A null or NONE technique clears the equipped entry.
        if (technique == null || technique == Melee.Technique.NONE) {
            techniques.remove(uuid);
        } else {
            // Because the active technique is added here, it uses up one of the earned points even
            // if the saved set left it out.
            set.add(technique);
            techniques.put(uuid, technique);
        }
        unlocked.put(uuid, set);
    }

    /** Clamps the stored stage down to the new gun's tier, never up. */
    public static void onLaneSwap(ServerPlayer player, int newTier) {
        // Unlike stage(), this lowers the stored stage for good, so moving back to a higher-tier
        // gun means buying the stage again. With a stored 3 and a new tier of 1, the stored stage
        // becomes 1.
        int had = stages.getOrDefault(player.m_20148_(), 1);
        if (had > newTier) {
            stages.put(player.m_20148_(), Math.max(1, newTier));
            player.m_213846_(Component.m_237113_(String.format(
                    "\u00a77[JZC] Melee is back to \u00a7f%s \u00a77(stage %d) with the new gun.",
                    Melee.STAGE_NAME[Math.max(1, newTier)], Math.max(1, newTier))));
        }
    }

    /** Buys the next melee stage; needs a gun of at least that tier in the
     *  current lane. */
    public static void buyStage(ServerPlayer player) {
        // No stage can be bought between waves.
        if (WaveManager.INSTANCE.getState() == WaveState.IDLE) return;
        // next comes from the effective stage. When the gun tier is already capping the stage,
        // next is above the tier, and the check below refuses the purchase.
        int next = stage(player) + 1;
        if (next > Melee.MAX_STAGE) return;
        if (gunTier(player) < next) {
            player.m_213846_(Component.m_237113_(String.format(
                    "\u00a7c[JZC] %s needs a T%d gun in your lane.", Melee.STAGE_NAME[next], next)));
            return;
        }
        // The tier check comes before spend, so a refused purchase costs nothing. A failed spend
        // returns silently.
        if (!PointsManager.INSTANCE.spend(player, Melee.costFor(next))) return;
        stages.put(player.m_20148_(), next);
        player.m_213846_(Component.m_237113_(String.format(
                "\u00a7a[JZC] Melee upgraded: \u00a7e%s \u00a77(%s)", Melee.STAGE_NAME[next], Melee.STAGE_NOTE[next])));
        player.m_6330_(SoundEvents.f_12471_, SoundSource.PLAYERS, 0.8f, 1f);
        // Syncs the new stage to the client.
        JZCNetwork.syncPlayer(player);
    }

    // ── technique points ─────────────────────────────────────────────────────

    /** Kills counted toward technique points. */
    public static int kills(UUID uuid) {
        return kills.getOrDefault(uuid, 0);
    }

    public static Set<Melee.Technique> unlocked(UUID uuid) {
        // The empty fallback from Set.of() can't be modified, so code adding to a player's set
        // must use the map directly, as buyTechnique does. For a known player the stored set
        // itself is returned.
        return unlocked.getOrDefault(uuid, Set.of());
    }

    /**
     * Counts the thresholds reached, in any order. With the defaults {150, 900, 2600}, 900 kills
     * gives 2.
     */
    private static int earned(int killCount) {
        int n = 0;
        for (int need : techniqueKills) if (killCount >= need) n++;
        return n;
    }

    /** Spendable technique points: earned minus unlocked techniques. */
    public static int techniquePoints(UUID uuid) {
        // For example, 1000 kills earn 2 points, and with one technique unlocked 1 is left. The
        // floor of 0 covers restored sets larger than the earned count.
        return Math.max(0, earned(kills(uuid)) - unlocked(uuid).size());
    }

    /** Kill count of the next technique point, 0 = all earned. */
    public static int nextTechniqueKills(UUID uuid) {
        // Returns the first entry, in array order, that is above the kill count; with the defaults
        // and 200 kills that is 900.
        int have = kills(uuid);
        for (int need : techniqueKills) if (have < need) return need;
        return 0;
    }

    /** Counts a kill and announces when it crosses a point threshold. */
    public static void onPlayerKill(ServerPlayer player) {
        int before = kills(player.m_20148_());
        kills.put(player.m_20148_(), before + 1);
        // Comparing the earned counts before and after this kill makes the announcement fire
        // exactly once, on the kill that reaches a threshold. Going from 149 to 150 fires it;
        // going from 150 to 151 does not.
        if (earned(before + 1) > earned(before)) {
            player.m_213846_(Component.m_237113_(String.format(
                    "\u00a76[JZC] Technique point earned (%,d kills). Unlock a melee technique in the buy menu, Melee tab.",
                    before + 1)));
            player.m_6330_(SoundEvents.f_12275_, SoundSource.PLAYERS, 0.7f, 0.8f);
        }
    }

    /** Spend a technique point to bind a technique. Re-equipping an owned one
     *  is always free. */
    public static void buyTechnique(ServerPlayer player, Melee.Technique t) {
        // NONE can't be bought, and nothing can be bought between waves.
        if (WaveManager.INSTANCE.getState() == WaveState.IDLE || t == Melee.Technique.NONE) return;
        // Picking the technique already equipped does nothing: no message and no sync.
        if (technique(player) == t) return;
        UUID uuid = player.m_20148_();
        // A technique that is already unlocked is re-equipped without a point. A new one is paid
        // for just by entering the unlocked set, because the points are derived from that set's
        // size.
        if (!unlocked(uuid).contains(t)) {
            if (techniquePoints(uuid) <= 0) {
                int next = nextTechniqueKills(uuid);
                player.m_213846_(Component.m_237113_(next > 0
                        ? String.format("\u00a7c[JZC] No technique point to spend. The next one is at %,d kills (you have %,d).", next, kills(uuid))
                        : "\u00a7c[JZC] No technique point to spend."));
                return;
            }
            // computeIfAbsent is needed because unlocked() may return the unmodifiable empty set.
            unlocked.computeIfAbsent(uuid, k -> new HashSet<>()).add(t);
        }
        // The previous technique stays in the unlocked set, so switching back to it is free later.
        techniques.put(uuid, t);
        player.m_213846_(Component.m_237113_(String.format(
                "\u00a7a[JZC] Melee technique: \u00a7e%s\u00a7a. %s", t.label, t.note)));
        player.m_6330_(SoundEvents.f_12471_, SoundSource.PLAYERS, 0.8f, 1.3f);
        JZCNetwork.syncPlayer(player);
    }

    // ── the strike ────────────────────────────────────────────────────────────

    /**
     * Performs a melee swing with the held gun on the server.
     */
    public static void strike(ServerPlayer player, boolean wantCharged) {
        if (WaveManager.INSTANCE.getState() == WaveState.IDLE) return;
        if (player.m_5833_() || !player.m_6084_()) return;
        // Without a gun in the main hand, the swing ends before the cooldown is set.
        if (Gun.fromStack(player.m_21205_()) == null) return; // must be holding a gun
        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        long now = level.m_46467_();
        // The cooldown is measured in the level's game time.
        if (now < nextStrike.getOrDefault(player.m_20148_(), 0L)) return;

        // Pistol Whip shortens the cooldown and doesn't delay gun fire.
        boolean whip = PerkManager.INSTANCE.getPerks(player).hasPerk(Perk.PISTOL_WHIP);
        // The cooldown is set before anything is found, so a miss uses up the swing too: 10 ticks
        // with Pistol Whip, 16 ticks without.
        nextStrike.put(player.m_20148_(), now + (whip ? Melee.WHIP_COOLDOWN_TICKS : Melee.COOLDOWN_TICKS)); // 0.5s / 0.8s
        // Without Pistol Whip, the gun can't fire for 8 ticks after the swing.
        if (!whip) GunManager.INSTANCE.delayFire(player, 8);

        int stage = stage(player);
        Melee.Technique tech = technique(player);
        // Charged strikes need stage 4.
        boolean charged = wantCharged && stage >= 4;

        player.m_21011_(InteractionHand.MAIN_HAND, true);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12317_, SoundSource.PLAYERS, 0.8f, charged ? 0.6f : 0.9f);

        // The Lunge only moves the player toward a target beyond the stage reach. Targets already
        // in reach, or no target at all, fall through to an immediate land.
        if (tech == Melee.Technique.LUNGE) {
            LivingEntity target = nearestAhead(level, player);
            if (target != null && target.m_20270_(player) > Melee.REACH[stage]) {
                // Only the horizontal direction is used; the length check avoids normalizing a
                // zero vector when the target is directly above or below.
                Vec3 d = target.m_20182_().m_82546_(player.m_20182_());
                Vec3 flat = new Vec3(d.f_82479_, 0, d.f_82481_);
                if (flat.m_82556_() > 0.0001) {
                    flat = flat.m_82541_().m_82490_(LUNGE_SPEED);
                    // The player's motion is set by sending a motion packet to that player's
                    // connection, with a small upward part.
                    player.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(player.m_19879_(),
                            new Vec3(flat.f_82479_, 0.15, flat.f_82481_)));
                    level.m_8767_(ParticleTypes.f_123796_, player.m_20185_(), player.m_20186_() + 0.3, player.m_20189_(),
                            8, 0.2, 0.1, 0.2, 0.02);
                    // land the hit 4 ticks into the lunge
                    level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_() + 4, () -> {
                        if (player.m_6084_() && !player.m_213877_()) land(player, stage, tech, charged);
                    }));
                    // Returning here keeps land from running twice for one lunge.
                    return;
                }
            }
        }
        land(player, stage, tech, charged);
    }

    /**
     * Enemies of these types are never pushed, executed, thrown or affected by the room, shockwave
     * and riposte effects, but they still take swing damage and bleed.
     */
    private static boolean tooBig(LivingEntity e) {
        return e instanceof WitherBoss || e instanceof Warden || e instanceof EnderDragon
                || e instanceof IronGolem || e instanceof Ravager;
    }

    /**
     * Returns living wave enemies within reach of the eye and inside a horizontal cone around the
     * look direction. The distance test uses squared distance against the squared reach, padded by
     * 0.5. When the player looks straight up or down, the look vector has no horizontal part, so
     * the yaw gives the direction instead. minDot is the cosine of half the arc: a 90-degree arc
     * gives cos 45° ≈ 0.707.
     */
    private static List<LivingEntity> inArc(ServerLevel level, ServerPlayer player, double reach, double arcDegrees) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        Vec3 flatLook = new Vec3(look.f_82479_, 0, look.f_82481_);
        if (flatLook.m_82556_() < 0.0001) {
            double yaw = Math.toRadians(player.m_146908_());
            flatLook = new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
        }
        final Vec3 fl = flatLook.m_82541_();
        final double minDot = Math.cos(Math.toRadians(arcDegrees / 2.0));
        final double r = reach + 0.5;
        // The search box is one block wider than the padded reach, so enemies with large hitboxes
        // whose edge is in reach are not missed.
        AABB box = player.m_20191_().m_82400_(r + 1.0);
        return level.m_6443_(LivingEntity.class, box, e -> {
            if (!e.m_6084_() || !JZCEventHandler.isWaveEnemy(e)) return false;
            if (e.m_20191_().m_272282_(eye) > r * r) return false;
            Vec3 to = new Vec3(e.m_20185_() - player.m_20185_(), 0, e.m_20189_() - player.m_20189_());
            // Enemies within 0.5 horizontally (0.25 squared) skip the angle test, so one standing
            // on top of the player still counts.
            if (to.m_82556_() > 0.25 && to.m_82541_().m_82526_(fl) < minDot) return false;
            return player.m_142582_(e);
        });
    }

    /**
     * Picks the enemy with the smallest squared distance, or null when the 50-degree cone is
     * empty.
     */
    private static LivingEntity nearestAhead(ServerLevel level, ServerPlayer player) {
        LivingEntity best = null;
        double bestD = Double.MAX_VALUE;
        for (LivingEntity e : inArc(level, player, LUNGE_RANGE, 50.0)) {
            double d = e.m_20280_(player);
            if (d < bestD) {
                bestD = d;
                best = e;
            }
        }
        return best;
    }

    private static void land(ServerPlayer player, int stage, Melee.Technique tech, boolean charged) {
        // The level is checked again because a lunge calls this a few ticks after the swing.
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        // The Shove widens the cone, reaches a little further and pushes harder
        boolean shove = tech == Melee.Technique.SHOVE;
        double reach = Melee.REACH[stage] + (shove ? 0.5 : 0.0);
        double arc = shove ? 180.0 : Melee.ARC[stage];
        // The charged push replaces the stage push, and the Shove multiplies whichever applies by
        // 2.2.
        double pushStrength = (charged ? CHARGED_PUSH : Melee.PUSH[stage]) * (shove ? 2.2 : 1.0);
        float damage = Melee.DAMAGE[stage] * (charged ? CHARGED_DAMAGE : 1.0f);

        List<LivingEntity> hit = inArc(level, player, reach, arc);
        // The swing sweep shows whether or not anything is hit
        Vec3 front = player.m_146892_().m_82549_(player.m_20154_().m_82490_(1.4));
        level.m_8767_(ParticleTypes.f_123766_, front.f_82479_, front.f_82480_ - 0.3, front.f_82481_, 1, 0, 0, 0, 0);
        // A miss shows only the sweep: no perks, bonus points, sounds or bleeds.
        if (hit.isEmpty()) return;

        // Perks for this swing
        PlayerPerks perks = PerkManager.INSTANCE.getPerks(player);
        boolean clearRoom = perks.hasPerk(Perk.CLEAR_THE_ROOM);
        boolean riposte = perks.hasPerk(Perk.RIPOSTE);
        long now = level.m_46467_();
        boolean riposted = false;
        int executions = 0;
        int kills = 0;
        Set<LivingEntity> shovedBehind = new HashSet<>();

        for (LivingEntity e : hit) {
            boolean big = tooBig(e);
            // Riposte: did this enemy hit us within the window? Then the swing throws it.
            boolean hitMe = riposte && e.getPersistentData().m_128403_(HIT_WHO_TAG)
                    && e.getPersistentData().m_128342_(HIT_WHO_TAG).equals(player.m_20148_())
                    && now - e.getPersistentData().m_128454_(HIT_AT_TAG) <= RIPOSTE_WINDOW;
            // This is set even for enemies that are too big, so the riposte radius effect still
            // fires even though the big enemy itself is never thrown.
            if (hitMe) riposted = true;
            // Finisher executes enemies that aren't too big at or below 20% health
            boolean execute = tech == Melee.Technique.FINISHER && !big
                    && e.m_21223_() <= e.m_21233_() * 0.2f;
            // An execution deals the enemy's current health plus more, with 1000 added, so the
            // blow always exceeds what is left. Anything else takes the stage damage, times 1.5
            // when charged.
            float dealt = execute ? e.m_21223_() + e.m_6103_() + 1000f : damage;
            // The flag wraps only the damage call, so handlers run during it see the hit as melee.
            striking = true;
            try {
                e.f_19802_ = 0;
                e.m_6469_(level.m_269111_().m_269075_(player), dealt);
            } finally {
                striking = false;
            }
            PerkFx.bulletHit(level, e, false);
            level.m_8767_(ParticleTypes.f_123797_, e.m_20185_(), e.m_20186_() + e.m_20206_() * 0.6,
                    e.m_20189_(), 8, 0.25, 0.3, 0.25, 0.3);
            // Dead enemies skip the push and the bleed. Mites never count as kills, so they earn
            // no points, Scavenger rounds or Hit-and-run.
            if (!e.m_6084_()) {
                if (!(e instanceof Mite)) {
                    kills++; // mites don't count
                    if (execute) {
                        executions++;
                        level.m_8767_(ParticleTypes.f_123746_, e.m_20185_(), e.m_20186_() + e.m_20206_() * 0.6,
                                e.m_20189_(), 10, 0.25, 0.3, 0.25, 0.04);
                        level.m_8767_(ParticleTypes.f_123798_, e.m_20185_(), e.m_20186_() + e.m_20206_() * 0.6,
                                e.m_20189_(), 8, 0.25, 0.3, 0.25, 0.2);
                    }
                }
                continue; // dead - nothing left to shove
            }
            if (!big) {
                Vec3 d = new Vec3(e.m_20185_() - player.m_20185_(), 0, e.m_20189_() - player.m_20189_());
                // The direction is away from the player horizontally. An enemy at the same spot
                // uses the look direction, and if that is vertical too, +X is used.
                if (d.m_82556_() < 0.0001) d = new Vec3(player.m_20154_().f_82479_, 0, player.m_20154_().f_82481_);
                d = d.m_82556_() < 0.0001 ? new Vec3(1, 0, 0) : d.m_82541_();
                // add the swing's push on top of the hit's own motion
                e.m_20256_(e.m_20184_().m_82520_(d.f_82479_ * pushStrength,
                        charged || shove ? 0.4 : 0.2, d.f_82481_ * pushStrength));
                e.f_19864_ = true;
                // A 10-tick slow at amplifier 3 follows every push.
                e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 10, 3, false, false));
                if (hitMe) {
                    // thrown: the push is replaced by a far launch
                    e.m_20334_(d.f_82479_ * RIPOSTE_THROW, 0.45, d.f_82481_ * RIPOSTE_THROW);
                    level.m_8767_(ParticleTypes.f_123808_, e.m_20185_(), e.m_20186_() + e.m_20206_() * 0.6,
                            e.m_20189_(), 14, 0.3, 0.3, 0.3, 0.3);
                }
                if (clearRoom) {
                    // Clear the Room slows the hit enemy
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, CLEAR_SLOW_TICKS, 1));
                    // and pushes the enemies right next to it the same way
                    List<LivingEntity> neighbours = level.m_6443_(LivingEntity.class,
                            e.m_20191_().m_82400_(CLEAR_BEHIND),
                            o -> o != e && o.m_6084_() && JZCEventHandler.isWaveEnemy(o) && !tooBig(o));
                    for (LivingEntity o : neighbours) {
                        // Neighbours move along the hit enemy's direction at 70% strength. Enemies
                        // hit by the swing itself are skipped, and each neighbour is pushed at
                        // most once per swing.
                        if (hit.contains(o) || !shovedBehind.add(o)) continue; // the swing takes precedence / once per target per swing
                        o.m_20256_(o.m_20184_().m_82520_(d.f_82479_ * pushStrength * 0.7, 0.15, d.f_82481_ * pushStrength * 0.7));
                        o.f_19864_ = true;
                        level.m_8767_(ParticleTypes.f_123759_, o.m_20185_(), o.m_20186_() + o.m_20206_() * 0.5,
                                o.m_20189_(), 3, 0.15, 0.15, 0.15, 0.02);
                    }
                }
            }
            // Stage 3+ bleed: steady tick damage for a few seconds after the blow
            if (stage >= 3) {
                // Any older bleed on this enemy is removed first, keeping one per enemy and
                // restarting its 60-tick countdown.
                bleeds.removeIf(b -> b.enemy == e);
                bleeds.add(new Bleed(e, player));
            }
        }

        // Two layered hit sounds
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12316_, SoundSource.PLAYERS, 1.0f, charged ? 0.6f : 0.8f);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12599_, SoundSource.PLAYERS, 0.35f, charged ? 0.5f : 0.7f);
        // Charged strikes and shoves get a second sweep
        if (charged || shove) {
            level.m_8767_(ParticleTypes.f_123813_, front.f_82479_, front.f_82480_ - 0.3, front.f_82481_, 1, 0, 0, 0, 0);
        }
        // Executions get their own sound
        if (executions > 0) {
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12313_, SoundSource.PLAYERS, 1.0f, 0.6f);
        }
        // Iron Guard: armor for each enemy hit
        if (perks.hasPerk(Perk.IRON_GUARD)) {
            // Armor is granted for every enemy hit, including kills and big enemies, capped by the
            // skill tree's perk armor cap.
            ArmorSystem.INSTANCE.addArmor(player, hit.size(), SkillTree.perkArmorCap(player.m_20148_()));
            level.m_8767_(ParticleTypes.f_175831_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                    6, 0.3, 0.4, 0.3, 0.02);
        }
        // Shockwave: a charged strike or shove slows and stops every enemy around the player
        if ((charged || shove) && perks.hasPerk(Perk.SHOCKWAVE)) {
            // The ring is a box 4 wide horizontally and 2 high around the player. It includes
            // enemies the swing just hit but leaves out enemies that are too big.
            List<LivingEntity> ring = level.m_6443_(LivingEntity.class,
                    player.m_20191_().m_82377_(SHOCKWAVE_RADIUS, 2.0, SHOCKWAVE_RADIUS),
                    e -> e.m_6084_() && JZCEventHandler.isWaveEnemy(e) && !tooBig(e));
            for (LivingEntity e : ring) {
                e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, SHOCKWAVE_TICKS, 6, false, false));
                // Stopping navigation makes each Mob drop its current path.
                if (e instanceof Mob mob) mob.m_21573_().m_26573_();
            }
            PerkFx.ring(level, player.m_20182_(), 2.0, ParticleTypes.f_123796_, 20);
            PerkFx.ring(level, player.m_20182_(), SHOCKWAVE_RADIUS, ParticleTypes.f_123796_, 36);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11913_, SoundSource.PLAYERS, 0.5f, 0.7f);
        }

        // Riposte: a throw hits every enemy in a radius with MovePerks.lose
        if (riposted) {
            // A single riposte in the swing triggers this once, however many enemies were thrown.
            List<LivingEntity> ring = level.m_6443_(LivingEntity.class,
                    player.m_20191_().m_82400_(RIPOSTE_RADIUS),
                    e -> e.m_6084_() && JZCEventHandler.isWaveEnemy(e) && !tooBig(e));
            for (LivingEntity e : ring) {
                if (e instanceof Mob mob) {
                    MovePerks.lose(mob, RIPOSTE_LOST_TICKS);
                    level.m_8767_(ParticleTypes.f_123762_, mob.m_20185_(), mob.m_20188_() + 0.4,
                            mob.m_20189_(), 5, 0.2, 0.15, 0.2, 0.01);
                }
            }
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12346_, SoundSource.PLAYERS, 0.8f, 1.3f);
        }
        // Hit-and-run: a melee kill grants speed and resets the dash
        if (kills > 0 && perks.hasPerk(Perk.HIT_AND_RUN)) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, HIT_AND_RUN_TICKS, 1));
            MovePerks.resetDash(player);
            level.m_8767_(ParticleTypes.f_123796_, player.m_20185_(), player.m_20186_() + 0.2,
                    player.m_20189_(), 6, 0.2, 0.05, 0.2, 0.02);
        }
        // Scavenger: each melee kill adds rounds to the held lane
        if (kills > 0 && perks.hasPerk(Perk.SCAVENGER)) {
            WeaponLane lane = WeaponTierManager.getHeldLane(player);
            if (lane != null) {
                // Each kill adds 10 rounds, so 3 kills add 30. When no lane is held, nothing is
                // added and the effect is skipped.
                GunManager.addRounds(player, lane, SCAVENGER_ROUNDS * kills);
                PerkFx.fieldStrip(player);
            }
        }
        // melee kills pay bonus points
        if (kills > 0) {
            // With the defaults, 3 kills including 1 execution give (3 − 1) × 50 + 1 × 50 = 150.
            int bonus = (kills - executions) * killBonus + executions * finisherBonus;
            PointsManager.INSTANCE.awardBonus(player, bonus);
            // The label reads Finisher if any kill in the swing was an execution.
            player.m_5661_(Component.m_237113_(
                    String.format("\u00a76+%d \u00a7e%s", bonus, executions > 0 ? "Finisher" : "Melee kill")), true);
            JZCNetwork.syncPlayer(player);
        }
    }

    /** Marks an attacker that hit a player, with who and when, for Riposte. */
    @SubscribeEvent
    public static void onPlayerAttacked(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Any living entity that causes an attack on a player is tagged, whether it is a wave
        // enemy or not; another player is never tagged for hitting themselves.
        if (!(event.getSource().m_7639_() instanceof LivingEntity attacker) || attacker == player) return;
        if (WaveManager.INSTANCE.getState() == WaveState.IDLE) return;
        // Each new hit overwrites both tags, so the window always counts from the latest hit.
        attacker.getPersistentData().m_128356_(HIT_AT_TAG, attacker.m_9236_().m_46467_());
        attacker.getPersistentData().m_128362_(HIT_WHO_TAG, player.m_20148_());
    }

    /** Bleed tick: BLEED_DAMAGE per second for BLEED_SECONDS after the blow. */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per server tick, in the END phase only, and exits at once when nothing is
        // bleeding.
        if (event.phase != TickEvent.Phase.END || bleeds.isEmpty()) return;
        Iterator<Bleed> it = bleeds.iterator();
        while (it.hasNext()) {
            Bleed b = it.next();
            // The countdown is decremented inside the condition, so it runs down every tick,
            // including ticks without damage. An entry is dropped when the enemy dies, the owner
            // check fails, the countdown falls below 0, or the enemy is not in a server level.
            if (!b.enemy.m_6084_() || b.owner.m_213877_() || --b.ticksLeft < 0
                    || !(b.enemy.m_9236_() instanceof ServerLevel level)) {
                it.remove();
                continue;
            }
            // With a 60-tick start, damage lands when 40, 20 and 0 ticks are left.
            if (b.ticksLeft % 20 != 0) continue; // damage once per second
            striking = true;
            try {
                b.enemy.f_19802_ = 0;
                // The bleed damage comes from a source built from the owner, and the striking flag
                // is set, so handlers treat it like melee damage.
                b.enemy.m_6469_(b.owner.m_269291_().m_269104_(b.owner, b.owner), BLEED_DAMAGE);
            } finally {
                striking = false;
            }
            PerkFx.bulletHit(level, b.enemy, false);
        }
    }
}
