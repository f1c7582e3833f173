/*
 * Runs the /jzc subcommands as three senders: the test player through TestGame.command, the server
 * console, and the same player with permission level 0. Each helper drains earlier output,
 * dispatches the line and returns only what it printed. Checks read WaveManager state and rounds,
 * perk points, the starter gun and the client's open screen. Every test resets the shared launcher
 * itself, and the final cleanup also closes any client screen.
 */
package com.belrotor.session;

import static org.junit.jupiter.api.Assertions.*;

import com.belrotor.TestGame;
import com.belrotor.dimension.JZCDimension;
import com.belrotor.network.JZCNetwork;
import com.belrotor.network.PacketStartChoice;
import com.belrotor.perk.PerkManager;
import com.belrotor.ui.StartMenuScreen;
import com.belrotor.wave.WaveManager;
import com.belrotor.wave.WaveState;
import com.belrotor.weapon.Gun;
import com.belrotor.weapon.GunItem;
import host.Launcher;
import java.util.Map;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** /jzc start, start new, stop, ready, round, points and perks as typed by a player, the console and a non-admin. */
class SessionCommandsTest {
    static final Launcher G = TestGame.get();

    static String console(String line) {
        TestGame.output();
        G.server.m_129892_().m_230957_(CommandSourceStack.console(G.server), line);
        return TestGame.output();
    }

    static String asNonAdmin(ServerPlayer p, String line) {
        TestGame.output();
        // The same player sent at permission level 0 stands in for a non-admin.
        G.server.m_129892_().m_230957_(CommandSourceStack.forPlayer(p, 0), line);
        return TestGame.output();
    }

    /**
     * Returns the first main-inventory stack that Gun recognises, or the empty stack when none
     * does.
     */
    static ItemStack gun(ServerPlayer p) {
        for (ItemStack s : p.m_150109_().f_35974_) if (Gun.fromStack(s) != null) return s;
        return ItemStack.f_41583_;
    }

    @AfterAll
    static void end() { TestGame.reset(); G.client.m_91152_(null); }

    @Test
    void startFromPlayerOpensTheMenuOnTheClient() {
        TestGame.reset();
        G.client.m_91152_(null);
        TestGame.command("/jzc start");
        G.tick();
        // One tick lets the open-menu message reach the client; the state stays IDLE.
        assertInstanceOf(StartMenuScreen.class, G.client.f_91080_);
        assertEquals(WaveState.IDLE, WaveManager.INSTANCE.getState(), "the menu starts nothing by itself");
        G.client.m_91152_(null);

        var profile = G.player().m_36316_();
        // Between the two player-list calls on this profile, the menu's choice is refused with the
        // operator message and the state stays IDLE; after the second call the same packet starts
        // the session.
        G.server.m_6846_().m_5750_(profile);
        JZCNetwork.CHANNEL.sendToServer(new PacketStartChoice(PacketStartChoice.NEW, Map.of()));
        G.tick();
        G.server.m_6846_().m_5749_(profile);
        assertTrue(TestGame.output().contains("Only an operator can start or tune a session."));
        assertEquals(WaveState.IDLE, WaveManager.INSTANCE.getState());
        JZCNetwork.CHANNEL.sendToServer(new PacketStartChoice(PacketStartChoice.NEW, Map.of()));
        G.tick();
        assertEquals(WaveState.BREAK, WaveManager.INSTANCE.getState(), "the menu's choice starts the session");
        TestGame.reset();
    }

    @Test
    void startFromConsoleStartsANewSessionAndASecondStartIsRefused() {
        TestGame.reset();
        // From the console, a plain start begins the session at once and opens no menu.
        console("jzc start");
        assertEquals(WaveState.BREAK, WaveManager.INSTANCE.getState());
        assertTrue(TestGame.command("/jzc start").contains("A session is already running"));
        assertTrue(TestGame.command("/jzc start new").contains("A session is already running"));
        G.tick();
        assertNull(G.client.f_91080_);
        TestGame.reset();
    }

    @Test
    void startNewGivesTheStarterKitThenBreakThenRoundOne() {
        TestGame.reset();
        TestGame.command("/jzc start new");
        ServerPlayer p = G.player();
        assertTrue(JZCDimension.isJZCDimension(p.m_9236_()));
        Gun pistol = Gun.fromStack(gun(p));
        assertEquals("pistol_t1", pistol.id);
        // The starter pistol carries two magazines in reserve.
        assertEquals(pistol.magazine * 2, GunItem.getReserve(gun(p)));
        assertEquals(1, PerkManager.INSTANCE.getPerks(p).getPerkPoints());
        assertEquals(WaveState.BREAK, WaveManager.INSTANCE.getState());
        G.tick();
        assertEquals(1, com.belrotor.client.ClientState.perkPoints, "the client holds the starter point from the start");
        // 1 + 98 = 99 ticks is still round 0, and 101 is round 1, so the break ends in between.
        G.ticks(98);
        assertEquals(0, WaveManager.INSTANCE.getCurrentRound());
        G.ticks(2);
        assertEquals(1, WaveManager.INSTANCE.getCurrentRound());
        TestGame.reset();
    }

