/*
 * Buys upgrades, lane swaps, perks, perk points and skills through the network channel. Before
 * each test the shared launcher is reset, a new session is started and 100,000 bonus points are
 * awarded. TestGame.send returns the reply text for a packet, "" when no reply came, so refusals
 * can be checked both by text and by unchanged state. Checks read the ClientState mirror and also
 * the server's managers and the player's inventory, so they confirm that both sides agree.
 */
package com.belrotor.perk;

import static com.belrotor.TestGame.send;
import static org.junit.jupiter.api.Assertions.*;

import com.belrotor.TestGame;
import com.belrotor.client.ClientState;
import com.belrotor.currency.PointsManager;
import com.belrotor.enemy.JZCEntities;
import com.belrotor.network.*;
import com.belrotor.skill.SkillTree;
import com.belrotor.weapon.Gun;
import com.belrotor.weapon.GunItem;
import com.belrotor.weapon.WeaponTierManager;
import com.belrotor.wave.WaveManager;
import host.Launcher;
import java.util.List;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Upgrades, lane swaps, perks, perk points and skills bought through the channel. */
class PerkShopPacketsTest {
    static Launcher g;
    /**
     * Lane ordinals are used both as packet payloads and as indices into the ClientState arrays.
     */
    static final int PISTOL = WeaponLane.PISTOL.ordinal(), SMG = WeaponLane.SMG.ordinal(), HEAVY_AR = WeaponLane.HEAVY_AR.ordinal();

    @BeforeEach void start() {
        g = TestGame.get();
        TestGame.reset();
        assertTrue(TestGame.command("/jzc start new").contains("Session started"));
        PointsManager.INSTANCE.awardBonus(g.player(), 100_000);
    }

    @AfterAll static void end() { TestGame.reset(); }

    static ServerPlayer p() { return g.player(); }
    static int spendable() { return PointsManager.INSTANCE.getPoints(p()).getSpendable(); }

    /**
     * Counts every main-inventory stack of this gun, so a leftover or duplicate gun shows as 2.
     */
    static int count(Gun gun) {
        int n = 0;
        for (var s : p().m_150109_().f_35974_) if (Gun.fromStack(s) == gun) n++;
        return n;
    }

    /**
     * Returns the reserve of the first matching stack, or -1 if the gun is not held at all.
     */
    static int reserveOf(Gun gun) {
        for (var s : p().m_150109_().f_35974_) if (Gun.fromStack(s) == gun) return GunItem.getReserve(s);
        return -1;
    }

    @Test
    void upgradeGivesTierGunAndPerkPoint() {
        Gun t1 = Gun.forLaneAndTier(WeaponLane.PISTOL, 1), t2 = Gun.forLaneAndTier(WeaponLane.PISTOL, 2);
        int reserve = reserveOf(t1);
        // The SMG is not the lane in use, so there is no reply and its tier stays 1.
        assertEquals("", send(new PacketBuyUpgrade(SMG)));   // not the lane in use
        assertEquals(1, ClientState.weaponTiers[SMG]);
        assertTrue(send(new PacketBuyUpgrade(PISTOL)).contains("Upgraded to " + t2.name + " (T2)"));
        assertEquals(100_000 - Gun.costForTier(2), ClientState.spendable);
        assertEquals(2, ClientState.weaponTiers[PISTOL]);
        // The starter point plus one from this upgrade gives 2.
        assertEquals(2, ClientState.perkPoints);
        assertEquals(0, count(t1));
        // The reserve carries over from the T1 gun, plus two magazines of the T2 gun.
        assertEquals(reserve + 2 * t2.magazine, reserveOf(t2));
        send(new PacketBuyUpgrade(PISTOL));
        send(new PacketBuyUpgrade(PISTOL));
        assertFalse(ClientState.heavyUnlocked);   // the pistol lane is not group 2
        // Two more upgrades reach T4, so a fourth is refused and the tier stays 4.
        assertTrue(send(new PacketBuyUpgrade(PISTOL)).contains("Already at max tier"));
        assertEquals(4, ClientState.weaponTiers[PISTOL]);
    }

