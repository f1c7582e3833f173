// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;

/** Crossbow users: the ranged attack loop with a crossbow's reload time. */
public class RangedCrossbowAttackGoal<T extends Monster & RangedAttackMob> extends RangedAttackGoal {
    public RangedCrossbowAttackGoal(T mob, double speed, float radius) { super(mob, speed, 40, radius); }
}
