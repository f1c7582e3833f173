/*
 * Checks the key and mouse bindings by reading the packets the client sends, using Ui.sent(),
 * which empties the shared list on every read, last() included. With a session and a gun, reload,
 * melee, dash and trigger packets must go out, subject to the melee cooldown, the dash perk and an
 * open screen releasing the trigger. Without a gun or a session, nothing is sent.
 */
package com.belrotor.client;

import static com.belrotor.client.Ui.*;
import static org.junit.jupiter.api.Assertions.*;

import com.belrotor.TestGame;
import com.belrotor.network.*;
import com.belrotor.perk.Perk;
import com.belrotor.weapon.GunItem;
import host.Launcher;
import org.junit.jupiter.api.Test;

class KeysTest {
    static Launcher g = TestGame.get();

    @Test
    void reloadMeleeDashAndTriggerSendTheirPackets() {
        session();
        press(82);
        // Key 82 sends the reload packet.
        assertNotNull(last(PacketGunReload.class));
        g.ticks(20);
        press(67);
        press(67);
        // The earlier last() call emptied the list, so sent() here holds only the two melee
        // presses, and just one may have produced a packet.
        assertEquals(1, sent().stream().filter(m -> m instanceof PacketMelee).count(), "the second strike falls in the cooldown");
        press(86);
        assertNull(last(PacketDash.class), "no dash without the perk");
        // Buys the DASH perk straight through the channel; the tick lets the server apply it
        // before the dash key is pressed again.
        JZCNetwork.CHANNEL.sendToServer(new PacketBuyPerk(Perk.DASH.ordinal()));
        g.tick();
        press(86);
        // The dash packet's private dir field is read by reflection, and with no other key held it
        // must be 0.
        assertEquals(0, field(last(PacketDash.class), "dir"));
        int before = GunItem.getAmmo(g.player().m_21205_());
        mc().mousePress(0);
        g.tick();
        PacketGunTrigger down = last(PacketGunTrigger.class);
        // The tick after the press sends the trigger down with aiming off; three further ticks
        // give the server time to fire, which lowers the held gun's ammo.
        assertTrue(down.trigger && !down.aiming);
        g.ticks(3);
        assertTrue(GunItem.getAmmo(g.player().m_21205_()) < before, "the held trigger fired on the server");
        mc().mousePress(1);
        g.tick();
        assertTrue(last(PacketGunTrigger.class).aiming);
        frame();
        // Aiming a pistol sets the rendered fov to three quarters of the option's fov, so 70
        // becomes 52.5.
        assertEquals(mc().f_91066_.fov * 0.75, mc().f_91063_.fov(), 1e-6, "aiming a pistol zooms in");
        mc().m_91152_(new com.belrotor.ui.BuyMenuScreen());
        g.tick();
        PacketGunTrigger released = last(PacketGunTrigger.class);
        // An open screen must send a release even though both buttons are still physically held;
        // they are let go after closing so later tests start with none held.
        assertFalse(released.trigger || released.aiming, "an open screen lets go of trigger and aim");
        mc().m_91152_(null);
        mc().mouseRelease(0);
        mc().mouseRelease(1);
        TestGame.reset();
    }

    @Test
    void withoutAGunOrSessionKeysSendNothing() {
        TestGame.reset();
        g.ticks(2);
        // Discards packets left over from the reset's ticks, so the final check sees only what
        // these keys sent.
        sent();
        // The held item must not be a gun, otherwise the keys would be expected to send packets.
        assertNull(com.belrotor.weapon.Gun.fromStack(mc().f_91074_.m_21205_()));
        press(82);
        press(67);
        press(86);
        mc().mousePress(0);
        g.tick();
        mc().mouseRelease(0);
        g.tick();
        assertTrue(sent().isEmpty());
    }
}