    @Test
    void stopEndsTheSessionRemovesTheWaveAndReturnsThePlayer() {
        TestGame.reset();
        assertTrue(TestGame.command("/jzc stop").contains("No session running."));
        TestGame.command("/jzc start new");
        TestGame.command("/jzc round set 2");
        // 40 ticks after jumping to round 2 let wave mobs spawn before the stop.
        G.ticks(40);
        Level arena = G.player().m_9236_();
        assertTrue(TestGame.command("/jzc stop").contains("Session stopped."));
        assertEquals(Level.f_46428_, G.player().m_9236_().m_46472_());
        assertEquals(0, WaveManager.INSTANCE.getAliveCount());
        // One tick lets the removals land before the arena is scanned for mobs still tagged as
        // wave mobs.
        G.tick();
        for (var e : ((net.minecraft.server.level.ServerLevel) arena).m_8583_())
            assertFalse(e.m_19880_().contains(WaveManager.WAVE_TAG), "wave mob left behind");
        assertTrue(TestGame.command("/jzc round").contains("No session running."), "the round is not shown after stop");
        assertTrue(TestGame.command("/jzc stop").contains("No session running."));
    }

    @Test
    void readyEndsTheBreakOnlyForAPlayerDuringABreak() {
        TestGame.reset();
        assertTrue(TestGame.command("/jzc ready").contains("No break in progress."));
        // A second player logs in, so the break needs two ready votes.
        ServerPlayer eve = G.login("Eve");
        TestGame.command("/jzc start new");
        assertTrue(console("jzc ready").contains("You must be a player"));
        assertTrue(TestGame.command("/jzc ready").contains("Player is ready! (1/2)"));
        // A repeated vote from the same player does not count twice.
        TestGame.command("/jzc ready");
        G.tick();
        assertEquals(0, WaveManager.INSTANCE.getCurrentRound(), "one vote of two, even twice, is not enough");
        G.command(eve, "/jzc ready");
        G.tick();
        G.server.m_6846_().logout(eve);
        assertEquals(1, WaveManager.INSTANCE.getCurrentRound());
        assertTrue(TestGame.command("/jzc ready").contains("No break in progress."));
        TestGame.reset();
    }

    @Test
    void roundShowsAndSetJumpsWithItsRefusals() {
        TestGame.reset();
        assertTrue(TestGame.command("/jzc round").contains("No session running."));
        assertTrue(TestGame.command("/jzc round set 3").contains("No session running. Use /jzc start first."));
        TestGame.command("/jzc start new");
        assertTrue(TestGame.command("/jzc round set 3").contains("Jumping to round 3"));
        assertEquals(3, WaveManager.INSTANCE.getCurrentRound());
        assertTrue(TestGame.command("/jzc round").contains("Current round: 3"));
        // Round 0, round 1000 and a non-admin set all leave the round at 3.
        TestGame.command("/jzc round set 0");
        TestGame.command("/jzc round set 1000");
        asNonAdmin(G.player(), "jzc round set 7");
        assertEquals(3, WaveManager.INSTANCE.getCurrentRound());
        assertTrue(asNonAdmin(G.player(), "jzc round").contains("Current round: 3"), "round is open to everyone");
        TestGame.reset();
    }

    @Test
    void pointsAndPerksAnswerThePlayerAndRefuseOthers() {
        TestGame.reset();
        TestGame.command("/jzc start new");
        assertTrue(TestGame.command("/jzc points").contains("Spendable: §f0 §e| Total: §f0"));
        assertTrue(console("jzc points").contains("You must be a player"));
        assertTrue(TestGame.command("/jzc perks 20").contains("Gave 20 perk point(s) to Player."));
        // 20 given plus the starter point makes 21; the calls below must all leave it there.
        assertEquals(21, PerkManager.INSTANCE.getPerks(G.player()).getPerkPoints());
        TestGame.command("/jzc perks 21");
        TestGame.command("/jzc perks 0");
        asNonAdmin(G.player(), "jzc perks 2");
        assertEquals(21, PerkManager.INSTANCE.getPerks(G.player()).getPerkPoints());
        assertTrue(console("jzc perks 2").contains("You must be a player"));
        // A non-admin stop is refused, and the session keeps running.
        asNonAdmin(G.player(), "jzc stop");
        assertNotEquals(WaveState.IDLE, WaveManager.INSTANCE.getState(), "a non-admin can't stop the session");
        TestGame.reset();
    }
}
