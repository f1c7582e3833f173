// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class CreativeModeInventoryScreen extends Screen {
    private final Player player;

    public CreativeModeInventoryScreen(Player player) {
        super(Component.m_237113_("Creative Inventory"));
        this.player = player;
    }

    public Player getPlayer() { return player; }

    @Override public boolean m_7043_() { return false; }
}
