// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** A thrown or fired entity: remembers its owner and, each tick, flies along its motion until a block or an entity is struck. */
public abstract class Projectile extends Entity {
    private UUID ownerUUID;
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public void m_5602_(Entity owner) { cachedOwner = owner; ownerUUID = owner == null ? null : owner.m_20148_(); }
    public Entity m_19749_() {
        if (cachedOwner != null && !cachedOwner.m_213877_()) return cachedOwner;
        if (ownerUUID != null && m_9236_() instanceof ServerLevel sl) { cachedOwner = sl.m_8791_(ownerUUID); return cachedOwner; }
        // When the cached owner is removed and no server lookup runs, this stub returns that
        // removed owner, while vanilla returns null.
        return cachedOwner;
    }

    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        double spread = 0.0172275 * inaccuracy;
        var r = m_217043_();
        Vec3 v = new Vec3(x, y, z).m_82541_().m_82520_((r.m_188500_() - r.m_188500_()) * spread, (r.m_188500_() - r.m_188500_()) * spread,
                (r.m_188500_() - r.m_188500_()) * spread).m_82490_(velocity);
        m_20256_(v);
        faceMotion();
    }

    public void faceMotion() {
        Vec3 v = m_20184_();
        double h = Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_);
        m_146922_((float) Math.toDegrees(Math.atan2(v.f_82479_, v.f_82481_)));
        m_146926_((float) Math.toDegrees(Math.atan2(v.f_82480_, h)));
    }

    protected boolean canHitEntity(Entity e) {
        if (e.m_5833_() || !e.m_6084_() || !e.m_6087_()) return false;
        Entity owner = m_19749_();
        // This stub never lets a projectile hit its owner. Vanilla allows that once the projectile
        // has left the owner's box, and until then excludes entities riding with the owner.
        return owner == null || e != owner && !(e instanceof net.minecraft.world.entity.boss.EnderDragonPart p && p.f_31010_ == owner);
    }

    /** Moves along the current motion; on a hit, reacts (onHit) instead of moving past it. Returns true when something was hit. */
    protected boolean flyAndCollide() {
        Vec3 from = m_20182_(), to = from.m_82549_(m_20184_());
        HitResult hit = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.m_6662_() != HitResult.Type.MISS) to = hit.m_82450_();
        EntityHitResult eh = ProjectileUtil.m_37304_(m_9236_(), this, from, to, m_20191_().m_82369_(m_20184_()).m_82400_(1.0), this::canHitEntity);
        if (eh != null) hit = eh;
        if (hit.m_6662_() != HitResult.Type.MISS) {
            m_6034_(hit.m_82450_().f_82479_, hit.m_82450_().f_82480_, hit.m_82450_().f_82481_);
            if (!m_9236_().m_5776_()) onHit(hit);
            return true;
        }
        m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
        return false;
    }

    protected void onHit(HitResult hit) {
        if (hit instanceof EntityHitResult eh) onHitEntity(eh);
        else if (hit instanceof BlockHitResult bh) onHitBlock(bh);
    }
    protected void onHitEntity(EntityHitResult hit) {}
    protected void onHitBlock(BlockHitResult hit) {}
}
