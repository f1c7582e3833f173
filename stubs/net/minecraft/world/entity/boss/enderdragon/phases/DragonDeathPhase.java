// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.boss.enderdragon.phases;

import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

/** Dying: hangs still, takes no damage, and dies for good after 200 ticks unless finished off earlier. */
public class DragonDeathPhase extends AbstractDragonPhaseInstance {
    private int time;
    public DragonDeathPhase(EnderDragon dragon) { super(dragon); }
    @Override public EnderDragonPhase<DragonDeathPhase> m_7309_() { return EnderDragonPhase.f_31386_; }
    @Override public void begin() { time = 0; }
    @Override public void doServerTick() {
        if (++time >= 200 && dragon.m_6084_()) { dragon.m_21153_(0.0F); dragon.m_6667_(dragon.m_269291_().m_269264_()); }
    }
}
