// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.boss.enderdragon.phases;

import net.minecraft.world.phys.Vec3;

public interface DragonPhaseInstance {
    EnderDragonPhase<? extends DragonPhaseInstance> m_7309_();
    default void begin() {}
    default void end() {}
    default void doServerTick() {}
    /** Where the dragon flies this tick; null = stay put. */
    default Vec3 getFlyTargetLocation() { return null; }
    default float getFlySpeed() { return 0.6F; }
}
