/*
 * Checks each mutant kind's behaviour inside a live session, using the shared launcher. Before
 * every test the launcher is reset, a new session is started by command and 25 ticks pass, so the
 * player stands in the arena before any mob is placed. Each mob is placed relative to the player
 * and handed to WaveManager before it joins the level. The tests then advance ticks and read
 * health, flags, effects, attributes and tracking counts. The armoured test reaches a private
 * EnemySpawner method and field by reflection, so it breaks if either is renamed or changes its
 * parameter types.
 */
package com.belrotor.enemy;

import static org.junit.jupiter.api.Assertions.*;

import com.belrotor.TestGame;
import com.belrotor.wave.WaveManager;
import host.Launcher;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each mutant kind's behaviour, shown during the first break of a session (wave tracking on, no round spawning) or in a round. */
class MutantBehaviourTest {
    private Launcher g;
    private ServerPlayer p;
    private ServerLevel level;

    @BeforeEach
    void session() {
        g = TestGame.get();
        TestGame.reset();
        com.belrotor.wave.RoundFlowTest.alone(g);
        TestGame.command("/jzc start new");
        g.ticks(25); // the player lands on the arena floor
        p = g.player();
        level = (ServerLevel) p.m_9236_();
    }

    @AfterAll
    static void end() { TestGame.reset(); }

    /**
     * Places the mob at the player's height, offset by dx and dz with zero rotations, and returns
     * the same instance so a caller can keep the concrete type.
     */
    private <T extends Mob> T spawn(T mob, double dx, double dz) {
        mob.m_7678_(p.m_20185_() + dx, p.m_20186_(), p.m_20189_() + dz, 0, 0);
        WaveManager.INSTANCE.adopt(mob); // tracked first: the mod lets no other mob into the game level
        level.m_7967_(mob);
        return mob;
    }

    /**
     * Builds a fresh mutant from the registered type in the test level and places it through
     * spawn, so it is tracked like any other test mob.
     */
    private Mutant mutant(RegistryObject<EntityType<Mutant>> type, double dx, double dz) {
        return spawn(type.get().m_20615_(level), dx, dz);
    }

    /**
     * Damages the entity through a source built from the player, so each test hit counts as the
     * player's own.
     */
    private void hit(Entity e, float amount) { e.m_6469_(p.m_269291_().m_269075_(p), amount); }

    @Test
    void leaperCrouchesThenLeaps() {
        Mutant m = mutant(JZCEntities.LEAPER, 5, 0);
        boolean crouched = false; double up = 0;
        // Flags are ORed over all 30 ticks because the windup may last only a few of them; the
        // peak height above the player's feet is kept, and 0.3 rules out ordinary stepping.
        for (int i = 0; i < 30; i++) { g.tick(); crouched |= m.flag(Mutant.WINDUP); up = Math.max(up, m.m_20186_() - p.m_20186_()); }
        assertTrue(crouched);
        assertTrue(up > 0.3, "leap height " + up);
    }

    @Test
    void spitterHoldsItsGroundInARoundAndItsSpitHurtsAndSlows() {
        g.ticks(80); // round 1 begins; the rest of its wave is killed as it comes
        Mutant m = mutant(JZCEntities.SPITTER, 12, 0);
        // For 160 ticks every other member of the wave takes 1000 damage each tick, so only the
        // spitter can move or be moved.
        for (int i = 0; i < 160; i++) {
            for (var e : com.belrotor.wave.RoundFlowTest.wave(level)) if (e != m) hit(e, 1000);
            g.tick();
        }
        // A planted spitter is still 12 blocks away, within 0.5.
        assertEquals(12, m.m_20270_(p), 0.5, "planted, not sent back to a spawn point");
        // Moving it to 8 blocks along x brings the player into spit range; the loop below stops on
        // the first tick the effect shows, or after 80 ticks.
        m.m_6021_(p.m_20185_() + 8, p.m_20186_(), p.m_20189_());
        float before = p.m_21223_();
        for (int i = 0; i < 80 && !p.m_21023_(MobEffects.f_19597_); i++) { g.tick(); }
        assertTrue(p.m_21023_(MobEffects.f_19597_));
        assertTrue(p.m_21223_() < before, before + " -> " + p.m_21223_());
    }

    @Test
    void screamSpeedsUpNearbyTrackedMobs() {
        Zombie z = spawn(new Zombie(level), 12, 2);
        // The base value is read before the screamer exists, so it is free of any aura.
        double base = z.m_21133_(Attributes.f_22279_);
        Mutant screamer = mutant(JZCEntities.SCREAMER, 12, 0);
        g.ticks(21);
        // The aura multiplies the tracked zombie's value by 1.3; for example a base of 0.2 must
        // read 0.26 within 1e-6.
        assertEquals(base * 1.3, z.m_21133_(Attributes.f_22279_), 1e-6);
        hit(screamer, 1000);
        // Killing the screamer ends further shrieks, and 41 ticks is one more than the 40-tick
        // aura.
        g.ticks(41); // the aura runs out 40 ticks after the last shriek
        assertEquals(base, z.m_21133_(Attributes.f_22279_), 1e-6);
    }

