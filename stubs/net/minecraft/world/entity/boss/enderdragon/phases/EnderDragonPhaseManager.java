// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.boss.enderdragon.phases;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

/** One phase instance per phase kind, kept for reuse; switching ends the old phase and begins the new one. */
public class EnderDragonPhaseManager {
    private final EnderDragon dragon;
    private final Map<EnderDragonPhase<?>, DragonPhaseInstance> phases = new HashMap<>();
    private DragonPhaseInstance current;

    public EnderDragonPhaseManager(EnderDragon dragon) { this.dragon = dragon; }
    public DragonPhaseInstance m_31415_() { return current; }
    public void m_31416_(EnderDragonPhase<?> phase) {
        if (current != null && current.m_7309_() == phase) return;
        if (current != null) current.end();
        current = m_31418_(phase);
        current.begin();
    }
    @SuppressWarnings("unchecked")
    public <T extends DragonPhaseInstance> T m_31418_(EnderDragonPhase<T> phase) { return (T) phases.computeIfAbsent(phase, p -> p.createInstance(dragon)); }
}
