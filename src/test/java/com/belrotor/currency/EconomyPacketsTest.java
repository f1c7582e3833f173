/*
 * Drives the points economy end to end: each test starts a fresh session, sends economy packets
 * from the client through TestGame.send, and checks both the server's PointsManager values and
 * those synced into ClientState. It covers kill points, bank deposits and interest, donations with
 * their fee, medic heals, armour and ammo drops, magazine purchases and boss hits. Tunable static
 * fields on JZCEventHandler and MedicSystem are changed for one step and put back right after.
 * Tests that need a second player log one in through second() and remove it with leave().
 */
package com.belrotor.currency;

import static com.belrotor.TestGame.send;
import static org.junit.jupiter.api.Assertions.*;

import com.belrotor.TestGame;
import com.belrotor.client.ClientState;
import com.belrotor.enemy.JZCEntities;
import com.belrotor.event.JZCEventHandler;
import com.belrotor.network.*;
import com.belrotor.wave.WaveManager;
import com.belrotor.wave.WaveState;
import com.belrotor.weapon.Gun;
import com.belrotor.weapon.GunItem;
import host.Launcher;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The economy packets sent from the client in a session started from the launcher. */
class EconomyPacketsTest {
    /**
     * Assigned in start rather than at class load, and shared by all the static helpers.
     */
    static Launcher g;

    @BeforeEach void start() {
        g = TestGame.get();
        TestGame.reset();
        assertTrue(TestGame.command("/jzc start new").contains("Session started"));
        // The session start must report success before any test step runs.
        g.ticks(20);   // falls from the arrival spot onto the arena floor
    }

    /**
     * Leaves no session running for later test classes.
     */
    @AfterAll static void end() { TestGame.reset(); }

    static ServerPlayer p() { return g.player(); }
    static PlayerPoints pts(ServerPlayer p) { return PointsManager.INSTANCE.getPoints(p); }

    /** Spawns an enemy at the player's feet and kills it with a player hit. */
    static LivingEntity kill(EntityType<?> type) {
        ServerPlayer p = p();
        // The enemy is created in the player's level at the player's position, added to it, then
        // hit for 1000 with a damage source built from the player, so the kill is credited to that
        // player.
        LivingEntity e = (LivingEntity) type.m_20615_(p.m_9236_());
        e.m_6034_(p.m_20185_(), p.m_20186_(), p.m_20189_());
        p.m_9236_().m_7967_(e);
        e.m_6469_(p.m_269291_().m_269075_(p), 1000f);
        assertFalse(e.m_6084_());
        return e;
    }

    static int reserve() {
        // Returns the reserve of the first gun found in the inventory list, or -1 when there is
        // none.
        for (var s : p().m_150109_().f_35974_) if (Gun.fromStack(s) != null) return GunItem.getReserve(s);
        return -1;
    }

    static ServerPlayer second() {
        // Reuses a Second who is already logged in, otherwise logs one in; the lookup is repeated
        // after the ticks so it returns the player object as it stands once Second has joined the
        // session.
        ServerPlayer s = g.server.m_6846_().m_11255_("Second");
        if (s == null) s = g.login("Second");
        g.ticks(25);   // joins the running session 20 ticks after login
        return g.server.m_6846_().m_11255_("Second");
    }

    static void leave() {
        // The session ends before Second logs out, so the next test starts with one player and no
        // session.
        TestGame.reset();
        g.server.m_6846_().logout(g.server.m_6846_().m_11255_("Second"));
    }

    @Test
    void pointsPerKillAndNotEnoughPoints() {
        kill(JZCEntities.CRAWLER.get());
        kill(JZCEntities.MITE.get());
        kill(JZCEntities.SPLIT_HALF.get());
        // The three kills together give 160 spendable and 160 total, and the client must show the
        // same numbers.
        assertEquals(160, pts(p()).getSpendable());
        assertEquals(160, ClientState.spendable);
        assertEquals(160, ClientState.totalPoints);
        // The first self heal costs 500, so with 160 points the medic refuses and nothing is
        // spent.
        assertTrue(send(new PacketMedicBuy(false, null)).contains("Not enough points. Need 500, have 160."));
        assertEquals(160, ClientState.spendable);
    }

