// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.tags;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> f_203867_, ResourceLocation f_203868_) {
    /**
     * Tag contents live only in this static map, filled by add; in the game they come from loaded
     * data, and a tag never given ids holds nothing here.
     */
    private static final Map<TagKey<?>, Set<ResourceLocation>> MEMBERS = new ConcurrentHashMap<>();

    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) { return new TagKey<>(registry, location); }
    public boolean m_207645_(ResourceKey<? extends Registry<?>> registry) { return f_203867_ == registry; }

    public TagKey<T> add(String... ids) {
        Set<ResourceLocation> set = MEMBERS.computeIfAbsent(this, k -> ConcurrentHashMap.newKeySet());
        for (String id : ids) set.add(new ResourceLocation(id));
        return this;
    }
    public boolean contains(ResourceLocation id) { Set<ResourceLocation> s = MEMBERS.get(this); return s != null && s.contains(id); }
    @Override public String toString() { return "TagKey[" + f_203867_.m_135782_() + " / " + f_203868_ + "]"; }
}
