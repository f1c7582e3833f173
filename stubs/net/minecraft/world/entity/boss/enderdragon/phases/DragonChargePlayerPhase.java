// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.boss.enderdragon.phases;

import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.phys.Vec3;

/** Dives at a point at charging speed; back to hovering once there (or with no point). */
public class DragonChargePlayerPhase extends AbstractDragonPhaseInstance {
    private Vec3 target;
    public DragonChargePlayerPhase(EnderDragon dragon) { super(dragon); }
    public void m_31207_(Vec3 target) { this.target = target; }
    @Override public EnderDragonPhase<DragonChargePlayerPhase> m_7309_() { return EnderDragonPhase.f_31385_; }
    @Override public void doServerTick() {
        if (target == null || dragon.m_20182_().m_82557_(target) < 1.0) dragon.m_31157_().m_31416_(EnderDragonPhase.HOVERING);
    }
    @Override public Vec3 getFlyTargetLocation() { return target; }
    @Override public float getFlySpeed() { return 1.2F; }
}
