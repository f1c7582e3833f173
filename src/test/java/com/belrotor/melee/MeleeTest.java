/*
 * Tests melee through two routes: pressC sends a real key press and release through the client,
 * and send posts a PacketMelee action straight to the server. Both then tick, so the server has
 * handled the input before any assertion. Arena.start(distance) returns a zombie at that distance;
 * the first test relies on it also leaving a second zombie in the level. Stage purchases need
 * matching gun tiers and points, and techniques need points earned through
 * MeleeSystem.onPlayerKill. Shared state is reset only after all tests, so every test begins with
 * its own Arena.start.
 */
package com.belrotor.melee;

import static org.junit.jupiter.api.Assertions.*;

import com.belrotor.TestGame;
import com.belrotor.currency.PointsManager;
import com.belrotor.network.JZCNetwork;
import com.belrotor.network.PacketBuyUpgrade;
import com.belrotor.network.PacketMelee;
import com.belrotor.perk.WeaponLane;
import com.belrotor.weapon.Arena;
import com.belrotor.weapon.Gun;
import com.belrotor.weapon.GunItem;
import host.Launcher;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class MeleeTest {
    private static final int C = 67;
    @AfterAll static void end() { TestGame.reset(); }

    /**
     * The single tick lets the server handle the packet before the caller reads any state.
     */
    private static void send(int action) {
        JZCNetwork.CHANNEL.sendToServer(new PacketMelee(action));
        TestGame.get().tick();
    }

    /**
     * Two ticks after the release carry the key from the client to the server and let the strike
     * resolve.
     */
    private static void pressC() {
        Launcher g = TestGame.get();
        g.client.keyPress(C);
        g.client.keyRelease(C);
        g.ticks(2);
    }

    /**
     * Velocity is zeroed and the zombie moved back to the same fixed spot, undoing any movement
     * since the last strike, so later strikes find it in reach.
     */
    private static void place(Zombie z) {
        z.m_20256_(Vec3.f_82478_);
        z.m_6021_(0.5, 114, 2.5);
    }

    /** C strikes a zombie in reach and in front; one behind is missed; the cooldown holds. */
    @Test
    void meleeKeyHitsInReachAndArcAndCooldownHolds() {
        Launcher g = TestGame.get();
        Zombie z = Arena.start(2);
        // Picks any other zombie in the level; orElseThrow fails the test if only one exists.
        Zombie back = g.player().m_284548_().entityList().stream().filter(e -> e instanceof Zombie && e != z)
                .map(e -> (Zombie) e).findFirst().orElseThrow();
        // At z -1.0, opposite the spot place uses (z 2.5), the second zombie is outside the front
        // arc.
        back.m_6021_(0.5, 114, -1.0);
        float hp = z.m_21223_(), backHp = back.m_21223_();
        pressC();
        // Stage 1 deals 10, and the 0.8 delta allows for armour.
        assertEquals(hp - 10, z.m_21223_(), 0.8F); // stage 1: 10, less a little armour
        assertEquals(backHp, back.m_21223_());
        float after = z.m_21223_();
        g.ticks(6);
        place(z);
        // 2 ticks from pressC plus 6 puts this strike about 8 ticks after the first, inside the
        // 16-tick cooldown.
        send(PacketMelee.STRIKE); // inside the 16-tick cooldown
        assertEquals(after, z.m_21223_());
        g.ticks(12);
        place(z);
        // 12 more ticks put this strike past the 16-tick cooldown.
        send(PacketMelee.STRIKE);
        assertTrue(z.m_21223_() < after);
    }

    /** PacketMelee 2 buys the next stage once the lane's gun has that tier; a stronger stage hits harder. */
    @Test
    void stageNeedsGunTierThenHitsHarder() {
        Launcher g = TestGame.get();
        Zombie z = Arena.start(2);
        ServerPlayer p = g.player();
        int left = PointsManager.INSTANCE.getPoints(p).getSpendable();
        // Awards exactly the T2 gun cost plus the stage-2 cost, so spendable returns to its
        // earlier value once both are bought.
        PointsManager.INSTANCE.awardBonus(p, Gun.costForTier(2) + Melee.costFor(2));
        // Drains earlier output so the next check sees only the reply to this packet.
        TestGame.output();
        send(PacketMelee.BUY_STAGE);
        assertTrue(TestGame.output().contains("needs a T2 gun"));
        // The refused purchase leaves the stage at 1.
        assertEquals(1, MeleeSystem.stage(p));
        JZCNetwork.CHANNEL.sendToServer(new PacketBuyUpgrade(WeaponLane.PISTOL.ordinal()));
        g.ticks(2);
        send(PacketMelee.BUY_STAGE);
        assertEquals(2, MeleeSystem.stage(p));
        assertEquals(left, PointsManager.INSTANCE.getPoints(p).getSpendable());
        float hp = z.m_21223_();
        pressC();
        // Stage 2 deals about 16, within 1.
        assertEquals(hp - 16, z.m_21223_(), 1.0F);
    }

    /** Techniques 11-13 cost a technique point earned by kills; the Finisher executes at low health and pays. */
    @Test
    void finisherBoughtWithTechniquePointExecutesLowHealth() {
        Launcher g = TestGame.get();
        Zombie z = Arena.start(2);
        ServerPlayer p = g.player();
        // BUY_TECHNIQUE + 3 selects the Finisher; with no point yet it is refused and no technique
        // is set.
        send(PacketMelee.BUY_TECHNIQUE + 3);
        assertEquals(Melee.Technique.NONE, MeleeSystem.technique(p));
        // 150 kills earn a technique point; the refusal that follows the Finisher buy shows that
        // none is left afterwards.
        for (int i = 0; i < 150; i++) MeleeSystem.onPlayerKill(p);
        send(PacketMelee.BUY_TECHNIQUE + 3);
        assertEquals(Melee.Technique.FINISHER, MeleeSystem.technique(p));
        TestGame.output();
        send(PacketMelee.BUY_TECHNIQUE + 1);
        assertTrue(TestGame.output().contains("No technique point"));
        assertEquals(Melee.Technique.FINISHER, MeleeSystem.technique(p));
        // At 60% health the zombie is above the 20% line.
        z.m_21153_(z.m_21233_() * 0.6F);
        pressC();
        assertTrue(z.m_6084_(), "above 20% the finisher is a plain hit");
        // 16 ticks plus the 2 from pressC clear the 16-tick cooldown.
        g.ticks(16);
        place(z);
        // Exactly 20% already counts as low enough to execute.
        z.m_21153_(z.m_21233_() * 0.2F);
        int points = PointsManager.INSTANCE.getPoints(p).getTotalPoints();
        pressC();
        assertFalse(z.m_6084_());
        assertTrue(TestGame.output().contains("Finisher"));
        // ">=" because the kill's own points land on top of the finisher bonus.
        assertTrue(PointsManager.INSTANCE.getPoints(p).getTotalPoints() >= points + MeleeSystem.finisherBonus);
    }

    /** The Lunge pulls the player onto an enemy beyond reach and lands the blow a few ticks later. */
    @Test
    void lungeCarriesPlayerToFarEnemy() {
        Launcher g = TestGame.get();
        // At 4.5 blocks the zombie is beyond plain reach, so the first press does no damage at
        // once.
        Zombie z = Arena.start(4.5);
        for (int i = 0; i < 150; i++) MeleeSystem.onPlayerKill(g.player());
        send(PacketMelee.BUY_TECHNIQUE + 2);
        float hp = z.m_21223_();
        pressC();
        assertEquals(hp, z.m_21223_());
        g.ticks(5);
        // After 5 ticks the player must have moved past z 1.5 and landed the blow.
        assertTrue(g.player().m_20189_() > 1.5, "lunged: " + g.player().m_20182_());
        assertTrue(z.m_21223_() < hp);
    }

    /** A swing without Pistol Whip keeps the gun from firing for 8 ticks. */
    @Test
    void strikeDelaysGunFire() {
        Launcher g = TestGame.get();
        Arena.start(2);
        pressC();
        // A click right after the swing must not fire: the magazine stays at 12.
        Arena.click();
        assertEquals(12, GunItem.getAmmo(g.player().m_21205_()));
        g.ticks(6);
        // 2 + 6 = 8 ticks after the swing the block has ended, so one shot leaves 11.
        Arena.click();
        assertEquals(11, GunItem.getAmmo(g.player().m_21205_()));
    }
}
