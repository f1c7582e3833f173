// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import java.util.function.BooleanSupplier;
import net.minecraft.world.entity.PathfinderMob;

/** Walks through a village; the stand-in world keeps no villages (no points of interest), so it never starts. */
public class MoveThroughVillageGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speedModifier;
    private final boolean onlyAtNight;
    public MoveThroughVillageGoal(PathfinderMob mob, double speed, boolean onlyAtNight, int distanceToPoi, BooleanSupplier canDealWithDoors) {
        this.mob = mob; this.speedModifier = speed; this.onlyAtNight = onlyAtNight;
        m_7021_(EnumSet.of(Flag.MOVE));
    }
    @Override public boolean m_8036_() { return false; }
}
