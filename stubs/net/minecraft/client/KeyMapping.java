// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;

public class KeyMapping implements Comparable<KeyMapping> {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private static final Map<InputConstants.Key, List<KeyMapping>> BY_KEY = new HashMap<>();

    private final String name;
    private final String category;
    private final InputConstants.Key defaultKey;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.defaultKey = type.getOrCreate(keyCode);
        this.key = defaultKey;
        ALL.put(name, this);
        BY_KEY.computeIfAbsent(key, k -> new ArrayList<>()).add(this);
    }

    public static void click(InputConstants.Key key) {
        for (KeyMapping m : BY_KEY.getOrDefault(key, List.of())) m.clickCount++;
    }

    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping m : BY_KEY.getOrDefault(key, List.of())) m.setDown(down);
    }

    public static void releaseAll() { for (KeyMapping m : ALL.values()) m.release(); }

    public static Map<String, KeyMapping> all() { return ALL; }

    public String getName() { return name; }
    public String getCategory() { return category; }
    public InputConstants.Key getKey() { return key; }
    public InputConstants.Key getDefaultKey() { return defaultKey; }

    public void setKey(InputConstants.Key newKey) {
        BY_KEY.getOrDefault(key, new ArrayList<>()).remove(this);
        key = newKey;
        BY_KEY.computeIfAbsent(key, k -> new ArrayList<>()).add(this);
    }

    public boolean m_90857_() { return isDown; }
    public void setDown(boolean down) { isDown = down; }
    public void click() { clickCount++; }
    public int clickCount() { return clickCount; }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    private void release() { clickCount = 0; isDown = false; }

    public Component m_90863_() { return Component.m_237113_(key.displayName()); }

    /**
     * Checks only the key; Forge's version also requires the mapping's conflict context and key
     * modifier to be active.
     */
    public boolean isActiveAndMatches(InputConstants.Key input) {
        return input != InputConstants.UNKNOWN && input.equals(key);
    }

    /**
     * Sorts categories and names as raw strings; the game orders categories by its own category
     * order and names by their translated text.
     */
    @Override public int compareTo(KeyMapping o) {
        int c = category.compareTo(o.category);
        return c != 0 ? c : name.compareTo(o.name);
    }
}
