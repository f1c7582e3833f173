/*
 * Checks the mod's item pickup radius. Each test moves the player to (100.5, -60, 100.5), empties
 * the inventory and drops floating, still items at chosen offsets. One tick then shows which items
 * were taken. The radius is a sphere, items with a pickup delay wait it out, and a radius of 0
 * stops pickups.
 */
package com.belrotor.world;

import static org.junit.jupiter.api.Assertions.*;

import com.belrotor.JZCConfig;
import com.belrotor.TestGame;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Dropped items within the pickup radius (3.75 by default) go to the player. */
class ItemMagnetTest {

    /**
     * Spawns one item at the player's height, offset by dx and dz, with gravity off and no motion
     * so it stays put, and with a pickup delay of delay ticks.
     */
    static ItemEntity drop(ServerPlayer p, double dx, double dz, int delay) {
        ItemEntity item = new ItemEntity(p.m_9236_(), p.m_20185_() + dx, p.m_20186_(), p.m_20189_() + dz, new ItemStack(Items.f_42415_));
        item.m_20242_(true);
        item.m_20334_(0, 0, 0);
        item.m_32010_(delay);
        p.m_9236_().m_7967_(item);
        return item;
    }

    /**
     * The radius and the player's position are put back before reset, so a test that changes them
     * cannot leak into the next one.
     */
    @AfterEach void end() { JZCConfig.PICKUP_RADIUS.set(3.75); TestGame.get().player().m_6021_(0.5, -60, 0.5); TestGame.reset(); }

    @Test
    void itemWithinRadiusIsPickedUp() {
        TestGame.reset();
        ServerPlayer p = TestGame.get().player();
        p.m_6021_(100.5, -60, 100.5); // away from any other player logged in by other tests
        p.m_150109_().m_6211_();
        ItemEntity item = drop(p, 3.5, 0, 0);
        TestGame.get().tick();
        assertFalse(item.m_6084_());
        assertTrue(p.m_150109_().m_36063_(new ItemStack(Items.f_42415_)));
    }

    @Test
    void itemsOutsideTheSphereStillDelayedOrWithMagnetOffStay() {
        TestGame.reset();
        ServerPlayer p = TestGame.get().player();
        p.m_6021_(100.5, -60, 100.5);
        p.m_150109_().m_6211_();
        // far is 4.5 away, past 3.75; corner is under 3.75 on each axis but sqrt(18) ≈ 4.24 away
        // in a straight line; delayed is 2 away with a 5-tick delay.
        ItemEntity far = drop(p, -4.5, 0, 0), corner = drop(p, 3, 3, 0), delayed = drop(p, 2, 0, 5);
        TestGame.get().tick();
        assertTrue(far.m_6084_());
        assertTrue(corner.m_6084_(), "inside the box but outside the sphere");
        assertTrue(delayed.m_6084_());
        // After 1 + 6 ticks the 5-tick delay is over and the item is taken.
        TestGame.get().ticks(6);
        assertFalse(delayed.m_6084_());
        // With the radius at 0, an item 2.5 away stays for 2 ticks.
        JZCConfig.PICKUP_RADIUS.set(0.0);
        ItemEntity near = drop(p, 2.5, 0, 0);
        TestGame.get().ticks(2);
        assertTrue(near.m_6084_());
        for (ItemEntity e : new ItemEntity[] {far, corner, near}) e.m_146870_();
    }
}
