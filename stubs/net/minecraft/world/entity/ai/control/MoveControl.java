// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.WalkHelper;

/** Walks the mob toward the wanted position at its MOVEMENT_SPEED (blocks per tick) times the speed modifier, stepping up and down blocks. */
public class MoveControl {
    public enum Operation { WAIT, MOVE_TO }
    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ, speedModifier;
    protected Operation operation = Operation.WAIT;

    public MoveControl(Mob mob) { this.mob = mob; }
    public void setWantedPosition(double x, double y, double z, double speed) { wantedX = x; wantedY = y; wantedZ = z; speedModifier = speed; operation = Operation.MOVE_TO; }
    public boolean hasWanted() { return operation == Operation.MOVE_TO; }
    public double getSpeedModifier() { return speedModifier; }
    public void stop() { operation = Operation.WAIT; }

    protected double speed() { return mob.attributeValue(Attributes.f_22279_, 0.25) * speedModifier; }

    public void tick() {
        if (operation != Operation.MOVE_TO) return;
        operation = Operation.WAIT;
        double dx = wantedX - mob.m_20185_(), dz = wantedZ - mob.m_20189_();
        double dh = Math.sqrt(dx * dx + dz * dz);
        if (dh < 1.0E-4) return;
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        mob.m_146922_(rotlerp(mob.m_146908_(), yaw, 90.0F));
        mob.turnBody(mob.m_146908_());
        double step = Math.min(speed(), dh);
        walk(dx / dh * step, dz / dh * step);
    }

    /** Moves by (mx, mz) on the block grid: same level, a climb within step height (+1 jump), a 1-block step down, or off an edge. */
    protected void walk(double mx, double mz) {
        var level = mob.m_9236_();
        double nx = mob.m_20185_() + mx, nz = mob.m_20189_() + mz, y = mob.m_20186_();
        int fy = Mth.m_14107_(y + 0.01), bx = Mth.m_14107_(nx), bz = Mth.m_14107_(nz);
        if (!mob.m_20096_() && !WalkHelper.canStand(level, mob, Mth.m_14107_(mob.m_20185_()), fy, Mth.m_14107_(mob.m_20189_()))) {
            if (!columnBlocked(bx, fy, bz)) mob.m_6034_(nx, y, nz);
            return;
        }
        int up = Math.max(1, (int) Math.ceil(mob.pathStepHeight())) + 1;
        Integer ny = WalkHelper.standY(level, mob, bx, fy, bz, up, 1);
        if (ny != null) { mob.m_6034_(nx, ny == fy ? y : ny, nz); return; }
        if (!columnBlocked(bx, fy, bz)) mob.m_6034_(nx, y, nz);
        else mob.getJumpControl().m_24901_();
    }

    private boolean columnBlocked(int x, int y, int z) {
        int h = Math.max(1, (int) Math.ceil(mob.m_20206_()));
        for (int i = 0; i < h; i++) if (WalkHelper.solid(mob.m_9236_(), x, y + i, z)) return true;
        return false;
    }

    public static float rotlerp(float from, float to, float max) {
        float d = Mth.m_14177_(to - from);
        return from + Math.max(-max, Math.min(max, d));
    }
}