    @Test
    void bankDepositsLockAndInterestAtTheBreak() {
        PointsManager.INSTANCE.awardBonus(p(), 1000);
        // Out of 1000 awarded, deposits of 100 and 500 leave 600 in the bank and 400 spendable,
        // and the deposit locks the bank, so a withdrawal (0 with true) is refused.
        send(new PacketBankAction(100, false));
        send(new PacketBankAction(500, false));
        assertEquals(600, ClientState.bankBalance);
        assertEquals(400, ClientState.spendable);
        assertTrue(ClientState.bankLocked);
        assertTrue(send(new PacketBankAction(0, true)).contains("Locked"));
        // Integer.MAX_VALUE deposits everything spendable: the remaining 400 bring the balance to
        // 1000, and a second such deposit finds nothing to move.
        send(new PacketBankAction(Integer.MAX_VALUE, false));
        assertEquals(1000, ClientState.bankBalance);
        assertTrue(send(new PacketBankAction(Integer.MAX_VALUE, false)).contains("No spendable points"));
        // round 1, cleared by killing every tracked enemy -> break with 5% interest
        for (int t = 0; t < 800 && !(WaveManager.INSTANCE.getCurrentRound() == 1 && WaveManager.INSTANCE.getState() == WaveState.BREAK); t++) {
            // On each tick, every tracked mob within 300 blocks is hit for 1000 until round 1
            // reaches its break, with at most 800 ticks tried.
            for (Mob m : p().m_9236_().m_6443_(Mob.class, p().m_20191_().m_82400_(300), m -> WaveManager.INSTANCE.isTracked(m.m_20148_())))
                m.m_6469_(p().m_269291_().m_269075_(p()), 1000f);
            g.tick();
        }
        assertEquals(WaveState.BREAK, WaveManager.INSTANCE.getState());
        // Interest of 5% on 1000 gives 1050, and the break unlocks the bank.
        assertEquals(1050, ClientState.bankBalance);
        assertFalse(ClientState.bankLocked);
        int before = pts(p()).getSpendable();
        // A withdrawal takes the whole balance, shown with a thousands separator, and spendable
        // rises by exactly 1050, leaving the bank empty.
        assertTrue(send(new PacketBankAction(0, true)).contains("Withdrew §e1,050"));
        assertEquals(before + 1050, ClientState.spendable);
        assertEquals(0, ClientState.bankBalance);
        assertTrue(send(new PacketBankAction(0, true)).contains("No balance to withdraw"));
    }

    @Test
    void donateWithTheFee() {
        ServerPlayer s = second();
        PointsManager.INSTANCE.awardBonus(p(), 500);
        // Donating 100 costs 110, so 500 becomes 390; the receiver gains 100 spendable while its
        // total stays 0.
        assertTrue(send(new PacketDonate(ClientState.getTeammateUUID("Second"), 100)).contains("Donated 100 points to Second (-10 fee)"));
        assertEquals(390, ClientState.spendable);
        assertEquals(100, pts(s).getSpendable());
        assertEquals(0, pts(s).getTotalPoints());
        // 360 plus 10% is 396, which is more than the 390 on hand, so the donation is refused and
        // nothing moves.
        assertTrue(send(new PacketDonate(s.m_20148_(), 360)).contains("Need 396 (inc. 10% fee), have 390"));
        assertEquals(390, pts(p()).getSpendable());
        send(new PacketDonate(s.m_20148_(), 1));  // the fee rounds up: 1 costs 2
        assertEquals(388, pts(p()).getSpendable());
        leave();
    }

