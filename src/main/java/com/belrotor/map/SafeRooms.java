/*
 * Places and removes temporary safe rooms in the overworld of a cave world. On server start the
 * room list and a block template are read from a resource and precomputed per chunk as room cells.
 * activate stamps them into loaded chunks and queues later-loaded chunks for stamping at the end
 * of the overworld tick. The state each cell replaced is kept in ORIGINAL, written into chunk data
 * on every save and put back by deactivate. The geometry helpers turn room-frame offsets into
 * world positions using each room's door and quarter turns.
 */
package com.belrotor.map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.belrotor.world.ChunkSaveEdit;
import com.belrotor.world.SolidLiquids;
import com.jzccaves.map.CaveMapRooms;
import com.mojang.logging.LogUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.ChunkDataEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Rooms from the cave map's {@code safe_rooms} data, placed only while
 * a JZC session is running. Rooms are stamped into loaded chunks, the
 * states they replaced are kept and written back into the chunk data on
 * save (so the rooms never persist on disk), and they are removed on
 * {@link #deactivate}. The data is read only when the world has a cave map.
 */
@Mod.EventBusSubscriber(modid = "jzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SafeRooms {

    private static final Logger LOG = LogUtils.getLogger();
    /**
     * Looked up in the server's resource manager on start; a missing resource leaves the arrays
     * empty.
     */
    private static final ResourceLocation DATA = new ResourceLocation("jzc", "safe_rooms/caves.json");

    /** Per placed room: id, door position (x, y, z triples) and quarter turns; empty = not a cave world. */
    private static int[] ids = new int[0];
    /**
     * Flattened, with room i's door at i*3, i*3+1 and i*3+2 for x, y and z, filled together with
     * ids.
     */
    private static int[] doors = new int[0];
    /**
     * Masked to 0..3 when loaded, so a rotation of 5 is stored as 1.
     */
    private static int[] turns = new int[0];

    // The chamber in the room's frame, with the door at the origin.
    private static final int MID_X = 4;
    /**
     * The bounds are in blocks relative to the door's block center, with the chamber running along
     * +x: x from -0.5 to 7.5 and z within 3.5 either side.
     */
    private static final double IN_X0 = -0.5, IN_X1 = 7.5, IN_Z = 3.5;
    /**
     * Measured from the door's y, which is the foot level used by inside and outside.
     */
    private static final double IN_Y0 = -0.5, IN_Y1 = 3.5;

    public static int[] ids() { return ids; }

    public static int[] doors() { return doors; }

    /** True only when the world is a cave world with safe rooms. */
    public static boolean isCaveMap() { return ids.length > 0; }

    /** Foot position inside room index i. */
    public static Vec3 inside(int i) {
        // Starts at (4, 0) in the room frame and applies (x, z) -> (-z, x) once per quarter turn:
        // turns 1 gives (0, 4), turns 2 gives (-4, 0); the +0.5 centers the result in the block.
        int x = MID_X, z = 0;
        for (int t = 0; t < turns[i]; t++) {
            int nx = -z;
            z = x;
            x = nx;
        }
        return new Vec3(doors[i * 3] + x + 0.5, doors[i * 3 + 1], doors[i * 3 + 2] + z + 0.5);
    }

    /** Yaw that looks from room i's inside foot toward the door mouth. */
    public static float yawToDoor(int i) {
        Vec3 c = inside(i);
        // dx and dz point from the inside spot to the door's block center; atan2(-dx, dz) follows
        // the game's yaw convention, so for turns 0, dx = -4 and dz = 0 give 90 degrees, facing -x
        // toward the door.
        double dx = doors[i * 3] + 0.5 - c.f_82479_;
        double dz = doors[i * 3 + 2] + 0.5 - c.f_82481_;
        return (float) Math.toDegrees(Math.atan2(-dx, dz));
    }

    public static int indexOf(int id) {
        // Returns the index holding id, or else the index of the smallest id; with no rooms it
        // returns 0.
        int best = 0;
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) return i;
            if (ids[i] < ids[best]) best = i;
        }
        return best;
    }

    /** Which room's chamber a position is inside, or -1. */
    public static int roomAt(Vec3 pos) {
        for (int i = 0; i < ids.length; i++) {
            double x = pos.f_82479_ - (doors[i * 3] + 0.5);
            double z = pos.f_82481_ - (doors[i * 3 + 2] + 0.5);
            double y = pos.f_82480_ - doors[i * 3 + 1];
            // Cheap reject before rotating: the chamber reaches at most 7.5 from the door on any
            // axis after rotation, so a 9-block square always contains it.
            if (y < IN_Y0 || y > IN_Y1 || Math.abs(x) > 9 || Math.abs(z) > 9) continue;
            // (4 - turns) % 4 further turns of the same rotation undo the forward ones: for turns
            // 1, world offset (0, 4) goes through (-4, 0) and (0, -4) back to (4, 0).
            for (int t = 0; t < (4 - turns[i]) % 4; t++) { // world -> room frame
                double nx = -z;
                z = x;
                x = nx;
            }
            if (x >= IN_X0 && x <= IN_X1 && Math.abs(z) <= IN_Z) return i;
        }
        return -1;
    }

    /** A spot just outside room i's doorway. */
    public static Vec3 outside(int i) {
        // Two blocks out from the door on the side opposite the chamber, rotated the same way as
        // inside.
        int x = -2, z = 0;
        for (int t = 0; t < turns[i]; t++) {
            int nx = -z;
            z = x;
            x = nx;
        }
        return new Vec3(doors[i * 3] + x + 0.5, doors[i * 3 + 1], doors[i * 3 + 2] + z + 0.5);
    }

    /** The room whose inside spot is closest to pos. */
    public static int nearest(Vec3 pos) {
        int best = 0;
        double bestD = Double.MAX_VALUE;
        for (int i = 0; i < ids.length; i++) {
            // Compares inside spots only; ties keep the lower index, and with no rooms the result
            // is 0.
            double d = inside(i).m_82557_(pos);
            if (d < bestD) {
                bestD = d;
                best = i;
            }
        }
        return best;
    }

    /**
     * HIGH priority lets this run before normal-priority listeners of the same event, so they see
     * the room arrays already loaded.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onServerStarted(ServerStartedEvent event) {
        // Cleared first so every early return below leaves the world treated as having no rooms.
        ids = new int[0];
        doors = new int[0];
        turns = new int[0];
        MinecraftServer server = event.getServer();
        if (!Files.isRegularFile(server.m_129843_(LevelResource.f_78182_)
                .resolve("data/jzc_cave_map.bin.gz"))) return; // not a cave world
        Optional<Resource> res = server.m_177941_().m_213713_(DATA);
        if (res.isEmpty()) return;
        JsonObject root;
        // Reads the whole resource into a string before parsing; any read or parse failure logs
        // and returns with the arrays still empty.
        try (var r = res.get().m_215508_()) {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[8192];
            int n;
            while ((n = r.read(buf)) > 0) sb.append(buf, 0, n);
            root = JsonParser.parseString(sb.toString()).getAsJsonObject();
        } catch (Exception e) {
            LOG.error("[JZC] Could not read {}", DATA, e);
            return;
        }
        Path buildFile = server.m_129843_(
                LevelResource.f_78182_).resolve("data/jzc_caves_build.txt");
        // The build check runs only when the world has a build file; without one the rooms are
        // used as they are.
        if (Files.isRegularFile(buildFile)) {
            String worldBuild;
            try {
                worldBuild = Files.readString(buildFile).trim();
            } catch (Exception e) {
                LOG.error("[JZC] Could not read {}", buildFile, e);
                return;
            }
            String roomsBuild = root.has("build") && !root.get("build").isJsonNull()
                    ? root.get("build").getAsString() : "";
            if (!worldBuild.equals(roomsBuild)) {
                LOG.warn("[JZC] Safe rooms were placed for cave build '{}' but this world is build '{}': rooms skipped. Re-run maptools/place_safe_rooms.py for this world.", roomsBuild, worldBuild);
                return;
            }
        }
        JsonArray rooms = root.getAsJsonArray("rooms");
        ids = new int[rooms.size()];
        doors = new int[rooms.size() * 3];
        turns = new int[rooms.size()];
        for (int i = 0; i < rooms.size(); i++) {
            JsonObject r = rooms.get(i).getAsJsonObject();
            ids[i] = r.get("id").getAsInt();
            // Masking keeps the quarter-turn loops short and in range.
            turns[i] = r.get("rotation").getAsInt() & 3;
            JsonArray d = r.getAsJsonArray("door");
            for (int k = 0; k < 3; k++) doors[i * 3 + k] = d.get(k).getAsInt();
        }
        // Pre-build the placed blocks; stamping onto live chunks happens in
        // activate() (rooms only exist during a session).
        ServerLevel level = server.m_129783_();
        // On template failure ids and the partly built cells are reset; an empty ids alone makes
        // isCaveMap false and stops onLogin from acting.
        try {
            buildCells(level, root);
        } catch (Exception e) {
            LOG.error("[JZC] Could not read the safe room template", e);
            ids = new int[0];
            CELLS.clear();
            return;
        }
        LOG.info("[JZC] {} safe rooms ready; they appear only while a JZC session runs", ids.length);
    }

    // ---- session lifecycle -------------------------------------------------

    private static volatile boolean active;

    /**
     * active is volatile so reads from any thread see the latest write made by activate,
     * deactivate or onServerStopped.
     */
    public static boolean active() { return active; }

    /** Places the rooms for a session: loads the chunks around the start
     *  room, stamps every loaded chunk that has rooms, and puts the rooms
     *  on the map. Chunks loaded later get them at load. */
    public static void activate(ServerLevel level, int startRoom) {
        // An empty CELLS means the template never built; the active check makes repeated calls do
        // nothing.
        if (CELLS.isEmpty() || active) return; // no rooms, or placed already
        active = true;
        if (startRoom >= 0 && startRoom < ids.length) {
            // Load the chunks within 10 blocks of the start room's door.
            int dx = doors[startRoom * 3], dz = doors[startRoom * 3 + 2];
            // >> 4 floors to chunk coordinates, negatives included: a door at x = -3 spans (-13)
            // >> 4 = -1 to 7 >> 4 = 0.
            for (int cx = (dx - 10) >> 4; cx <= (dx + 10) >> 4; cx++)
                for (int cz = (dz - 10) >> 4; cz <= (dz + 10) >> 4; cz++)
                    level.m_6325_(cx, cz);
        }
        // Only chunks already loaded are stamped here; since active is set first, chunks loading
        // later are queued by onChunkLoad.
        int now = 0;
        for (long key : CELLS.keySet())
            if (level.m_7726_().m_7131_(
                    ChunkPos.m_45592_(key),
                    ChunkPos.m_45602_(key)) != null) {
                stamp(level, key);
                now++;
            }
        // Publishes the room ids and doors so the cave map shows them for the session.
        CaveMapRooms.set(ids, doors);
        LOG.info("[JZC] Session: {} safe rooms in ({} chunks now, the rest as they load)", ids.length, now);
    }

    public static void deactivate(ServerLevel level) {
        if (!active) return;
        active = false;
        // Cleared first so queued chunks are not stamped again after the rooms are gone.
        PENDING.clear();
        int n = 0;
        for (var e : ORIGINAL.entrySet()) {
            BlockPos p = e.getKey();
            // Chunks not loaded are skipped; their saved data already holds the original states
            // written by onChunkSave.
            if (level.m_7726_().m_7131_(p.m_123341_() >> 4, p.m_123343_() >> 4) == null) continue;
            level.m_7731_(p, e.getValue(), 18);
            n++;
        }
        // Cleared even for skipped positions, which also turns later chunk saves into no-ops.
        ORIGINAL.clear();
        CaveMapRooms.set(new int[0], new int[0]);
        // Runs after active is false, because moveOutOfRoom does nothing while a session is
        // active.
        for (ServerPlayer p : level.m_6907_()) moveOutOfRoom(p);
        LOG.info("[JZC] Session over: safe rooms removed ({} blocks put back)", n);
    }

    /** Never leave a player standing in a room that no longer exists. */
    private static void moveOutOfRoom(ServerPlayer p) {
        // Acts only between sessions and only for players in Level.f_46428_, the dimension the
        // rooms are placed in.
        if (active || p.m_9236_().m_46472_() != Level.f_46428_) return;
        int room = roomAt(p.m_20182_());
        if (room < 0) return;
        Vec3 out = outside(room);
        // Moves the player to the room's outside spot in the same level, keeping their current yaw
        // and pitch.
        p.m_8999_(p.m_284548_(), out.f_82479_, out.f_82480_, out.f_82481_, p.m_146908_(), p.m_146909_());
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Covers a player who was inside a room when the server last stopped or the session ended
        // and now logs in where no room stands.
        if (ids.length > 0 && event.getEntity() instanceof ServerPlayer p) moveOutOfRoom(p);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Resets everything, so the next world starts with no rooms, originals or queued chunks.
        active = false;
        CELLS.clear();
        ORIGINAL.clear();
        PENDING.clear();
        ids = new int[0];
        doors = new int[0];
        turns = new int[0];
    }

    // ---- chunk placement ---------------------------------------------------

    /** Chunk key -> (block pos -> placed state). */
    private static final Map<Long, Map<BlockPos, BlockState>> CELLS = new ConcurrentHashMap<>();
    /** State that was underneath each placed cell; the first one seen is kept.
     *  Read by chunk saves off the server thread. */
    private static final Map<BlockPos, BlockState> ORIGINAL = new ConcurrentHashMap<>();
    /** Loaded chunks with rooms, stamped at the end of the overworld's tick
     *  rather than inside the load event. */
    private static final Queue<Long> PENDING = new ConcurrentLinkedQueue<>();

    /**
     * For every room, each template cell's room-frame offset is rotated by the room's turns and
     * added to the door, then stored under its chunk key.
     */
    private static void buildCells(ServerLevel level, JsonObject root) throws Exception {
        CELLS.clear();
        ORIGINAL.clear();
        HolderLookup<Block> blocks = level.m_246945_(Registries.f_256747_);
        Map<String, BlockState> states = new HashMap<>();
        JsonArray template = root.getAsJsonArray("template");
        for (JsonElement el : root.getAsJsonArray("rooms")) {
            JsonObject room = el.getAsJsonObject();
            JsonArray d = room.getAsJsonArray("door");
            BlockPos door = new BlockPos(d.get(0).getAsInt(), d.get(1).getAsInt(), d.get(2).getAsInt());
            int turns = room.get("rotation").getAsInt();
            Rotation rot =
                    Rotation.values()[turns & 3];
            for (JsonElement c : template) {
                JsonArray cell = c.getAsJsonArray();
                int x = cell.get(0).getAsInt(), y = cell.get(1).getAsInt(), z = cell.get(2).getAsInt();
                // Uses the unmasked rotation count; any count above 3 gives the same offset as its
                // value mod 4, since four turns return to the start.
                for (int t = 0; t < turns; t++) { // room frame -> world frame
                    int nx = -z;
                    z = x;
                    x = nx;
                }
                String name = cell.get(3).getAsString();
                BlockState state;
                // A "carve" cell takes the default state of Blocks.f_50016_ instead of a parsed
                // state, and it is not rotated.
                if (name.equals("carve")) {
                    state = Blocks.f_50016_.m_49966_();
                } else {
                    BlockState base = states.get(name);
                    if (base == null) {
                        // Each distinct name is parsed once and cached, since the same names
                        // repeat across every room.
                        base = BlockStateParser.m_245437_(blocks, name, false).f_234748_();
                        states.put(name, base);
                    }
                    // The parsed state is rotated with the room so directional blocks face the
                    // same way relative to the door.
                    state = base.rotate(level, door, rot);
                }
                BlockPos p = door.m_7918_(x, y, z);
                CELLS.computeIfAbsent(ChunkPos.m_45589_(p.m_123341_() >> 4, p.m_123343_() >> 4),
                        k -> new HashMap<>()).put(p, state);
            }
        }
    }

    private static void stamp(ServerLevel level, long key) {
        Map<BlockPos, BlockState> cells = CELLS.get(key);
        if (cells == null) return;
        for (var e : cells.entrySet()) {
            // Cells already holding the room state are skipped, so a chunk queued twice or stamped
            // again after a reload records nothing new.
            BlockState cur = level.m_8055_(e.getKey());
            if (cur == e.getValue()) continue; // already placed
            // putIfAbsent keeps the first original, so a second stamp never records a room block
            // as the state to put back; the state is passed through SolidLiquids.vanilla before
            // storing.
            ORIGINAL.putIfAbsent(e.getKey(), SolidLiquids.vanilla(cur));
            level.m_7731_(e.getKey(), e.getValue(), 18);
        }
    }

    /** Queue overworld chunks that contain rooms (stamp happens at END tick). */
    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        // Chunks load outside sessions too; nothing is queued then.
        if (!active || CELLS.isEmpty()) return;
        if (!(event.getLevel() instanceof ServerLevel level) || level.m_46472_() != Level.f_46428_) return;
        if (!(event.getChunk() instanceof LevelChunk chunk)) return;
        long key = chunk.m_7697_().m_45588_();
        // A chunk can be queued more than once; stamp skips cells already placed.
        if (CELLS.containsKey(key)) PENDING.add(key);
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // The queue is drained only at the END phase of the overworld's tick.
        if (event.phase != TickEvent.Phase.END || PENDING.isEmpty()) return;
        if (!(event.level instanceof ServerLevel level) || level.m_46472_() != Level.f_46428_) return;
        Long key;
        // Chunks that unloaded after being queued are dropped rather than loaded again.
        while ((key = PENDING.poll()) != null) {
            if (level.m_7726_().m_7131_(
                    ChunkPos.m_45592_(key),
                    ChunkPos.m_45602_(key)) != null) stamp(level, key);
        }
    }

    @SubscribeEvent
    public static void onChunkSave(ChunkDataEvent.Save event) {
        // Not gated on active: after deactivate ORIGINAL is empty, so bySection stays empty and
        // the save is left unchanged.
        if (CELLS.isEmpty()) return;
        if (!(event.getLevel() instanceof ServerLevel level) || level.m_46472_() != Level.f_46428_) return;
        Map<BlockPos, BlockState> cells = CELLS.get(event.getChunk().m_7697_().m_45588_());
        if (cells == null) return;
        // Write the original states into the saved sections so the rooms
        // never persist on disk. Cells are grouped by section so each
        // section is edited once.
        Map<Integer, Map<BlockPos, BlockState>> bySection = new HashMap<>();
        for (BlockPos p : cells.keySet()) {
            BlockState orig = ORIGINAL.get(p);
            // Only cells with a recorded original are written back; the key is the section index,
            // y >> 4.
            if (orig != null) bySection.computeIfAbsent(p.m_123342_() >> 4, k -> new HashMap<>()).put(p, orig);
        }
        if (bySection.isEmpty()) return;
        // The callback is given each section's index and block container; it writes local
        // coordinates (& 15) and returns true only for sections it changed.
        ChunkSaveEdit.edit(event.getData(), (sy, blocks) -> {
            Map<BlockPos, BlockState> put = bySection.get(sy);
            if (put == null) return false;
            for (var e : put.entrySet()) {
                BlockPos p = e.getKey();
                blocks.m_156470_(p.m_123341_() & 15, p.m_123342_() & 15, p.m_123343_() & 15, e.getValue());
            }
            return true;
        });
    }
}
