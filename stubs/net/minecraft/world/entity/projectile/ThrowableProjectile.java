// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Thrown from the shooter's eyes; falls with gravity and air drag. */
public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) { super(type, level); }
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity shooter, Level level) {
        this(type, level);
        m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
        m_146922_(shooter.m_146908_()); m_146926_(shooter.m_146909_());
        m_5602_(shooter);
    }

    protected float getGravity() { return 0.03F; }

    @Override public void m_8119_() {
        super.m_8119_();
        if (flyAndCollide() || m_213877_()) return;
        m_20256_(m_20184_().m_82490_(0.99));
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0.0, -getGravity(), 0.0));
        faceMotion();
        if (m_20186_() < -128) m_146870_();
    }
}
