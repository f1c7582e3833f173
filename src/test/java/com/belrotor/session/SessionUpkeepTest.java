/*
 * Checks what a running session does to players outside the wave loop: someone joining late or
 * returning from logout is moved into the arena level and given the lane gun, a dead player is
 * brought back there two ticks after respawning, own items are held away during the session and
 * handed back on logout or reset, and in the arena block breaking is refused and food is kept
 * full. Each test resets the shared game first and logs out any extra player it made.
 */
package com.belrotor.session;

import static org.junit.jupiter.api.Assertions.*;

import com.belrotor.TestGame;
import com.belrotor.dimension.JZCDimension;
import com.belrotor.perk.PerkManager;
import com.belrotor.weapon.WeaponTierManager;
import host.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** Late join, respawn, logout and login, no block breaking and full food while a session runs. */
class SessionUpkeepTest {
    static final Launcher G = TestGame.get();

    /**
     * True when the player's current level is the mod's arena dimension; used to tell the arena
     * from the overworld.
     */
    static boolean inArena(ServerPlayer p) { return JZCDimension.isJZCDimension(p.m_9236_()); }

    @AfterAll
    static void end() { TestGame.reset(); }

    @Test
    void aPlayerJoiningARunningSessionIsBroughtInWithAWeapon() {
        TestGame.reset();
        TestGame.command("/jzc start new");
        ServerPlayer bob = G.login("Bob");
        // The join is handled over the following ticks, so 21 run before the message and arena
        // checks.
        G.ticks(21);
        String out = TestGame.output();
        assertTrue(out.contains("Bob joined the session (round 1)."), out);
        assertTrue(inArena(bob));
        // A late joiner gets the same tier 1 pistol and single perk point as a player present at
        // start new.
        assertEquals("pistol_t1@0", WeaponTierManager.describeGuns(bob));
        assertEquals(1, PerkManager.INSTANCE.getPerks(bob).getPerkPoints());
        G.server.m_6846_().logout(bob);
        TestGame.reset();
    }

    @Test
    void aPlayerWhoDiesRespawnsInTheGameLevelWithTheLaneGun() {
        TestGame.reset();
        TestGame.command("/jzc start new");
        ServerPlayer p = G.player();
        // The damage must be enough to kill the host, since the respawn below needs a dead player.
        p.m_6469_(p.m_269291_().m_269264_(), 10000f);
        assertTrue(p.m_21224_());
        // The respawn first places the host in the overworld; two ticks later the session moves
        // them back into the arena.
        ServerPlayer again = G.server.m_6846_().m_11236_(p, false);
        assertFalse(inArena(again), "the host respawns in the overworld");
        G.ticks(2);
        assertTrue(inArena(again));
        assertTrue(WeaponTierManager.describeGuns(again).contains("pistol_t1"));
        TestGame.reset();
    }

    @Test
    void loggingOutAndInGivesOwnItemsBackThenReturnsToTheSession() {
        TestGame.reset();
        ServerPlayer carl = G.login("Carl");
        // Carl holds three of an item before start so the test can see it taken away and given
        // back.
        carl.m_150109_().m_36054_(new ItemStack(Items.f_42415_, 3));
        TestGame.command("/jzc start new");
        assertTrue(inArena(carl));
        // Start new takes the item out of Carl's inventory while he is in the arena.
        assertFalse(carl.m_150109_().m_36063_(new ItemStack(Items.f_42415_)));
        G.server.m_6846_().logout(carl);
        assertTrue(carl.m_150109_().m_36063_(new ItemStack(Items.f_42415_)), "own items back on logout");

        ServerPlayer back = G.login("Carl");
        assertTrue(inArena(back), "logs in where they left");
        // 31 ticks let the return handling run, giving back the session kit and printing both
        // messages.
        G.ticks(31);
        String out = TestGame.output();
        assertTrue(out.contains("Your own items and place were given back.") && out.contains("Carl is back in the session"), out);
        assertTrue(inArena(back));
        assertTrue(WeaponTierManager.describeGuns(back).contains("pistol_t1"));
        TestGame.reset();
        // Reset ends the session, so Carl leaves the arena and holds his own item again.
        assertFalse(inArena(back));
        assertTrue(back.m_150109_().m_36063_(new ItemStack(Items.f_42415_)), "own items back when the session ends");
        G.server.m_6846_().logout(back);
    }

    @Test
    void noBlockBreakingAndFullFoodInTheGameLevel() {
        TestGame.reset();
        ServerPlayer p = G.player();
        // A block beside and under the player in the overworld; its state is kept in was so it can
        // be written back after the check.
        BlockPos below = p.m_20183_().m_7918_(2, -1, 2);
        var was = p.m_9236_().m_8055_(below);
        assertTrue(p.f_8941_.m_9280_(below), "the overworld allows breaking");
        assertTrue(p.m_9236_().m_8055_(below).m_60795_());
        // Puts the block back so the ground is unchanged for the rest of the test and later tests.
        p.m_9236_().m_46597_(below, was);
        TestGame.command("/jzc start new");
        below = p.m_20183_();
        while (p.m_9236_().m_8055_(below).m_60795_() && below.m_123342_() > 0) below = below.m_7495_();
        assertFalse(p.f_8941_.m_9280_(below));
        assertFalse(p.m_9236_().m_8055_(below).m_60795_());
        // Food set to 5 is back at 20 one tick later in a session; after reset the same 5 stays,
        // so the upkeep runs only while a session does.
        p.m_36324_().m_38705_(5);
        G.tick();
        assertEquals(20, p.m_36324_().m_38702_());
        TestGame.reset();
        p.m_36324_().m_38705_(5);
        G.tick();
        assertEquals(5, p.m_36324_().m_38702_(), "no food upkeep without a session");
    }
}
