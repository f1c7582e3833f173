// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

/** On any hit it leaves a spreading cloud of instant damage owned by the dragon. */
public class DragonFireball extends AbstractHurtingProjectile {
    public DragonFireball(EntityType<? extends DragonFireball> type, Level level) { super(type, level); }
    public DragonFireball(Level level, LivingEntity owner, double dx, double dy, double dz) { super(EntityType.f_20463_, owner, dx, dy, dz, level); }

    @Override protected void onHit(HitResult hit) {
        if (hit instanceof net.minecraft.world.phys.EntityHitResult eh && eh.m_82443_() == m_19749_()) return;
        AreaEffectCloud cloud = new AreaEffectCloud(m_9236_(), m_20185_(), m_20186_(), m_20189_());
        if (m_19749_() instanceof LivingEntity owner) cloud.setOwner(owner);
        cloud.m_19712_(3.0F);
        cloud.m_19734_(600);
        cloud.m_19738_((7.0F - cloud.getRadius()) / cloud.getDuration());
        cloud.m_19716_(new MobEffectInstance(MobEffects.HARM, 1, 1));
        m_9236_().m_7967_(cloud);
        m_146870_();
    }
}
