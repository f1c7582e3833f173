// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

/** A requested jump lifts the mob off the ground on its next AI tick. */
public class JumpControl {
    protected final Mob mob;
    protected boolean jump;

    public JumpControl(Mob mob) { this.mob = mob; }
    public void m_24901_() { jump = true; }

    public void tick() {
        if (jump && mob.m_20096_()) {
            var v = mob.m_20184_();
            mob.m_20334_(v.f_82479_, 0.42, v.f_82481_);
            mob.m_6853_(false);
            mob.f_19812_ = true;
        }
        jump = false;
    }
}
