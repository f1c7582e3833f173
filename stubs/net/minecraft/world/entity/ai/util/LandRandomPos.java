// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.ai.util;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

/** As DefaultRandomPos, but only dry ground (no liquid at the spot). */
public class LandRandomPos {
    public static Vec3 getPos(PathfinderMob mob, int h, int v) { return DefaultRandomPos.find(mob, h, v, null, true); }
    public static Vec3 m_148521_(PathfinderMob mob, int h, int v, Vec3 from) { return DefaultRandomPos.find(mob, h, v, from, true); }
}
