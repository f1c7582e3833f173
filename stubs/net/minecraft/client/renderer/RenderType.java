// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/**
 * Carries only a name, texture and translucent flag, with none of the game's shader, blend or
 * depth state.
 */
public class RenderType {
    private static final Map<String, RenderType> CACHE = new ConcurrentHashMap<>();
    private final String name;
    private final ResourceLocation texture;
    private final boolean translucent;

    private RenderType(String name, ResourceLocation texture, boolean translucent) {
        this.name = name;
        this.texture = texture;
        this.translucent = translucent;
    }

    private static RenderType of(String name, ResourceLocation texture, boolean translucent) {
        return CACHE.computeIfAbsent(name + "|" + texture, k -> new RenderType(name, texture, translucent));
    }

    public static RenderType m_110502_() { return of("lightning", null, true); }
    public static RenderType m_110473_(ResourceLocation texture) { return of("entity_translucent", texture, true); }
    public static RenderType m_110488_(ResourceLocation texture) { return of("eyes", texture, true); }
    public static RenderType entityCutoutNoCull(ResourceLocation texture) { return of("entity_cutout_no_cull", texture, false); }
    public static RenderType itemEntityTranslucentCull(ResourceLocation texture) { return of("item_entity_translucent_cull", texture, true); }
    public static RenderType outline(ResourceLocation texture) { return of("outline", texture, false); }

    public String name() { return name; }
    public ResourceLocation texture() { return texture; }
    public boolean translucent() { return translucent; }

    @Override public String toString() { return "RenderType[" + name + (texture == null ? "" : ":" + texture) + "]"; }
    @Override public int hashCode() { return Objects.hash(name, texture); }
}
