// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.core;

import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> extends Supplier<T> {
    T m_203334_();
    default T get() { return m_203334_(); }
    default boolean m_203373_(net.minecraft.resources.ResourceLocation id) { return m_203543_().map(k -> k.m_135782_().equals(id)).orElse(false); }
    default boolean m_203565_(ResourceKey<T> key) { return m_203543_().map(k -> k.equals(key)).orElse(false); }
    default boolean m_203656_(TagKey<T> tag) { return false; }
    default Optional<ResourceKey<T>> m_203543_() { return Optional.empty(); }
    /**
     * Always true, even for a Reference holding null; the game's Reference reports false while
     * unbound.
     */
    default boolean m_203633_() { return true; }

    static <T> Holder<T> m_205709_(T value) { return new Direct<>(value); }

    record Direct<T>(T value) implements Holder<T> {
        @Override public T m_203334_() { return value; }
    }

    class Reference<T> implements Holder<T> {
        private final Registry<T> registry;
        private final ResourceKey<T> key;
        private final T value;

        public Reference(Registry<T> registry, ResourceKey<T> key, T value) { this.registry = registry; this.key = key; this.value = value; }

        /**
         * Gives null when unset; the game's Reference throws IllegalStateException instead.
         */
        @Override public T m_203334_() { return value; }
        public ResourceKey<T> m_205785_() { return key; }
        @Override public Optional<ResourceKey<T>> m_203543_() { return Optional.of(key); }
        @Override public boolean m_203656_(TagKey<T> tag) { return registry.isInTag(tag, value); }
        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
