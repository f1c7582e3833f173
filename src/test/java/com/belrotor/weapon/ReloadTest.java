/*
 * Tests reloading through the client's R key and through firing, for a pistol and a shotgun. Each
 * test puts a gun stack into hotbar slot 0 with gun(), presses R and ticks the game, then reads
 * ammo, reserve and the reloading flag off that same stack. The reads go through the returned
 * object, so they see the server's work only while that object stays in slot 0. Rounds come from
 * the stack's reserve or from ammo items elsewhere in the inventory.
 */
package com.belrotor.weapon;

import static org.junit.jupiter.api.Assertions.*;

import com.belrotor.TestGame;
import host.Launcher;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class ReloadTest {
    private static final int R = 82;
    @AfterAll static void end() { TestGame.reset(); }

    /**
     * Builds the named gun's stack with the magazine and reserve set, puts it in slot 0, which the
     * client has selected in these tests, and returns it for the checks.
     */
    private static ItemStack gun(ServerPlayer p, String id, int ammo, int reserve) {
        ItemStack s = Gun.byId(id).toGunStack();
        GunItem.setAmmo(s, ammo);
        GunItem.setReserve(s, reserve);
        p.m_150109_().m_6836_(0, s);
        return s;
    }

    private static void pressR() {
        Launcher g = TestGame.get();
        g.client.keyPress(R);
        g.client.keyRelease(R);
        g.ticks(2); // the client sends the reload, the server starts it
    }

    /** R with a part-empty magazine fills it from the reserve once the gun's reload time is over. */
    @Test
    void reloadKeyFillsMagazineFromReserveAfterReloadTime() {
        Launcher g = TestGame.get();
        Arena.start(6).m_6021_(20, 114, -20);
        ItemStack held = gun(g.player(), "pistol_t1", 7, 24);
        pressR();
        assertTrue(GunItem.isReloading(held));
        // 29 ticks after the press (2 + 27) nothing is loaded yet, and at 32 the magazine is full,
        // so the pistol's reload finishes in between.
        g.ticks(27);
        assertEquals(7, GunItem.getAmmo(held));
        g.ticks(3);
        // Loading 5 rounds fills the magazine, 7 + 5 = 12, and leaves 24 - 5 = 19 in reserve.
        assertEquals(12, GunItem.getAmmo(held));
        assertEquals(19, GunItem.getReserve(held));
        assertFalse(GunItem.isReloading(held));
    }

    @Test
    void emptyMagazineReloadsByItselfAndNoRoundsSaysSo() {
        Launcher g = TestGame.get();
        Arena.start(6).m_6021_(20, 114, -20);
        // One round in the magazine: the click fires it, the empty magazine starts a reload by
        // itself, and only the 3 reserve rounds can go in.
        ItemStack held = gun(g.player(), "pistol_t1", 1, 3);
        Arena.click();
        assertTrue(GunItem.isReloading(held));
        g.ticks(31);
        assertEquals(3, GunItem.getAmmo(held));
        assertEquals(0, GunItem.getReserve(held));
        // Emptying the magazine by hand with the reserve at 0 gives a reload with nothing to load.
        GunItem.setAmmo(held, 0);
        TestGame.output();
        Arena.click();
        assertTrue(TestGame.output().contains("No Pistol Ammo"));
        assertFalse(GunItem.isReloading(held));
    }

    /** Ammo items in the inventory feed a reload; changing the hotbar slot cancels it. */
    @Test
    void ammoItemsFeedReloadAndSwitchingSlotCancels() {
        Launcher g = TestGame.get();
        Arena.start(6).m_6021_(20, 114, -20);
        ServerPlayer p = g.player();
        ItemStack held = gun(p, "pistol_t1", 5, 0);
        // No reserve on the stack, so the 7 missing rounds must come from the ammo in slot 5; the
        // smg in slot 1 is the slot to switch to.
        p.m_150109_().m_6836_(5, Gun.byId("pistol_t1").ammo().stackForRounds(10));
        p.m_150109_().m_6836_(1, Gun.byId("smg_t1").toGunStack());
        pressR();
        // Moving the client's selected slot away mid-reload must cancel the reload on the server.
        g.client.f_91074_.m_150109_().f_35977_ = 1;
        g.ticks(2);
        assertFalse(GunItem.isReloading(held));
        g.client.f_91074_.m_150109_().f_35977_ = 0;
        // Back on slot 0 with no reload running, 40 ticks leave the magazine at 5.
        g.ticks(40);
        assertEquals(5, GunItem.getAmmo(held));
        pressR();
        g.ticks(30);
        assertEquals(12, GunItem.getAmmo(held));
        assertEquals(3, GunItem.getReserve(held)); // two items of 5 rounds: 7 loaded, 3 kept
        // Both ammo items were used up, so slot 5 ends empty.
        assertTrue(p.m_150109_().m_8020_(5).m_41619_());
    }

    /** A shotgun loads one shell per step, and a pull of the trigger with a shell in breaks off the reload. */
    @Test
    void shellReloadLoadsOneAtATimeAndFiringBreaksIt() {
        Launcher g = TestGame.get();
        Arena.start(6).m_6021_(20, 114, -20);
        // The magazine holds 2 shells and the reserve 10.
        ItemStack held = gun(g.player(), "shotgun_t1", 2, 10);
        pressR();
        // One shell is loaded by 14 ticks after the press (2 + 12) and another by 26.
        g.ticks(12);
        assertEquals(3, GunItem.getAmmo(held));
        assertTrue(GunItem.isReloading(held));
        g.ticks(12);
        assertEquals(4, GunItem.getAmmo(held));
        // The click fires a shell, 4 down to 3, and the reload stops: 30 more ticks load nothing,
        // and the reserve stays at 10 - 2 = 8.
        Arena.click();
        assertEquals(3, GunItem.getAmmo(held));
        g.ticks(30);
        assertEquals(3, GunItem.getAmmo(held));
        assertEquals(8, GunItem.getReserve(held));
    }
}
