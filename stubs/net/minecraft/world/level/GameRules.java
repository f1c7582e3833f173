// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;

public class GameRules {
    private static final Map<Key<?>, Type<?>> TYPES = new LinkedHashMap<>();
    /**
     * Only these thirteen boolean rules exist in this stub. Minecraft registers many more,
     * including integer rules such as randomTickSpeed, and no IntegerValue key is registered here.
     */
    public static final Key<BooleanValue> f_46131_ = m_46189_("doFireTick", Category.UPDATES, BooleanValue.m_46250_(true));
    public static final Key<BooleanValue> f_46132_ = m_46189_("mobGriefing", Category.MOBS, BooleanValue.m_46250_(true));
    public static final Key<BooleanValue> f_46133_ = m_46189_("keepInventory", Category.PLAYER, BooleanValue.m_46250_(false));
    public static final Key<BooleanValue> f_46134_ = m_46189_("doMobSpawning", Category.SPAWNING, BooleanValue.m_46250_(true));
    public static final Key<BooleanValue> f_46121_ = m_46189_("drowningDamage", Category.PLAYER, BooleanValue.m_46250_(true));
    public static final Key<BooleanValue> f_46122_ = m_46189_("fallDamage", Category.PLAYER, BooleanValue.m_46250_(true));
    public static final Key<BooleanValue> f_46123_ = m_46189_("fireDamage", Category.PLAYER, BooleanValue.m_46250_(true));
    public static final Key<BooleanValue> f_46124_ = m_46189_("doPatrolSpawning", Category.SPAWNING, BooleanValue.m_46250_(true));
    public static final Key<BooleanValue> f_46125_ = m_46189_("doTraderSpawning", Category.SPAWNING, BooleanValue.m_46250_(true));
    public static final Key<BooleanValue> f_220347_ = m_46189_("doWardenSpawning", Category.SPAWNING, BooleanValue.m_46250_(true));
    public static final Key<BooleanValue> f_46155_ = m_46189_("doInsomnia", Category.SPAWNING, BooleanValue.m_46250_(true));
    public static final Key<BooleanValue> RULE_NATURAL_REGENERATION = m_46189_("naturalRegeneration", Category.PLAYER, BooleanValue.m_46250_(true));
    public static final Key<BooleanValue> RULE_DAYLIGHT = m_46189_("doDaylightCycle", Category.UPDATES, BooleanValue.m_46250_(true));

    private final Map<Key<?>, Value<?>> rules = new LinkedHashMap<>();

    public GameRules() { synchronized (TYPES) { TYPES.keySet().forEach(this::m_46170_); } }

    public static <T extends Value<T>> Key<T> m_46189_(String name, Category category, Type<T> type) {
        Key<T> key = new Key<>(name, category);
        synchronized (TYPES) {
            if (TYPES.containsKey(key)) throw new IllegalStateException("Duplicate game rule registration for " + name);
            TYPES.put(key, type);
        }
        return key;
    }

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T m_46170_(Key<T> key) {
        synchronized (rules) {
            Value<?> v = rules.get(key);
            if (v == null) {
                Type<T> type;
                synchronized (TYPES) { type = (Type<T>) TYPES.get(key); }
                if (type == null) throw new IllegalArgumentException("Tried to access invalid game rule " + key);
                v = type.factory.apply(type);
                rules.put(key, v);
            }
            return (T) v;
        }
    }
    public boolean m_46207_(Key<BooleanValue> key) { return m_46170_(key).m_46223_(); }
    public int m_46215_(Key<IntegerValue> key) { return m_46170_(key).m_46288_(); }

    public CompoundTag m_46163_() {
        CompoundTag tag = new CompoundTag();
        synchronized (rules) { rules.forEach((k, v) -> tag.m_128359_(k.m_46328_(), v.serialize())); }
        return tag;
    }
    public void loadFromTag(CompoundTag tag) {
        synchronized (TYPES) {
            for (Key<?> k : TYPES.keySet()) if (tag.m_128441_(k.m_46328_())) m_46170_((Key) k).deserialize(tag.m_128461_(k.m_46328_()));
        }
    }
    public GameRules m_46202_() { GameRules copy = new GameRules(); copy.loadFromTag(m_46163_()); return copy; }

    public enum Category { PLAYER, MOBS, SPAWNING, DROPS, UPDATES, CHAT, MISC }

    public static final class Key<T extends Value<T>> {
        private final String id;
        private final Category category;

        public Key(String id, Category category) { this.id = id; this.category = category; }

        public String m_46328_() { return id; }
        public Category m_46332_() { return category; }
        @Override public boolean equals(Object o) { return o instanceof Key<?> k && k.id.equals(id); }
        @Override public int hashCode() { return id.hashCode(); }
        @Override public String toString() { return id; }
    }

    public static class Type<T extends Value<T>> {
        private final Function<Type<T>, T> factory;

        Type(Function<Type<T>, T> factory) { this.factory = factory; }

        public T m_46352_() { return factory.apply(this); }
    }

    public abstract static class Value<T extends Value<T>> {
        protected final Type<T> f_46360_;

        protected Value(Type<T> type) { f_46360_ = type; }

        public abstract String serialize();
        public abstract void deserialize(String value);
        public abstract int m_6855_();
        @Override public String toString() { return serialize(); }
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        public BooleanValue(Type<BooleanValue> type, boolean value) { super(type); this.value = value; }

        public static Type<BooleanValue> m_46250_(boolean defaultValue) { return new Type<>(t -> new BooleanValue(t, defaultValue)); }
        public boolean m_46223_() { return value; }
        /**
         * Minecraft's set also runs the rule's change callback with the server. This stub only
         * stores the value and ignores server.
         */
        public void m_46246_(boolean value, MinecraftServer server) { this.value = value; }
        @Override public String serialize() { return Boolean.toString(value); }
        @Override public void deserialize(String s) { value = Boolean.parseBoolean(s); }
        @Override public int m_6855_() { return value ? 1 : 0; }
    }

    public static class IntegerValue extends Value<IntegerValue> {
        private int value;

        public IntegerValue(Type<IntegerValue> type, int value) { super(type); this.value = value; }

        public static Type<IntegerValue> m_46312_(int defaultValue) { return new Type<>(t -> new IntegerValue(t, defaultValue)); }
        public int m_46288_() { return value; }
        public void m_151489_(int value, MinecraftServer server) { this.value = value; }
        @Override public String serialize() { return Integer.toString(value); }
        /**
         * On text that is not a number, Minecraft's integer rule falls back to 0, whereas this
         * stub keeps the old value.
         */
        @Override public void deserialize(String s) { try { value = Integer.parseInt(s); } catch (NumberFormatException ignored) {} }
        @Override public int m_6855_() { return value; }
    }
}