    @Test
    void medicSelfAndTeammateRisingPriceAndCooldown() {
        ServerPlayer s = second();
        PointsManager.INSTANCE.awardBonus(p(), 5000);
        // Health is set to 4, so the heal has something to restore.
        p().m_21153_(4f);
        // The first self heal costs 500, restores maximum health, raises the next self price to
        // 750 and starts a client-side cooldown of at least 59.
        send(new PacketMedicBuy(false, null));
        assertEquals(p().m_21233_(), p().m_21223_());
        assertEquals(4500, ClientState.spendable);
        assertEquals(750, ClientState.selfMedicCost);
        assertTrue(ClientState.selfMedicCooldown >= 59);
        assertTrue(send(new PacketMedicBuy(false, null)).contains("Heal on cooldown"));
        assertEquals(4500, ClientState.spendable);
        // a teammate heal costs the buyer's own price and counts no use
        s.m_21153_(4f);
        // A teammate heal is charged at the buyer's current price of 750 and leaves the buyer's
        // own next price at 750.
        assertTrue(send(new PacketMedicBuy(true, ClientState.getTeammateUUID("Second"))).contains("Healed Second for §e750"));
        assertEquals(s.m_21233_(), s.m_21223_());
        assertEquals(3750, ClientState.spendable);
        assertEquals(750, ClientState.selfMedicCost);
        // The teammate's cooldown is found at Second's index in the parallel teammateNames array.
        assertTrue(ClientState.teammateMedicCooldowns[java.util.Arrays.asList(ClientState.teammateNames).indexOf("Second")] >= 59);
        assertTrue(send(new PacketMedicBuy(true, s.m_20148_())).contains("Second is on heal cooldown"));
        // The cooldown is zeroed for one self heal and then restored, so other tests keep the
        // usual value; that heal costs 750, leaving 3000, and the next price becomes 1125, 1.5
        // times 750, just as 500 rose to 750.
        long cd = MedicSystem.INSTANCE.cooldownMillis;
        MedicSystem.INSTANCE.cooldownMillis = 0;
        send(new PacketMedicBuy(false, null));
        MedicSystem.INSTANCE.cooldownMillis = cd;
        assertEquals(3000, ClientState.spendable);
        assertEquals(1125, ClientState.selfMedicCost);
        leave();
    }

    /** Forces the armour roll to one tier, kills an enemy at the player's feet and lets the drop be picked up. */
    static void armourDrop(int tier) {
        // The drop chance and the three tier weights are saved, then forced so the drop is certain
        // and only the requested tier has weight, and restored right after the kill; a tier of 1
        // sets all three weights to 0.
        float c = JZCEventHandler.armorDropChance;
        int[] w = {JZCEventHandler.armorTierWeightT4, JZCEventHandler.armorTierWeightT3, JZCEventHandler.armorTierWeightT2};
        JZCEventHandler.armorDropChance = 1f;
        JZCEventHandler.armorTierWeightT4 = tier == 4 ? 100 : 0;
        JZCEventHandler.armorTierWeightT3 = tier == 3 ? 100 : 0;
        JZCEventHandler.armorTierWeightT2 = tier == 2 ? 100 : 0;
        kill(JZCEntities.CRAWLER.get());
        JZCEventHandler.armorDropChance = c;
        JZCEventHandler.armorTierWeightT4 = w[0]; JZCEventHandler.armorTierWeightT3 = w[1]; JZCEventHandler.armorTierWeightT2 = w[2];
        walkOnto(armourItems());
    }

    /** The player walks onto the drops and waits out the pickup delay. */
    static void walkOnto(List<ItemEntity> drops) {
        // Each drop is moved onto the player and its motion stopped, then 12 ticks pass to cover
        // the pickup delay.
        for (ItemEntity e : drops) { e.m_6034_(p().m_20185_(), p().m_20186_(), p().m_20189_()); e.m_20334_(0, 0, 0); }
        g.ticks(12);
    }

    static List<ItemEntity> armourItems() {
        // Armour drops are the item entities within 5 blocks whose stack has a tag holding
        // JZCArmorTier.
        return p().m_9236_().m_6443_(ItemEntity.class, p().m_20191_().m_82400_(5), e -> e.m_32055_().m_41782_() && e.m_32055_().m_41783_().m_128441_("JZCArmorTier"));
    }