    @Test
    void swapLaneCarriesPerksAndDropsTwoTiers() {
        send(new PacketBuyPerk(Perk.HEADHUNTER.ordinal()));
        for (int i = 0; i < 3; i++) send(new PacketBuyUpgrade(PISTOL));
        // The pistol at T4 does not open the heavy lanes.
        assertTrue(send(new PacketSwapLane(HEAVY_AR, new int[0])).contains("Heavy AR is locked"));
        int before = spendable();
        assertTrue(send(new PacketSwapLane(SMG, new int[] {Perk.HEADHUNTER.ordinal()})).contains("Swapped to §eSMG §aT2"));
        // A lane swap costs a flat 8,000, and the new lane starts two tiers below the old one: T4
        // to T2.
        assertEquals(before - 8000, ClientState.spendable);
        assertEquals(WeaponLane.SMG, ClientState.currentLane);
        assertEquals(2, ClientState.weaponTiers[SMG]);
        assertEquals(2, ClientState.perkPoints);
        assertEquals(1, ClientState.perkStages[Perk.HEADHUNTER.ordinal()]);
        // The carried Headhunter keeps stage 1 and is marked as a bonus perk.
        assertTrue(PerkManager.INSTANCE.getPerks(p().m_20148_()).isBonusPerk(Perk.HEADHUNTER));
        assertEquals(0, count(Gun.forLaneAndTier(WeaponLane.PISTOL, 4)));
        assertEquals(1, count(Gun.forLaneAndTier(WeaponLane.SMG, 2)));
        // a group-2 lane at T3 opens the heavy lanes; T4 SMG swaps into Heavy AR at T2
        send(new PacketBuyUpgrade(SMG));
        assertTrue(ClientState.heavyUnlocked);
        send(new PacketBuyUpgrade(SMG));
        // The empty carry list leaves Headhunter behind, so its stage drops to 0.
        send(new PacketSwapLane(HEAVY_AR, new int[0]));
        assertEquals(WeaponLane.HEAVY_AR, ClientState.currentLane);
        assertEquals(2, ClientState.weaponTiers[HEAVY_AR]);
        assertEquals(0, ClientState.perkStages[Perk.HEADHUNTER.ordinal()]);
    }

    @Test
    void swapRefusalsSpendNothing() {
        send(new PacketBuyPerk(Perk.HEADHUNTER.ordinal()));
        int before = spendable();
        // Three refusals follow: a perk with no investment, the same perk twice, and a swap to the
        // lane already held; none of them spends.
        send(new PacketSwapLane(SMG, new int[] {Perk.DASH.ordinal()}));          // not invested
        send(new PacketSwapLane(SMG, new int[] {Perk.HEADHUNTER.ordinal(), Perk.HEADHUNTER.ordinal()}));
        send(new PacketSwapLane(PISTOL, new int[0]));                             // the lane held
        assertEquals(before, spendable());
        assertEquals(WeaponLane.PISTOL, ClientState.currentLane);
        // Spending down to 7,999 leaves the player one point short of the 8,000 fee.
        PointsManager.INSTANCE.getPoints(p()).spend(before - 7999);
        assertTrue(send(new PacketSwapLane(SMG, new int[] {Perk.HEADHUNTER.ordinal()})).contains("Need 8,000 pts to swap lanes"));
        assertEquals(7999, spendable());
        // Scavenger stays in its lane
        PointsManager.INSTANCE.awardBonus(p(), 50_000);
        // After more points, the player swaps to Light AR so that Scavenger can be bought in its
        // own lane.
        send(new PacketSwapLane(WeaponLane.LIGHT_AR.ordinal(), new int[0]));
        send(new PacketBuyPerk(Perk.SCAVENGER.ordinal()));
        assertTrue(send(new PacketSwapLane(SMG, new int[] {Perk.SCAVENGER.ordinal()})).contains("can't be transferred"));
        // The refused transfer also leaves the player in Light AR.
        assertEquals(WeaponLane.LIGHT_AR, ClientState.currentLane);
    }

    @Test
    void buyPerkAndItsKillBonus() {
        assertTrue(send(new PacketBuyPerk(Perk.HEADHUNTER.ordinal())).contains("Headhunter§a acquired"));
        // The starter point pays for Headhunter, so none remains for Dash.
        assertEquals(0, ClientState.perkPoints);
        assertEquals(1, ClientState.perkStages[Perk.HEADHUNTER.ordinal()]);
        assertTrue(send(new PacketBuyPerk(Perk.DASH.ordinal())).contains("No perk points available"));
        int before = spendable();
        ServerPlayer p = p();
        LivingEntity e = JZCEntities.CRAWLER.get().m_20615_(p.m_9236_());
        e.m_6034_(p.m_20185_() + 2, p.m_20186_(), p.m_20189_());
        p.m_9236_().m_7967_(e);
        // A player kill on a tracked crawler must raise spendable by 150, Headhunter's bonus
        // included.
        e.m_6469_(p.m_269291_().m_269075_(p), 1000f);
        assertEquals(before + 150, ClientState.spendable);
        // The extra point means the two refusals below come from the maxed stage and the wrong
        // lane, not a lack of points, and the point is still there afterwards.
        PerkManager.INSTANCE.awardPerkPoint(p);
        assertTrue(send(new PacketBuyPerk(Perk.HEADHUNTER.ordinal())).contains("already maxed"));
        assertTrue(send(new PacketBuyPerk(Perk.RUN_AND_GUN.ordinal())).contains("not in your current lane"));
        assertEquals(1, ClientState.perkPoints);
    }

