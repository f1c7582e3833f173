/*
 * Follows the round loop from /jzc start new: round 1 spawns ten enemies that only players can
 * hurt, clearing them starts a break that pays bank interest and writes the save, and /jzc ready
 * starts round 2. The helpers wave, alone and kill are shared with the other wave tests. Another
 * test calls the private EnemySpawner.selectType by reflection to find the round at which each
 * enemy type can first be drawn, and a third checks that round set needs a running session.
 */
package com.belrotor.wave;

import static org.junit.jupiter.api.Assertions.*;

import com.belrotor.TestGame;
import com.belrotor.client.ClientState;
import com.belrotor.currency.BankManager;
import com.belrotor.currency.PointsManager;
import com.belrotor.enemy.EnemySpawner;
import com.belrotor.enemy.EnemyType;
import com.belrotor.enemy.Mite;
import com.belrotor.enemy.Mutant;
import com.belrotor.network.JZCNetwork;
import com.belrotor.network.PacketBankAction;
import host.Launcher;
import java.nio.file.Files;
import java.util.ArrayList;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.storage.LevelResource;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** The round loop as a player meets it after /jzc start new. */
public class RoundFlowTest {
    /**
     * Collects the living entities in the level that WaveManager tracks by UUID; dead or untracked
     * ones are left out, so an empty list means no live wave enemy.
     */
    public static List<LivingEntity> wave(ServerLevel level) {
        List<LivingEntity> out = new ArrayList<>();
        for (Entity e : level.m_8583_())
            if (e instanceof LivingEntity le && le.m_6084_() && WaveManager.INSTANCE.isTracked(e.m_20148_())) out.add(le);
        return out;
    }

    /** Logs out any player other tests left behind, so that wave sizes and votes count the launcher's player alone. */
    public static void alone(Launcher g) {
        // Copies the player list first, since logging out changes it during the loop.
        for (ServerPlayer o : new ArrayList<>(g.server.m_6846_().m_11314_())) if (o != g.player()) g.server.m_6846_().logout(o);
    }

    /**
     * Damages e with a source credited to the player, so points and bounties for the kill go to
     * that player.
     */
    static void kill(LivingEntity e, ServerPlayer by, float amount) { e.m_6469_(by.m_269291_().m_269075_(by), amount); }

    @AfterAll
    static void end() { TestGame.reset(); }

    @Test
    void roundOneIsClearedIntoABreakWithInterestAndASaveThenRoundTwo() throws Exception {
        Launcher g = TestGame.get();
        WaveManager w = WaveManager.INSTANCE;
        TestGame.reset();
        alone(g);
        TestGame.command("/jzc start new");
        // 101 ticks run out the opening delay so round 1 is under way.
        g.ticks(101);
        assertEquals(1, w.getCurrentRound());
        ServerPlayer p = g.player();
        ServerLevel arena = (ServerLevel) p.m_9236_();
        int kills = 0;
        // At most 400 ticks; every live enemy is struck as soon as it is found, so each is checked
        // one tick after spawning.
        for (int i = 0; i < 400 && w.getState() != WaveState.BREAK; i++) {
            for (LivingEntity e : wave(arena)) {
                // a tick after its spawn it is still by one of JZCMod's twelve points (sides at 28), y 114
                assertTrue(Math.abs(e.m_20186_() - 114) < 0.5 && Math.max(Math.abs(e.m_20185_()), Math.abs(e.m_20189_())) > 27, e.toString());
                // Each kill happens while the round is still SPAWNING, so the enemies are met as
                // they arrive.
                assertEquals(WaveState.SPAWNING, w.getState());
                assertFalse(e.m_6469_(e.m_269291_().m_269264_(), 1000)); // wave enemies take harm from players only
                kill(e, p, 1000);
                kills++;
            }
            // After the fifth kill 200 points are deposited; the zero balance check stops the
            // packet from being sent again on later ticks.
            if (kills == 5 && BankManager.INSTANCE.getAccount(p.m_20148_()).getBalance() == 0)
                JZCNetwork.CHANNEL.sendToServer(new PacketBankAction(200, false));
            g.tick();
        }
        assertEquals(10, kills);
        assertEquals(WaveState.BREAK, w.getState());
        // Ten kills give 1000 points, less the 200 deposited, leaving 800.
        assertEquals(1000 - 200, PointsManager.INSTANCE.getPoints(p).getSpendable());
        // 200 + 200 x 5 / 100 = 210.
        assertEquals(210, BankManager.INSTANCE.getAccount(p.m_20148_()).getBalance()); // 5% after round 1
        // The save file is parsed with Gson and must record round 1 as its round.
        var save = com.google.gson.JsonParser.parseString(Files.readString(g.server.m_129843_(LevelResource.f_78182_).resolve("data/jzc_session.json")));
        assertEquals(1, save.getAsJsonObject().get("round").getAsInt());
        // The client mirror must have received the break state and the kill count through sync.
        assertEquals(WaveState.BREAK, ClientState.waveState);
        assertEquals(10, ClientState.kills);
        TestGame.command("/jzc ready");
        g.tick();
        assertEquals(2, w.getCurrentRound());
        // Queued plus alive counts the whole round 2 wave, 13 enemies for one player.
        assertEquals(13, w.getSpawnQueueCount() + w.getAliveCount());
        assertEquals(2, ClientState.currentRound);
    }

