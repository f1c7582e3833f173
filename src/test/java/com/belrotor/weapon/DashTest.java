/*
 * Tests that the Dash perk, driven through the client's keyboard and ticked through to the server,
 * moves the server player. Each test starts an Arena session, sends the zombie off to (20, 114,
 * -20) and reads the server player's position. The first test checks that V does nothing before
 * the perk is bought by packet, that V with A held then moves the player along +x, and that a dash
 * packet sent at once gets the cooldown message. The second test double-taps S to dash along -z.
 */
package com.belrotor.weapon;

import static org.junit.jupiter.api.Assertions.*;

import com.belrotor.TestGame;
import com.belrotor.network.JZCNetwork;
import com.belrotor.network.PacketBuyPerk;
import com.belrotor.network.PacketDash;
import com.belrotor.perk.Perk;
import com.belrotor.perk.PerkManager;
import host.Launcher;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class DashTest {
    /**
     * Key codes handed to the client's keyPress: V asks for the dash, A is held as the left key
     * and S is tapped as the back key.
     */
    private static final int V = 86, A = 65, S = 83;
    @AfterAll static void end() { TestGame.reset(); }

    /** With the Dash perk, V with the left key held dashes left; again at once tells the cooldown. */
    @Test
    void dashKeyMovesPlayerThatWayThenCooldown() {
        Launcher g = TestGame.get();
        // Arena leaves the player at (0.5, 114, 0.5) facing yaw 0, and the zombie is sent away
        // from that line.
        Arena.start(6).m_6021_(20, 114, -20);
        ServerPlayer p = g.player();
        g.client.keyPress(V);
        g.client.keyRelease(V);
        g.ticks(10);
        // The tolerance of 1e-6 means even a tiny step from the start x of 0.5 fails the test.
        assertEquals(0.5, p.m_20185_(), 1e-6, "no dash without the perk");
        // The perk is bought with the packet the client sends; two ticks let the server handle it.
        JZCNetwork.CHANNEL.sendToServer(new PacketBuyPerk(Perk.DASH.ordinal()));
        g.ticks(2);
        assertTrue(PerkManager.INSTANCE.getPerks(p).hasPerk(Perk.DASH));
        g.client.keyPress(A);
        g.client.keyPress(V);
        g.client.keyRelease(V);
        g.ticks(12);
        g.client.keyRelease(A);
        // At yaw 0, left is +x, so x must pass 2.5, at least 2 blocks from 0.5, while z stays at
        // 0.5.
        assertTrue(p.m_20185_() > 2.5, "dashed left (+x at yaw 0): " + p.m_20182_());
        assertEquals(0.5, p.m_20189_(), 0.01);
        // Output is read once before the second dash, so the check below looks at what follows
        // that dash.
        TestGame.output();
        JZCNetwork.CHANNEL.sendToServer(new PacketDash(1));
        g.tick();
        assertTrue(TestGame.output().contains("Dash ready in"));
    }

    /** A quick double tap of the back key dashes backwards. */
    @Test
    void doubleTapBackDashesBack() {
        Launcher g = TestGame.get();
        Arena.start(6).m_6021_(20, 114, -20);
        JZCNetwork.CHANNEL.sendToServer(new PacketBuyPerk(Perk.DASH.ordinal()));
        g.ticks(2);
        // Two press, tick, release, tick cycles make a tap pair four ticks long; at yaw 0, back is
        // -z.
        for (int i = 0; i < 2; i++) { g.client.keyPress(S); g.tick(); g.client.keyRelease(S); g.tick(); }
        g.ticks(10);
        assertTrue(g.player().m_20189_() < -1.5, "dashed back: " + g.player().m_20182_());
    }
}
