// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    // Registries are filled in this order (the rest after them, in the order their registers were attached).
    private static final List<String> ORDER = List.of("minecraft:block", "minecraft:fluid", "minecraft:item", "minecraft:mob_effect",
            "minecraft:sound_event", "minecraft:entity_type", "minecraft:particle_type", "minecraft:attribute");
    private static final List<DeferredRegister<?>> ATTACHED = new ArrayList<>();

    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    /**
     * The bus is only stored. Entries go into their registry only when fill or registerAll is
     * called, unlike Forge, which adds them when the bus fires the registration event.
     */
    private IEventBus bus;
    private boolean filled;

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String modid) { this.registryKey = registryKey; this.modid = modid; }
    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) { return new DeferredRegister<>(registry.getRegistryKey(), modid); }
    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) { return new DeferredRegister<>(key, modid); }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        if (filled) throw new IllegalStateException("Cannot register new entries to DeferredRegister after it was filled");
        ResourceLocation id = new ResourceLocation(modid, name);
        RegistryObject<I> ret = RegistryObject.create(id, registryKey);
        if (entries.putIfAbsent((RegistryObject<T>) ret, sup) != null) throw new IllegalArgumentException("Duplicate registration " + name);
        return ret;
    }

    public void register(IEventBus bus) {
        if (this.bus != null) throw new IllegalStateException("DeferredRegister already attached to a bus");
        this.bus = bus;
        synchronized (ATTACHED) { ATTACHED.add(this); }
    }

    public Collection<RegistryObject<T>> getEntries() { return Collections.unmodifiableSet(entries.keySet()); }
    public ResourceKey<? extends Registry<T>> getRegistryKey() { return registryKey; }
    public String getNamespace() { return modid; }

    // Plumbing: puts this register's entries into its vanilla registry (once).
    public void fill() {
        if (filled) return;
        filled = true;
        Registry<T> registry = BuiltInRegistries.byKey(registryKey);
        if (registry == null) throw new IllegalStateException("No registry for " + registryKey);
        entries.forEach((obj, sup) -> registry.register(obj.getId(), sup.get()));
    }

    // Plumbing: fills every register attached to a bus so far, blocks first, then items, then the rest.
    public static void registerAll() {
        List<DeferredRegister<?>> list;
        synchronized (ATTACHED) { list = new ArrayList<>(ATTACHED); }
        list.sort(Comparator.comparingInt(d -> {
            int i = ORDER.indexOf(d.registryKey.m_135782_().toString());
            return i < 0 ? ORDER.size() : i;
        }));
        list.forEach(DeferredRegister::fill);
    }
}
