/*
 * A small Silverfish-bodied mob whose goals are replaced so that it only floats, melee-attacks and
 * targets players.
 */
package com.belrotor.enemy;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A tiny Silverfish that melee-attacks players. */
public class Mite extends Silverfish {
    public Mite(EntityType<? extends Silverfish> type, Level level) {
        super(type, level);
    }

    /**
     * Super is not called, so the Silverfish's own goals are never added and these three are the
     * only ones.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        this.f_21345_.m_25352_(4, new MeleeAttackGoal(this, 1.0D, false));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }
}
