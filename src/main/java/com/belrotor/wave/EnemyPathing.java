/*
 * Gives wave enemies a way to chase players and plays a spawn effect. equip is called on a freshly
 * spawned mob. It returns early unless the mob is a non-warden PathfinderMob with ground
 * navigation. Otherwise it widens the mob's path search, adds a step-height modifier tagged with
 * CLIMB_ID, strips the wandering goals and installs HuntGoal. HuntGoal keeps a live target each
 * tick, falling back to nearestPlayer, and re-paths on a distance-scaled countdown. spawnBurst
 * draws particles and sounds at once, then queues three ring pulses on the server's task queue.
 */
package com.belrotor.wave;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;

/**
 * Navigation helpers for wave enemies.
 */
public final class EnemyPathing {

    private EnemyPathing() {}

    /** Steering for a ground-walking pathfinder mob: extra step height, a wider
     *  path search, no idle wandering, and a goal that hunts the nearest player. */
    public static void equip(Mob mob) {
        // HuntGoal needs a PathfinderMob's goal selector, and the navigation tweaks need ground
        // navigation, so any other mob is left untouched.
        if (!(mob instanceof PathfinderMob pm)) return;
        if (!(mob.m_21573_() instanceof GroundPathNavigation nav)) return;
        if (mob instanceof Warden) return; // wardens keep their own navigation
        nav.m_7008_(true);
        // Extra step height, added only once.
        var step = mob.m_21051_(ForgeMod.STEP_HEIGHT_ADDITION.get());
        // The fixed CLIMB_ID lets a repeat call find the existing modifier, so the +1.5 step
        // height never stacks on the same mob.
        if (step != null && step.m_22111_(CLIMB_ID) == null) {
            step.m_22125_(new AttributeModifier(CLIMB_ID, "jzc climb", 1.5, AttributeModifier.Operation.ADDITION));
        }
        nav.m_26529_(3.5F);
        // Drop the wandering goals and add hunting just after the highest
        // priority among the attack goals.
        pm.f_21345_.m_262460_(g -> g instanceof RandomStrollGoal || g instanceof net.minecraft.world.entity.ai.goal.MoveThroughVillageGoal);
        // The floor of 2 puts hunting at priority 3 or later. With a melee goal at 2 and a ranged
        // goal at 4, prio becomes 4 and HuntGoal goes in at 5, so the attack goals' lower numbers
        // run first whenever they can.
        int prio = 2;
        for (var wg : pm.f_21345_.m_148105_()) {
            var g = wg.m_26015_();
            if (g instanceof net.minecraft.world.entity.ai.goal.MeleeAttackGoal
                    || g instanceof net.minecraft.world.entity.ai.goal.RangedAttackGoal
                    || g instanceof net.minecraft.world.entity.ai.goal.RangedBowAttackGoal
                    || g instanceof net.minecraft.world.entity.ai.goal.RangedCrossbowAttackGoal
                    || g instanceof net.minecraft.world.entity.ai.goal.SwellGoal) {
                prio = Math.max(prio, wg.m_26012_());
            }
        }
        pm.f_21345_.m_25352_(prio + 1, new HuntGoal(pm));
    }

    /**
     * A constant id, so every mob's climb modifier can be looked up and matched across calls.
     */
    private static final java.util.UUID CLIMB_ID = java.util.UUID.fromString("6b1f3c62-3a0e-4f4c-9d55-2f2f7a1c0b11");

    /** Walk to the nearest real player, re-pathing on a timer. */
    static final class HuntGoal extends net.minecraft.world.entity.ai.goal.Goal {
        private final net.minecraft.world.entity.PathfinderMob mob;
        /**
         * Countdown in ticks until the next path request. It is zeroed on start so the first tick
         * paths at once.
         */
        private int repathIn;

        HuntGoal(net.minecraft.world.entity.PathfinderMob mob) {
            this.mob = mob;
            // Only MOVE is claimed, so goals that use other flags can run alongside hunting.
            m_7021_(java.util.EnumSet.of(Flag.MOVE));
        }

        /**
         * Returns null to pause hunting for lost mobs and for Mutants holding position. It keeps
         * the current target unless that target is null, dead, a player failing either status
         * check, or a player inside a safe room on a cave map. In those cases it swaps in
         * nearestPlayer, which may be null, and stores it as the mob's target.
         */
        private net.minecraft.world.entity.LivingEntity target() {
            if (com.belrotor.perk.MovePerks.isLost(mob)) return null;
            if (mob instanceof com.belrotor.enemy.Mutant m && m.holdsPosition()) return null;
            var t = mob.m_5448_();
            if (t == null || !t.m_6084_() || t instanceof ServerPlayer sp && (sp.m_5833_() || sp.m_7500_()
                    || com.belrotor.map.SafeRooms.isCaveMap() && com.belrotor.map.SafeRooms.roomAt(sp.m_20182_()) >= 0)) {
                t = nearestPlayer(mob);
                mob.m_6710_(t);
            }
            return t;
        }

        @Override public boolean m_8036_() { return target() != null; }
        /**
         * Continuing uses the same test as starting, so the goal ends as soon as no target
         * remains.
         */
        @Override public boolean m_8045_() { return m_8036_(); }
        @Override public void m_8056_() { repathIn = 0; }
        /**
         * Halts navigation on stop so the mob does not keep walking the last hunt path.
         */
        @Override public void m_8041_() { mob.m_21573_().m_26573_(); }
        @Override public boolean m_183429_() { return true; }

