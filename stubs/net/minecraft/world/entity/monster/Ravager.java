// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Extends Monster here, while the game's ravager is a raider that also roars and gets stunned when
 * its attack is blocked.
 */
public class Ravager extends Monster {
    static { DefaultAttributes.put(EntityType.f_20518_, m_33371_().m_22265_()); }
    public Ravager(EntityType<? extends Ravager> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder m_33371_() {
        return Monster.createMonsterAttributes().m_22266_(Attributes.f_22276_, 100.0).m_22266_(Attributes.f_22279_, 0.3)
                .m_22266_(Attributes.f_22278_, 0.75).m_22266_(Attributes.f_22281_, 12.0).m_22266_(Attributes.f_22277_, 32.0);
    }

    @Override protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(4, new MeleeAttackGoal(this, 1.0, true));
        f_21345_.m_25352_(5, new RandomStrollGoal(this, 0.4));
        f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        f_21346_.m_25352_(4, new NearestAttackableTargetGoal<>(this, IronGolem.class, true));
    }

    /** A ravager's hit also throws the victim back. */
    @Override public boolean m_7327_(Entity victim) {
        boolean hurt = super.m_7327_(victim);
        if (hurt && victim instanceof LivingEntity le) {
            double dx = le.m_20185_() - m_20185_(), dz = le.m_20189_() - m_20189_(), d = Math.max(0.01, Math.sqrt(dx * dx + dz * dz));
            // The game's ravager gets its throw from an attack-knockback attribute, which this
            // stub's attribute list lacks.
            le.m_20256_(le.m_20184_().m_82520_(dx / d * 0.6, 0.2, dz / d * 0.6));
            le.f_19864_ = true;
        }
        return hurt;
    }
}
