// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL(0, "peaceful"), EASY(1, "easy"), NORMAL(2, "normal"), HARD(3, "hard");

    private final int id;
    private final String key;

    Difficulty(int id, String key) { this.id = id; this.key = key; }

    public int m_19028_() { return id; }
    public String m_19036_() { return key; }
    public static Difficulty m_19029_(int id) { return values()[Math.floorMod(id, 4)]; }
    public static Difficulty m_19031_(String key) { for (Difficulty d : values()) if (d.key.equals(key)) return d; return null; }
}
