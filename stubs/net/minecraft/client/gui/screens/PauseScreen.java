// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    private final boolean showPauseMenu;

    public PauseScreen(boolean showPauseMenu) {
        super(Component.m_237113_(showPauseMenu ? "Game Menu" : "Game Paused"));
        this.showPauseMenu = showPauseMenu;
    }

    public boolean showsPauseMenu() { return showPauseMenu; }

    /**
     * Adds only two buttons, while the game's pause menu also offers options, advancements,
     * statistics and LAN buttons.
     */
    @Override protected void m_7856_() {
        if (!showPauseMenu) return;
        int cx = f_96543_ / 2, y = f_96544_ / 4 + 8;
        m_142416_(Button.m_253074_(Component.m_237113_("Back to Game"), b -> f_96541_.m_91152_(null))
                .m_252987_(cx - 102, y, 204, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Disconnect"), b -> f_96541_.disconnect())
                .m_252987_(cx - 102, y + 96, 204, 20).m_253136_());
    }

    @Override public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (showPauseMenu) m_280273_(graphics);
        graphics.m_280137_(f_96547_, title.getString(), f_96543_ / 2, showPauseMenu ? 40 : 10, 0xFFFFFF);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
