// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.projectile;

import java.util.List;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** A splash potion: where it lands, living entities within 4 blocks get its effects, shorter the farther they stand. */
public class ThrownPotion extends ThrowableItemProjectile {
    public ThrownPotion(EntityType<? extends ThrownPotion> type, Level level) { super(type, level); }
    public ThrownPotion(Level level, LivingEntity shooter) { super(EntityType.f_20486_, shooter, level); }

    @Override protected float getGravity() { return 0.05F; }

    @Override protected void onHit(HitResult hit) {
        List<MobEffectInstance> effects = PotionUtils.m_43547_(m_7846_());
        if (!effects.isEmpty()) {
            Object direct = hit instanceof EntityHitResult eh ? eh.m_82443_() : null;
            for (LivingEntity e : m_9236_().m_6443_(LivingEntity.class, m_20191_().m_82377_(4.0, 2.0, 4.0), e -> e.m_6084_())) {
                double d = m_20280_(e);
                if (d >= 16.0) continue;
                double f = e == direct ? 1.0 : 1.0 - Math.sqrt(d) / 4.0;
                for (MobEffectInstance in : effects) {
                    int duration = (int) (f * in.m_19557_() + 0.5);
                    if (duration > 20) e.m_7292_(new MobEffectInstance(in.m_19544_(), duration, in.m_19564_(), in.m_19571_(), in.m_19572_()));
                }
            }
        }
        m_146870_();
    }
}
