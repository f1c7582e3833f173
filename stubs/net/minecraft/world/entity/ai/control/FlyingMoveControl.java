// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Flies straight toward the wanted position, without gravity. */
public class FlyingMoveControl extends MoveControl {
    /**
     * The mob is teleported by setting its position, and the move is skipped when the landing
     * block is solid; the game's flying control sets speeds instead.
     */
    public FlyingMoveControl(Mob mob) { super(mob); }

    @Override public void tick() {
        if (operation != Operation.MOVE_TO) return;
        operation = Operation.WAIT;
        double dx = wantedX - mob.m_20185_(), dy = wantedY - mob.m_20186_(), dz = wantedZ - mob.m_20189_();
        double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (d < 1.0E-4) return;
        if (dx * dx + dz * dz > 1.0E-6) {
            mob.m_146922_(rotlerp(mob.m_146908_(), (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0), 90.0F));
            mob.turnBody(mob.m_146908_());
        }
        double speed = Math.min(d, mob.attributeValue(Attributes.f_22279_, 0.3) * speedModifier);
        double nx = mob.m_20185_() + dx / d * speed, ny = mob.m_20186_() + dy / d * speed, nz = mob.m_20189_() + dz / d * speed;
        var level = mob.m_9236_();
        if (!net.minecraft.world.entity.ai.navigation.WalkHelper.solid(level, (int) Math.floor(nx), (int) Math.floor(ny), (int) Math.floor(nz))) mob.m_6034_(nx, ny, nz);
    }
}
