// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;

public abstract class PathNavigation {
    protected final Mob mob; protected final Level level;
    protected Path path; protected double speedModifier; protected boolean canFloat;
    protected float maxVisitedNodesMultiplier = 1.0F;

    protected PathNavigation(Mob mob, Level level) { this.mob = mob; this.level = level; }

    protected abstract Path buildPath(BlockPos target, int maxNodes);

    protected int maxNodes() {
        var follow = mob.m_21051_(Attributes.f_22277_);
        double range = follow == null ? 16.0 : follow.m_22135_();
        // Node limit is follow range times 2 (at least 16), times the multiplier; Minecraft scales
        // follow range by 16 instead.
        return (int) Math.max(16, range * 2 * maxVisitedNodesMultiplier);
    }

    /**
     * The accuracy argument is ignored here, while Minecraft uses it as how close to the target
     * the path may end.
     */
    public Path createPath(BlockPos target, int accuracy) { return target == null ? null : buildPath(target, maxNodes()); }
    public Path createPath(Entity e, int accuracy) { return createPath(e.m_20183_(), accuracy); }
    public boolean m_26519_(double x, double y, double z, double speed) { return moveTo(createPath(BlockPos.m_274561_(x, y, z), 1), speed); }
    public boolean m_5624_(Entity e, double speed) { return moveTo(createPath(e, 1), speed); }
    public boolean moveTo(Path p, double speed) {
        if (p == null || p.getNodeCount() == 0) { path = null; return false; }
        path = p; speedModifier = speed; return true;
    }
    public void m_26573_() { path = null; }
    public boolean m_26571_() { return path == null || path.isDone(); }
    public boolean isInProgress() { return !m_26571_(); }
    public Path m_26570_() { return path; }
    public BlockPos m_26567_() { return path == null ? null : path.getTarget(); }
    public void m_7008_(boolean b) { canFloat = b; }
    public boolean canFloat() { return canFloat; }
    public void m_26529_(float mult) { maxVisitedNodesMultiplier = mult; }
    public void setSpeedModifier(double speed) { speedModifier = speed; }

    /** Follows the current path one tick: skips reached nodes and steers the move control to the next. */
    public void tick() {
        if (path == null) return;
        while (!path.isDone()) {
            BlockPos n = path.getNextNode();
            double dx = n.m_123341_() + 0.5 - mob.m_20185_(), dz = n.m_123343_() + 0.5 - mob.m_20189_();
            double reach = Math.max(0.35, mob.m_20205_() * 0.5);
            if (dx * dx + dz * dz < reach * reach && Math.abs(n.m_123342_() - mob.m_20186_()) < 1.5 || isFlyingReached(n)) path.advance();
            else break;
        }
        if (path.isDone()) { mob.getMoveControl().stop(); return; }
        BlockPos n = path.getNextNode();
        mob.getMoveControl().setWantedPosition(n.m_123341_() + 0.5, n.m_123342_(), n.m_123343_() + 0.5, speedModifier);
    }

    protected boolean isFlyingReached(BlockPos n) { return false; }
}
