// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.core;

public interface IdMap<T> extends Iterable<T> {
    int f_122703_ = -1;
    int m_7447_(T value);
    T m_7942_(int id);
    int m_13562_();
    default T m_200957_(int id) { T v = m_7942_(id); if (v == null) throw new IllegalArgumentException("No value with id " + id); return v; }
}
