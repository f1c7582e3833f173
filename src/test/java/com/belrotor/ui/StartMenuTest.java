/*
 * Drives the start menu's tuning editor: values are retyped in its edit box or flipped on ON/OFF
 * buttons, the number of changes is shown on return, and the chosen action goes to the server as a
 * PacketStartChoice carrying only the changed keys. One test checks the values are applied on the
 * server and then undoes them, another that a value typed back with spaces counts as unchanged,
 * and a third that empty sections keep the editor open.
 */
package com.belrotor.ui;

import static com.belrotor.client.Ui.*;
import static org.junit.jupiter.api.Assertions.*;

import com.belrotor.TestGame;
import com.belrotor.network.JZCNetwork;
import com.belrotor.network.PacketStartChoice;
import com.belrotor.wave.WaveManager;
import com.belrotor.wave.WaveState;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import org.junit.jupiter.api.Test;

class StartMenuTest {

    /**
     * Takes the first edit box on the current screen; throws NoSuchElementException when none is
     * shown.
     */
    static EditBox box() {
        return (EditBox) mc().f_91080_.children().stream().filter(c -> c instanceof EditBox).findFirst().orElseThrow();
    }

    static void retype(String text) {
        EditBox b = box();
        // Clicks two pixels inside the box's corner so it has focus before the key presses and
        // text reach it.
        mc().click(b.x + 2, b.y + 2, 0);
        for (int i = 0; i < 30; i++) mc().keyPress(259);
        mc().typeText(text);
    }

    @SuppressWarnings("unchecked")
    @Test
    void tuningEditorSendsTheChangedValues() {
        TestGame.reset();
        TestGame.command("/jzc start");
        assertInstanceOf(StartMenuScreen.class, mc().f_91080_);
        assertTrue(frame().hasText("No saved session"));
        assertTrue(click("Tuning values..."));
        // The value before editing is kept so the undo at the end can restore it.
        String original = box().getValue();
        retype("80");
        Button toggle = null;
        // Pages through at most 16 sections with ">" until one shows a button labelled ON or OFF.
        for (int i = 0; i < 16 && toggle == null; i++) {
            toggle = (Button) mc().f_91080_.children().stream().filter(c -> c instanceof Button b
                    && b.getMessage().getString().matches("ON|OFF")).findFirst().orElse(null);
            if (toggle == null) click(">");
        }
        assertNotNull(toggle, "no section has an ON/OFF value");
        // Flipping that toggle is the second change beside the border size, giving the "2 tuning
        // values changed" count.
        mc().click(toggle.x + 2, toggle.y + 2, 0);
        assertTrue(click("Back"));
        assertTrue(frame().hasText("2 tuning values changed"));
        sent();
        assertTrue(click("Save tuning only"));
        PacketStartChoice choice = last(PacketStartChoice.class);
        assertEquals(PacketStartChoice.TUNING_ONLY, field(choice, "action"));
        Map<String, String> changes = (Map<String, String>) field(choice, "changes");
        assertEquals("80", changes.get("arena.worldBorderSize"));
        // Only the two edited entries are sent; untouched values are left out of the map.
        assertEquals(2, changes.size());
        assertTrue(TestGame.output().contains("2 tuning values changed"));
        assertEquals(WaveState.IDLE, WaveManager.INSTANCE.getState());
        // The border size arrives as the string "80" and must be stored as the integer 80.
        assertEquals(80, com.belrotor.JZCConfig.WORLD_BORDER_SIZE.get(), "an integer value is applied as an integer");
        Map<String, String> undo = new LinkedHashMap<>();
        // Builds the reverse changes: the border key gets its original text and the toggle key the
        // negation of what was sent, so "true" becomes "false".
        changes.forEach((k, v) -> undo.put(k, k.equals("arena.worldBorderSize") ? original : String.valueOf(!Boolean.parseBoolean(v))));
        // Sent straight over the channel and handled on the next tick, putting the config back for
        // later tests.
        JZCNetwork.CHANNEL.sendToServer(new PacketStartChoice(PacketStartChoice.TUNING_ONLY, undo));
        TestGame.get().tick();
        assertEquals(Integer.valueOf(original), com.belrotor.JZCConfig.WORLD_BORDER_SIZE.get());
        TestGame.output();
    }

    @SuppressWarnings("unchecked")
    @Test
    void valueTypedBackCountsAsUnchangedAndNewStarts() {
        TestGame.reset();
        TestGame.command("/jzc start");
        click("Tuning values...");
        String original = box().getValue();
        // The original value with a space on each side must count as unchanged, so no change count
        // appears and "Save tuning only" cannot be clicked.
        retype(" " + original + " ");
        click("Back");
        assertFalse(frame().hasText("tuning value"));
        assertFalse(click("Save tuning only"));
        sent();
        assertTrue(click("New session"));
        assertNull(mc().f_91080_);
        // New session sends an empty change map and moves the waves out of IDLE.
        assertTrue(((Map<String, String>) field(last(PacketStartChoice.class), "changes")).isEmpty());
        assertNotEquals(WaveState.IDLE, WaveManager.INSTANCE.getState());
        TestGame.reset();
    }

    @Test
    void sectionArrowsWithNoEntriesKeepTheEditorOpen() {
        TestGame.reset();
        TestGame.get().tick();
        // A start menu with no tuning entries is sent straight to the player, so the editor has no
        // sections to page through.
        JZCNetwork.CHANNEL.send(net.minecraftforge.network.PacketDistributor.PLAYER.with(() -> TestGame.get().player()),
                new com.belrotor.network.PacketStartMenu(0, java.util.List.of()));
        TestGame.get().tick();
        assertTrue(click("Tuning values..."));
        // With nothing to show, both arrows must leave the start menu screen open.
        assertTrue(click(">"));
        assertTrue(click("<"));
        assertInstanceOf(StartMenuScreen.class, mc().f_91080_);
        mc().m_91152_(null);
    }
}
