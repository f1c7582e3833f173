// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.Level;

public class BiomeColors {
    public static final int DEFAULT_WATER = 0x3F76E4;
    private static final int BLEND_RADIUS = 2;

    /**
     * Non-Level getters get a fixed colour, and the 5×5 blend ignores the game's biome-blend
     * setting.
     */
    public static int m_108811_(BlockAndTintGetter level, BlockPos pos) {
        if (!(level instanceof Level world)) return DEFAULT_WATER;
        int r = 0, g = 0, b = 0, n = 0;
        for (int dx = -BLEND_RADIUS; dx <= BLEND_RADIUS; dx++)
            for (int dz = -BLEND_RADIUS; dz <= BLEND_RADIUS; dz++) {
                int c = world.m_204166_(new BlockPos(pos.m_123341_() + dx, pos.m_123342_(), pos.m_123343_() + dz)).m_203334_().m_47560_();
                r += c >> 16 & 255;
                g += c >> 8 & 255;
                b += c & 255;
                n++;
            }
        return (r / n & 255) << 16 | (g / n & 255) << 8 | b / n & 255;
    }
}
