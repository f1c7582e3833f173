// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

public class InputConstants {
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    public static Key m_84827_(int keyCode, int scanCode) {
        return keyCode == -1 ? Type.SCANCODE.getOrCreate(scanCode) : Type.KEYSYM.getOrCreate(keyCode);
    }

    public enum Type {
        KEYSYM("key.keyboard"), SCANCODE("scancode"), MOUSE("key.mouse");

        private final String prefix;
        private final Map<Integer, Key> keys = new HashMap<>();

        Type(String prefix) { this.prefix = prefix; }

        /**
         * Mouse names here use the raw button number; Minecraft's getOrCreate adds one for mouse
         * buttons, so button 0 is key.mouse.1 there.
         */
        public Key getOrCreate(int value) { return keys.computeIfAbsent(value, v -> new Key(prefix + "." + v, this, v)); }
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        private Key(String name, Type type, int value) { this.name = name; this.type = type; this.value = value; }

        public Type getType() { return type; }
        public int getValue() { return value; }
        public String getName() { return name; }

        public String displayName() {
            if (type == Type.MOUSE) return "Button " + (value + 1);
            if (value >= 65 && value <= 90 || value >= 48 && value <= 57) return String.valueOf((char) value);
            return switch (value) {
                case 32 -> "Space"; case 256 -> "Escape"; case 257 -> "Enter"; case 258 -> "Tab";
                case 259 -> "Backspace"; case 340 -> "Left Shift"; case 341 -> "Left Control";
                case -1 -> "Not bound";
                default -> name;
            };
        }

        @Override public String toString() { return name; }
    }
}
