// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.boss.enderdragon.phases;

import java.util.function.Function;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

public class EnderDragonPhase<T extends DragonPhaseInstance> {
    /**
     * Only three phases here; Minecraft defines more, such as landing and strafing.
     */
    public static final EnderDragonPhase<DragonChargePlayerPhase> f_31385_ = new EnderDragonPhase<>("ChargingPlayer", DragonChargePlayerPhase::new);
    public static final EnderDragonPhase<DragonDeathPhase> f_31386_ = new EnderDragonPhase<>("Dying", DragonDeathPhase::new);
    public static final EnderDragonPhase<DragonHoverPhase> HOVERING = new EnderDragonPhase<>("Hover", DragonHoverPhase::new);

    private final String name;
    private final Function<EnderDragon, T> factory;
    private EnderDragonPhase(String name, Function<EnderDragon, T> factory) { this.name = name; this.factory = factory; }
    public T createInstance(EnderDragon dragon) { return factory.apply(dragon); }
    @Override public String toString() { return name; }
}
