// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.SwellGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Swells while its SwellGoal says so; a full fuse blows it up through the level's explosion (the creeper is the cause). */
public class Creeper extends Monster {
    static { DefaultAttributes.put(EntityType.f_20558_, createAttributes().m_22265_()); }
    private int swell, oldSwell, swellDir = -1, maxSwell = 30;
    private float explosionRadius = 3.0F;

    public Creeper(EntityType<? extends Creeper> type, Level level) { super(type, level); }
    public static AttributeSupplier.Builder createAttributes() { return Monster.createMonsterAttributes().m_22266_(Attributes.f_22279_, 0.25); }

    @Override protected void m_8099_() {
        f_21345_.m_25352_(1, new FloatGoal(this));
        f_21345_.m_25352_(2, new SwellGoal(this));
        f_21345_.m_25352_(4, new MeleeAttackGoal(this, 1.0, false));
        f_21345_.m_25352_(5, new RandomStrollGoal(this, 0.8));
        f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    public int getSwellDir() { return swellDir; }
    public void setSwellDir(int dir) { swellDir = dir; }
    public int getSwell() { return swell; }
    public void setMaxSwell(int ticks) { maxSwell = ticks; }
    public float m_32320_(float partial) { return (oldSwell + (swell - oldSwell) * partial) / (maxSwell - 2); }

    @Override public void m_8119_() {
        if (m_6084_()) {
            oldSwell = swell;
            // Unlike Minecraft, this stub plays no fuse sound and has no flint-and-steel ignition.
            swell = Math.max(0, swell + swellDir);
            if (swell >= maxSwell) { swell = maxSwell; explodeCreeper(); }
        }
        if (m_6084_()) super.m_8119_();
    }

    private void explodeCreeper() {
        Level level = m_9236_();
        if (level.m_5776_()) return;
        // Unlike Minecraft, the radius is not doubled for a charged creeper and no cloud of the
        // creeper's potion effects is left behind.
        level.m_254849_(this, m_20185_(), m_20186_(), m_20189_(), explosionRadius, Level.ExplosionInteraction.MOB);
        m_146870_();
    }
}
