// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.ai.util;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.navigation.WalkHelper;
import net.minecraft.world.phys.Vec3;

/** Random walkable spots around a mob: anywhere within range, or on the side facing away from a point. */
public class DefaultRandomPos {
    public static Vec3 getPos(PathfinderMob mob, int h, int v) { return find(mob, h, v, null, false); }
    public static Vec3 m_148407_(PathfinderMob mob, int h, int v, Vec3 from) { return find(mob, h, v, from, false); }

    /** Up to ten tries: a random offset (within 90 degrees of the away direction when given), dropped onto standable ground. */
    static Vec3 find(PathfinderMob mob, int h, int v, Vec3 from, boolean land) {
        var rnd = mob.m_217043_();
        var level = mob.m_9236_();
        double base = from == null ? rnd.m_188500_() * Math.PI * 2 : Math.atan2(mob.m_20189_() - from.f_82481_, mob.m_20185_() - from.f_82479_);
        for (int i = 0; i < 10; i++) {
            double a = from == null ? rnd.m_188500_() * Math.PI * 2 : base + (rnd.m_188500_() - 0.5) * Math.PI;
            double r = from == null ? rnd.m_188500_() * h : h * (0.5 + rnd.m_188500_() * 0.5);
            int x = Mth.m_14107_(mob.m_20185_() + Math.cos(a) * r), z = Mth.m_14107_(mob.m_20189_() + Math.sin(a) * r);
            int y = Mth.m_14107_(mob.m_20186_()) + rnd.m_188503_(2 * v + 1) - v;
            Integer sy = WalkHelper.standY(level, mob, x, y, z, v, 2 * v);
            if (sy == null) continue;
            if (land && !level.m_6425_(new BlockPos(x, sy, z)).m_76178_()) continue;
            return new Vec3(x + 0.5, sy, z + 0.5);
        }
        return null;
    }
}
