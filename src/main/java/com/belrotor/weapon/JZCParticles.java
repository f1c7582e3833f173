/*
 * Registers the muzzle-flash and soul-glow particle types under the jzc namespace through one
 * deferred register. Both entries resolve only after register has hooked that register onto the
 * mod event bus.
 */
package com.belrotor.weapon;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Particle types registered by JZC.
 */
public class JZCParticles {

    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "jzc");

    /**
     * The true argument is the particle type's override-limiter flag, and both types pass the same
     * value.
     */
    public static final RegistryObject<SimpleParticleType> MUZZLE_FLASH =
            PARTICLE_TYPES.register("muzzle_flash", () -> new SimpleParticleType(true));

    public static final RegistryObject<SimpleParticleType> SOUL_GLOW =
            PARTICLE_TYPES.register("soul_glow", () -> new SimpleParticleType(true));

    /**
     * Call this once with the mod event bus. Without it, MUZZLE_FLASH and SOUL_GLOW are never
     * filled in.
     */
    public static void register(IEventBus modEventBus) {
        PARTICLE_TYPES.register(modEventBus);
    }
}
