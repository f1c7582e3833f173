// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public final class BiomeTags {
    public static final TagKey<Biome> f_207612_ = TagKey.m_203882_(Registries.BIOME, new ResourceLocation("is_nether"))
        .add("nether_wastes", "soul_sand_valley", "crimson_forest", "warped_forest", "basalt_deltas");

    private BiomeTags() {}
}
