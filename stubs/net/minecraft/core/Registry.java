// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Registry<T> implements IdMap<T>, HolderLookup.RegistryLookup<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultId;
    private final String bootstrapClass;
    private volatile boolean bootstrapped;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<T> byIndex = new ArrayList<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this(key, null, null); }
    public Registry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId, String bootstrapClass) {
        this.key = key; this.defaultId = defaultId; this.bootstrapClass = bootstrapClass;
    }

    /**
     * Registries here fill lazily: the first lookup loads the named class once, and a missing
     * class is ignored; the game fills its registries during startup bootstrap.
     */
    private void bootstrap() {
        if (bootstrapped || bootstrapClass == null) return;
        bootstrapped = true;
        try { Class.forName(bootstrapClass, true, Registry.class.getClassLoader()); } catch (ClassNotFoundException ignored) {}
    }

    /**
     * Unlike the game's registries, this one never freezes, so registering after startup is
     * allowed; only a repeated id throws.
     */
    public synchronized <V extends T> V register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key);
        Holder.Reference<T> ref = new Holder.Reference<>(this, ResourceKey.m_135785_(key, id), value);
        byId.put(id, ref);
        byValue.put(value, ref);
        byIndex.add(value);
        return value;
    }
    public static <V, T extends V> T m_122961_(Registry<V> registry, ResourceLocation id, T value) { return registry.register(id, value); }
    public static <V, T extends V> T m_122965_(Registry<V> registry, String id, T value) { return registry.register(new ResourceLocation(id), value); }
    public static <V, T extends V> T m_194579_(Registry<V> registry, ResourceKey<V> key, T value) { return registry.register(key.m_135782_(), value); }

    public ResourceKey<? extends Registry<T>> m_123023_() { return key; }
    @Override public ResourceKey<? extends Registry<? extends T>> m_254879_() { return key; }
    public ResourceLocation m_122315_() { return defaultId; }
    public T m_7745_(ResourceLocation id) {
        bootstrap();
        Holder.Reference<T> ref = id == null ? null : byId.get(id);
        if (ref == null && defaultId != null) ref = byId.get(defaultId);
        return ref == null ? null : ref.m_203334_();
    }
    public T m_6246_(ResourceKey<T> k) { return k == null ? null : m_7745_(k.m_135782_()); }
    public Optional<T> m_6612_(ResourceLocation id) { bootstrap(); Holder.Reference<T> r = byId.get(id); return r == null ? Optional.empty() : Optional.of(r.m_203334_()); }
    public ResourceLocation m_7981_(T value) {
        bootstrap();
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref.m_205785_().m_135782_() : defaultId;
    }
    public Optional<ResourceKey<T>> m_7854_(T value) { bootstrap(); Holder.Reference<T> r = byValue.get(value); return r == null ? Optional.empty() : Optional.of(r.m_205785_()); }
    public boolean m_7804_(ResourceLocation id) { bootstrap(); return byId.containsKey(id); }
    public Set<ResourceLocation> m_6566_() { bootstrap(); return Collections.unmodifiableSet(byId.keySet()); }
    public Set<Map.Entry<ResourceKey<T>, T>> m_6579_() {
        bootstrap();
        Map<ResourceKey<T>, T> m = new LinkedHashMap<>();
        for (Holder.Reference<T> r : byId.values()) m.put(r.m_205785_(), r.m_203334_());
        return m.entrySet();
    }
    public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> k) { bootstrap(); return Optional.ofNullable(byId.get(k.m_135782_())); }
    @Override public Optional<Holder.Reference<T>> m_254902_(ResourceKey<T> k) { return m_203636_(k); }
    @Override public Stream<Holder.Reference<T>> m_214062_() { bootstrap(); return new ArrayList<>(byId.values()).stream(); }
    public Holder<T> m_263177_(T value) { bootstrap(); Holder.Reference<T> r = byValue.get(value); return r != null ? r : Holder.m_205709_(value); }
    public Stream<T> m_123024_() { bootstrap(); return new ArrayList<>(byIndex).stream(); }
    public boolean isInTag(TagKey<T> tag, T value) { ResourceLocation id = m_7981_(value); return id != null && tag.contains(id); }

    /**
     * Ids come from a linear indexOf that compares by equals, where the game keeps an identity
     * map; an unknown value gives -1.
     */
    @Override public int m_7447_(T value) { bootstrap(); return byIndex.indexOf(value); }
    @Override public T m_7942_(int id) { bootstrap(); return id >= 0 && id < byIndex.size() ? byIndex.get(id) : null; }
    @Override public int m_13562_() { bootstrap(); return byIndex.size(); }
    @Override public Iterator<T> iterator() { bootstrap(); return new ArrayList<>(byIndex).iterator(); }
    @Override public String toString() { return "Registry[" + key.m_135782_() + "]"; }
}
