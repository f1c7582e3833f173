// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

/** Keeps a target while it stays alive, attackable, within follow range and (when required) in sight. */
public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    protected LivingEntity targetMob;
    private int unseenTicks;

    protected TargetGoal(Mob mob, boolean mustSee) { this.mob = mob; this.mustSee = mustSee; }

    protected double getFollowDistance() { return mob.attributeValue(Attributes.f_22277_, 16.0); }

    @Override public boolean m_8045_() {
        LivingEntity t = mob.m_5448_();
        if (t == null) t = targetMob;
        if (t == null || !mob.canAttackTarget(t) || t.m_9236_() != mob.m_9236_()) return false;
        double r = getFollowDistance();
        if (mob.m_20280_(t) > r * r) return false;
        if (mustSee) {
            if (mob.m_142582_(t)) unseenTicks = 0;
            else if (++unseenTicks > 60) return false;
        }
        mob.m_6710_(t);
        return true;
    }
    @Override public void m_8056_() { unseenTicks = 0; }
    @Override public void m_8041_() { mob.m_6710_(null); targetMob = null; }
}
