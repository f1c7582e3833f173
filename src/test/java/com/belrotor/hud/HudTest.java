/*
 * Runs one end-to-end HUD check through server and client. It resets, checks that no HUD is drawn
 * outside a session, starts a session, awards 1,234 points, syncs the player and buys the pistol
 * lane's first perk over the channel. It then renders frames and matches the drawn strings, their
 * colours and the item tiles against the synced state. Later steps set a perk cooldown, wait out
 * the break and toggle a client option that hides the HUD, then reset the shared launcher.
 */
package com.belrotor.hud;

import static com.belrotor.client.Ui.*;
import static org.junit.jupiter.api.Assertions.*;

import com.belrotor.TestGame;
import com.belrotor.client.ClientState;
import com.belrotor.currency.PointsManager;
import com.belrotor.network.JZCNetwork;
import com.belrotor.network.PacketBuyPerk;
import com.belrotor.perk.Perk;
import com.belrotor.perk.WeaponLane;
import com.belrotor.weapon.GunItem;
import host.Launcher;
import net.minecraft.client.gui.GuiGraphics;
import org.junit.jupiter.api.Test;

class HudTest {
    static Launcher g = TestGame.get();

    @Test
    void drawsRoundPointsHealthPerkTilesAndAmmoFromState() {
        TestGame.reset();
        assertFalse(frame().hasText("ROUND"), "no HUD outside a session");
        TestGame.command("/jzc start new");
        PointsManager.INSTANCE.getPoints(g.player()).award(1234);
        JZCNetwork.syncPlayer(g.player());
        Perk perk = Perk.forLane(WeaponLane.PISTOL).get(0);
        JZCNetwork.CHANNEL.sendToServer(new PacketBuyPerk(perk.ordinal()));
        g.ticks(2);
        var p = mc().f_91074_;
        GuiGraphics f = frame();
        assertTrue(f.hasText("ROUND") && f.hasText("1,234") && f.hasText("Spendable: 1,234"));
        // Health is drawn as rounded-up whole numbers, so 19.5 of 20 shows as "20 / 20".
        assertTrue(f.hasText((int) Math.ceil(p.m_21223_()) + " / " + (int) Math.ceil(p.m_21233_())));
        assertTrue(f.hasText("/ 24"), "the starter's two magazines in reserve");
        assertTrue(f.hasText(String.valueOf(GunItem.getAmmo(p.m_21205_()))) && f.hasText("Scrap Pistol"));
        assertEquals(1, ClientState.getPerkStage(perk));
        assertEquals(1, f.items().size(), "one tile with the perk's icon");
        // 100 ticks show as "5" at 20 ticks per second, drawn in the colour checked below.
        ClientState.setCooldown(perk.ordinal(), 100);
        assertTrue(frame().strings().stream().anyMatch(s -> s.plain().equals("5") && s.colour() == 0xFFE040), "a 5 s cooldown on the tile");
        // 20 × 5 + 40 = 140 ticks lets the cooldown expire and the first round begin.
        g.ticks(20 * 5 + 40);
        // The first string in the frame must be the round number.
        assertTrue(frame().hasText("ROUND") && ClientState.currentRound == 1 && frame().strings().get(0).plain().equals("1"));
        mc().f_91066_.f_92062_ = true;
        assertFalse(frame().hasText("ROUND"), "F1 hides the HUD");
        mc().f_91066_.f_92062_ = false;
        TestGame.reset();
    }
}
