// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.food;

import net.minecraft.world.entity.player.Player;

public class FoodData {
    private int foodLevel = 20, tickTimer;
    private float saturationLevel = 5.0F, exhaustionLevel;

    public int m_38702_() { return foodLevel; }
    public void m_38705_(int level) { foodLevel = Math.max(0, Math.min(20, level)); }
    public void m_38717_(float saturation) { saturationLevel = Math.max(0.0F, Math.min(foodLevel, saturation)); }
    public void m_38703_(float exhaustion) { exhaustionLevel = Math.min(exhaustionLevel + exhaustion, 40.0F); }
    public void m_38710_(Player player) {
        if (exhaustionLevel > 4.0F) {
            exhaustionLevel -= 4.0F;
            if (saturationLevel > 0.0F) saturationLevel = Math.max(saturationLevel - 1.0F, 0.0F); else foodLevel = Math.max(foodLevel - 1, 0);
        }
        boolean hurt = player.m_21223_() > 0.0F && player.m_21223_() < player.m_21233_();
        // Unlike vanilla, this stub has no fast saturation healing at full food and no
        // regeneration rule or difficulty check.
        if (foodLevel >= 18 && hurt) {
            if (++tickTimer >= 80) { player.m_5634_(1.0F); m_38703_(6.0F); tickTimer = 0; }
        } else if (foodLevel <= 0) {
            if (++tickTimer >= 80) { if (player.m_21223_() > 10.0F) player.m_6469_(player.m_269291_().starve(), 1.0F); tickTimer = 0; }
        } else tickTimer = 0;
    }
}
