// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.Mob;

/** Keeps the mob swimming up while it is in a liquid. */
public class FloatGoal extends Goal {
    private final Mob mob;
    public FloatGoal(Mob mob) { this.mob = mob; m_7021_(EnumSet.of(Flag.JUMP)); }
    private boolean inLiquid() { return !mob.m_9236_().m_6425_(mob.m_20183_()).m_76178_(); }
    @Override public boolean m_8036_() { return inLiquid(); }
    @Override public boolean m_183429_() { return true; }
    @Override public void m_8037_() {
        if (mob.m_217043_().m_188501_() < 0.8F) {
            var v = mob.m_20184_();
            mob.m_20334_(v.f_82479_, Math.max(v.f_82480_, 0.04), v.f_82481_);
        }
    }
}
