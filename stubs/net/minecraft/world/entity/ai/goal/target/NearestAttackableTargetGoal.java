// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

/** Every few ticks picks the nearest attackable entity of the class within follow range (4 blocks up/down) and makes it the target. */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    protected final int randomInterval;
    protected final Predicate<LivingEntity> selector;
    protected LivingEntity target;

    public NearestAttackableTargetGoal(Mob mob, Class<T> type, boolean mustSee) { this(mob, type, 10, mustSee, false, null); }
    public NearestAttackableTargetGoal(Mob mob, Class<T> type, boolean mustSee, Predicate<LivingEntity> selector) { this(mob, type, 10, mustSee, false, selector); }
    /**
     * mustReach is dropped here. With it set, the game's target goal accepts only targets the mob
     * can path to.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> type, int interval, boolean mustSee, boolean mustReach, Predicate<LivingEntity> selector) {
        super(mob, mustSee);
        // This halves rounding down, but the game rounds up, so 11 gives 5 here and 6 there.
        this.targetType = type; this.randomInterval = Math.max(1, interval / 2); this.selector = selector;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override public boolean m_8036_() {
        if (randomInterval > 0 && mob.m_217043_().m_188503_(randomInterval) != 0) return false;
        findTarget();
        return target != null;
    }

    protected void findTarget() {
        double r = getFollowDistance();
        AABB box = mob.m_20191_().m_82377_(r, 4.0, r);
        target = null; double best = Double.MAX_VALUE;
        for (T e : mob.m_9236_().m_6443_(targetType, box, e -> e != mob)) {
            if (!mob.canAttackTarget(e) || selector != null && !selector.test(e) || mustSee && !mob.m_142582_(e)) continue;
            double d = mob.m_20280_(e);
            if (d < best && d <= r * r) { best = d; target = e; }
        }
    }

    @Override public void m_8056_() { mob.m_6710_(target); targetMob = mob.m_5448_(); super.m_8056_(); }
}
