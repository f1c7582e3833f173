// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.LongStream;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();
    T createNumeric(Number n);
    T createString(String s);
    T createList(Stream<T> values);
    T createLongList(LongStream values);
    T createMap(Map<String, T> entries);
    DataResult<Number> getNumberValue(T input);
    DataResult<String> getStringValue(T input);
    DataResult<Stream<T>> getStream(T input);
    DataResult<LongStream> getLongStream(T input);
    /**
     * The library streams pairs whose keys are of type T; this stub gives a String-keyed map.
     */
    DataResult<Map<String, T>> getMapValues(T input);

    default T createInt(int v) { return createNumeric(v); }
    default T createLong(long v) { return createNumeric(v); }
    default T createBoolean(boolean v) { return createNumeric((byte) (v ? 1 : 0)); }
    default DataResult<T> get(T input, String key) {
        return getMapValues(input).flatMap(m -> m.containsKey(key) ? DataResult.success(m.get(key)) : DataResult.error(() -> "No key " + key));
    }
}
