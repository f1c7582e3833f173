// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/** Turns the mob's head (and pitch) toward a point for a couple of ticks after each request. */
public class LookControl {
    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ;
    protected float yMaxRotSpeed, xMaxRotAngle;
    protected int lookAtCooldown;

    public LookControl(Mob mob) { this.mob = mob; }
    public void m_24960_(Entity e, float yMax, float xMax) { setLookAt(e.m_20185_(), e.m_20188_(), e.m_20189_(), yMax, xMax); }
    public void setLookAt(double x, double y, double z, float yMax, float xMax) { wantedX = x; wantedY = y; wantedZ = z; yMaxRotSpeed = yMax; xMaxRotAngle = xMax; lookAtCooldown = 2; }
    public boolean isLookingAtTarget() { return lookAtCooldown > 0; }
    public double getWantedX() { return wantedX; }
    public double getWantedY() { return wantedY; }
    public double getWantedZ() { return wantedZ; }

    public void tick() {
        if (lookAtCooldown <= 0) return;
        lookAtCooldown--;
        double dx = wantedX - mob.m_20185_(), dy = wantedY - mob.m_20188_(), dz = wantedZ - mob.m_20189_();
        double dh = Math.sqrt(dx * dx + dz * dz);
        if (dh > 1.0E-5) mob.m_5616_(MoveControl.rotlerp(mob.m_6080_(), (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0), yMaxRotSpeed));
        if (dh > 1.0E-5 || Math.abs(dy) > 1.0E-5) mob.m_146926_(MoveControl.rotlerp(mob.m_146909_(), (float) -Math.toDegrees(Math.atan2(dy, dh)), xMaxRotAngle));
    }
}
