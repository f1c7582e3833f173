package com.belrotor.weapon;

import static org.junit.jupiter.api.Assertions.*;

import com.belrotor.TestGame;
import com.belrotor.currency.PointsManager;
import host.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class GunFireTest {
    @AfterAll static void end() { TestGame.reset(); }

    /** The attack key fires the pistol; the bullet flies, hits harder on the head, kills and pays. */
    @Test
    void attackKeyShootsZombieDeadForPoints() {
        Launcher g = TestGame.get();
        Zombie z = Arena.start(6);
        ServerPlayer p = g.player();
        int points = PointsManager.INSTANCE.getPoints(p).getTotalPoints();
        float hp = z.m_21223_();
        Arena.aim(0, -1.7F); // the head: the top quarter of the body
        g.client.mousePress(0);
        g.ticks(2); // the client sends the trigger, then the server fires
        assertEquals(11, GunItem.getAmmo(p.m_21205_()));
        assertEquals(1, p.m_284548_().entityList().stream().filter(e -> e instanceof BulletEntity).count());
        assertTrue(g.client.f_91074_.m_146909_() < -2.0F, "recoil kicked the client's view up");
        g.ticks(2);
        float head = hp - z.m_21223_();
        g.client.mouseRelease(0);
        g.ticks(6);
        Arena.aim(0, 6); // the chest
        Arena.click();
        g.ticks(6);
        float body = hp - head - z.m_21223_();
        assertTrue(body > 4 && head > body * 1.4F, "head " + head + " body " + body);
        for (int i = 0; i < 6 && z.m_6084_(); i++) { Arena.aim(0, 6); Arena.click(); g.ticks(6); }
        assertFalse(z.m_6084_());
        assertTrue(PointsManager.INSTANCE.getPoints(p).getTotalPoints() > points);
    }

    @Test
    void blockInTheWayStopsTheBullet() {
        Launcher g = TestGame.get();
        Zombie z = Arena.start(8);
        g.player().m_284548_().m_46597_(new BlockPos(0, 115, 4), Blocks.f_50330_.m_49966_());
        float hp = z.m_21223_();
        Arena.click();
        g.ticks(4);
        assertEquals(hp, z.m_21223_());
        assertEquals(0, g.player().m_284548_().entityList().stream().filter(e -> e instanceof BulletEntity).count());
        g.player().m_284548_().m_46597_(new BlockPos(0, 115, 4), Blocks.f_50016_.m_49966_());
    }

    /** The bullet covers the gun's range at its guns.json speed, well inside its 200-tick life. */
    @Test
    void bulletFliesItsRange() {
        Launcher g = TestGame.get();
        Arena.start(6).m_6021_(20, 114, -20);
        Arena.aim(180, -20); // away from the zombie, into open air
        Arena.click();
        BulletEntity b = (BulletEntity) g.player().m_284548_().entityList().stream()
                .filter(e -> e instanceof BulletEntity).findFirst().orElseThrow();
        Gun gun = Gun.byId("pistol_t1");
        int ticks = 0;
        while (!b.m_213877_() && ticks < 200) { g.tick(); ticks++; }
        assertTrue(b.travelled() >= gun.range && ticks <= gun.range / gun.bulletSpeed + 2, b.travelled() + " in " + ticks);
    }

    /** A pistol fires once per press however long the trigger is held; an SMG keeps firing. */
    @Test
    void semiAutoFiresOncePerPressAutomaticKeepsFiring() {
        Launcher g = TestGame.get();
        Arena.start(6).m_6021_(20, 114, -20);
        ServerPlayer p = g.player();
        g.client.mousePress(0);
        g.ticks(20);
        assertEquals(11, GunItem.getAmmo(p.m_21205_()));
        g.client.mouseRelease(0);
        g.tick();
        p.m_150109_().m_6836_(0, Gun.byId("smg_t1").toGunStack());
        g.client.mousePress(0);
        g.ticks(10);
        g.client.mouseRelease(0);
        assertEquals(25, GunItem.getAmmo(p.m_21205_()));
    }
}
