/*
 * Builds a custom pause screen whose buttons switch to other screens or send a session action to
 * the server, and whose render pass draws the round and save status above them. Buttons are laid
 * out top-down from a running y offset. The session-management pair is only added when
 * ClientState.canManageSession is true, which pushes the vanilla-menu button down. Deleting the
 * save takes two clicks, tracked by confirmDelete.
 */
package com.belrotor.ui;

import com.belrotor.client.ClientState;
import com.belrotor.network.JZCNetwork;
import com.belrotor.network.PacketSessionAction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The JZC pause menu. Shows the current round and the last save point,
 * with buttons back to the game, to the buy menu, to the real Minecraft
 * pause menu (options, quit) and, for players who may manage the session,
 * the end-session controls.
 */
public class SessionPauseScreen extends Screen {
    /** Set by the button leading to the vanilla menu. */
    public static boolean openingVanillaMenu = false;

    /**
     * Lives in this screen instance, so closing and reopening the menu starts unarmed again.
     */
    private boolean confirmDelete = false;

    public SessionPauseScreen() {
        super(Component.m_237113_("JZC session"));
    }

    @Override
    protected void m_7856_() {
        int cx = this.f_96543_ / 2;
        // Each button is 220 wide and centred on cx, and rows step by 24: 20 of height plus a
        // 4-pixel gap.
        int y = this.f_96544_ / 2 - 50;
        this.m_142416_(Button.m_253074_(Component.m_237113_("Back to the game"),
                b -> Minecraft.m_91087_().m_91152_(null))
                .m_252987_(cx - 110, y, 220, 20).m_253136_());
        y += 24;
        this.m_142416_(Button.m_253074_(Component.m_237113_("Buy menu"),
                b -> Minecraft.m_91087_().m_91152_(new BuyMenuScreen()))
                .m_252987_(cx - 110, y, 220, 20).m_253136_());
        y += 24;
        if (ClientState.canManageSession) {
            this.m_142416_(Button.m_253074_(Component.m_237113_("End session (keep the save)"),
                    b -> {
                        // Code 0 is sent by the keep-the-save button and 1 by the delete button;
                        // the screen closes right after either.
                        JZCNetwork.CHANNEL.sendToServer(new PacketSessionAction(PacketSessionAction.END_KEEP));
                        Minecraft.m_91087_().m_91152_(null);
                    }).m_252987_(cx - 110, y, 220, 20).m_253136_());
            y += 24;
            this.m_142416_(Button.m_253074_(Component.m_237113_(confirmDelete
                            ? "§cClick again: end and delete the save"
                            : "End session and delete the save"),
                    b -> {
                        if (!confirmDelete) {
                            confirmDelete = true;
                            // The label is picked when the buttons are built, so the first click
                            // only arms and rebuilds, and the second click sends the delete.
                            this.m_232761_(); // swap the button label
                            return;
                        }
                        JZCNetwork.CHANNEL.sendToServer(new PacketSessionAction(PacketSessionAction.END_DELETE));
                        Minecraft.m_91087_().m_91152_(null);
                    }).m_252987_(cx - 110, y, 220, 20).m_253136_());
            y += 24;
        }
        this.m_142416_(Button.m_253074_(Component.m_237113_("Minecraft menu (options, quit)"),
                b -> {
                    // Raised before the screen switch, so it already holds while the vanilla
                    // PauseScreen opens; nothing in this class resets it.
                    openingVanillaMenu = true;
                    Minecraft.m_91087_().m_91152_(new PauseScreen(true));
                }).m_252987_(cx - 110, y, 220, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        int cx = this.f_96543_ / 2;
        // Negative round values are shown as 0.
        g.m_280137_(this.f_96547_, "§c§lAlex's ZombieCraft §7- round "
                        + Math.max(ClientState.currentRound, 0),
                cx, this.f_96544_ / 2 - 84, 0xFFFFFF);
        String saved = ClientState.savedRound > 0
                ? "§7Saved as of the end of round §f" + ClientState.savedRound
                + "§7. It saves again when each round ends."
                : "§7Not saved yet. It saves when each round ends.";
        g.m_280137_(this.f_96547_, saved, cx, this.f_96544_ / 2 - 68, 0xFFFFFF);
        // Widgets are drawn last, after the background and the two status lines, so the buttons
        // sit on top.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

}
