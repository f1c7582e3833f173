// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.InMemoryFormat;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.FileConfig;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Unlike Forge's ForgeConfigSpec, values are never cached here: each ConfigValue.get reads the
 * attached config again, and attaching a config neither checks nor corrects it.
 */
public class ForgeConfigSpec {
    private final Config spec;
    private final Map<List<String>, String> levelComments;
    private CommentedConfig childConfig;

    private ForgeConfigSpec(Config spec, Map<List<String>, String> levelComments) { this.spec = spec; this.levelComments = levelComments; }

    public UnmodifiableConfig getSpec() { return spec.unmodifiable(); }
    public boolean isLoaded() { return childConfig != null; }
    /**
     * This stub only stores the config; Forge's version also checks it against the spec, corrects
     * and saves it when it is wrong, and clears cached values.
     */
    public void acceptConfig(CommentedConfig data) { childConfig = data; }
    /**
     * This stub does nothing when no config is attached; Forge throws in that case.
     */
    public void save() { if (childConfig instanceof FileConfig f) f.save(); }
    public String getLevelComment(List<String> path) { return levelComments.get(path); }
    CommentedConfig data() { if (childConfig == null) childConfig = CommentedConfig.inMemory(); return childConfig; }

    public boolean isCorrect(CommentedConfig config) { return correct(spec, config, new ArrayList<>(), true) == 0; }
    public int correct(CommentedConfig config) { return correct(spec, config, new ArrayList<>(), false); }

    private int correct(UnmodifiableConfig specLevel, CommentedConfig config, List<String> parent, boolean dryRun) {
        int changes = 0;
        for (UnmodifiableConfig.Entry e : specLevel.entrySet()) {
            String key = e.getKey();
            List<String> path = new ArrayList<>(parent); path.add(key);
            Object specValue = e.getValue();
            Object value = config.get(key);
            if (specValue instanceof UnmodifiableConfig section) {
                CommentedConfig sub;
                if (value instanceof CommentedConfig c) sub = c;
                else {
                    changes++;
                    if (dryRun) continue;
                    sub = config.createSubConfig();
                    config.set(key, sub);
                }
                String comment = levelComments.get(path);
                if (!dryRun && comment != null) config.setComment(key, comment);
                changes += correct(section, sub, path, dryRun);
            } else {
                ValueSpec vs = (ValueSpec) specValue;
                if (!vs.test(value)) {
                    changes++;
                    if (!dryRun) config.set(key, vs.correct(value));
                }
                if (!dryRun && vs.getComment() != null) config.setComment(key, vs.getComment());
            }
        }
        for (String key : new ArrayList<>(config.valueMap().keySet())) {
            if (!specLevel.contains(key)) { changes++; if (!dryRun) config.remove(key); }
        }
        return changes;
    }

