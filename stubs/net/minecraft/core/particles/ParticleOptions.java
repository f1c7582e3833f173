// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> m_6012_();
    default String m_5942_() { return String.valueOf(net.minecraft.core.registries.BuiltInRegistries.PARTICLE_TYPE.m_7981_(m_6012_())); }
}