        @Override
        public void m_8037_() {
            var t = target();
            if (t == null) return;
            // The mob turns to face the target every tick, even between re-paths.
            mob.m_21563_().m_24960_(t, 30, 30);
            // The decrement happens first. A new path is requested only when the countdown runs
            // out or the navigation reports its current path done.
            if (--repathIn > 0 && !mob.m_21573_().m_26571_()) return;
            // Closer targets get re-pathed more often.
            double d = mob.m_20280_(t);
            // d is a squared distance, so 256 and 2304 are 16² and 48². A target 20 blocks away
            // gives d = 400, a 20-tick wait, plus a random 0–4 from the next line, so 20–24 ticks.
            // The jitter spreads re-paths across mobs.
            repathIn = d < 256 ? 10 : d < 2304 ? 20 : 40; // within 16 / within 48 / farther
            repathIn += mob.m_217043_().m_188503_(5);
            mob.m_21573_().m_5624_(t, 1.0);
        }
    }

    /**
     * Returns null on a non-server level or when no player qualifies. It compares squared
     * distances, and on a tie the first player in the list is kept.
     */
    static ServerPlayer nearestPlayer(Mob mob) {
        if (!(mob.m_9236_() instanceof ServerLevel level)) return null;
        ServerPlayer best = null; double bd = Double.MAX_VALUE;
        for (ServerPlayer p : level.m_6907_()) {
            if (!p.m_6084_() || p.m_5833_() || p.m_7500_()) continue;
            // On cave maps, players inside a safe room are skipped.
            if (com.belrotor.map.SafeRooms.isCaveMap() && com.belrotor.map.SafeRooms.roomAt(p.m_20182_()) >= 0) continue;
            double d = p.m_20280_(mob);
            if (d < bd) { bd = d; best = p; }
        }
        return best;
    }

    /** Spawn flourish: particles and sounds at the spot, followed by three
     *  delayed ring pulses on the ground. */
    public static void spawnBurst(ServerLevel level, Vec3 at, boolean big) {
        // Samples the block half a block below the spawn point. Block particles are emitted only
        // when that block is not air.
        net.minecraft.core.BlockPos floor = net.minecraft.core.BlockPos.m_274561_(at.f_82479_, at.f_82480_ - 0.5, at.f_82481_);
        net.minecraft.world.level.block.state.BlockState floorState = level.m_8055_(floor);
        // big scales counts and spreads by 1.8: for example, 70 block particles become 126.
        float s = big ? 1.8F : 1F;
        if (!floorState.m_60795_())
            level.m_8767_(new net.minecraft.core.particles.BlockParticleOption(net.minecraft.core.particles.ParticleTypes.f_123794_, floorState),
                    at.f_82479_, at.f_82480_ + 0.1, at.f_82481_, (int) (70 * s), 0.45 * s, 0.2, 0.45 * s, 0.3);
        // A rising column, one pair of particles every 0.2 up to 2.8 × s. That is about 15 levels
        // normally and about 26 when big.
        for (double y = 0; y <= 2.8 * s; y += 0.2)
            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123745_,
                    at.f_82479_, at.f_82480_ + y, at.f_82481_, 2, 0.12, 0.05, 0.12, 0.01);
        level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_235898_, at.f_82479_, at.f_82480_ + 0.4, at.f_82481_, (int) (6 * s), 0.3 * s, 0.3, 0.3 * s, 0.05);
        level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123755_, at.f_82479_, at.f_82480_ + 0.3, at.f_82481_, (int) (12 * s), 0.4 * s, 0.3, 0.4 * s, 0.03);
        level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123746_, at.f_82479_, at.f_82480_ + 0.2, at.f_82481_, (int) (12 * s), 0.4 * s, 0.2, 0.4 * s, 0.05);
        level.m_8767_(com.belrotor.weapon.JZCParticles.SOUL_GLOW.get(), at.f_82479_, at.f_82480_, at.f_82481_, 1, 0, 0, 0, 0);
        level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_144206_, net.minecraft.sounds.SoundSource.HOSTILE, 1.8F, 0.55F);
        level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_12598_, net.minecraft.sounds.SoundSource.HOSTILE, 1.4F, 0.5F);
        level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_12404_, net.minecraft.sounds.SoundSource.HOSTILE, 1.5F, 0.7F);
        // Three ring pulses, ten ticks apart.
        net.minecraft.server.MinecraftServer srv = level.m_7654_();
        for (int pulse = 1; pulse <= 3; pulse++) {
            // Each pulse is queued for the current server tick plus 10, 20 or 30. The lambda
            // captures level, at and s, so it needs no other state when it runs.
            srv.m_6937_(new net.minecraft.server.TickTask(srv.m_129921_() + pulse * 10, () -> {
                // Ten particles evenly spaced on a ring of radius 0.9 × s, 36° apart.
                for (int i = 0; i < 10; i++) {
                    double a = i * Math.PI * 2 / 10;
                    double r = 0.9 * s;
                    level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123762_,
                            at.f_82479_ + Math.cos(a) * r, at.f_82480_ + 0.1, at.f_82481_ + Math.sin(a) * r, 1, 0, 0.02, 0, 0.01);
                }
                level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123745_,
                        at.f_82479_, at.f_82480_ + 0.1, at.f_82481_, 6, 0.4 * s, 0.05, 0.4 * s, 0.01);
                // A second, wider ring of twelve particles at radius 1.1 × s, 30° apart.
                for (int i = 0; i < 12; i++) {
                    double a = i * Math.PI * 2 / 12;
                    level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123745_,
                            at.f_82479_ + Math.cos(a) * 1.1 * s, at.f_82480_ + 0.1, at.f_82481_ + Math.sin(a) * 1.1 * s, 1, 0, 0.03, 0, 0.005);
                }
            }));
        }
    }
}
