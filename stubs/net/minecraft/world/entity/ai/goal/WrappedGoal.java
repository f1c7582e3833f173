// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public class WrappedGoal extends Goal {
    private final Goal goal; private final int priority; private boolean running;
    public WrappedGoal(int priority, Goal goal) { this.priority = priority; this.goal = goal; }
    public Goal m_26015_() { return goal; }
    public int m_26012_() { return priority; }
    public boolean isRunning() { return running; }
    public boolean canBeReplacedBy(WrappedGoal other) { return isInterruptable() && other.priority < priority; }
    @Override public boolean m_8036_() { return goal.m_8036_(); }
    @Override public boolean m_8045_() { return goal.m_8045_(); }
    @Override public boolean isInterruptable() { return goal.isInterruptable(); }
    @Override public void m_8056_() { if (!running) { running = true; goal.m_8056_(); } }
    @Override public void m_8041_() { if (running) { running = false; goal.m_8041_(); } }
    @Override public boolean m_183429_() { return goal.m_183429_(); }
    @Override public void m_8037_() { goal.m_8037_(); }
    @Override public EnumSet<Flag> getFlags() { return goal.getFlags(); }
    @Override public void m_7021_(EnumSet<Flag> f) { goal.m_7021_(f); }
    /**
     * Matches goals by identity here; Minecraft's WrappedGoal uses the goal's own equals and
     * hashCode, which differ only where a goal overrides them.
     */
    @Override public boolean equals(Object o) { return o instanceof WrappedGoal w && w.goal == goal; }
    @Override public int hashCode() { return System.identityHashCode(goal); }
}