    @Test
    void stalkerHidesUntilAPlayerIsClose() {
        Mutant m = mutant(JZCEntities.STALKER, 15, 0);
        // At 15 blocks with no hit, 6 ticks are enough for it to hide.
        g.ticks(6);
        assertTrue(m.m_20145_());
        hit(m, 1); // a hit unveils it for 40 ticks
        g.ticks(5);
        assertFalse(m.m_20145_());
        // 5 + 40 = 45 ticks after the hit, past the 40-tick unveil, so it must be hidden again.
        g.ticks(40);
        assertTrue(m.m_20145_());
        // At 3 blocks the player counts as close, so it unveils without a hit.
        m.m_6021_(p.m_20185_() + 3, p.m_20186_(), p.m_20189_());
        g.ticks(5);
        assertFalse(m.m_20145_());
    }

    @Test
    void bloaterBurstsIntoPoisonCloud() {
        Mutant m = mutant(JZCEntities.BLOATER, 1, 0);
        hit(m, 1000);
        // Exactly one cloud must lie within 2 blocks of the dead bloater's box, and it is placed
        // at 1 block so the player stands in it.
        assertTrue(level.m_6443_(AreaEffectCloud.class, m.m_20191_().m_82400_(2), e -> true).size() == 1);
        g.ticks(10);
        assertTrue(p.m_21023_(MobEffects.f_19614_));
    }

    @Test
    void splitterDiesIntoTwoTrackedHalves() {
        Mutant m = mutant(JZCEntities.SPLITTER, 10, 0);
        int alive = WaveManager.INSTANCE.getAliveCount();
        hit(m, 1000);
        var halves = level.m_6443_(Mutant.class, m.m_20191_().m_82400_(2), h -> h.kind == Mutant.Kind.SPLIT_HALF);
        assertEquals(2, halves.size());
        // The parent leaves the count and two halves join it: -1 + 2 = +1.
        assertEquals(alive + 1, WaveManager.INSTANCE.getAliveCount());
        // Each half gets 0.4 of the parent's max health; a parent with 20 gives 8.
        assertEquals(m.m_21233_() * 0.4F, halves.get(0).m_21233_(), 1e-4);
    }

    @Test
    void armouredPlatingSoaksHalfOfEachHitUntilItCracks() throws Exception {
        var spawnArmoured = EnemySpawner.class.getDeclaredMethod("spawnArmoured", ServerLevel.class, Vec3.class, int.class);
        var spawning = EnemySpawner.class.getDeclaredField("spawning");
        spawnArmoured.setAccessible(true); spawning.setAccessible(true);
        // The static flag is held true only for the reflective call and cleared right after it.
        spawning.set(null, true); // as spawnEnemy does around it
        var id = (java.util.UUID) spawnArmoured.invoke(null, level, p.m_20182_().m_82520_(10, 0, 0), 20);
        spawning.set(null, false);
        // The armoured mob is looked up by the returned UUID and adopted only after it joins the
        // level, the reverse of spawn.
        WaveManager.INSTANCE.adopt((Mutant) level.m_8791_(id));
        Mutant m = (Mutant) level.m_8791_(id);
        float hp = m.m_21223_(), plate = m.plating;
        hit(m, 10);
        // The plate soaks half of a hit: 10 damage costs 5 health and 5 plating.
        assertEquals(hp - 5, m.m_21223_(), 1e-4);
        assertEquals(plate - 5, m.plating, 1e-4);
        // The next hit waits 11 ticks after the first.
        g.ticks(11);
        hit(m, 40); // the plate has 15 left to soak
        // With 15 plating left, half of the 40 would be 20, so the plate soaks only 15 and health
        // takes 25; 5 + 25 = 30 lost in all.
        assertEquals(hp - 30, m.m_21223_(), 1e-4);
        // Once the plate cracks, the flag clears and the head and chest slots must both be empty.
        assertFalse(m.flag(Mutant.PLATED));
        assertTrue(m.m_6844_(EquipmentSlot.HEAD).m_41619_() && m.m_6844_(EquipmentSlot.CHEST).m_41619_());
    }

    @Test
    void creeperBlastTurnsAZombieIntoACrawler() {
        Zombie z = spawn(new Zombie(level), 10, 0);
        Creeper c = new Creeper(EntityType.f_20558_, level);
        spawn(c, 11, 0);
        // The creeper, also tracked, explodes at its own spot one block from the zombie with power
        // 3.
        level.m_254849_(c, c.m_20185_(), c.m_20186_(), c.m_20189_(), 3.0F, Level.ExplosionInteraction.MOB);
        g.ticks(2);
        assertTrue(z.m_213877_());
        assertFalse(WaveManager.INSTANCE.isTracked(z.m_20148_()));
        // The zombie is gone and untracked, and exactly one tracked crawler stands within 2 blocks
        // of where it was.
        assertEquals(1, level.m_6443_(Mutant.class, z.m_20191_().m_82400_(2), h -> h.kind == Mutant.Kind.CRAWLER && WaveManager.INSTANCE.isTracked(h.m_20148_())).size());
    }
}