    public static class Builder {
        private final Config storage = Config.of(LinkedHashMap::new, InMemoryFormat.withUniversalSupport());
        private final Map<List<String>, String> levelComments = new HashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) { this.comment = comment; return this; }
        public Builder comment(String... lines) { this.comment = String.join("\n", lines); return this; }
        public Builder push(String path) { return push(split(path)); }
        public Builder push(List<String> path) {
            currentPath.addAll(path);
            if (comment != null) { levelComments.put(List.copyOf(currentPath), comment); comment = null; }
            return this;
        }
        public Builder pop() { return pop(1); }
        public Builder pop(int count) {
            if (count > currentPath.size()) throw new IllegalArgumentException("pop past the root");
            for (int i = 0; i < count; i++) currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private <T, V extends ConfigValue<T>> V add(String path, ValueSpec vs, V value) {
            if (storage.contains(value.getPath())) throw new IllegalArgumentException("duplicate config key " + value.getPath());
            storage.set(value.getPath(), vs);
            values.add(value);
            comment = null;
            return value;
        }
        private List<String> full(String path) { List<String> p = new ArrayList<>(currentPath); p.addAll(split(path)); return List.copyOf(p); }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            Class<?> clazz = defaultValue.getClass();
            return add(path, new ValueSpec(() -> defaultValue, o -> o != null && clazz.isInstance(o), null, comment),
                    new ConfigValue<>(full(path), () -> defaultValue));
        }
        public BooleanValue define(String path, boolean defaultValue) {
            return add(path, new ValueSpec(() -> defaultValue, o -> o instanceof Boolean, null, comment),
                    new BooleanValue(full(path), () -> defaultValue));
        }
        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            Range<Integer> r = new Range<>(Integer.class, min, max);
            return add(path, new ValueSpec(() -> defaultValue, r, r, comment), new IntValue(full(path), () -> defaultValue));
        }
        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            Range<Double> r = new Range<>(Double.class, min, max);
            return add(path, new ValueSpec(() -> defaultValue, r, r, comment), new DoubleValue(full(path), () -> defaultValue));
        }
        public ForgeConfigSpec build() {
            if (!currentPath.isEmpty()) throw new IllegalStateException("unbalanced push/pop: " + currentPath);
            ForgeConfigSpec built = new ForgeConfigSpec(storage, levelComments);
            values.forEach(v -> v.spec = built);
            return built;
        }
        private static List<String> split(String path) { return Arrays.asList(path.split("\\.")); }
    }

    public static class Range<V extends Comparable<? super V>> implements Predicate<Object> {
        private final Class<V> clazz; private final V min; private final V max;
        Range(Class<V> clazz, V min, V max) { this.clazz = clazz; this.min = min; this.max = max; }
        public Class<V> getClazz() { return clazz; }
        public V getMin() { return min; }
        public V getMax() { return max; }
        @Override public boolean test(Object o) {
            if (!clazz.isInstance(o)) return false;
            V v = clazz.cast(o);
            return v.compareTo(min) >= 0 && v.compareTo(max) <= 0;
        }
        Object correct(Object o, Object def) {
            if (!(o instanceof Number n)) return def;
            V v = clazz == Integer.class ? clazz.cast(n.intValue()) : clazz == Double.class ? clazz.cast(n.doubleValue()) : null;
            if (v == null) return def;
            return v.compareTo(min) < 0 ? min : v.compareTo(max) > 0 ? max : v;
        }
    }

    public static class ValueSpec {
        private final Supplier<?> defaultSupplier; private final Predicate<Object> validator; private final Range<?> range; private final String comment;
        ValueSpec(Supplier<?> def, Predicate<Object> validator, Range<?> range, String comment) {
            this.defaultSupplier = def; this.validator = validator; this.range = range; this.comment = comment;
        }
        public String getComment() { return comment; }
        public Range<?> getRange() { return range; }
        public Object getDefault() { return defaultSupplier.get(); }
        public boolean test(Object value) { return validator.test(value); }
        public Object correct(Object value) { return range == null ? getDefault() : range.correct(value, getDefault()); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path; private final Supplier<T> defaultSupplier; ForgeConfigSpec spec;
        ConfigValue(List<String> path, Supplier<T> defaultSupplier) { this.path = path; this.defaultSupplier = defaultSupplier; }
        public List<String> getPath() { return path; }
        public T getDefault() { return defaultSupplier.get(); }
        /**
         * This stub returns the default when the spec is not built; Forge throws in that case and
         * also caches what it reads.
         */
        @Override public T get() {
            if (spec == null || spec.childConfig == null) return getDefault();
            Object raw = spec.childConfig.get(path);
            return raw == null ? getDefault() : convert(raw);
        }
        @SuppressWarnings("unchecked") protected T convert(Object raw) { return (T) raw; }
        /**
         * With no config attached, this stub writes into a new in-memory config; Forge throws
         * instead.
         */
        public void set(T value) {
            if (spec == null) throw new IllegalStateException("config value set before its spec was built");
            spec.data().set(path, value);
        }
        public void save() { if (spec != null) spec.save(); }
        /**
         * The body is empty because this stub caches nothing.
         */
        public void clearCache() {}
    }
    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Supplier<Boolean> def) { super(path, def); }
    }
    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, Supplier<Integer> def) { super(path, def); }
        @Override protected Integer convert(Object raw) { return raw instanceof Number n ? n.intValue() : getDefault(); }
    }
    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, Supplier<Double> def) { super(path, def); }
        @Override protected Double convert(Object raw) { return raw instanceof Number n ? n.doubleValue() : getDefault(); }
    }
}
