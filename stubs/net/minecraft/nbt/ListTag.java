// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    public ListTag() {}

    public byte m_7264_() { return type; }
    @Override public int size() { return list.size(); }
    @Override public Tag get(int i) { return list.get(i); }
    @Override public Tag set(int i, Tag t) { accept(t); return list.set(i, t); }
    @Override public void add(int i, Tag t) { accept(t); list.add(i, t); }
    @Override public Tag remove(int i) { Tag t = list.remove(i); if (list.isEmpty()) type = 0; return t; }
    @Override public void clear() { list.clear(); type = 0; }

    private void accept(Tag t) {
        // Minecraft also rejects end tags with UnsupportedOperationException, but its message is
        // the generic tag-type mismatch one.
        if (t.m_7060_() == 0) throw new UnsupportedOperationException("Can't add an end tag to a list");
        if (type == 0 || list.isEmpty()) type = t.m_7060_();
        else if (type != t.m_7060_()) throw new UnsupportedOperationException("Trying to add tag of type " + t.m_7060_() + " to list of " + type);
    }

    private Tag at(int i) { return i >= 0 && i < list.size() ? list.get(i) : null; }
    public CompoundTag m_128728_(int i) { return at(i) instanceof CompoundTag c ? c : new CompoundTag(); }
    public ListTag m_128744_(int i) { return at(i) instanceof ListTag l ? l : new ListTag(); }
    public short m_128757_(int i) { return at(i) instanceof ShortTag s ? s.getAsShort() : 0; }
    public int m_128763_(int i) { return at(i) instanceof IntTag t ? t.getAsInt() : 0; }
    public int[] m_128767_(int i) { return at(i) instanceof IntArrayTag t ? t.m_128648_() : new int[0]; }
    public long[] m_177991_(int i) { return at(i) instanceof LongArrayTag t ? t.m_128851_() : new long[0]; }
    public double m_128772_(int i) { return at(i) instanceof DoubleTag t ? t.getAsDouble() : 0; }
    public float m_128775_(int i) { return at(i) instanceof FloatTag t ? t.getAsFloat() : 0; }
    public String m_128778_(int i) { Tag t = at(i); return t == null ? "" : t instanceof StringTag ? t.m_7916_() : t.toString(); }

    @Override public void m_6434_(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? 0 : type);
        out.writeInt(list.size());
        for (Tag t : list) t.m_6434_(out);
    }
    @Override public byte m_7060_() { return 9; }
    @Override public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.add(t.m_6426_());
        return copy;
    }
    @Override public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) sb.append(i == 0 ? "" : ",").append(list.get(i));
        return sb.append(']').toString();
    }
}
