// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.level.biome;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Biomes {
    public static final ResourceKey<Biome> PLAINS = register("plains", 0.8F);
    public static final ResourceKey<Biome> f_151784_ = register("dripstone_caves", 0.8F);
    public static final ResourceKey<Biome> f_220594_ = register("deep_dark", 0.8F);
    public static final ResourceKey<Biome> NETHER_WASTES = register("nether_wastes", 2.0F);
    public static final ResourceKey<Biome> THE_END = register("the_end", 0.5F);

    private Biomes() {}

    /**
     * Creates and registers a Biome; Minecraft's Biomes only makes ResourceKeys, with biomes
     * loaded into a data-driven registry.
     */
    private static ResourceKey<Biome> register(String id, float temperature) {
        ResourceLocation rl = new ResourceLocation(id);
        BuiltInRegistries.BIOME.register(rl, new Biome(temperature, 0x3F76E4));
        return ResourceKey.m_135785_(Registries.BIOME, rl);
    }
}
