/*
 * Boots the mod through the test launcher and checks that loading registers its items and
 * commands, and that a new session reaches round one after its opening break and goes back to idle
 * once stopped.
 */
package com.belrotor;

import static org.junit.jupiter.api.Assertions.*;

import com.belrotor.wave.WaveManager;
import com.belrotor.wave.WaveState;
import com.belrotor.weapon.JZCItems;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

class LauncherStartTest {

    @Test
    void loadRegistersContentAndCommands() {
        TestGame.get();
        // The registry lookup by jzc:pistol_t1 must return the very instance JZCItems holds, not
        // merely an equal item.
        assertSame(JZCItems.item("pistol_t1"), BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("jzc", "pistol_t1")));
        // A known subcommand answers with the [JZC] prefix, while an unknown one is rejected by
        // the command parser.
        assertTrue(TestGame.command("/jzc points").contains("[JZC]"));
        assertTrue(TestGame.command("/jzc foo").contains("Incorrect argument"));
    }

    @Test
    void startNewSpawnsRoundOneAfterTheBreak() {
        TestGame.reset();
        assertTrue(TestGame.command("jzc start new").contains("Session started"));
        // Runs 140 ticks, 5 seconds at 20 ticks per second plus 40 more, so that the break before
        // round one has passed.
        TestGame.get().ticks(5 * 20 + 40);
        assertEquals(1, WaveManager.INSTANCE.getCurrentRound());
        assertTrue(WaveManager.INSTANCE.getAliveCount() > 0);
        assertTrue(TestGame.command("/jzc round").contains("Current round: 1"));
        // The reset ends the session, after which the wave manager must report IDLE.
        TestGame.reset();
        assertEquals(WaveState.IDLE, WaveManager.INSTANCE.getState());
    }
}
