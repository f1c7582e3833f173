// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.monster.warden;

/** Picks the warden's activity: emerging, fighting its angriest target, or idle. */
public class WardenAi {
    public enum Activity { EMERGE, FIGHT, IDLE }

    public static void m_219505_(Warden warden) {
        if (warden.isEmerging()) { warden.setActivity(Activity.EMERGE); return; }
        var target = warden.angriestTarget();
        if (target != null) {
            warden.setActivity(Activity.FIGHT);
            if (warden.m_5448_() != target) warden.m_6710_(target);
        } else {
            warden.setActivity(Activity.IDLE);
            if (warden.m_5448_() != null && warden.getAngerAt(warden.m_5448_()) < Warden.ANGRY) warden.m_6710_(null);
        }
    }
}
