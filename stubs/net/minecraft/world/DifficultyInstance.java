// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;
    private final float effectiveDifficulty;

    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
        this.base = base;
        this.effectiveDifficulty = calculate(base, levelTime, chunkInhabitedTime, moonBrightness);
    }

    public Difficulty m_19048_() { return base; }
    public float m_19056_() { return effectiveDifficulty; }
    public boolean m_19049_(float threshold) { return effectiveDifficulty > threshold; }
    public float m_19057_() {
        if (effectiveDifficulty < 2.0F) return 0.0F;
        return effectiveDifficulty > 4.0F ? 1.0F : (effectiveDifficulty - 2.0F) / 2.0F;
    }

    /**
     * Ignores inhabited time and moon brightness, which the game adds in; e.g. normal at time 0
     * stays 2 × 0.75 = 1.5 here.
     */
    private static float calculate(Difficulty d, long levelTime, long inhabited, float moon) {
        float age = Math.max(0.0F, Math.min(1.0F, (levelTime - 72000.0F) / 1440000.0F));
        return d.m_19028_() * (0.75F + 0.25F * age);
    }
}
