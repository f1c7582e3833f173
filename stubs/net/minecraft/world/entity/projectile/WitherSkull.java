// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

/** The wither's skull: 8 damage from its owner and ten seconds of Wither; gone on any hit. */
public class WitherSkull extends AbstractHurtingProjectile {
    public WitherSkull(EntityType<? extends WitherSkull> type, Level level) { super(type, level); }
    public WitherSkull(Level level, LivingEntity owner, double dx, double dy, double dz) { super(EntityType.WITHER_SKULL, owner, dx, dy, dz, level); }

    @Override protected void onHitEntity(EntityHitResult hit) {
        boolean hurt = m_19749_() instanceof LivingEntity owner ? hit.m_82443_().m_6469_(m_269291_().mobProjectile(this, owner), 8.0F)
                : hit.m_82443_().m_6469_(m_269291_().magic(), 5.0F);
        if (hurt && hit.m_82443_() instanceof LivingEntity le && le.m_6084_()) le.m_7292_(new MobEffectInstance(MobEffects.WITHER, 200, 1));
        m_146870_();
    }
    @Override protected void onHitBlock(BlockHitResult hit) { m_146870_(); }
}
