// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.projectile;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    /** The nearest entity in the box (the level's query includes dragon parts; the projectile excluded) passing the filter whose box grown by 0.3 the segment crosses; the result stands at the entity's position, not the point struck. */
    public static EntityHitResult m_37304_(Level level, Entity projectile, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter) {
        List<Entity> candidates = level.m_6249_(projectile, box, x -> true);
        Entity best = null; double bestD = Double.MAX_VALUE;
        for (Entity e : candidates) {
            if (e == projectile || !filter.test(e)) continue;
            AABB grown = e.m_20191_().m_82400_(0.3);
            Optional<Vec3> at = grown.m_82390_(from) ? Optional.of(from) : grown.m_82371_(from, to);
            if (at.isEmpty()) continue;
            double d = from.m_82557_(at.get());
            if (d < bestD) { bestD = d; best = e; }
        }
        return best == null ? null : new EntityHitResult(best);
    }
}
