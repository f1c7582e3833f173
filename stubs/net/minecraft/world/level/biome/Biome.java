// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.level.biome;

public class Biome {
    private final float temperature;
    private final int waterColor;

    public Biome(float temperature, int waterColor) { this.temperature = temperature; this.waterColor = waterColor; }

    public float m_47554_() { return temperature; }
    public int m_47560_() { return waterColor; }
}
