/*
 * Drives the buy menu through the client helpers in Ui: opening and closing it by key and from the
 * session pause screen, and clicking one button on each tab while checking the packet it sends.
 * Any open screen is closed at the end of a test, and the class resets the game after its last
 * test.
 */
package com.belrotor.ui;

import static com.belrotor.client.Ui.*;
import static org.junit.jupiter.api.Assertions.*;

import com.belrotor.TestGame;
import com.belrotor.client.ClientState;
import com.belrotor.currency.PointsManager;
import com.belrotor.network.*;
import host.Launcher;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class BuyMenuTest {
    static Launcher g = TestGame.get();

    /**
     * Closes any open screen before the reset so the next class starts with no screen showing.
     */
    @AfterAll static void end() { mc().m_91152_(null); TestGame.reset(); }

    @Test
    void opensFromInventoryKeyPauseButtonAndBKey() {
        session();
        press(69);
        assertInstanceOf(BuyMenuScreen.class, mc().f_91080_);
        press(66); // B closes it again
        assertNull(mc().f_91080_);
        // This key shows the session pause screen, whose "Buy menu" button opens the same menu.
        press(256);
        assertTrue(click("Buy menu"));
        assertInstanceOf(BuyMenuScreen.class, mc().f_91080_);
        mc().m_91152_(null);
        // The same key pressed with no screen open opens the menu directly.
        press(66);
        assertInstanceOf(BuyMenuScreen.class, mc().f_91080_);
        assertTrue(frame().hasText("Weapon Upgrade"));
        mc().m_91152_(null);
    }

    @Test
    void bOutsideASessionOpensNothingLater() {
        TestGame.reset();
        g.tick();
        // Outside a session this press opens nothing, and it must not be held and acted on once a
        // session starts.
        press(66);
        assertNull(mc().f_91080_);
        TestGame.command("/jzc start new");
        g.ticks(2);
        assertNull(mc().f_91080_, "a press made before the session must not open the menu once it runs");
        TestGame.reset();
        g.tick();
        // Outside a session this key shows the vanilla inventory instead of the buy menu.
        press(69);
        assertInstanceOf(net.minecraft.client.gui.screens.inventory.InventoryScreen.class, mc().f_91080_, "vanilla inventory outside a session");
        mc().m_91152_(null);
    }

    @Test
    void eachTabsButtonsSendTheirPacket() {
        session();
        // A second player is logged in so the Give tab lists a teammate named Friend to donate to.
        var friend = g.login("Friend");
        g.ticks(3);
        // 50,000 points, synced to the client, cover every purchase clicked below.
        PointsManager.INSTANCE.getPoints(g.player()).award(50_000);
        com.belrotor.network.JZCNetwork.syncPlayer(g.player());
        g.tick();
        press(66);
        sent();
        assertTrue(click("Upgrade 2,000"));
        // The weapon upgrade button sends lane ordinal 0.
        assertEquals(0, last(PacketBuyUpgrade.class).laneOrdinal);
        tab("Ammo", "2 magazines");
        assertEquals(2, last(PacketBuyAmmo.class).mags);
        tab("Perks", "Buy");
        assertNotNull(last(PacketBuyPerk.class));
        tab("Melee", "Unlock");
        assertEquals(11, field(last(PacketMelee.class), "action"));
        tab("Skill", "Buy ");
        assertNotNull(last(PacketBuySkill.class));
        tab("Bank", "Deposit 500");
        assertEquals(500, last(PacketBankAction.class).amount);
        // Here the tab's second click selects the friend, and the donate button is clicked after
        // it.
        tab("Give", "Friend");
        assertTrue(click("Donate 100"));
        assertNotNull(last(PacketDonate.class));
        tab("Medic", "Buy for Self");
        assertFalse(last(PacketMedicBuy.class).forTeammate);
        // Choosing a lane only arms the swap; the packet is sent by the "Confirm:" button.
        tab("Swap", "SMG");
        assertTrue(click("Confirm:"));
        assertNotNull(last(PacketSwapLane.class));
        g.tick();
        // One tick lets the server handle the deposit and sync the balance back into ClientState.
        assertEquals(500, ClientState.bankBalance, "the deposit reached the server and came back in the sync");
        g.server.m_6846_().logout(friend);
        mc().m_91152_(null);
    }

    /**
     * Clicks a tab and then a button on it; a failure names the tab, or the tab and button,
     * whichever click found nothing.
     */
    static void tab(String tab, String button) {
        assertTrue(click(tab), tab);
        assertTrue(click(button), tab + ": " + button);
    }
}
