// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class GoalSelector {
    private final Set<WrappedGoal> goals = new LinkedHashSet<>();
    private final Map<Goal.Flag, WrappedGoal> locks = new EnumMap<>(Goal.Flag.class);
    private final EnumSet<Goal.Flag> disabled = EnumSet.noneOf(Goal.Flag.class);

    public void m_25352_(int priority, Goal goal) { goals.add(new WrappedGoal(priority, goal)); }
    public void removeGoal(Goal goal) { m_262460_(g -> g == goal); }
    public void m_262460_(Predicate<Goal> filter) {
        for (WrappedGoal w : new ArrayList<>(goals)) if (filter.test(w.m_26015_())) { w.m_8041_(); goals.remove(w); }
        locks.values().removeIf(w -> !goals.contains(w));
    }
    public Set<WrappedGoal> m_148105_() { return goals; }
    public void disableControlFlag(Goal.Flag flag) { disabled.add(flag); }
    public void enableControlFlag(Goal.Flag flag) { disabled.remove(flag); }

    public void tick() {
        for (WrappedGoal w : new ArrayList<>(goals)) {
            if (w.isRunning() && (!goals.contains(w) || !w.m_8045_() || blocked(w))) w.m_8041_();
        }
        locks.values().removeIf(w -> !w.isRunning());
        List<WrappedGoal> order = new ArrayList<>(goals);
        // Goals are tried in priority order here, lowest number first. The game's selector walks
        // goals in the order they were added and settles clashes only through canBeReplacedBy.
        order.sort(Comparator.comparingInt(WrappedGoal::m_26012_));
        for (WrappedGoal w : order) {
            if (w.isRunning() || blocked(w) || !free(w) || !w.m_8036_()) continue;
            for (Goal.Flag f : w.getFlags()) {
                WrappedGoal held = locks.get(f);
                if (held != null) held.m_8041_();
                locks.put(f, w);
            }
            locks.values().removeIf(h -> !h.isRunning() && h != w);
            w.m_8056_();
        }
        for (WrappedGoal w : order) if (w.isRunning()) w.m_8037_();
    }

    private boolean blocked(WrappedGoal w) {
        for (Goal.Flag f : w.getFlags()) if (disabled.contains(f)) return true;
        return false;
    }

    private boolean free(WrappedGoal w) {
        for (Goal.Flag f : w.getFlags()) {
            WrappedGoal held = locks.get(f);
            if (held != null && held != w && !held.canBeReplacedBy(w)) return false;
        }
        return true;
    }

    public List<WrappedGoal> runningGoals() { return goals.stream().filter(WrappedGoal::isRunning).toList(); }
}
