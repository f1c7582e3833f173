// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.level.chunk;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.LongStream;
import net.minecraft.core.IdMap;

/**
 * Holds every cell as an object reference in a plain array, where the real container keeps a
 * palette plus bit-packed storage and resizes it as the palette grows.
 */
public class PalettedContainer<T> {
    private final IdMap<T> registry;
    private final Strategy strategy;
    private Object single;
    private Object[] values;

    public PalettedContainer(IdMap<T> registry, T value, Strategy strategy) { this.registry = registry; this.strategy = strategy; this.single = value; }
    private PalettedContainer(IdMap<T> registry, Strategy strategy, Object[] values) { this.registry = registry; this.strategy = strategy; this.values = values; }

    private Object[] values() {
        if (values == null) { values = new Object[strategy.m_188144_()]; Arrays.fill(values, single); single = null; }
        return values;
    }
    @SuppressWarnings("unchecked")
    public T m_63087_(int x, int y, int z) { return (T) (values == null ? single : values[strategy.m_188145_(x, y, z)]); }
    @SuppressWarnings("unchecked")
    public T m_63092_(int x, int y, int z, T value) {
        if (values == null && single == value) return value;
        Object[] v = values();
        int i = strategy.m_188145_(x, y, z);
        T old = (T) v[i];
        v[i] = value;
        return old;
    }
    /**
     * No locking here; the real getAndSet and set acquire the container's threading guard, which
     * throws on access from two threads at once.
     */
    public T m_63127_(int x, int y, int z, T value) { return m_63092_(x, y, z, value); }
    public void m_156470_(int x, int y, int z, T value) { m_63092_(x, y, z, value); }
    public boolean m_63109_(Predicate<T> pred) { for (T v : palette()) if (pred.test(v)) return true; return false; }
    /**
     * Calls the action once per cell, duplicates included, where the real getAll calls it once for
     * each distinct stored value.
     */
    @SuppressWarnings("unchecked")
    public void m_196879_(Consumer<T> action) {
        if (values == null) { for (int i = strategy.m_188144_(); i > 0; i--) action.accept((T) single); return; }
        for (Object v : values) action.accept((T) v);
    }
    public PalettedContainer<T> m_199930_() {
        if (values == null) return new PalettedContainer<>(registry, m_63087_(0, 0, 0), strategy);
        return new PalettedContainer<>(registry, strategy, values.clone());
    }
    public Strategy strategy() { return strategy; }

    @SuppressWarnings("unchecked")
    public List<T> palette() {
        if (values == null) return List.of((T) single);
        Map<Object, Boolean> seen = new IdentityHashMap<>();
        List<T> out = new ArrayList<>();
        for (Object v : values) if (seen.put(v, Boolean.TRUE) == null) out.add((T) v);
        return out;
    }

    public static <T> Codec<PalettedContainer<T>> m_238371_(IdMap<T> registry, Codec<T> codec, Strategy strategy, T defaultValue) {
        return new Codec<>() {
            @Override public <O> DataResult<O> encodeStart(DynamicOps<O> ops, PalettedContainer<T> c) {
                List<T> palette = c.palette();
                Map<Object, Integer> index = new IdentityHashMap<>();
                List<O> encoded = new ArrayList<>();
                for (T v : palette) {
                    DataResult<O> r = codec.encodeStart(ops, v);
                    if (r.result().isEmpty()) return DataResult.error(() -> "Cannot encode palette entry " + v + ": " + r.errorMessage().orElse(""));
                    index.put(v, encoded.size());
                    encoded.add(r.result().get());
                }
                Map<String, O> map = new LinkedHashMap<>();
                map.put("palette", ops.createList(encoded.stream()));
                if (palette.size() > 1) {
                    Object[] vals = c.values();
                    int[] ids = new int[vals.length];
                    for (int i = 0; i < ids.length; i++) ids[i] = index.get(vals[i]);
                    map.put("data", ops.createLongList(LongStream.of(pack(ids, strategy.bits(palette.size())))));
                }
                return DataResult.success(ops.createMap(map));
            }
            @Override public <O> DataResult<PalettedContainer<T>> parse(DynamicOps<O> ops, O input) {
                return ops.getMapValues(input).flatMap(map -> {
                    O pal = map.get("palette");
                    if (pal == null) return DataResult.error(() -> "Missing palette");
                    Optional<List<O>> rawPalette = ops.getStream(pal).result().map(s -> s.toList());
                    if (rawPalette.isEmpty() || rawPalette.get().isEmpty()) return DataResult.error(() -> "Empty or invalid palette");
                    List<T> palette = new ArrayList<>();
                    for (O o : rawPalette.get()) {
                        Optional<T> v = codec.parse(ops, o).result();
                        if (v.isEmpty()) return DataResult.error(() -> "Cannot parse palette entry " + o);
                        palette.add(v.get());
                    }
                    if (palette.size() == 1 || map.get("data") == null) return DataResult.success(new PalettedContainer<>(registry, palette.get(0), strategy));
                    Object[] values = new Object[strategy.m_188144_()];
                    {
                        Optional<long[]> data = ops.getLongStream(map.get("data")).result().map(LongStream::toArray);
                        if (data.isEmpty()) return DataResult.error(() -> "Missing or invalid data");
                        int bits = strategy.bits(palette.size());
                        int perLong = 64 / bits;
                        if (data.get().length != (values.length + perLong - 1) / perLong) return DataResult.error(() -> "Invalid length given for storage");
                        int[] ids = unpack(data.get(), bits, values.length);
                        for (int i = 0; i < values.length; i++) {
                            int id = ids[i];
                            if (id >= palette.size()) return DataResult.error(() -> "Palette index out of range: " + id);
                            values[i] = palette.get(id);
                        }
                    }
                    return DataResult.success(new PalettedContainer<>(registry, strategy, values));
                });
            }
        };
    }
    public static <T> Codec<PalettedContainer<T>> m_238418_(IdMap<T> registry, Codec<T> codec, Strategy strategy, T defaultValue) { return m_238371_(registry, codec, strategy, defaultValue); }

    static long[] pack(int[] ids, int bits) {
        int perLong = 64 / bits;
        long[] out = new long[(ids.length + perLong - 1) / perLong];
        long mask = (1L << bits) - 1;
        for (int i = 0; i < ids.length; i++) out[i / perLong] |= (ids[i] & mask) << (i % perLong * bits);
        return out;
    }
    static int[] unpack(long[] data, int bits, int count) {
        int perLong = 64 / bits;
        long mask = (1L << bits) - 1;
        int[] out = new int[count];
        for (int i = 0; i < count; i++) out[i] = (int) (data[i / perLong] >>> (i % perLong * bits) & mask);
        return out;
    }

    public abstract static class Strategy {
        public static final Strategy f_188137_ = new Strategy(4, 4) {};
        public static final Strategy f_188138_ = new Strategy(2, 1) {};
        private final int sizeBits, minBits;

        Strategy(int sizeBits, int minBits) { this.sizeBits = sizeBits; this.minBits = minBits; }

        public int m_188144_() { return 1 << sizeBits * 3; }
        public int m_188145_(int x, int y, int z) { return (y << sizeBits | z) << sizeBits | x; }
        int bits(int paletteSize) { return Math.max(minBits, 32 - Integer.numberOfLeadingZeros(paletteSize - 1)); }
    }
}
