/*
 * Checks the pause screen shown during a session: its round and save status text, going back to
 * the game, letting the vanilla pause menu through once, and the two admin-only end buttons, which
 * send PacketSessionAction with action 0 to keep the save and action 1 to delete it after a second
 * click.
 */
package com.belrotor.ui;

import static com.belrotor.client.Ui.*;
import static org.junit.jupiter.api.Assertions.*;

import com.belrotor.TestGame;
import com.belrotor.network.PacketSessionAction;
import com.belrotor.wave.WaveManager;
import com.belrotor.wave.WaveState;
import host.Launcher;
import net.minecraft.client.gui.screens.PauseScreen;
import org.junit.jupiter.api.Test;

class SessionPauseTest {
    static Launcher g = TestGame.get();

    @Test
    void buttonsGoBackToVanillaMenuAndEndKeepingTheSave() {
        session();
        press(256);
        assertInstanceOf(SessionPauseScreen.class, mc().f_91080_);
        // Right after start no round has been cleared, so the screen shows round 0 and no save.
        assertTrue(frame().hasText("round 0") && frame().hasText("Not saved yet"));
        assertTrue(click("Back to the game"));
        assertNull(mc().f_91080_);
        press(256);
        assertTrue(click("Minecraft menu"));
        assertTrue(mc().f_91080_ instanceof PauseScreen);
        // The first press closes the vanilla menu and the second must bring back the session
        // screen.
        press(256);
        press(256);
        assertInstanceOf(SessionPauseScreen.class, mc().f_91080_, "the vanilla menu is let through once only");
        TestGame.output();
        assertTrue(click("End session (keep the save)"));
        assertEquals(0, field(last(PacketSessionAction.class), "action"));
        assertNull(mc().f_91080_);
        // Ending the session leaves the waves IDLE while the save is kept.
        assertEquals(WaveState.IDLE, WaveManager.INSTANCE.getState());
        assertTrue(TestGame.output().contains("Session ended."));
        TestGame.reset();
    }

    @Test
    void deleteTakesTwoClicksAndOnlyAdminsSeeTheEndButtons() {
        session();
        press(256);
        assertTrue(click("End session and delete the save"));
        // The first click only changes the label to a confirmation; no packet goes out until it is
        // clicked again.
        assertTrue(sent().isEmpty());
        assertTrue(click("Click again: end and delete the save"));
        assertEquals(1, field(last(PacketSessionAction.class), "action"));
        assertTrue(TestGame.output().contains("save deleted"));
        session();
        // With the flag cleared the end buttons are hidden while the Buy menu button still works.
        com.belrotor.client.ClientState.canManageSession = false; // as the server syncs it to a non-admin
        press(256);
        assertFalse(frame().hasText("End session"));
        assertTrue(click("Buy menu"));
        assertInstanceOf(BuyMenuScreen.class, mc().f_91080_);
        mc().m_91152_(null);
        TestGame.reset();
    }
}
