/*
 * Fires a bullet that moves itself each tick along its velocity and stops at gun range. fire
 * spawns it on the server with the gun's speed, drop, range and damage, tied to a
 * GunManager.Volley. On the server, each tick's segment is clipped at the first block, then swept
 * for shootable entities. A living hit is reported to the volley with a headshot flag and discards
 * the bullet. A block hit shows particles and discards it. The client copy gets only the flight
 * data through the spawn payload. It replays the same motion and freezes at blocks or range,
 * leaving removal to the server.
 */
package com.belrotor.weapon;

import com.belrotor.enemy.JZCEntities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.EnderDragonPart;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;

/**
 * A bullet entity, stepped by hand each tick: its own move is clipped against
 * blocks, then swept for shootable entities along the same segment.
 */
public class BulletEntity extends Entity implements IEntityAdditionalSpawnData {

    /**
     * drop is subtracted from vertical velocity after each move. travelled is the summed distance
     * actually moved and is checked against range.
     */
    private float drop, range, travelled;
    private Vec3 muzzleOffset = Vec3.f_82478_;
    private boolean stopped; // reached a block (or, client-side, the end of its flight)
    private GunManager.Volley volley;
    private float damage;

    public BulletEntity(EntityType<? extends BulletEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    /** Fired server-side from {@code eye} along {@code dir}; the client sees
     *  the spawn packet. */
    public static BulletEntity fire(ServerLevel level, GunManager.Volley volley, Gun gun, Vec3 eye, Vec3 dir, Vec3 muzzle) {
        BulletEntity b = new BulletEntity(JZCEntities.BULLET.get(), level);
        b.m_6034_(eye.f_82479_, eye.f_82480_, eye.f_82481_);
        b.m_20256_(dir.m_82490_(gun.bulletSpeed));
        b.drop = gun.bulletDrop;
        b.range = gun.range;
        // Stored relative to the eye so the client can offset the muzzle from wherever the bullet
        // currently is.
        b.muzzleOffset = muzzle.m_82546_(eye);
        b.volley = volley;
        b.damage = gun.damage;
        level.m_7967_(b);
        return b;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The server removes any bullet after 200 ticks, whatever its state.
        if (!m_9236_().f_46443_ && f_19797_ > 200) { m_146870_(); return; } // stray safety net
        // Stopped bullets stay where they are.
        if (stopped) return;
        Vec3 pos = m_20182_();
        Vec3 vel = m_20184_();
        double speed = vel.m_82553_();
        // A near-zero speed ends the flight. This also keeps step / speed below from dividing by
        // zero.
        if (speed < 1.0E-4) { finish(); return; }
        if (travelled >= range) { finish(); return; }
        // The step is clamped so the bullet never passes its range. At speed 5, range 100 and
        // travelled 98, the segment is 2 units long.
        double step = Math.min(speed, range - travelled);
        Vec3 end = pos.m_82549_(vel.m_82490_(step / speed));
        // Clip against block colliders.
        BlockHitResult block = m_9236_().m_45547_(new ClipContext(pos, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        // limit is where this tick's move really ends: the block hit point, or the full segment
        // end.
        Vec3 limit = block.m_6662_() == HitResult.Type.MISS ? end : block.m_82450_();
        // Only the server copy with a volley checks entities. Client copies never carry a volley
        // or damage.
        if (!m_9236_().f_46443_ && volley != null) {
            // The bullet box is stretched along the move and grown by 1.0, and only entities
            // GunManager.isShootable accepts are considered.
            EntityHitResult eh = ProjectileUtil.m_37304_(m_9236_(), this, pos, limit,
                    m_20191_().m_82369_(limit.m_82546_(pos)).m_82400_(1.0), GunManager::isShootable);
            Entity hit = eh != null ? eh.m_82443_() : null;
            // Dragon parts: the part decides the headshot, and only the head
            // part counts.
            Boolean partHead = hit instanceof EnderDragonPart p
                    ? p == p.f_31010_.f_31080_ : null;
            // The hit is redirected to the parent dragon, so damage lands on the living entity.
            if (hit instanceof net.minecraft.world.entity.boss.EnderDragonPart p) hit = p.f_31010_;
            if (hit instanceof LivingEntity living) {
                // The point struck: where this tick's segment enters the box the hit was chosen on
                // (the struck entity's box grown by 0.3), or the start if it begins inside.
                Vec3 hp = eh.m_82443_().m_20191_().m_82400_(0.3).m_82371_(pos, limit).orElse(pos);
                // Otherwise the top quarter of the body counts as a headshot.
                boolean head = partHead != null ? partHead
                        : hp.f_82480_ >= living.m_20186_() + living.m_20206_() * 0.75;
                volley.hit(living, damage, head);
                m_146870_();
                return;
            }
            if (block.m_6662_() == HitResult.Type.BLOCK) {
                // Block hit: a few block particles where it struck, then gone.
                ((net.minecraft.server.level.ServerLevel) m_9236_()).m_8767_(
                        new net.minecraft.core.particles.BlockParticleOption(net.minecraft.core.particles.ParticleTypes.f_123794_,
                                m_9236_().m_8055_(block.m_82425_())),
                        limit.f_82479_, limit.f_82480_, limit.f_82481_, 4, 0.05, 0.05, 0.05, 0.1);
                m_146870_();
                return;
            }
        }
        // The actual distance is added, so a tick cut short by a block counts only the partial
        // length.
        travelled += (float) limit.m_82554_(pos);
        m_6034_(limit.f_82479_, limit.f_82480_, limit.f_82481_);
        // Reached a block this tick: freeze in place.
        if (block.m_6662_() == HitResult.Type.BLOCK) { this.stopped = true; return; }
        // Drop is applied after the move, so it bends the next tick's path, not this one.
        m_20334_(vel.f_82479_, vel.f_82480_ - drop, vel.f_82481_);
        if (travelled >= range) finish();
    }

    /** Dies on the server. Client-side bullets only stop and leave the
     *  removal to the server. */
    private void finish() {
        if (m_9236_().f_46443_) stopped = true;
        else m_146870_();
    }

    public float travelled() { return travelled; }
    public Vec3 muzzleOffset() { return muzzleOffset; }
    public boolean stopped() { return stopped; }

    @Override public boolean m_6783_(double d) { return d < 256 * 100; }
    @Override public boolean m_142391_() { return false; }

    @Override
    public net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> m_5654_() {
        return net.minecraftforge.network.NetworkHooks.getEntitySpawningPacket(this);
    }

    /**
     * Write order must match readSpawnData exactly: three velocity doubles, three floats, three
     * offset doubles. Damage and volley are never sent.
     */
    @Override public void writeSpawnData(net.minecraft.network.FriendlyByteBuf buf) {
        Vec3 vel = m_20184_();
        buf.writeDouble(vel.f_82479_);
        buf.writeDouble(vel.f_82480_);
        buf.writeDouble(vel.f_82481_);
        buf.writeFloat(drop);
        buf.writeFloat(range);
        buf.writeFloat(travelled);
        buf.writeDouble(muzzleOffset.f_82479_);
        buf.writeDouble(muzzleOffset.f_82480_);
        buf.writeDouble(muzzleOffset.f_82481_);
    }

    @Override public void readSpawnData(net.minecraft.network.FriendlyByteBuf buf) {
        m_20334_(buf.readDouble(), buf.readDouble(), buf.readDouble());
        drop = buf.readFloat();
        range = buf.readFloat();
        travelled = buf.readFloat();
        muzzleOffset = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
    }

    @Override protected void m_8097_() {}
    @Override protected void m_7378_(CompoundTag tag) {}
    @Override protected void m_7380_(CompoundTag tag) {}
}
