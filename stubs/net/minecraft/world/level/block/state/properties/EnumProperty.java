// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class EnumProperty<T extends Enum<T>> extends Property<T> {
    private final List<T> values;

    protected EnumProperty(String name, Class<T> clazz, Collection<T> values) { super(name, clazz); this.values = List.copyOf(values); }

    public static <T extends Enum<T>> EnumProperty<T> m_61587_(String name, Class<T> clazz) { return new EnumProperty<>(name, clazz, List.of(clazz.getEnumConstants())); }
    @Override public Collection<T> m_6908_() { return values; }
    /**
     * Names here are the lowercased toString; the real property uses each constant's
     * StringRepresentable serialized name.
     */
    @Override public String m_6940_(T value) { return value.toString().toLowerCase(Locale.ROOT); }
    @Override public Optional<T> m_6215_(String value) { for (T v : values) if (m_6940_(v).equals(value)) return Optional.of(v); return Optional.empty(); }
}
