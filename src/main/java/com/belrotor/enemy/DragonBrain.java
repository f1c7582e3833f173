/*
 * Steers each ender dragon around a ring of ten waypoints about the arena centre, now and then
 * diverting it into a swoop at the nearest eligible player and lobbing fireballs while it circles.
 * tick is meant to run once per tick for each dragon; it lazily creates that dragon's Brain in a
 * static map, picks the target, and pushes it into the vanilla charge phase. Entries are removed
 * only by forgetAll. After the death check in tick fires, reportDeath runs once per stored Brain
 * and all steering stops.
 */
package com.belrotor.enemy;

import com.belrotor.map.DragonArena;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.DragonChargePlayerPhase;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhaseManager;
import net.minecraft.world.entity.projectile.DragonFireball;
import net.minecraft.world.phys.Vec3;

public final class DragonBrain {
    private DragonBrain() {
    }

    /**
     * Base ring radius; circlePoint adds up to six either way, so waypoints sit roughly 34 to 46
     * from the centre.
     */
    private static final double CIRCLE_RADIUS = 40.0;
    /**
     * Waypoints are 36 degrees apart, so adding 5 to an index lands on the opposite side of the
     * ring.
     */
    private static final int POINTS = 10;
    private static final double REACHED = 9.0;
    /**
     * Base gap between fireballs; tick adds a random amount each time one is fired.
     */
    private static final int FIREBALL_EVERY = 90;

    /** Per-dragon steering state: circles the arena, now and then swooping at the nearest player. */
    private static final class Brain {
        int point;
        /**
         * Decremented on every reached circle waypoint, so the first swoop starts on the fourth
         * one (4, 3, 2, 1, 0).
         */
        int pointsUntilSwoop = 4;
        boolean swooping;
        Vec3 target;
        /**
         * Counts down only on ticks spent circling with a player present, so the first fireball
         * comes after 60 such ticks.
         */
        int fireballCooldown = 60;
        /**
         * Reset whenever a target is reached; compared against 80 while swooping and 140 while
         * circling.
         */
        int ticksOnTarget;
        boolean dead;
    }

    /**
     * Shared by every dragon in every level and keyed by the dragon's UUID.
     */
    private static final Map<UUID, Brain> brains = new HashMap<>();

    public static void forgetAll() {
        brains.clear();
    }

    public static void tick(ServerLevel level, EnderDragon dragon) {
        Brain brain = brains.computeIfAbsent(dragon.m_20148_(), k -> new Brain());
        EnderDragonPhaseManager phases = dragon.m_31157_();

        // The dragon entered its dying phase: finish it off once with the proper damage source.
        if (phases.m_31415_().m_7309_() == EnderDragonPhase.f_31386_) {
            if (!brain.dead) {
                brain.dead = true;
                reportDeath(level, dragon);
            }
            return;
        }
        if (dragon.m_21224_()) {
            return;
        }

        ServerPlayer player = nearestPlayer(level, dragon);
        // On the first tick the dragon heads for waypoint 0.
        if (brain.target == null) {
            brain.target = circlePoint(brain.point, dragon);
        }
        brain.ticksOnTarget++;

        // A target counts as reached when close enough or after a timeout, so the dragon never gets stuck.
        boolean reached = dragon.m_20182_().m_82554_(brain.target) < REACHED
                || brain.ticksOnTarget > (brain.swooping ? 80 : 140);
        if (reached) {
            brain.ticksOnTarget = 0;
            if (brain.swooping) {
                // After a swoop, resume circling from the opposite side of the arena.
                brain.swooping = false;
                // From point 7, for example, (7 + 5) % 10 = 2, the waypoint across the arena.
                brain.point = (brain.point + 5) % POINTS;
                brain.target = circlePoint(brain.point, dragon);
                brain.pointsUntilSwoop = 3 + dragon.m_217043_().m_188503_(3);
            } else if (--brain.pointsUntilSwoop <= 0 && player != null) {
                brain.swooping = true;
                Vec3 at = player.m_20182_().m_82520_(0.0, 1.2, 0.0);
                Vec3 direction = at.m_82546_(dragon.m_20182_()).m_82541_();
                // The target lies 6 beyond the aim point along the dragon-to-player line, where
                // the aim point is 1.2 above the player, so the swoop carries past them.
                brain.target = DragonArena.clampInside(at.m_82549_(direction.m_82490_(6.0)), 4.0);
                level.m_6263_(null, dragon.m_20185_(), dragon.m_20186_(), dragon.m_20189_(),
                        SoundEvents.f_11894_, SoundSource.HOSTILE, 5.0F, 0.8F);
            } else {
                brain.point = (brain.point + 1) % POINTS;
                brain.target = circlePoint(brain.point, dragon);
            }
        }
        // While still far away, keep the swoop aimed just past the player's current position.
        if (brain.swooping && player != null && dragon.m_20182_().m_82554_(brain.target) > 18.0) {
            // Inside 18 the target stays fixed, so the distance can drop under REACHED and the
            // swoop can end.
            Vec3 at = player.m_20182_().m_82520_(0.0, 1.2, 0.0);
            Vec3 direction = at.m_82546_(dragon.m_20182_()).m_82541_();
            brain.target = DragonArena.clampInside(at.m_82549_(direction.m_82490_(6.0)), 4.0);
        }

        // Steer via the vanilla charge phase, overriding its target each tick.
        if (phases.m_31415_().m_7309_() != EnderDragonPhase.f_31385_) {
            phases.m_31416_(EnderDragonPhase.f_31385_);
        }
        DragonChargePlayerPhase charge =
                phases.m_31418_(EnderDragonPhase.f_31385_);
        charge.m_31207_(brain.target);

        // No fireballs are fired during a swoop.
        if (!brain.swooping && player != null && --brain.fireballCooldown <= 0) {
            brain.fireballCooldown = FIREBALL_EVERY + dragon.m_217043_().m_188503_(40);
            shootFireball(level, dragon, player);
        }
    }

