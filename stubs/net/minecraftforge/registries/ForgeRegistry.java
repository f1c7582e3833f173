// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.stream.Collectors;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

// A Forge view over one of the vanilla registries.
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Registry<V> registry;
    public ForgeRegistry(Registry<V> registry) { this.registry = registry; }
    @SuppressWarnings("unchecked")
    @Override public ResourceKey<Registry<V>> getRegistryKey() { return (ResourceKey<Registry<V>>) (ResourceKey<?>) registry.m_123023_(); }
    @Override public ResourceLocation getRegistryName() { return registry.m_123023_().m_135782_(); }
    /**
     * A key with no namespace gets minecraft here, because the ResourceLocation constructor
     * defaults to it; Forge's registry instead prefixes such a key with the active mod's
     * namespace.
     */
    @Override public void register(String key, V value) { register(new ResourceLocation(key), value); }
    @Override public void register(ResourceLocation key, V value) { registry.register(key, value); }
    @Override public boolean containsKey(ResourceLocation key) { return registry.m_7804_(key); }
    @Override public boolean containsValue(V value) { return registry.m_7854_(value).isPresent(); }
    @Override public V getValue(ResourceLocation key) { return registry.m_7745_(key); }
    @Override public ResourceLocation getKey(V value) { return registry.m_7981_(value); }
    @Override public Set<ResourceLocation> getKeys() { return registry.m_6566_(); }
    @Override public Collection<V> getValues() { return registry.m_123024_().collect(Collectors.toList()); }
    @Override public Iterator<V> iterator() { return registry.iterator(); }
}
