/*
 * Runs a dragon round: setting round 40 moves the player into a hall around (6000, 40, 6000) where
 * the dragon is the wave, killing it ends the round while the hall stays active for a time, and
 * then the player is put back where they stood and the next round starts outside the hall.
 */
package com.belrotor.wave;

import static org.junit.jupiter.api.Assertions.*;

import com.belrotor.TestGame;
import com.belrotor.map.DragonArena;
import host.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** A dragon round is fought in the hall at (6000, 40, 6000) and the party comes back after. */
class DragonHallTest {
    @AfterAll
    static void end() { TestGame.reset(); }

    @Test
    void dragonRoundMovesThePartyIntoTheHallAndBackAfterTheKill() {
        Launcher g = TestGame.get();
        TestGame.reset();
        RoundFlowTest.alone(g);
        TestGame.command("/jzc start new");
        g.ticks(30);
        ServerPlayer p = g.player();
        // The player's position before the round, compared after the return.
        double x = p.m_20185_(), z = p.m_20189_();
        TestGame.command("/jzc round set 40");
        g.tick();
        ServerLevel hall = (ServerLevel) p.m_9236_();
        assertFalse(hall.m_8055_(new BlockPos(6000, 40, 6000)).m_60795_());
        // The player must be within 64 blocks of the hall centre on both saved axes and at a
        // height between 40 and 43.
        assertTrue(Math.abs(p.m_20185_() - 6000) < 64 && Math.abs(p.m_20189_() - 6000) < 64 && p.m_20186_() > 40 && p.m_20186_() < 43);
        EnderDragon dragon = (EnderDragon) RoundFlowTest.wave(hall).get(0);
        assertEquals(800, dragon.m_21233_());
        // The hit lands on a part of the dragon and is credited to the player; 1000 is more than
        // the 800 checked above.
        dragon.f_31080_.m_6469_(p.m_269291_().m_269075_(p), 1000);
        g.ticks(2);
        assertEquals(WaveState.BREAK, WaveManager.INSTANCE.getState());
        assertTrue(DragonArena.isActive());
        // The hall stays active after the kill and closes within the next 100 ticks, sending the
        // player back.
        g.ticks(100);
        assertFalse(DragonArena.isActive());
        assertEquals(x, p.m_20185_(), 1e-6);
        assertEquals(z, p.m_20189_(), 1e-6);
        TestGame.command("/jzc ready");
        g.tick();
        // Ready after the dragon round starts round 41 without reopening the hall.
        assertEquals(41, WaveManager.INSTANCE.getCurrentRound());
        assertFalse(DragonArena.isActive());
    }
}
