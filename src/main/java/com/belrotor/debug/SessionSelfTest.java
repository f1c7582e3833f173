/*
 * Drives developer smoke tests from the server tick whenever marker files appear under config, and
 * stays inert in production. A pickup test spawns two items at different distances from the first
 * player and logs which ones get picked up. On cave maps, a session test starts and then stops a
 * WaveManager session at fixed tick offsets and logs door, liquid and game-rule state before,
 * during and after it. A quit test starts a session and then halts the server mid-session. Each
 * test counts its own ticks in a static field and deletes its marker file when it finishes.
 */
package com.belrotor.debug;

import com.belrotor.JZCConfig;
import com.belrotor.JZCMod;
import com.belrotor.map.SafeRooms;
import com.belrotor.wave.WaveManager;
import com.belrotor.world.JZCBlocks;

import java.io.File;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Dev-only session smoke test, inert in production (FMLEnvironment.production).
 *
 * - config/jzc_debug_session: run one full session round (start/stop waves, probing the rooms)
 * - config/jzc_debug_pickup: drop diamond/emerald next to a player and check the configured pickup radius
 * - config/jzc_debug_quit: force-quit mid-session to exercise the shutdown path
 */
@Mod.EventBusSubscriber(modid = "jzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SessionSelfTest {
    private SessionSelfTest() {}

    /**
     * Tick counter shared by the quit and session tests: -1 idle, -2 after a finished session run,
     * positive while running.
     */
    private static int tick = -1;

    /**
     * Pickup-test counter: -1 waiting for the flag, -2 finished for the rest of this server run.
     */
    private static int ptick = -1;
    private static ItemEntity near, far;

    private static void pickupTest(MinecraftServer server) {
        File flag = new File("config/jzc_debug_pickup");
        if (ptick < 0) {
            // Once the test has run, a new flag file is ignored until restart, unlike the session
            // test.
            if (ptick == -2 || !flag.exists()) return;
            ptick = 0;
        }
        ptick++;
        // Assumes at least one player is online, and always tests the first one in the list.
        ServerPlayer p = server.m_6846_().m_11314_().get(0);
        if (ptick == 60) {
            p.m_150109_().m_6211_();
            near = new ItemEntity(p.m_9236_(),
                    p.m_20185_() + 3.5, p.m_20186_() + 0.9, p.m_20189_(),
                    new ItemStack(Items.f_42415_));
            far = new ItemEntity(p.m_9236_(),
                    p.m_20185_() - 4.5, p.m_20186_() + 0.9, p.m_20189_(),
                    new ItemStack(Items.f_42616_));
            for (ItemEntity it : new ItemEntity[]{near, far}) {
                it.m_20242_(true);
                it.m_20334_(0, 0, 0);
                it.m_32010_(10);
                p.m_9236_().m_7967_(it);
            }
        }
        // Logs at ticks 65 through 95 in steps of 5, tracing both items' liveness and distance to
        // the player.
        if (ptick > 60 && ptick < 100 && ptick % 5 == 0) {
            JZCMod.LOGGER.info("[JZC selftest] t{} player {} diamond {} {} emerald {} {}", ptick, p.m_20182_(),
                    near.m_6084_(), near.m_20182_().m_82554_(p.m_20182_()),
                    far.m_6084_(), far.m_20182_().m_82554_(p.m_20182_()));
        }
        if (ptick == 100) {
            // "Picked up" is inferred from the item entity no longer being alive, so an item that
            // vanishes for any other reason also counts.
            JZCMod.LOGGER.info("[JZC selftest] pickup radius {}: diamond at 3.5 picked up {}, emerald at 4.5 picked up {}; inventory has diamond {}",
                    JZCConfig.PICKUP_RADIUS.get(),
                    !near.m_6084_(), !far.m_6084_(),
                    p.m_150109_().m_36063_(new ItemStack(Items.f_42415_)));
            far.m_146870_();
            flag.delete();
            ptick = -2;
        }
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ServerTickEvent event) {
        if (FMLEnvironment.production) return;
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Nothing runs while this reported value is zero.
        if (server == null || server.m_7416_() == 0) return;
        pickupTest(server);
        // The pickup test has already run by this point, so it works on any map.
        if (!SafeRooms.isCaveMap()) return; // the session probes below are cave-only
        File quit = new File("config/jzc_debug_quit");
        if (quit.exists()) {
            // The quit test reuses the session counter: from -1 the first tick makes it 0, so the
            // session starts after 101 ticks and the server stops 100 ticks later. A quit file
            // that appears while a session run is active takes over its counter.
            tick++;
            if (tick == 100) {
                WaveManager.INSTANCE.startSession(server, server.m_129783_());
            }
            if (tick == 200) {
                quit.delete();
                tick = -1;
                report(server.m_129783_(), "QUITTING mid-session");
                server.m_7570_(false);
            }
            return;
        }
        File flag = new File("config/jzc_debug_session");
        // The flag is only checked while idle. Because -2 is also below zero, a new flag file
        // starts another run, unlike the pickup test.
        if (tick < 0) {
            if (!flag.exists()) return;
            tick = 0;
        }
        tick++;
        ServerLevel level = server.m_129783_();
        // Timeline: start at tick 100, stop at 300 (a 200-tick session), and a final report at
        // 400.
        if (tick == 100) {
            report(level, "BEFORE session");
            WaveManager.INSTANCE.startSession(server, level);
        }
        if (tick == 300) {
            report(level, "DURING session");
            WaveManager.INSTANCE.stopSession();
        }
        if (tick == 400) {
            report(level, "AFTER session");
            flag.delete();
            tick = -2;
        }
    }

    private static void report(ServerLevel level, String when) {
        int[] d = SafeRooms.doors();
        int doors = 0, loaded = 0;
        // Door coordinates come as flat x,y,z triples, so any leftover elements beyond a multiple
        // of three are ignored.
        for (int i = 0; i < d.length / 3; i++) {
            BlockPos p = new BlockPos(d[i * 3], d[i * 3 + 1], d[i * 3 + 2]);
            // Shifting right by 4 turns block x/z into chunk coordinates; doors whose chunk lookup
            // returns null are excluded from both counts.
            if (level.m_7726_().m_7131_(p.m_123341_() >> 4, p.m_123343_() >> 4) == null) continue;
            loaded++;
            if (level.m_8055_(p).m_60713_(Blocks.f_50166_)) doors++;
        }
        int solid = 0, liquid = 0;
        BlockPos c = level.m_220360_();
        // Scans a 97×49×97 box (461,041 positions) around the level's spawn position, counting the
        // mod's solid look-alike blocks separately from the real liquid blocks.
        for (BlockPos p : BlockPos.m_121940_(
                c.m_7918_(-48, -24, -48), c.m_7918_(48, 24, 48))) {
            BlockState s = level.m_8055_(p);
            if (s.m_60713_(JZCBlocks.SOLID_WATER.get()) || s.m_60713_(JZCBlocks.SOLID_LAVA.get())) solid++;
            else if (s.m_60713_(Blocks.f_49990_) || s.m_60713_(Blocks.f_49991_)) liquid++;
        }
        GameRules gr = level.m_46469_();
        JZCMod.LOGGER.info("[JZC selftest] {}: iron doors at {}/{} loaded room doors; near spawn {} solid look-alikes, {} real liquid; rooms active {}; rules mobSpawning {} fallDamage {} fireDamage {} keepInventory {}",
                when, doors, loaded, solid, liquid, SafeRooms.active(),
                gr.m_46207_(GameRules.f_46134_),
                gr.m_46207_(GameRules.f_46122_),
                gr.m_46207_(GameRules.f_46123_),
                gr.m_46207_(GameRules.f_46133_));
    }
}
