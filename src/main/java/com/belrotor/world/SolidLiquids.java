/*
 * Keeps chosen server levels free of flowing lava and water by swapping loaded chunks' liquids for
 * the JZCBlocks solid forms. Chunk loads record each position in LOADED and queue it in PENDING,
 * and the end-of-tick handler drains up to 32 queued chunks per level through convert. Saving goes
 * the other way, so stored chunk data keeps only vanilla liquids. A session flag, meaningful only
 * once onServerAboutToStart has found the cave map file, adds one more active level; turning it
 * off reverts every loaded chunk in the given level.
 */
package com.belrotor.world;

import com.belrotor.dimension.JZCDimension;

import java.nio.file.Files;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ChunkDataEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Replaces vanilla lava and water with their solid forms in loaded chunks of
 * active levels, and writes vanilla liquids back into chunk data on save.
 */
@Mod.EventBusSubscriber(modid = "jzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SolidLiquids {

    /**
     * Off by default, so a level without the rule set is active only through the other two tests
     * in activeIn.
     */
    public static final GameRules.Key<GameRules.BooleanValue> RULE = GameRules.m_46189_(
        "jzcSolidLiquids", GameRules.Category.MISC, GameRules.BooleanValue.m_46250_(false)
    );

    /** Chunks converted per level per tick. */
    private static final int CHUNKS_PER_TICK = 32;

    /**
     * Holds chunks waiting for conversion; entries pile up for every loaded chunk whether or not
     * the level is active, and onLevelTick discards them when it is not.
     */
    private static final Map<ServerLevel, Queue<ChunkPos>> PENDING = new ConcurrentHashMap<>();
    /** Whether the world save contains a cave map. */
    private static volatile boolean caveWorld;
    /**
     * Changed through setSession and turned off at server start; it counts only when caveWorld is
     * also true.
     */
    private static volatile boolean session;

    /** Calling this loads the class, which registers {@link #RULE}. */
    public static void init() {}

    /** Packed positions of the currently loaded chunks per level. */
    private static final Map<ServerLevel, Set<Long>> LOADED = new ConcurrentHashMap<>();

    public static boolean activeIn(ServerLevel level) {
        // True for JZC dimensions, for any level with the rule on, and, only in a cave world with
        // the session on, for the one level that Level.f_46428_ names.
        return JZCDimension.isJZCDimension(level)
            || level.m_46469_().m_46207_(RULE)
            || caveWorld && session && level.m_46472_() == Level.f_46428_;
    }

    /**
     * In a cave world, turning the session on queues every loaded chunk for
     * conversion; turning it off drops the queue and reverts loaded chunks to
     * vanilla liquids.
     */
    public static void setSession(ServerLevel level, boolean on) {
        // Repeating the current value does nothing, so the queue is never refilled twice and
        // reverting never runs twice.
        if (session == on) return;
        session = on;
        // The flag is stored first, so even with a null level or a non-cave save it still takes
        // effect in activeIn.
        if (!caveWorld || level == null) return;
        Set<Long> loaded = LOADED.getOrDefault(level, Set.of());
        if (on) {
            Queue<ChunkPos> queue = PENDING.computeIfAbsent(level, l -> new ConcurrentLinkedQueue<>());
            // The packed longs from LOADED are turned back into positions; chunks that unload
            // before their turn are skipped by the null check in onLevelTick.
            for (long key : loaded) queue.add(new ChunkPos(key));
        } else {
            // Dropping the queue first keeps the next tick from converting chunks that are about
            // to be reverted.
            PENDING.remove(level);
            for (long key : loaded) {
                LevelChunk chunk = level.m_7726_().m_7131_(ChunkPos.m_45592_(key), ChunkPos.m_45602_(key));
                if (chunk != null) revert(level, chunk);
            }
        }
    }

    @SubscribeEvent
    public static void onServerAboutToStart(ServerAboutToStartEvent event) {
        // Runs before any level loads, so activeIn never checks the session before the cave-map
        // lookup has happened.
        session = false; // a session flag left by an earlier world in this process does not carry over
        caveWorld = Files.isRegularFile(event.getServer().m_129843_(LevelResource.f_78182_)
            .resolve("data/jzc_cave_map.bin.gz"));
    }

    /** Maps a solid liquid to its vanilla liquid; any other state is returned as is. */
    public static BlockState vanilla(BlockState state) {
        if (state.m_60713_(JZCBlocks.SOLID_LAVA.get())) return Blocks.f_49991_.m_49966_();
        if (state.m_60713_(JZCBlocks.SOLID_WATER.get())) return Blocks.f_49990_.m_49966_();
        return state;
    }

    /** Saved chunk data always holds vanilla liquids instead of solid ones. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onChunkSave(ChunkDataEvent.Save event) {
        if (!(event.getLevel() instanceof ServerLevel)) return;
        Block lava = JZCBlocks.SOLID_LAVA.get(), water = JZCBlocks.SOLID_WATER.get();
        ChunkSaveEdit.edit(event.getData(), (sectionY, blocks) -> {
            // Sections whose block container shows neither solid liquid are passed over without a
            // scan, and reporting false marks them as unchanged.
            if (!blocks.m_63109_(s -> s.m_60713_(lava) || s.m_60713_(water))) return false;
            boolean dirty = false;
            for (int y = 0; y < 16; y++)
            for (int z = 0; z < 16; z++)
            for (int x = 0; x < 16; x++) {
                BlockState current = blocks.m_63087_(x, y, z);
                BlockState to = vanilla(current);
                // vanilla returns the very same state object for anything that is not a solid
                // liquid, so the reference comparison is enough to find the blocks that changed.
                if (to != current) { blocks.m_156470_(x, y, z, to); dirty = true; }
            }
            return dirty;
        });
    }

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level) || !(event.getChunk() instanceof LevelChunk chunk)) return;
        // The packed key is what setSession later unpacks into x and z.
        LOADED.computeIfAbsent(level, l -> ConcurrentHashMap.newKeySet()).add(chunk.m_7697_().m_45588_());
        // The chunk is queued even when the level is inactive; activeIn is only checked when the
        // queue is drained.
        PENDING.computeIfAbsent(level, l -> new ConcurrentLinkedQueue<>()).add(chunk.m_7697_());
    }

    @SubscribeEvent
    public static void onChunkUnload(ChunkEvent.Unload event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        Set<Long> set = LOADED.get(level);
        // Only LOADED is cleaned here; a queued position that has since unloaded is dropped when
        // the chunk lookup on the tick returns null.
        if (set != null) set.remove(event.getChunk().m_7697_().m_45588_());
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Both maps are keyed by the level object, so removing them here keeps unloaded levels
        // from being held in memory.
        PENDING.remove(level);
        LOADED.remove(level);
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
        Queue<ChunkPos> queue = PENDING.get(level);
        if (queue == null || queue.isEmpty()) return;
        // An inactive level loses its whole backlog, so switching it on later converts only chunks
        // loaded or queued after that.
        if (!activeIn(level)) { queue.clear(); return; }
        // The per-tick limit spreads the work, for example 100 queued chunks drain as 32, 32, 32
        // and 4 over four ticks.
        for (int i = 0; i < CHUNKS_PER_TICK && !queue.isEmpty(); i++) {
            ChunkPos pos = queue.poll();
            LevelChunk chunk = level.m_7726_().m_7131_(pos.f_45578_, pos.f_45579_);
            if (chunk != null) convert(level, chunk);
        }
    }

    /** Replaces vanilla lava and water in the chunk with their solid forms. */
    private static void convert(ServerLevel level, LevelChunk chunk) {
        BlockState lava = JZCBlocks.SOLID_LAVA.get().m_49966_();
        BlockState water = JZCBlocks.SOLID_WATER.get().m_49966_();
        LevelChunkSection[] sections = chunk.m_7103_();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int s = 0; s < sections.length; s++) {
            LevelChunkSection section = sections[s];
            // Both cheap checks run before the full scan of 16 × 16 × 16 = 4096 positions, so
            // sections without liquid cost almost nothing.
            if (section.m_188008_()) continue;
            if (!section.m_63002_(state -> state.m_60713_(Blocks.f_49991_) || state.m_60713_(Blocks.f_49990_))) continue;
            // Section indices count upward from the chunk's lowest y, so with a bottom of B,
            // section 3 covers B + 48 to B + 63.
            int baseY = chunk.m_141937_() + s * 16;
            for (int y = 0; y < 16; y++)
                for (int z = 0; z < 16; z++)
                    for (int x = 0; x < 16; x++) {
                        BlockState current = section.m_62982_(x, y, z);
                        // Every lava or water state maps to the solid block's default state, so
                        // any properties of the original state are lost.
                        BlockState to = current.m_60713_(Blocks.f_49991_) ? lava
                            : current.m_60713_(Blocks.f_49990_) ? water : null;
                        if (to == null) continue;
                        pos.m_122178_(chunk.m_7697_().m_45604_() + x, baseY + y,
                            chunk.m_7697_().m_45605_() + z);
                        // Writes go through the level rather than the section, using the world
                        // position built from the chunk's origin and the section's base y.
                        level.m_7731_(pos, to, 2);
                    }
        }
    }

    /** Replaces solid lava and water in the chunk with their vanilla forms. */
    private static void revert(ServerLevel level, LevelChunk chunk) {
        Block lava = JZCBlocks.SOLID_LAVA.get(), water = JZCBlocks.SOLID_WATER.get();
        LevelChunkSection[] sections = chunk.m_7103_();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int s = 0; s < sections.length; s++) {
            LevelChunkSection section = sections[s];
            if (section.m_188008_()) continue;
            // Mirrors convert with the opposite test, and vanilla decides the replacement for each
            // block.
            if (!section.m_63002_(state -> state.m_60713_(lava) || state.m_60713_(water))) continue;
            int baseY = chunk.m_141937_() + s * 16;
            for (int y = 0; y < 16; y++)
                for (int z = 0; z < 16; z++)
                    for (int x = 0; x < 16; x++) {
                        BlockState current = section.m_62982_(x, y, z);
                        BlockState to = vanilla(current);
                        if (to == current) continue;
                        pos.m_122178_(chunk.m_7697_().m_45604_() + x, baseY + y,
                            chunk.m_7697_().m_45605_() + z);
                        level.m_7731_(pos, to, 2);
                    }
        }
    }
}
