// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraftforge.registries;

import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

// Answers once its id is present in its registry (filled by DeferredRegister.registerAll()).
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final ResourceKey<? extends Registry<?>> registryKey;
    private T value;

    private RegistryObject(ResourceLocation id, ResourceKey<? extends Registry<?>> registryKey) { this.id = id; this.registryKey = registryKey; }
    public static <T, U extends T> RegistryObject<U> create(ResourceLocation id, ResourceKey<? extends Registry<T>> registryKey) { return new RegistryObject<>(id, registryKey); }
    public static <T, U extends T> RegistryObject<U> create(ResourceLocation id, IForgeRegistry<T> registry) { return new RegistryObject<>(id, registry.getRegistryKey()); }

    @SuppressWarnings("unchecked")
    private T lookup() {
        // The value is looked up lazily and kept once found, unlike Forge, which binds it when the
        // registry is filled.
        if (value == null) {
            Registry<Object> r = BuiltInRegistries.byKey((ResourceKey<? extends Registry<?>>) registryKey);
            if (r != null) value = (T) r.m_6612_(id).orElse(null);
        }
        return value;
    }
    @Override public T get() {
        T v = lookup();
        if (v == null) throw new NullPointerException("Registry Object not present: " + id);
        return v;
    }
    public boolean isPresent() { return lookup() != null; }
    public Optional<T> getHolderValue() { return Optional.ofNullable(lookup()); }
    public ResourceLocation getId() { return id; }
    @SuppressWarnings("unchecked")
    public ResourceKey<T> getKey() { return ResourceKey.m_135785_((ResourceKey<Registry<T>>) (ResourceKey<?>) registryKey, id); }
    @Override public String toString() { return "RegistryObject[" + id + "]"; }
}
