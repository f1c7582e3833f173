// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.world.level.block.state.properties.Property;

public abstract class StateHolder<O, S> {
    protected final O f_61112_;
    private final Map<Property<?>, Comparable<?>> values;
    private Map<Map<Property<?>, Comparable<?>>, S> siblings;

    /**
     * The given map is wrapped rather than copied, so later changes the caller makes to it show
     * through in this state; the real class holds an immutable map.
     */
    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values) { this.f_61112_ = owner; this.values = Collections.unmodifiableMap(values); }

    void setSiblings(Map<Map<Property<?>, Comparable<?>>, S> siblings) { this.siblings = siblings; }

    public Map<Property<?>, Comparable<?>> m_61148_() { return values; }
    public boolean m_61138_(Property<?> p) { return values.containsKey(p); }
    public <T extends Comparable<T>> T m_61143_(Property<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + f_61112_);
        return p.m_61709_().cast(v);
    }
    public <T extends Comparable<T>> Optional<T> m_61145_(Property<T> p) { Comparable<?> v = values.get(p); return v == null ? Optional.empty() : Optional.of(p.m_61709_().cast(v)); }
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>, V extends T> S m_61124_(Property<T> p, V value) {
        Comparable<?> cur = values.get(p);
        if (cur == null) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + f_61112_);
        if (cur.equals(value)) return (S) this;
        if (!p.m_6908_().contains(value)) throw new IllegalArgumentException("Cannot set property " + p + " to " + value + " on " + f_61112_ + ", it is not an allowed value");
        Map<Property<?>, Comparable<?>> key = new HashMap<>(values);
        key.put(p, value);
        return siblings.get(key);
    }
    public <T extends Comparable<T>> S m_61122_(Property<T> p) {
        List<T> all = new ArrayList<>(p.m_6908_());
        T next = all.get((all.indexOf(m_61143_(p)) + 1) % all.size());
        return m_61124_(p, next);
    }

    @Override public String toString() {
        if (values.isEmpty()) return String.valueOf(f_61112_);
        StringBuilder sb = new StringBuilder(String.valueOf(f_61112_)).append('[');
        boolean first = true;
        for (Map.Entry<Property<?>, Comparable<?>> e : values.entrySet()) {
            if (!first) sb.append(',');
            first = false;
            sb.append(e.getKey().m_61708_()).append('=').append(name(e.getKey(), e.getValue()));
        }
        return sb.append(']').toString();
    }
    @SuppressWarnings({"unchecked", "rawtypes"})
    static String name(Property p, Comparable v) { return p.m_6940_(v); }
}
