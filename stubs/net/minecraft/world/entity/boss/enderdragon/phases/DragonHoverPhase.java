// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.boss.enderdragon.phases;

import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

/** Hangs in the air where it is. */
public class DragonHoverPhase extends AbstractDragonPhaseInstance {
    public DragonHoverPhase(EnderDragon dragon) { super(dragon); }
    @Override public EnderDragonPhase<DragonHoverPhase> m_7309_() { return EnderDragonPhase.HOVERING; }
}
