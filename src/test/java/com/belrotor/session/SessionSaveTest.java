/*
 * Exercises the session save: a round is cleared by striking every tagged wave mob tick by tick,
 * after which a save file under the world's data folder must exist, and /jzc start resume must
 * rebuild players and the next round from it. The tests share one game server from TestGame and
 * its singleton managers, so each test resets first and the class resets once more after the last
 * test.
 */
package com.belrotor.session;

import static org.junit.jupiter.api.Assertions.*;

import com.belrotor.TestGame;
import com.belrotor.currency.BankManager;
import com.belrotor.currency.PointsManager;
import com.belrotor.perk.PerkManager;
import com.belrotor.perk.WeaponLane;
import com.belrotor.wave.WaveManager;
import com.belrotor.wave.WaveState;
import com.belrotor.weapon.WeaponTierManager;
import host.Launcher;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.storage.LevelResource;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** The save written after a cleared round, and /jzc start resume bringing it back. */
class SessionSaveTest {
    /**
     * One launcher shared across test classes; state one test leaves behind is seen by the next
     * unless TestGame.reset() runs.
     */
    static final Launcher G = TestGame.get();

    /**
     * The file whose presence or absence tells the tests whether a session has been saved.
     */
    static Path save() { return G.server.m_129843_(LevelResource.f_78182_).resolve("data/jzc_session.json"); }

    /** Kills every wave mob as it comes, as the player, until the round is cleared. */
    static void clearRound() {
        ServerPlayer p = G.player();
        // Bounded at 400 ticks so a round that never ends fails the assert below instead of
        // hanging; each pass strikes the mobs present now, then ticks so queued spawns can arrive.
        for (int i = 0; i < 400 && WaveManager.INSTANCE.getState() != WaveState.BREAK; i++) {
            for (Entity e : ((ServerLevel) p.m_9236_()).m_8583_())
                if (e instanceof LivingEntity m && e.m_19880_().contains(WaveManager.WAVE_TAG) && m.m_6084_())
                    m.m_6469_(p.m_269291_().m_269075_(p), 10000f);
            G.tick();
        }
        assertEquals(WaveState.BREAK, WaveManager.INSTANCE.getState());
    }

    @AfterAll
    static void end() { TestGame.reset(); }

    @Test
    void resumeWithoutASaveGivesTheModsMessage() {
        TestGame.reset();
        // After a reset there is no save, so resume must refuse with this message and leave the
        // wave state IDLE.
        assertTrue(TestGame.command("/jzc start resume").contains("There is no saved session in this world."));
        assertEquals(WaveState.IDLE, WaveManager.INSTANCE.getState());
    }

    @Test
    void aClearedRoundIsSavedAndResumeRestoresThePlayerAndTheNextRound() {
        TestGame.reset();
        TestGame.command("/jzc start new");
        // Starting a new game writes nothing; the file appears only once a round has been cleared.
        assertFalse(Files.exists(save()), "nothing is saved before a round is cleared");
        UUID id = G.player().m_20148_();
        // Perk points, a pistol tier of 2 and a bank value are set before the clear so each can be
        // compared after the resume.
        TestGame.command("/jzc perks 3");
        WeaponTierManager.INSTANCE.setTier(id, WeaponLane.PISTOL, 2);
        BankManager.INSTANCE.getAccount(id).set(50, -1);
        TestGame.command("/jzc round set 1");
        clearRound();
        assertTrue(Files.exists(save()));
        // Read after the clear, so the comparison after resume checks the values that were written
        // at that point.
        int total = PointsManager.INSTANCE.getPoints(id).getTotalPoints();
        int bank = BankManager.INSTANCE.getAccount(id).getBalance();
        assertTrue(total > 0);

        // Stop ends the session but leaves the file in place for resume to read.
        TestGame.command("/jzc stop");
        assertTrue(Files.exists(save()), "stop keeps the save");
        String out = TestGame.command("/jzc start resume");
        assertTrue(out.contains("Saved session resumed: round 2 is next."), out);
        ServerPlayer p = G.player();
        // The 3 perk points set before the clear come back as 4, so the restored count is the one
        // held after the clear, not the one set before it.
        assertEquals(4, PerkManager.INSTANCE.getPerks(p).getPerkPoints());
        assertEquals(total, PointsManager.INSTANCE.getPoints(id).getTotalPoints());
        assertEquals(bank, BankManager.INSTANCE.getAccount(id).getBalance());
        assertEquals(2, WeaponTierManager.INSTANCE.getTier(id, WeaponLane.PISTOL));
        assertTrue(WeaponTierManager.describeGuns(p).contains("pistol_t2"), WeaponTierManager.describeGuns(p));
        // 101 ticks let the break run out so round 2, the one the resume message named, actually
        // starts.
        G.ticks(101);
        assertEquals(2, WaveManager.INSTANCE.getCurrentRound());

        TestGame.command("/jzc stop");
        // A new game deletes the file and puts perk points back to 1.
        TestGame.command("/jzc start new");
        assertFalse(Files.exists(save()), "a new game forgets the save");
        assertEquals(1, PerkManager.INSTANCE.getPerks(G.player()).getPerkPoints());
        TestGame.reset();
    }

    @Test
    void aSavedPlayerJoiningAfterTheResumeGetsTheirSavedStateNotAStarterKit() {
        TestGame.reset();
        // Dan logs in before the session starts, so his state is part of what the cleared round
        // saves.
        ServerPlayer dan = G.login("Dan");
        TestGame.command("/jzc start new");
        G.command(dan, "/jzc perks 5");
        TestGame.command("/jzc round set 1");
        clearRound();
        // Logging out before stop means Dan is offline when resume runs.
        G.server.m_6846_().logout(dan);
        TestGame.command("/jzc stop");
        TestGame.command("/jzc start resume");
        // An offline saved player gets no points entry at resume; his restore waits until he logs
        // in.
        assertNull(PointsManager.INSTANCE.getPoints(dan.m_20148_()), "an offline player is not restored yet");
        ServerPlayer back = G.login("Dan");
        // 31 ticks give the join handling time to run and print its message.
        G.ticks(31);
        assertTrue(TestGame.output().contains("Dan joined the session"));
        // The 5 points set before the clear come back as 6, and the gun string is the one the save
        // holds.
        assertEquals(6, PerkManager.INSTANCE.getPerks(back).getPerkPoints());
        assertEquals("pistol_t1@0", WeaponTierManager.describeGuns(back));
        // Logging out keeps Dan from counting in later tests' player totals.
        G.server.m_6846_().logout(back);
        TestGame.reset();
    }
}
