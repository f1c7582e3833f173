// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

/** Hunts hostile mobs (not creepers); its blow deals half to one-and-a-half its attack damage and flings the victim up. */
public class IronGolem extends PathfinderMob {
    static { DefaultAttributes.put(EntityType.f_20460_, createAttributes().m_22265_()); }
    public IronGolem(EntityType<? extends IronGolem> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().m_22266_(Attributes.f_22276_, 100.0).m_22266_(Attributes.f_22279_, 0.25)
                .m_22266_(Attributes.f_22278_, 1.0).m_22266_(Attributes.f_22281_, 15.0);
    }

    /**
     * Minecraft's golem has more goals than these three, such as striking back when hurt.
     */
    @Override protected void m_8099_() {
        f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.0, true));
        f_21345_.m_25352_(7, new RandomStrollGoal(this, 0.6));
        f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, Mob.class, 5, false, false, e -> e instanceof Enemy && !(e instanceof Creeper)));
    }

    /**
     * Damage and the 0.4 upward push match Minecraft, but this stub plays no sound, starts no
     * attack animation and applies no enchantment effects.
     */
    @Override public boolean m_7327_(Entity victim) {
        float base = (float) attributeValue(Attributes.f_22281_, 15.0);
        float damage = base > 0 ? base / 2 + m_217043_().m_188503_((int) base) : 0;
        boolean hurt = victim.m_6469_(m_269291_().mobAttack(this), damage);
        if (hurt) { victim.m_20256_(victim.m_20184_().m_82520_(0.0, 0.4, 0.0)); victim.f_19864_ = true; }
        return hurt;
    }
}