    private static Vec3 circlePoint(int index, EnderDragon dragon) {
        // Index 3 gives 3 * 2π / 10 = 0.6π, i.e. 108 degrees.
        double angle = index * Math.PI * 2.0 / POINTS;
        double radius = CIRCLE_RADIUS + (dragon.m_217043_().m_188500_() - 0.5) * 12.0;
        // Height rises and falls by 9 around 64 twice per lap, plus a random term scaled by 6.
        double height = 64.0 + Math.sin(angle * 2.0) * 9.0 + dragon.m_217043_().m_188500_() * 6.0;
        Vec3 centre = DragonArena.centre();
        return DragonArena.clampInside(
                new Vec3(centre.f_82479_ + Math.cos(angle) * radius, height,
                        centre.f_82481_ + Math.sin(angle) * radius), 8.0);
    }

    private static void shootFireball(ServerLevel level, EnderDragon dragon, ServerPlayer player) {
        // The fireball spawns at f_31080_'s position and gets the vector from there to 0.5 above
        // the player.
        Vec3 head = dragon.f_31080_.m_20182_();
        Vec3 toPlayer = player.m_20182_().m_82520_(0.0, 0.5, 0.0).m_82546_(head);
        DragonFireball ball = new DragonFireball(level, dragon,
                toPlayer.f_82479_, toPlayer.f_82480_, toPlayer.f_82481_);
        ball.m_7678_(head.f_82479_, head.f_82480_, head.f_82481_, 0.0F, 0.0F);
        level.m_7967_(ball);
        if (!dragon.m_20067_()) {
            level.m_5898_(null, 1017, dragon.m_20183_(), 0);
        }
    }

    private static void reportDeath(ServerLevel level, EnderDragon dragon) {
        LivingEntity killer = dragon.m_21188_();
        // A player killer gets a player-attributed source; any other case gets the generic one.
        DamageSource source = (killer instanceof ServerPlayer player)
                ? level.m_269111_().m_269075_(player)
                : level.m_269111_().m_269264_();
        // Health is set to zero before the death call with the chosen source.
        dragon.m_21153_(0.0F);
        dragon.m_6667_(source);
    }

    private static ServerPlayer nearestPlayer(ServerLevel level, EnderDragon dragon) {
        ServerPlayer best = null;
        double bestD = Double.MAX_VALUE;
        for (ServerPlayer p : level.m_6907_()) {
            // Players failing any of these three checks are skipped; if none qualify, null is
            // returned and tick neither swoops nor fires.
            if (!p.m_6084_() || p.m_5833_() || p.m_7500_()) {
                continue;
            }
            double d = p.m_20280_(dragon);
            if (d < bestD) {
                bestD = d;
                best = p;
            }
        }
        return best;
    }
}
