// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;

/** Straight-line ground path: one node per block toward the target, each node's height following the floor. */
public class GroundPathNavigation extends PathNavigation {
    private boolean canOpenDoors, canPassDoors = true;
    public GroundPathNavigation(Mob mob, Level level) { super(mob, level); }
    /**
     * The flag is stored, but path building never reads it.
     */
    public void setCanOpenDoors(boolean b) { canOpenDoors = b; }

    /**
     * Walks a straight line toward the target and stops at the first column with no place to
     * stand. The game's ground navigation searches around obstacles instead.
     */
    @Override protected Path buildPath(BlockPos target, int maxNodes) {
        List<BlockPos> nodes = new ArrayList<>();
        double x = mob.m_20185_(), z = mob.m_20189_();
        int y = Mth_floor(mob.m_20186_());
        int step = Math.max(1, (int) Math.ceil(mob.pathStepHeight()));
        double tx = target.m_123341_() + 0.5, tz = target.m_123343_() + 0.5;
        double dist = Math.sqrt((tx - x) * (tx - x) + (tz - z) * (tz - z));
        int steps = (int) Math.ceil(dist);
        BlockPos last = null;
        boolean blocked = false;
        for (int i = 1; i <= steps && nodes.size() < maxNodes; i++) {
            double f = Math.min(1.0, i / dist);
            int bx = Mth_floor(x + (tx - x) * f), bz = Mth_floor(z + (tz - z) * f);
            Integer ny = WalkHelper.standY(level, mob, bx, y, bz, step + 1, 16);
            if (ny == null) { blocked = true; break; }
            y = ny;
            BlockPos p = new BlockPos(bx, y, bz);
            if (!p.equals(last)) { nodes.add(p); last = p; }
        }
        if (nodes.isEmpty()) {
            BlockPos here = mob.m_20183_();
            boolean at = here.m_123341_() == target.m_123341_() && here.m_123343_() == target.m_123343_();
            if (!at) return new Path(nodes, target, false);
            nodes.add(here);
        }
        BlockPos end = nodes.get(nodes.size() - 1);
        boolean reached = !blocked && end.m_123341_() == target.m_123341_() && end.m_123343_() == target.m_123343_()
                && Math.abs(end.m_123342_() - target.m_123342_()) <= 1;
        return new Path(nodes, target, reached);
    }

    static int Mth_floor(double d) { return (int) Math.floor(d); }
}
