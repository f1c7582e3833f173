// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.monster;

import java.util.List;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.level.Level;

/** Throws splash potions at its target: slowness when far, poison, else weakness. */
public class Witch extends Monster implements RangedAttackMob {
    static { DefaultAttributes.put(EntityType.f_20495_, createAttributes().m_22265_()); }
    public Witch(EntityType<? extends Witch> type, Level level) { super(type, level); }
    public static AttributeSupplier.Builder createAttributes() { return Monster.createMonsterAttributes().m_22266_(Attributes.f_22276_, 26.0).m_22266_(Attributes.f_22279_, 0.25); }

    @Override protected void m_8099_() {
        f_21345_.m_25352_(1, new FloatGoal(this));
        f_21345_.m_25352_(2, new RangedAttackGoal(this, 1.0, 60, 10.0F));
        f_21345_.m_25352_(3, new RandomStrollGoal(this, 1.0));
        f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override public void m_6504_(LivingEntity target, float power) {
        double dx = target.m_20185_() + target.m_20184_().f_82479_ - m_20185_();
        double dy = target.m_20188_() - 1.1 - m_20186_();
        double dz = target.m_20189_() + target.m_20184_().f_82481_ - m_20189_();
        double h = Math.sqrt(dx * dx + dz * dz);
        // The game's witch throws harming by default, gives poison only to targets with at least 8
        // health and weakness only rarely at close range; this stub falls back to weakness and
        // never throws harming.
        MobEffectInstance effect = h >= 8.0 && !target.m_21023_(MobEffects.f_19597_) ? new MobEffectInstance(MobEffects.f_19597_, 1800, 0)
                : !target.m_21023_(MobEffects.f_19614_) ? new MobEffectInstance(MobEffects.f_19614_, 900, 0)
                : new MobEffectInstance(MobEffects.f_19613_, 1800, 0);
        ItemStack stack = new ItemStack(Items.f_42736_);
        PotionUtils.m_43552_(stack, List.of(effect));
        ThrownPotion potion = new ThrownPotion(m_9236_(), this);
        potion.m_37446_(stack);
        potion.m_146926_(potion.m_146909_() - 20.0F);
        potion.m_6686_(dx, dy + h * 0.2, dz, 0.75F, 8.0F);
        m_9236_().m_7967_(potion);
    }
}
