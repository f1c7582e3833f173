// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

/** Chases the mob's target and strikes it (doHurtTarget) once in reach, every 20 ticks. */
public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speedModifier;
    private final boolean followingTargetEvenIfNotSeen;
    private int ticksUntilNextPathRecalculation, ticksUntilNextAttack;

    public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob; this.speedModifier = speed; this.followingTargetEvenIfNotSeen = followingTargetEvenIfNotSeen;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    protected boolean valid(LivingEntity t) { return t != null && t.m_6084_() && t.m_9236_() == mob.m_9236_() && mob.canAttackTarget(t); }

    /**
     * Only the target's validity is checked here. The game's goal runs this check at most once per
     * 20 ticks and also needs a path to the target, or the target already in reach.
     */
    @Override public boolean m_8036_() { return valid(mob.m_5448_()); }
    @Override public boolean m_8045_() {
        LivingEntity t = mob.m_5448_();
        return valid(t) && (followingTargetEvenIfNotSeen || !mob.m_21573_().m_26571_() || mob.m_142582_(t));
    }
    @Override public void m_8056_() { mob.m_21573_().m_5624_(mob.m_5448_(), speedModifier); ticksUntilNextPathRecalculation = 0; ticksUntilNextAttack = 0; }
    @Override public void m_8041_() { mob.m_21573_().m_26573_(); }
    @Override public boolean m_183429_() { return true; }

    @Override public void m_8037_() {
        LivingEntity t = mob.m_5448_();
        if (t == null) return;
        mob.m_21563_().m_24960_(t, 30.0F, 30.0F);
        double d = mob.m_20280_(t);
        // This repaths whenever the countdown runs out. The game's goal also requires the target
        // to have moved about a block, or a random 5 percent chance.
        if (--ticksUntilNextPathRecalculation <= 0 && (followingTargetEvenIfNotSeen || mob.m_142582_(t))) {
            ticksUntilNextPathRecalculation = 4 + mob.m_217043_().m_188503_(7) + (d > 1024 ? 10 : d > 256 ? 5 : 0);
            if (!mob.m_21573_().m_5624_(t, speedModifier)) ticksUntilNextPathRecalculation += 15;
        }
        ticksUntilNextAttack = Math.max(ticksUntilNextAttack - 1, 0);
        checkAndPerformAttack(t, d);
    }

    protected void checkAndPerformAttack(LivingEntity t, double distSq) {
        if (distSq <= getAttackReachSqr(t) && ticksUntilNextAttack <= 0) {
            ticksUntilNextAttack = 20;
            mob.m_21011_(InteractionHand.MAIN_HAND, true);
            mob.m_7327_(t);
        }
    }

    protected double getAttackReachSqr(LivingEntity t) { return mob.m_20205_() * 2.0F * mob.m_20205_() * 2.0F + t.m_20205_(); }
}
