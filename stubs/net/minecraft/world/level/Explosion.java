// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final Level level;
    private final Entity source;
    private final double x, y, z;
    private final float radius;
    private final boolean fire;
    private final BlockInteraction blockInteraction;
    private final DamageSource damageSource;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, Entity source, DamageSource damageSource, double x, double y, double z, float radius, boolean fire, BlockInteraction interaction) {
        this.level = level; this.source = source; this.x = x; this.y = y; this.z = z; this.radius = radius; this.fire = fire;
        this.blockInteraction = interaction;
        this.damageSource = damageSource != null ? damageSource : level.m_269111_().explosion(source, m_252906_());
    }

    public Vec3 getPosition() { return new Vec3(x, y, z); }
    public Entity getExploder() { return source; }
    public Entity m_252906_() {
        if (source instanceof Projectile p && p.m_19749_() instanceof LivingEntity owner) return owner;
        return source instanceof LivingEntity ? source : null;
    }
    public DamageSource m_46077_() { return damageSource; }
    public List<BlockPos> m_46081_() { return toBlow; }
    public void m_46080_() { toBlow.clear(); }
    public float radius() { return radius; }
    public boolean fire() { return fire; }
    public BlockInteraction m_46076_() { return blockInteraction; }
    public boolean m_254884_() { return blockInteraction == BlockInteraction.DESTROY || blockInteraction == BlockInteraction.DESTROY_WITH_DECAY; }

    /**
     * Minecraft casts rays out from the centre and weakens each one by the resistance of the
     * blocks it passes. This stub instead tests each block of the cube on its own, so no block
     * shields the blocks behind it, and it skips any block that holds fluid.
     */
    public void m_46061_() {
        if (m_254884_()) {
            int r = (int) Math.ceil(radius);
            Vec3 c = getPosition();
            for (BlockPos p : BlockPos.m_121940_(BlockPos.m_274561_(x - r, y - r, z - r), BlockPos.m_274561_(x + r, y + r, z + r))) {
                BlockState s = level.m_8055_(p);
                if (s.m_60795_() || !s.m_60819_().m_76178_()) continue;
                double d = Vec3.m_82512_(p).m_82554_(c);
                double power = radius * (0.7 + level.f_46441_.m_188501_() * 0.6) - d * 0.75;
                if (power > (s.m_60734_().m_7325_() + 0.3F) * 0.3F && s.m_60734_().m_155943_() >= 0) toBlow.add(p.m_7949_());
            }
        }
        double reach = radius * 2.0;
        AABB box = new AABB(x - reach - 1, y - reach - 1, z - reach - 1, x + reach + 1, y + reach + 1, z + reach + 1);
        List<Entity> hit = level.m_6249_(source, box, e -> true);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.ExplosionEvent.Detonate(level, this, hit, toBlow));
        Vec3 center = getPosition();
        for (Entity e : hit) {
            double dist = Math.sqrt(e.m_20238_(center)) / reach;
            if (dist > 1.0) continue;
            Vec3 dir = new Vec3(e.m_20185_() - x, e.m_20188_() - y, e.m_20189_() - z);
            if (dir.m_82553_() == 0) continue;
            dir = dir.m_82541_();
            double impact = (1.0 - dist) * m_46064_(center, e);
            e.m_6469_(damageSource, (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            e.m_20256_(e.m_20184_().m_82549_(dir.m_82490_(impact)));
        }
    }

    /**
     * Minecraft's version also drops the blocks' items, plays the sound, shows particles and sets
     * fire when fire is on. Here spawnParticles and fire are ignored, and the chosen blocks just
     * become air.
     */
    public void m_46075_(boolean spawnParticles) {
        if (!m_254884_()) return;
        for (BlockPos p : toBlow) level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
    }

    public static float m_46064_(Vec3 center, Entity e) {
        AABB b = e.m_20191_();
        int seen = 0, total = 0;
        for (double fx = 0; fx <= 1; fx += 0.5) for (double fy = 0; fy <= 1; fy += 0.5) for (double fz = 0; fz <= 1; fz += 0.5) {
            Vec3 p = new Vec3(b.f_82288_ + (b.f_82291_ - b.f_82288_) * fx, b.f_82289_ + (b.f_82292_ - b.f_82289_) * fy, b.f_82290_ + (b.f_82293_ - b.f_82290_) * fz);
            if (e.m_9236_().m_45547_(new ClipContext(p, center, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, e)).m_6662_() == HitResult.Type.MISS) seen++;
            total++;
        }
        return (float) seen / total;
    }

    public enum BlockInteraction { KEEP, DESTROY, DESTROY_WITH_DECAY }
}
