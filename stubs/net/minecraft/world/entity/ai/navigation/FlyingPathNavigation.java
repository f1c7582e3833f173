// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.ai.navigation;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;

/** Flyers go straight through the air to the target. */
public class FlyingPathNavigation extends PathNavigation {
    public FlyingPathNavigation(Mob mob, Level level) { super(mob, level); }
    public void setCanOpenDoors(boolean b) {}
    @Override protected Path buildPath(BlockPos target, int maxNodes) { return new Path(new java.util.ArrayList<>(List.of(target)), target, true); }
    @Override protected boolean isFlyingReached(BlockPos n) { return mob.m_20182_().m_82557_(net.minecraft.world.phys.Vec3.m_82512_(n)) < 1.0; }
}
