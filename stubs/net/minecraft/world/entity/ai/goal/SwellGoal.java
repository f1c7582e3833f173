// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Creeper;

/** A creeper within 3 blocks of its target stops and swells; it backs off the fuse when the target is out of 7 blocks or sight. */
public class SwellGoal extends Goal {
    private final Creeper creeper;
    private LivingEntity target;
    public SwellGoal(Creeper creeper) { this.creeper = creeper; m_7021_(EnumSet.of(Flag.MOVE)); }
    @Override public boolean m_8036_() {
        LivingEntity t = creeper.m_5448_();
        return creeper.getSwellDir() > 0 || t != null && creeper.m_20280_(t) < 9.0;
    }
    @Override public void m_8056_() { creeper.m_21573_().m_26573_(); target = creeper.m_5448_(); }
    @Override public void m_8041_() { target = null; }
    @Override public boolean m_183429_() { return true; }
    @Override public void m_8037_() {
        if (target == null || creeper.m_20280_(target) > 49.0 || !creeper.m_142582_(target)) creeper.setSwellDir(-1);
        else creeper.setSwellDir(1);
    }
}
