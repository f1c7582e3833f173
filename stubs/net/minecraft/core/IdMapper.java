// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IdMapper<T> implements IdMap<T> {
    private final Map<T, Integer> ids = new IdentityHashMap<>();
    private final List<T> byId = new ArrayList<>();

    public IdMapper() {}
    public IdMapper(int expectedSize) {}

    public synchronized void m_122664_(T value, int id) {
        ids.put(value, id);
        while (byId.size() <= id) byId.add(null);
        byId.set(id, value);
    }
    /**
     * A value that is already mapped is skipped here; the game's mapper maps it again at the next
     * free id.
     */
    public synchronized void m_122667_(T value) { if (!ids.containsKey(value)) m_122664_(value, byId.size()); }
    @Override public int m_7447_(T value) { Integer i = ids.get(value); return i == null ? f_122703_ : i; }
    @Override public T m_7942_(int id) { return id >= 0 && id < byId.size() ? byId.get(id) : null; }
    public boolean m_175380_(int id) { return m_7942_(id) != null; }
    @Override public int m_13562_() { return ids.size(); }
    @Override public Iterator<T> iterator() { return byId.stream().filter(v -> v != null).iterator(); }
}