    /**
     * Calls the selector 600 times for one round and keeps the distinct results, so a type in the
     * pool is all but sure to show up and one outside it never does.
     */
    private static Set<Object> draws(Method select, int round) throws Exception {
        Set<Object> out = new HashSet<>();
        for (int i = 0; i < 600; i++) out.add(select.invoke(null, round));
        return out;
    }

    @Test
    void eachEnemyTypeJoinsThePoolAtItsRound() throws Exception {
        // selectType is private, so it is opened by reflection and invoked with a null target as a
        // static method.
        Method select = EnemySpawner.class.getDeclaredMethod("selectType", int.class);
        select.setAccessible(true);
        assertEquals(Set.of(EnemyType.BASIC), draws(select, 3));
        // The round at which each type joins: it must be missing one round earlier and present at
        // that round.
        Map<EnemyType, Integer> gates = Map.ofEntries(Map.entry(EnemyType.SPRINTER, 4), Map.entry(EnemyType.LEAPER, 6),
                Map.entry(EnemyType.BRUTE, 7), Map.entry(EnemyType.BLOATER, 8), Map.entry(EnemyType.EXPLODER, 10),
                Map.entry(EnemyType.CRAWLER, 10), Map.entry(EnemyType.SPITTER, 10), Map.entry(EnemyType.SPLITTER, 12),
                Map.entry(EnemyType.SCREAMER, 14), Map.entry(EnemyType.ARMOURED, 16), Map.entry(EnemyType.STALKER, 18),
                Map.entry(EnemyType.SWARM, 20));
        for (var gate : gates.entrySet()) {
            assertFalse(draws(select, gate.getValue() - 1).contains(gate.getKey()), gate.toString());
            assertTrue(draws(select, gate.getValue()).contains(gate.getKey()), gate.toString());
        }
        // With bruteAllowed off, BRUTE is not drawn even at round 30; the finally puts the flag
        // back for other tests.
        EnemySpawner.bruteAllowed = false;
        try { assertFalse(draws(select, 30).contains(EnemyType.BRUTE)); } finally { EnemySpawner.bruteAllowed = true; }
    }

    @Test
    void roundSetReachesLaterEnemiesAndNeedsASession() {
        Launcher g = TestGame.get();
        TestGame.reset();
        alone(g);
        // Without a session, round set refuses.
        assertTrue(TestGame.command("/jzc round set 21").contains("No session running"));
        TestGame.command("/jzc start new");
        g.ticks(30);
        assertTrue(TestGame.command("/jzc round set 21").contains("ROUND 21 — (88 enemies)"));
        // 55 ticks let enough of the round 21 wave spawn to include a Mutant or a Mite.
        g.ticks(55);
        assertEquals(21, WaveManager.INSTANCE.getCurrentRound());
        assertTrue(wave((ServerLevel) g.player().m_9236_()).stream().anyMatch(e -> e instanceof Mutant || e instanceof Mite));
    }
}
