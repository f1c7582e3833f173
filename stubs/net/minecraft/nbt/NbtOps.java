// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.LongStream;
import java.util.stream.Stream;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps f_128958_ = new NbtOps();

    protected NbtOps() {}

    @Override public Tag empty() { return EndTag.INSTANCE; }
    /**
     * The tag type comes from the boxed number's class in this stub, while Minecraft's NbtOps
     * turns every number passed here into a DoubleTag.
     */
    @Override public Tag createNumeric(Number n) {
        if (n instanceof Byte b) return ByteTag.valueOf(b);
        if (n instanceof Short s) return ShortTag.valueOf(s);
        if (n instanceof Integer i) return IntTag.valueOf(i);
        if (n instanceof Long l) return LongTag.valueOf(l);
        if (n instanceof Float f) return FloatTag.valueOf(f);
        return DoubleTag.valueOf(n.doubleValue());
    }
    @Override public Tag createString(String s) { return StringTag.valueOf(s); }
    /**
     * An array tag is made here only when every element is a byte, an int or a long tag.
     * Minecraft's NbtOps decides from the first element alone and drops end tags when it builds a
     * ListTag.
     */
    @Override public Tag createList(Stream<Tag> values) {
        List<Tag> all = values.toList();
        if (!all.isEmpty() && all.stream().allMatch(t -> t.m_7060_() == 1)) {
            byte[] a = new byte[all.size()];
            for (int i = 0; i < a.length; i++) a[i] = ((NumericTag) all.get(i)).getAsByte();
            return new ByteArrayTag(a);
        }
        if (!all.isEmpty() && all.stream().allMatch(t -> t.m_7060_() == 3)) return new IntArrayTag(all.stream().mapToInt(t -> ((NumericTag) t).getAsInt()).toArray());
        if (!all.isEmpty() && all.stream().allMatch(t -> t.m_7060_() == 4)) return new LongArrayTag(all.stream().mapToLong(t -> ((NumericTag) t).getAsLong()).toArray());
        ListTag list = new ListTag();
        list.addAll(all);
        return list;
    }
    @Override public Tag createLongList(LongStream values) { return new LongArrayTag(values.toArray()); }
    @Override public Tag createMap(Map<String, Tag> entries) {
        CompoundTag c = new CompoundTag();
        entries.forEach(c::m_128365_);
        return c;
    }
    @Override public Tag createBoolean(boolean v) { return ByteTag.valueOf(v); }

    @Override public DataResult<Number> getNumberValue(Tag t) {
        return t instanceof NumericTag n ? DataResult.success(n.m_8103_()) : DataResult.error(() -> "Not a number: " + t);
    }
    @Override public DataResult<String> getStringValue(Tag t) {
        return t instanceof StringTag s ? DataResult.success(s.m_7916_()) : DataResult.error(() -> "Not a string: " + t);
    }
    @Override public DataResult<Stream<Tag>> getStream(Tag t) {
        if (t instanceof ListTag l) return DataResult.success(l.stream());
        if (t instanceof ByteArrayTag a) { byte[] b = a.m_128227_(); return DataResult.success(Stream.iterate(0, i -> i < b.length, i -> i + 1).map(i -> ByteTag.valueOf(b[i]))); }
        if (t instanceof IntArrayTag a) return DataResult.success(java.util.Arrays.stream(a.m_128648_()).mapToObj(IntTag::valueOf));
        if (t instanceof LongArrayTag a) return DataResult.success(java.util.Arrays.stream(a.m_128851_()).mapToObj(LongTag::valueOf));
        return DataResult.error(() -> "Not a list: " + t);
    }
    @Override public DataResult<LongStream> getLongStream(Tag t) {
        if (t instanceof LongArrayTag a) return DataResult.success(java.util.Arrays.stream(a.m_128851_()));
        return getStream(t).flatMap(s -> {
            List<Tag> all = s.toList();
            return all.stream().allMatch(x -> x instanceof NumericTag)
                    ? DataResult.success(all.stream().mapToLong(x -> ((NumericTag) x).getAsLong()))
                    : DataResult.error(() -> "Some elements are not longs: " + t);
        });
    }
    @Override public DataResult<Map<String, Tag>> getMapValues(Tag t) {
        if (!(t instanceof CompoundTag c)) return DataResult.error(() -> "Not a map: " + t);
        Map<String, Tag> m = new LinkedHashMap<>();
        for (String k : c.m_128431_()) m.put(k, c.m_128423_(k));
        return DataResult.success(m);
    }
    @Override public String toString() { return "NBT"; }
}
