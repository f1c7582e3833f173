// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;

/** Bow users: the ranged attack loop with a fixed interval. */
public class RangedBowAttackGoal<T extends Monster & RangedAttackMob> extends RangedAttackGoal {
    public RangedBowAttackGoal(T mob, double speed, int interval, float radius) { super(mob, speed, interval, radius); }
}
