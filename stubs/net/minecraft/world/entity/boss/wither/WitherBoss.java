// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.boss.wither;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.level.Level;

/** Flies (no gravity) toward its target and fires wither skulls from its head. */
public class WitherBoss extends Monster implements RangedAttackMob {
    static { DefaultAttributes.put(EntityType.f_20496_, createAttributes().m_22265_()); }

    public WitherBoss(EntityType<? extends WitherBoss> type, Level level) {
        super(type, level);
        moveControl = new FlyingMoveControl(this);
        m_20242_(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // No flying speed is set here, unlike Minecraft's wither, which has 0.6.
        return Monster.createMonsterAttributes().m_22266_(Attributes.f_22276_, 300.0).m_22266_(Attributes.f_22279_, 0.6)
                .m_22266_(Attributes.f_22277_, 40.0).m_22266_(Attributes.f_22284_, 4.0);
    }

    @Override protected PathNavigation createNavigation(Level level) { return new FlyingPathNavigation(this, level); }

    @Override protected void m_8099_() {
        f_21345_.m_25352_(2, new RangedAttackGoal(this, 1.0, 40, 20.0F));
        // Targets only players here; Minecraft's wither targets any attackable living entity that
        // is not undead.
        f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, false));
    }

    @Override public void m_6504_(LivingEntity target, float power) {
        double hx = m_20185_(), hy = m_20186_() + 3.0, hz = m_20189_();
        WitherSkull skull = new WitherSkull(m_9236_(), this, target.m_20185_() - hx, target.m_20186_() + target.m_20192_() * 0.5 - hy, target.m_20189_() - hz);
        skull.m_6034_(hx, hy, hz);
        m_9236_().m_7967_(skull);
    }
}
