package com.belrotor.weapon;

import com.belrotor.TestGame;
import host.Launcher;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;

/** A fresh session in round 1 with one still zombie in front of the player and the others parked far off. */
public final class Arena {
    public static Zombie start(double distance) {
        Launcher g = TestGame.get();
        TestGame.reset();
        TestGame.command("jzc start new");
        g.ticks(140);
        ServerPlayer p = g.player();
        Zombie z = null;
        for (Entity e : p.m_284548_().entityList()) {
            if (!(e instanceof Mob m)) continue;
            m.m_21557_(true);
            if (z == null && e instanceof Zombie zz) z = zz; else m.m_6021_(28, 114, -28);
        }
        p.m_6021_(0.5, 114, 0.5);
        z.m_6021_(0.5, 114, 0.5 + distance);
        aim(0, 0);
        g.tick();
        TestGame.output();
        return z;
    }

    /** Turns the client's player; the client hands its look to the server player each tick. */
    public static void aim(float yaw, float pitch) {
        Launcher g = TestGame.get();
        g.client.f_91074_.m_146922_(yaw);
        g.client.f_91074_.m_146926_(pitch);
        g.player().m_146922_(yaw);
        g.player().m_146926_(pitch);
    }

    /** One click of the attack button: down for a tick, then up. */
    public static void click() {
        Launcher g = TestGame.get();
        g.client.mousePress(0);
        g.tick();
        g.client.mouseRelease(0);
        g.tick();
    }

    private Arena() {}
}
