// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/** Spit: falls slowly, and a hit deals 1 projectile damage from its owner; gone on any hit. */
public class LlamaSpit extends Projectile {
    public LlamaSpit(EntityType<? extends LlamaSpit> type, Level level) { super(type, level); }

    @Override public void m_8119_() {
        super.m_8119_();
        Vec3 v = m_20184_();
        if (flyAndCollide() || m_213877_()) return;
        m_20256_(v.m_82490_(0.99));
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0.0, -0.06, 0.0));
        faceMotion();
        if (f_19797_ > 200) m_146870_();
    }

    @Override protected void onHitEntity(EntityHitResult hit) {
        if (m_19749_() instanceof LivingEntity owner) hit.m_82443_().m_6469_(m_269291_().mobProjectile(this, owner), 1.0F);
        m_146870_();
    }
    @Override protected void onHitBlock(BlockHitResult hit) { m_146870_(); }
}
