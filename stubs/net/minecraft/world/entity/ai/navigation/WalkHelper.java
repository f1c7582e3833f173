// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Block-grid walking checks shared by ground paths, random positions and the move control. */
public final class WalkHelper {
    private WalkHelper() {}

    public static boolean solid(Level level, int x, int y, int z) {
        BlockPos p = new BlockPos(x, y, z);
        return !level.m_8055_(p).m_60812_(level, p).m_83281_();
    }

    /** True when the entity fits at feet height y in that column and stands on something solid. */
    public static boolean canStand(Level level, Entity e, int x, int y, int z) {
        if (!solid(level, x, y - 1, z)) return false;
        int h = Math.max(1, (int) Math.ceil(e.m_20206_()));
        for (int i = 0; i < h; i++) if (solid(level, x, y + i, z)) return false;
        return true;
    }

    /** The feet height to stand at in column (x, z) near y: the same, up to {@code up} higher, or up to {@code down} lower; null if none. */
    public static Integer standY(Level level, Entity e, int x, int y, int z, int up, int down) {
        if (canStand(level, e, x, y, z)) return y;
        for (int i = 1; i <= up; i++) if (canStand(level, e, x, y + i, z)) return y + i;
        int h = Math.max(1, (int) Math.ceil(e.m_20206_()));
        for (int i = 1; i <= down; i++) {
            boolean free = true;
            for (int j = 0; j < h; j++) if (solid(level, x, y - i + j, z)) { free = false; break; }
            if (!free) return null;
            if (canStand(level, e, x, y - i, z)) return y - i;
        }
        return null;
    }
}
