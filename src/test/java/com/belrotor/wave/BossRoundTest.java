/*
 * Checks boss and mini boss rounds. In round 10 a single golem is the whole wave, a boss bar read
 * from BossBars by reflection lists the players and follows the golem's health, and the kill pays
 * a bounty split by damage dealt; from round 15 a mini boss may appear and pays like a plain kill.
 * Both tests start with the launcher's player alone so wave sizes and the bounty pool do not
 * depend on players earlier tests left behind.
 */
package com.belrotor.wave;

import static org.junit.jupiter.api.Assertions.*;

import com.belrotor.TestGame;
import com.belrotor.currency.PointsManager;
import host.Launcher;
import java.util.List;
import java.util.Map;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import com.belrotor.enemy.JZCEntities;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.monster.Witch;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** Boss rounds with their bar and the damage-split bounty; mini bosses from round 15. */
class BossRoundTest {
    @AfterAll
    static void end() { TestGame.reset(); }

    @Test
    void roundTenGolemShowsABarAndPaysTheBountyByDamageDealt() throws Exception {
        Launcher g = TestGame.get();
        TestGame.reset();
        RoundFlowTest.alone(g);
        // The ally is logged in after alone() so the boss round counts exactly two players.
        ServerPlayer ally = g.login("W6Ally");
        try {
            ServerPlayer p = g.player();
            TestGame.command("/jzc start new");
            g.ticks(30);
            // Setting round 10 announces a boss round directly, without clearing the rounds before
            // it.
            assertTrue(TestGame.command("/jzc round set 10").contains("BOSS ROUND 10"));
            g.tick();
            List<LivingEntity> wave = RoundFlowTest.wave((ServerLevel) p.m_9236_());
            assertEquals(1, wave.size());
            IronGolem golem = (IronGolem) wave.get(0);
            // 200 is the total that the 50 and 150 damage shares below add up to.
            assertEquals(200, golem.m_21233_());
            // The private static map of bars is read by reflection; its first value is taken as
            // the golem's bar.
            var bars = BossBars.class.getDeclaredField("bars");
            bars.setAccessible(true);
            ServerBossEvent bar = ((Map<?, ServerBossEvent>) bars.get(null)).values().iterator().next();
            assertTrue(bar.m_8324_().containsAll(List.of(p, ally)));
            // Spendable points before the hits, so each bounty share is measured as a difference.
            int a0 = PointsManager.INSTANCE.getPoints(p).getSpendable(), b0 = PointsManager.INSTANCE.getPoints(ally).getSpendable();
            RoundFlowTest.kill(golem, p, 50);
            g.tick();
            // 50 of 200 gone leaves 150 / 200 = 0.75 on the bar one tick later.
            assertEquals(0.75F, bar.m_142717_(), 1e-6);
            g.ticks(11);
            RoundFlowTest.kill(golem, ally, 1000); // overkill: only the 150 left counts
            assertFalse(golem.m_6084_());
            // pool = 74 zombies (37 x 2 players) x 100 x 0.25 = 1850, split 50 : 150
            assertEquals(463, PointsManager.INSTANCE.getPoints(p).getSpendable() - a0);
            assertEquals(1388, PointsManager.INSTANCE.getPoints(ally).getSpendable() - b0);
            assertEquals(WaveState.BREAK, WaveManager.INSTANCE.getState());
            g.tick();
            // The bar has no players one tick after the round ends.
            assertTrue(bar.m_8324_().isEmpty());
        } finally {
            // The ally is logged out even when an assertion fails, so later tests do not run with
            // two players.
            g.server.m_6846_().logout(ally);
        }
    }

    @Test
    void roundFifteenCanBringAMiniBoss() {
        Launcher g = TestGame.get();
        TestGame.reset();
        RoundFlowTest.alone(g);
        TestGame.command("/jzc start new");
        g.ticks(30);
        String said = "";
        // A mini boss is not certain on round 15, so the round is set up to 60 times until the
        // announcement names one.
        for (int i = 0; i < 60 && !said.contains("[MINI BOSS]"); i++) said = TestGame.command("/jzc round set 15");
        assertTrue(said.contains("[MINI BOSS]"));
        g.tick();
        long minis = RoundFlowTest.wave((ServerLevel) g.player().m_9236_()).stream()
                .filter(e -> e instanceof Witch || e instanceof JZCEntities.RavagerMini || e instanceof Vindicator).count();
        // Exactly one of the three mini boss kinds is in the wave.
        assertEquals(1, minis);
        LivingEntity mini = RoundFlowTest.wave((ServerLevel) g.player().m_9236_()).stream()
                .filter(e -> e instanceof Witch || e instanceof JZCEntities.RavagerMini || e instanceof Vindicator).findFirst().get();
        int before = PointsManager.INSTANCE.getPoints(g.player()).getSpendable();
        RoundFlowTest.kill(mini, g.player(), 10000);
        assertEquals(100, PointsManager.INSTANCE.getPoints(g.player()).getSpendable() - before); // a plain kill, no bounty
        // Round 14 is below the mini boss round, so its announcement must not name one.
        assertFalse(TestGame.command("/jzc round set 14").contains("[MINI BOSS]"));
    }
}
