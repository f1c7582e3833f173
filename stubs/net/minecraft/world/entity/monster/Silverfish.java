// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Silverfish extends Monster {
    static { DefaultAttributes.put(EntityType.f_20523_, m_33551_().m_22265_()); }
    public Silverfish(EntityType<? extends Silverfish> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder m_33551_() {
        return Monster.createMonsterAttributes().m_22266_(Attributes.f_22276_, 8.0).m_22266_(Attributes.f_22279_, 0.25).m_22266_(Attributes.f_22281_, 1.0);
    }

    /**
     * Unlike the game's silverfish, this one never hides in stone or calls other silverfish out
     * when hurt, and priority 5 is only a plain stroll.
     */
    @Override protected void m_8099_() {
        f_21345_.m_25352_(1, new FloatGoal(this));
        f_21345_.m_25352_(4, new MeleeAttackGoal(this, 1.0, false));
        f_21345_.m_25352_(5, new RandomStrollGoal(this, 1.0));
        f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }
}