    @Test
    void hitPerkWorksWithTheLaneGunHeld() {
        send(new PacketSwapLane(WeaponLane.SHOTGUN.ordinal(), new int[0]));
        send(new PacketBuyPerk(Perk.BREACHING_ROUND.ordinal()));
        assertSame(WeaponLane.SHOTGUN, WeaponTierManager.getHeldLane(p()));
        ServerPlayer p = p();
        List<Mob> mobs = List.of();
        // Waits up to 300 ticks for any tracked mob within 300 blocks; get(0) throws if none has
        // spawned by then.
        for (int t = 0; t < 300 && mobs.isEmpty(); t++, g.tick())
            mobs = p.m_9236_().m_6443_(Mob.class, p.m_20191_().m_82400_(300), m -> WaveManager.INSTANCE.isTracked(m.m_20148_()));
        Mob e = mobs.get(0);
        e.m_6034_(p.m_20185_() + 2, p.m_20186_(), p.m_20189_());
        // A 1-damage hit with the shotgun held is enough to apply the perk's effect.
        e.m_6469_(p.m_269291_().m_269075_(p), 1f);
        assertTrue(e.m_21023_(MobEffects.f_19610_));
    }

    @Test
    void dualWieldOffhandFollowsTierAndLeavesWithTheLane() {
        send(new PacketBuyPerk(Perk.DUAL_WIELD.ordinal()));
        // The offhand copy is the same gun as the main lane's T1 gun.
        assertSame(Gun.forLaneAndTier(WeaponLane.PISTOL, 1), Gun.fromStack(p().m_150109_().f_35976_.get(0)));
        send(new PacketBuyUpgrade(PISTOL));
        assertSame(Gun.forLaneAndTier(WeaponLane.PISTOL, 2), Gun.fromStack(p().m_150109_().f_35976_.get(0)));
        send(new PacketSwapLane(SMG, new int[0]));
        // Swapping lanes empties the offhand.
        assertTrue(p().m_150109_().f_35976_.get(0).m_41619_());
    }

    @Test
    void buyPerkPointAtTierFour() {
        assertTrue(send(new PacketBuyPerkPoint()).contains("once your Pistol gun is T4"));
        // Three upgrades take the pistol to T4, where perk points go on sale.
        for (int i = 0; i < 3; i++) send(new PacketBuyUpgrade(PISTOL));
        int points = ClientState.perkPoints, before = spendable();
        assertTrue(send(new PacketBuyPerkPoint()).contains("bought for 7,500 pts"));
        assertEquals(points + 1, ClientState.perkPoints);
        assertEquals(before - 7500, ClientState.spendable);
        // Each purchase raises the price by 1,500: 7,500 then 9,000.
        assertEquals(9000, ClientState.nextPerkPointCost);
        // Leaving 100 spendable makes the 9,000 purchase fail, and the point count stays the same.
        PointsManager.INSTANCE.getPoints(p()).spend(spendable() - 100);
        assertTrue(send(new PacketBuyPerkPoint()).contains("Not enough points. Need 9000"));
        assertEquals(points + 1, ClientState.perkPoints);
    }

    @Test
    void buySkillAndItsEffects() {
        int ord = SkillTree.Branch.SURVIVAL.ordinal();
        float maxHp = p().m_21233_();
        assertTrue(send(new PacketBuySkill(ord)).contains("Survival 1/8: §eThick Skin"));
        assertEquals(maxHp + 2, p().m_21233_());
        assertEquals(1, ClientState.skillLevels[ord]);
        // The first Survival level costs 2,000 and adds 2 max health.
        assertEquals(100_000 - 2000, ClientState.spendable);
        send(new PacketBuySkill(ord));   // Field Dressing: heal price grows by a third
        send(new PacketMedicBuy(false, null));
        assertEquals(667, ClientState.selfMedicCost);
        assertTrue(send(new PacketBuySkill(SkillTree.Branch.MASTERY.ordinal())).contains("not built yet"));
        assertEquals(0, ClientState.skillLevels[SkillTree.Branch.MASTERY.ordinal()]);
        // The second level costs 3,000, for 5,000 in all, and the medic buy takes 500 while the
        // next price shows 667, 500 × 4/3 rounded up; the refused Mastery buy spends nothing.
        assertEquals(100_000 - 5000 - 500, ClientState.spendable);
    }

    @Test
    void shopPacketsAreRefusedWithoutASession() {
        // The reset ends the session, so both packets get no reply and change no skill or tier.
        TestGame.reset();
        assertEquals("", send(new PacketBuySkill(0)));
        assertEquals("", send(new PacketBuyPerkPoint()));
        assertEquals(0, SkillTree.level(p().m_20148_(), SkillTree.Branch.SUPPLY));
        assertEquals(1, WeaponTierManager.INSTANCE.getTier(p().m_20148_(), WeaponLane.PISTOL));
    }
}
