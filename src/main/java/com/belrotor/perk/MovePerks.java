/*
 * Server-side movement perks for wave sessions: a directional Dash, a Shoulder Charge and
 * Juggernaut shove checked every player tick, a Ground Slam on landing, a Blast Jump fired from
 * shots, and the kill effects Adrenaline and Relocate. Each player's cooldowns are kept as
 * absolute game-clock ticks in static maps keyed by UUID, so clearAll must run whenever that state
 * should be dropped. Per-enemy timers (recent charge, recent shove, lost-target) live in each
 * mob's persistent data instead, so they follow the entity. Lost mobs are kept off players by
 * onChangeTarget cancelling any new player target until their timer passes.
 */
package com.belrotor.perk;

import com.belrotor.skill.SkillTree;
import com.belrotor.wave.WaveManager;
import com.belrotor.wave.WaveState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Movement perks. Cooldowns use the game clock. Adrenaline and Relocate
 * hook into kills via {@link #onKill}.
 */
@Mod.EventBusSubscriber(modid = "jzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MovePerks {

    private MovePerks() {}

    /**
     * Dash cooldown in ticks, before skill scaling by cd; at 20 ticks a second this is 6 s at
     * factor 1.
     */
    private static final int DASH_COOLDOWN = 120;
    private static final double DASH_SPEED = 0.8;
    private static final double DASH_LIFT = 0.2;

    private static final int ADRENALINE_TICKS = 40;

    /**
     * Ticks before the same enemy can be hit by Shoulder Charge again, so one sprint through a
     * crowd knocks each mob once rather than every tick.
     */
    private static final int CHARGE_AGAIN = 20;

    private static final float SLAM_MIN_FALL = 2.5f;
    private static final int SLAM_COOLDOWN = 80;
    private static final double SLAM_RADIUS = 4.0;

    private static final int BLAST_COOLDOWN = 60;
    private static final float BLAST_MIN_PITCH = 50f;
    private static final double BLAST_SPEED = 0.95;

    private static final int RELOCATE_SPEED_TICKS = 60;
    private static final int RELOCATE_LOST_TICKS = 40;
    private static final int RELOCATE_COOLDOWN = 160;
    private static final double RELOCATE_RADIUS = 8.0;

    private static final String CHARGED_TAG = "jzc_charged_until";
    private static final String SHOVED_TAG = "jzc_shoved_until";
    private static final String LOST_TAG = "jzc_lost_until";

    /**
     * Each value is the game tick at which that player's ability becomes usable; a missing entry
     * reads as 0, meaning ready.
     */
    private static final Map<UUID, Long> dashReady = new HashMap<>();
    private static final Map<UUID, Long> slamReady = new HashMap<>();
    private static final Map<UUID, Long> blastReady = new HashMap<>();
    private static final Map<UUID, Long> relocateReady = new HashMap<>();
    /**
     * Juggernaut's position from the previous tick, used to tell whether the player moved; only
     * updated while the player has that perk.
     */
    private static final Map<UUID, Vec3> lastPos = new HashMap<>();

    public static void clearAll() {
        dashReady.clear();
        slamReady.clear();
        blastReady.clear();
        relocateReady.clear();
        lastPos.clear();
    }

    /**
     * Scales a base cooldown by the player's skill factor and rounds, never going below 1 tick:
     * 120 ticks at factor 0.75 gives 90, and a factor of 0 still gives 1.
     */
    private static int cd(ServerPlayer player, int ticks) {
        return Math.max(1, Math.round(ticks * SkillTree.cooldownFactor(player.m_20148_())));
    }

    /**
     * Every perk entry point except onKill, onLand and onShot checks this, so dash and tick
     * effects do nothing between sessions.
     */
    private static boolean inSession() {
        return WaveManager.INSTANCE.getState() != WaveState.IDLE;
    }

    /** Big mobs and bosses are never pushed or slowed by movement perks. */
    private static boolean tooBig(LivingEntity e) {
        return e instanceof WitherBoss || e instanceof Warden || e instanceof EnderDragon
                || e instanceof IronGolem || e instanceof Ravager;
    }

    /**
     * Searches the player's bounding box grown by xz horizontally and y vertically, keeping only
     * live wave enemies that tooBig does not exclude.
     */
    private static List<LivingEntity> enemiesNear(ServerLevel level, ServerPlayer player, double xz, double y) {
        return level.m_6443_(LivingEntity.class,
                player.m_20191_().m_82377_(xz, y, xz),
                e -> e.m_6084_() && PerkEffectHandler.isWaveEnemy(e) && !tooBig(e));
    }

    /** Horizontal knockback away from the player, plus an upward lift. */
    private static void push(ServerPlayer from, LivingEntity enemy, double strength, double lift) {
        // Only the horizontal offset counts, so height differences never change the push
        // direction.
        Vec3 d = new Vec3(enemy.m_20185_() - from.m_20185_(), 0, enemy.m_20189_() - from.m_20189_());
        // If the enemy stands almost exactly on the player, fall back to the player's look
        // direction; if that is vertical too, use +X so normalizing never divides by zero.
        if (d.m_82556_() < 0.0001) d = new Vec3(from.m_20154_().f_82479_, 0, from.m_20154_().f_82481_);
        if (d.m_82556_() < 0.0001) d = new Vec3(1, 0, 0);
        // Example: an enemy 3 blocks along X and 4 along Z becomes (0.6, 0, 0.8); with strength
        // 0.9 and lift 0.3 the added motion is (0.54, 0.3, 0.72).
        d = d.m_82541_();
        // The push is added to the enemy's current motion rather than replacing it.
        enemy.m_20256_(enemy.m_20184_().m_82520_(d.f_82479_ * strength, lift, d.f_82481_ * strength));
        enemy.f_19864_ = true;
    }

    /** Sets the player's motion by sending it straight to their client. */
    private static void launch(ServerPlayer player, Vec3 motion) {
        // Motion goes out as a packet to the player's own client and is not set on the server
        // entity here.
        player.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(
                player.m_19879_(), motion));
    }

    /** direction: 0 = forward (default), 1 = back, 2 = left, 3 = right. */
    public static void dash(ServerPlayer player, int dir) {
        // Dead players, those failing the m_5833_ check, and calls outside a session are ignored
        // before any cooldown is touched.
        if (!inSession() || player.m_5833_() || !player.m_6084_()) return;
        if (!PerkManager.INSTANCE.getPerks(player).hasPerk(Perk.DASH)) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        long now = level.m_46467_();
        long ready = dashReady.getOrDefault(player.m_20148_(), 0L);
        // While on cooldown the player gets a status message with the time left; 30 remaining
        // ticks show as 1.5 s.
        if (now < ready) {
            player.m_5661_(
                    Component.m_237113_(String.format("§7Dash ready in %.1f s", (ready - now) / 20f)), true);
            return;
        }
        dashReady.put(player.m_20148_(), now + cd(player, DASH_COOLDOWN));
        // The displayed cooldown uses the unscaled base value, while dashReady holds the scaled
        // one from cd.
        PerkCooldowns.start(player, Perk.DASH, DASH_COOLDOWN);

        double yaw = Math.toRadians(player.m_146908_());
        // Forward and left are built from the yaw in degrees; at yaw 0 forward is (0, 0, 1) and
        // left is (1, 0, 0), so a forward dash launches with (0, 0.2, 0.8).
        Vec3 forward = new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
        Vec3 left = new Vec3(Math.cos(yaw), 0, Math.sin(yaw));
        // Any dir value other than 1, 2 or 3 falls through to forward.
        Vec3 d = switch (dir) {
            case 1 -> forward.m_82490_(-1);
            case 2 -> left;
            case 3 -> left.m_82490_(-1);
            default -> forward;
        };
        launch(player, new Vec3(d.f_82479_ * DASH_SPEED, DASH_LIFT, d.f_82481_ * DASH_SPEED));
        level.m_8767_(ParticleTypes.f_123796_, player.m_20185_(), player.m_20186_() + 0.3,
                player.m_20189_(), 12, 0.25, 0.15, 0.25, 0.02);
        level.m_8767_(ParticleTypes.f_123766_, player.m_20185_(), player.m_20186_() + 0.9,
                player.m_20189_(), 1, 0, 0, 0, 0);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12230_, SoundSource.PLAYERS, 0.7f, 1.6f);
    }

    /** Clears the dash cooldown. */
    public static void resetDash(ServerPlayer player) {
        // Removing the entry makes the next dash lookup read 0, so it is ready at once; the
        // display is restarted with 0 ticks.
        dashReady.remove(player.m_20148_());
        PerkCooldowns.start(player, Perk.DASH, 0);
    }

    /**
     * Makes a mob drop its target and ignore players for {@code ticks}.
     * Re-applying extends, never shortens.
     */
    public static void lose(Mob mob, int ticks) {
        long until = mob.m_9236_().m_46467_() + ticks;
        // Only a later expiry is stored: with an existing expiry of 500 and a new one of 470, 500
        // stays.
        if (until > mob.getPersistentData().m_128454_(LOST_TAG)) {
            mob.getPersistentData().m_128356_(LOST_TAG, until);
        }
        // The current target and navigation path are both cleared so the mob stops chasing
        // immediately, not only once its next target change is refused.
        mob.m_6710_(null);
        mob.m_21573_().m_26573_();
    }

    /** Kill hook for Adrenaline and Relocate. */
    static void onKill(ServerPlayer killer, LivingEntity victim, PlayerPerks perks, ServerLevel level) {
        // Both perks apply the same effect at amplifier 1; when both are held, the Relocate call
        // comes second with 60 ticks.
        if (perks.hasPerk(Perk.ADRENALINE)) {
            killer.m_7292_(new MobEffectInstance(MobEffects.f_19596_, ADRENALINE_TICKS, 1));
        }
        if (perks.hasPerk(Perk.RELOCATE)) {
            killer.m_7292_(new MobEffectInstance(MobEffects.f_19596_, RELOCATE_SPEED_TICKS, 1));
            long now = level.m_46467_();
            // Only Relocate's target-dropping part has a cooldown; its speed effect applies on
            // every kill.
            if (now >= relocateReady.getOrDefault(killer.m_20148_(), 0L)) {
                relocateReady.put(killer.m_20148_(), now + cd(killer, RELOCATE_COOLDOWN));
                PerkCooldowns.start(killer, Perk.RELOCATE, RELOCATE_COOLDOWN);
                for (LivingEntity e : enemiesNear(level, killer, RELOCATE_RADIUS, RELOCATE_RADIUS)) {
                    // The victim is skipped, and only Mob instances can hold a target, so other
                    // living entities are left alone.
                    if (e == victim || !(e instanceof Mob mob)) continue;
                    // Unlike lose, this writes the expiry outright, so a longer existing lost time
                    // is replaced with now plus 40.
                    mob.getPersistentData().m_128356_(LOST_TAG, now + RELOCATE_LOST_TICKS);
                    mob.m_6710_(null);
                    mob.m_21573_().m_26573_();
                    level.m_8767_(ParticleTypes.f_123762_, mob.m_20185_(), mob.m_20188_() + 0.4,
                            mob.m_20189_(), 6, 0.2, 0.15, 0.2, 0.01);
                }
                level.m_8767_(ParticleTypes.f_123755_, killer.m_20185_(), killer.m_20186_() + 0.8,
                        killer.m_20189_(), 18, 0.4, 0.6, 0.4, 0.01);
                killer.m_6330_(SoundEvents.f_11852_, SoundSource.PLAYERS, 0.3f, 1.6f);
            }
        }
    }

    /**
     * True while the current game tick is before the stored lost expiry.
     */
    public static boolean isLost(LivingEntity mob) {
        return mob.m_9236_().m_46467_() < mob.getPersistentData().m_128454_(LOST_TAG);
    }

    @SubscribeEvent
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        // Only targets that are players are blocked, so a lost mob can still take other targets.
        if (event.getNewTarget() instanceof Player && isLost(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Acting only in the END phase and only for server players runs the logic once per tick on
        // the server side.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        if (!inSession() || player.m_5833_() || !player.m_6084_()) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        PlayerPerks perks = PerkManager.INSTANCE.getPerks(player);
        long now = level.m_46467_();

        // Shoulder Charge needs the perk and the player passing the m_20142_ check; the search box
        // is small (0.7 horizontal, 0.2 vertical), so only enemies in contact are hit.
        if (perks.hasPerk(Perk.SHOULDER_CHARGE) && player.m_20142_()) {
            boolean hit = false;
            for (LivingEntity e : enemiesNear(level, player, 0.7, 0.2)) {
                // Per-enemy lockout: each struck mob records now plus CHARGE_AGAIN and is skipped
                // until that tick.
                if (now < e.getPersistentData().m_128454_(CHARGED_TAG)) continue;
                e.getPersistentData().m_128356_(CHARGED_TAG, now + CHARGE_AGAIN);
                push(player, e, 0.9, 0.3);
                e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1));
                level.m_8767_(ParticleTypes.f_123797_, e.m_20185_(), e.m_20186_() + e.m_20206_() * 0.55,
                        e.m_20189_(), 10, 0.3, 0.3, 0.3, 0.3);
                level.m_8767_(ParticleTypes.f_123759_, e.m_20185_(), e.m_20186_() + e.m_20206_() * 0.55,
                        e.m_20189_(), 4, 0.2, 0.2, 0.2, 0.03);
                hit = true;
            }
            // One sound per tick no matter how many enemies were struck.
            if (hit) {
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_12314_, SoundSource.PLAYERS, 0.9f, 0.8f);
            }
        }

        if (perks.hasPerk(Perk.JUGGERNAUT)) {
            Vec3 pos = player.m_20182_();
            // put returns the previous position and stores the new one in one step; on the first
            // tick there is none, so no shove happens.
            Vec3 last = lastPos.put(player.m_20148_(), pos);
            // Compares squared distance to 0.05 squared (0.0025), i.e. movement of more than 0.05
            // blocks since the last tick, avoiding a square root.
            boolean moving = last != null && last.m_82557_(pos) > 0.05 * 0.05;
            if (moving) {
                for (LivingEntity e : enemiesNear(level, player, 0.5, 0.1)) {
                    if (now < e.getPersistentData().m_128454_(SHOVED_TAG)) continue;
                    // Each enemy can be shoved at most once every 10 ticks, even while the player
                    // keeps walking into it.
                    e.getPersistentData().m_128356_(SHOVED_TAG, now + 10);
                    push(player, e, 0.45, 0.1);
                    level.m_8767_(ParticleTypes.f_123759_, e.m_20185_(), e.m_20186_() + e.m_20206_() * 0.5,
                            e.m_20189_(), 2, 0.15, 0.15, 0.15, 0.02);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onEffectApplicable(MobEffectEvent.Applicable event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !inSession()) return;
        // Only the effect that Shoulder Charge and Ground Slam put on enemies is considered;
        // Juggernaut holders are made immune to it during sessions.
        if (event.getEffectInstance().m_19544_() != MobEffects.f_19597_) return;
        if (PerkManager.INSTANCE.getPerks(player).hasPerk(Perk.JUGGERNAUT)) {
            event.setResult(Event.Result.DENY);
        }
    }

    /** Landing hook for Ground Slam. */
    static void onLand(ServerPlayer player, float fallDistance) {
        // Falls shorter than 2.5 are ignored before any lookup, so ordinary hops never start the
        // cooldown.
        if (fallDistance < SLAM_MIN_FALL) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        if (!PerkManager.INSTANCE.getPerks(player).hasPerk(Perk.GROUND_SLAM)) return;
        long now = level.m_46467_();
        // Landing while on cooldown gives nothing and does not extend the cooldown.
        if (now < slamReady.getOrDefault(player.m_20148_(), 0L)) return;
        slamReady.put(player.m_20148_(), now + cd(player, SLAM_COOLDOWN));
        PerkCooldowns.start(player, Perk.GROUND_SLAM, SLAM_COOLDOWN);

        // Vertical reach is 2.0, half the horizontal SLAM_RADIUS, so enemies on a different floor
        // are mostly left out.
        for (LivingEntity e : enemiesNear(level, player, SLAM_RADIUS, 2.0)) {
            push(player, e, 0.8, 0.35);
            e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1));
        }
        Vec3 c = player.m_20182_();
        BlockState floor = level.m_8055_(player.m_20183_().m_7495_());
        // Block-debris particles use the block under the player and are skipped when m_60795_
        // holds for it.
        if (!floor.m_60795_()) {
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, floor),
                    c.f_82479_, c.f_82480_ + 0.1, c.f_82481_, 60, 1.2, 0.1, 1.2, 0.2);
        }
        // Two particle rings at 2 and 4 blocks, the outer one matching SLAM_RADIUS.
        PerkFx.ring(level, c, 2.0, ParticleTypes.f_123796_, 20);
        PerkFx.ring(level, c, SLAM_RADIUS, ParticleTypes.f_123796_, 36);
        level.m_8767_(ParticleTypes.f_123813_, c.f_82479_, c.f_82480_ + 0.3, c.f_82481_, 1, 0, 0, 0, 0);
        level.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_11913_, SoundSource.PLAYERS, 0.6f, 0.6f);
        level.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_11668_, SoundSource.PLAYERS, 0.35f, 0.5f);
    }

    /** Blast Jump: fires only while the player is airborne and looking steeply down. */
    public static void onShot(ServerPlayer player, WeaponLane gunLane) {
        // Checks run cheapest first: the m_20096_ check and pitch gate before any perk or cooldown
        // lookup.
        if (player.m_20096_()) return;
        if (player.m_146909_() < BLAST_MIN_PITCH) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        PlayerPerks perks = PerkManager.INSTANCE.getPerks(player);
        // worksWith decides whether Blast Jump applies for this weapon lane.
        if (!PerkEffectHandler.worksWith(perks, Perk.BLAST_JUMP, gunLane)) return;
        long now = level.m_46467_();
        if (now < blastReady.getOrDefault(player.m_20148_(), 0L)) return;
        blastReady.put(player.m_20148_(), now + cd(player, BLAST_COOLDOWN));
        PerkCooldowns.start(player, Perk.BLAST_JUMP, BLAST_COOLDOWN);

        Vec3 look = player.m_20154_();
        // Launch is opposite the look vector: looking straight down, (0, -1, 0) becomes (0, 0.95,
        // 0), and a shallower pitch adds horizontal recoil away from the aim.
        launch(player, new Vec3(-look.f_82479_ * BLAST_SPEED, -look.f_82480_ * BLAST_SPEED, -look.f_82481_ * BLAST_SPEED));
        level.m_8767_(ParticleTypes.f_123813_, player.m_20185_(), player.m_20186_() - 0.2,
                player.m_20189_(), 1, 0, 0, 0, 0);
        level.m_8767_(ParticleTypes.f_123796_, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                14, 0.3, 0.1, 0.3, 0.05);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11932_, SoundSource.PLAYERS, 0.8f, 0.7f);
    }
}