    @Test
    void armourDropPickedUpByTierAndWeakerRefused() {
        armourDrop(2);
        // Tier 2 gives armour 16; a later tier 1 drop is refused, leaves the value at 16 and no
        // armour drop stays nearby; tier 4 then raises it to 32.
        assertEquals(16f, p().m_6103_());
        assertTrue(TestGame.output().contains("Tier 2 Armor"));
        armourDrop(1);
        assertEquals(16f, p().m_6103_());
        assertTrue(TestGame.output().contains("already that strong"));
        assertTrue(armourItems().isEmpty());
        armourDrop(4);
        assertEquals(32f, p().m_6103_());
    }

    @Test
    void ammoDropPickupAndBuyingMagazines() {
        float c = JZCEventHandler.ammoDropChance;
        JZCEventHandler.ammoDropChance = 1f;
        kill(JZCEntities.CRAWLER.get());
        JZCEventHandler.ammoDropChance = c;
        // With the chance forced to 1, exactly one item carrying the rounds tag must drop, and its
        // rounds count is what the pickup must add to the reserve.
        List<ItemEntity> drops = p().m_9236_().m_6443_(ItemEntity.class, p().m_20191_().m_82400_(5), e -> e.m_32055_().m_41782_() && e.m_32055_().m_41783_().m_128441_(JZCEventHandler.ROUNDS_TAG));
        assertEquals(1, drops.size());
        int rounds = drops.get(0).m_32055_().m_41783_().m_128451_(JZCEventHandler.ROUNDS_TAG);
        int r0 = reserve();
        walkOnto(drops);
        // The picked-up item entity must be removed from the world.
        assertTrue(drops.get(0).m_213877_());
        assertEquals(r0 + rounds, reserve());
        // buying: 150 x tier x magazines, the gun's magazine size each
        PointsManager.INSTANCE.awardBonus(p(), 1000);
        Gun pistol = Gun.forLaneAndTier(com.belrotor.perk.WeaponLane.PISTOL, 1);
        int r1 = reserve();
        // Three magazines of a tier 1 pistol cost 150 × 1 × 3 = 450, so the 1100 on hand (the
        // kill's points plus 1000) drop to 650, and the reserve grows by three magazines.
        assertTrue(send(new PacketBuyAmmo(3)).contains("Bought 3 magazines"));
        assertEquals(r1 + 3 * pistol.magazine, reserve());
        assertEquals(1100 - 450, ClientState.spendable);
        assertEquals("", send(new PacketBuyAmmo(4)));
        // Spending all but 100 leaves less than the 150 one magazine costs, so the purchase is
        // refused and the reserve stays the same.
        pts(p()).spend(pts(p()).getSpendable() - 100);
        assertTrue(send(new PacketBuyAmmo(1)).contains("Need 150 pts for ammo"));
        assertEquals(r1 + 3 * pistol.magazine, reserve());
    }

    @Test
    void bossHitPiercesArmourStraightToHealth() {
        // With tier 2 armour at 16, a 10-point attack from an entity of that type placed one block
        // away takes 3 from health and 7 from armour, leaving 9.
        armourDrop(2);
        ServerPlayer p = p();
        float hp = p.m_21223_();
        var golem = EntityType.f_20460_.m_20615_(p.m_9236_());
        golem.m_6034_(p.m_20185_() + 1, p.m_20186_(), p.m_20189_());
        p.m_6469_(p.m_269291_().mobAttack(golem), 10f);
        assertEquals(hp - 3f, p.m_21223_(), 0.01f);
        assertEquals(9f, p.m_6103_(), 0.01f);
    }

    @Test
    void packetsDoNothingWithoutASession() {
        // After the reset no session runs, so an ammo purchase prints nothing, a deposit leaves
        // the balance at 0 and the player has no points record at all.
        TestGame.reset();
        assertEquals("", send(new PacketBuyAmmo(1)));
        send(new PacketBankAction(100, false));
        assertEquals(0, BankManager.INSTANCE.getAccount(p().m_20148_()).getBalance());
        assertNull(pts(p()));
    }
}
