// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.client.particle;

public interface ParticleRenderType {
    ParticleRenderType PARTICLE_SHEET_OPAQUE = () -> "PARTICLE_SHEET_OPAQUE";
    ParticleRenderType f_107431_ = () -> "PARTICLE_SHEET_TRANSLUCENT";
    ParticleRenderType NO_RENDER = () -> "NO_RENDER";

    String name();
}
