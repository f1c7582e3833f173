/*
 * Turns the launcher's shared world into a cave map and checks the session's safe rooms.
 * enterCaveWorld writes a data pack with caves.json, a gzip map file and an optional build tag
 * into the world folder and restarts the server; this runs once before all tests, and
 * leaveCaveWorld undoes it afterwards. The tests check that a session stamps the rooms from the
 * template into the loaded world while the stored chunks keep the old blocks, and that reset puts
 * those blocks back. They also check the game rules a session changes and recovers after a crash,
 * that mobs are kept out of rooms and that rooms for another build tag are skipped. saved() reads
 * the stored chunk data.
 */
package com.belrotor.world;

import static org.junit.jupiter.api.Assertions.*;

import com.belrotor.TestGame;
import com.belrotor.map.SafeRooms;
import com.belrotor.wave.WaveManager;
import com.jzccaves.map.CaveMapRooms;
import host.Launcher;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPOutputStream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.storage.LevelResource;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A world with a cave map (test input written into the launcher's world folder) runs in cave mode. */
public class CaveModeTest {
    /** Room 1 (rotation 0) and room 2 (rotation 1) on the flat world's grass (y -61). */
    static final String CAVES = "{\"rooms\":[{\"id\":1,\"door\":[20,-60,0],\"rotation\":0},"
            + "{\"id\":2,\"door\":[-20,-60,40],\"rotation\":1},{\"id\":3,\"door\":[300,-60,0],\"rotation\":0}],\"template\":[TEMPLATE]}";
    /**
     * The DOOR positions repeat the doors in CAVES; DOOR3 at x 300 sits in chunk x 300 >> 4 = 18,
     * which the chunk-loading test unloads. WATER is a grass-layer spot the first test floods.
     */
    static final BlockPos DOOR1 = new BlockPos(20, -60, 0), DOOR2 = new BlockPos(-20, -60, 40), DOOR3 = new BlockPos(300, -60, 0), WATER = new BlockPos(3, -61, 3);

    static Path world() { return TestGame.get().server.m_129843_(LevelResource.f_78182_); }

    /** Writes the cave map and caves.json (with the given build tag, or none) into the world, then restarts the server. */
    public static void enterCaveWorld(String worldBuild, String roomsBuild) throws Exception {
        if (TestGame.get().player() != null) TestGame.reset();
        writeCaveFiles(world(), worldBuild, roomsBuild);
        restart();
    }

    /** The test input a cave world has: data/jzc_cave_map.bin.gz and a data pack with jzc:safe_rooms/caves.json. */
    public static void writeCaveFiles(Path world, String worldBuild, String roomsBuild) throws Exception {
        // The door block sits at (0, 0, 0). For x 0..7 and z -3..3 the loop adds 56 stone-brick
        // floor entries at y -1 and, for x 1..7, 49 carve entries at y 0, so at rotation 0 the
        // room runs 7 blocks past its door along +x.
        StringBuilder t = new StringBuilder("[0,0,0,\"minecraft:iron_door[facing=east,half=lower]\"]");
        for (int x = 0; x < 8; x++) for (int z = -3; z <= 3; z++) {
            t.append(",[").append(x).append(",-1,").append(z).append(",\"minecraft:stone_bricks\"]");
            if (x > 0) t.append(",[").append(x).append(",0,").append(z).append(",\"carve\"]");
        }
        String json = CAVES.replace("TEMPLATE", t);
        // With a rooms build tag, "build" goes in as the first key of the JSON.
        if (roomsBuild != null) json = json.replace("{\"rooms\"", "{\"build\":\"" + roomsBuild + "\",\"rooms\"");
        Path pack = world.resolve("datapacks/test/data/jzc/safe_rooms");
        Files.createDirectories(pack);
        Files.writeString(pack.resolve("caves.json"), json);
        Files.createDirectories(world.resolve("data"));
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gz)) { out.write(1); }
        Files.write(world.resolve("data/jzc_cave_map.bin.gz"), gz.toByteArray());
        // Without a world tag the file is deleted, so a tag left by an earlier call cannot compare
        // against the next rooms tag.
        if (worldBuild != null) Files.writeString(world.resolve("data/jzc_caves_build.txt"), worldBuild);
        else Files.deleteIfExists(world.resolve("data/jzc_caves_build.txt"));
    }

    /** Removes the cave files and restarts, leaving the plain world the other tests expect. */
    public static void leaveCaveWorld() throws Exception {
        if (TestGame.get().player() != null) TestGame.reset();
        for (String f : new String[] {"datapacks/test/data/jzc/safe_rooms/caves.json", "data/jzc_cave_map.bin.gz", "data/jzc_caves_build.txt"})
            Files.deleteIfExists(world().resolve(f));
        restart();
    }

    /** The server stops (unless a quit stopped it) and starts again on the same world folder, and the launcher's player logs back in. */
    static void restart() {
        Launcher g = TestGame.get();
        g.server.stop();
        g.server.start();
        // Logs in only when no player is back after the restart.
        if (g.player() == null) g.login("Player");
        g.tick();
        TestGame.output();
    }

    /**
     * The cave files are written once for the whole class, and tearDown removes them so other test
     * classes get the plain world.
     */
    @BeforeAll static void setUp() throws Exception { enterCaveWorld(null, null); }
    @AfterAll static void tearDown() throws Exception { leaveCaveWorld(); }
    @AfterEach void end() { TestGame.reset(); }

    @Test
    void sessionStampsRoomsKeepsThemOffDiskAndRemovesThem() {
        Launcher g = TestGame.get();
        ServerLevel level = g.server.m_129783_();
        // Water is placed before the session so the test can see it turn into solid water and then
        // come back.
        level.m_7731_(WATER, Blocks.f_49990_.m_49966_(), 3);
        GameRules rules = g.server.m_129900_();
        // This rule is switched off before the start so the test can see the session turn it on
        // and reset turn it off again.
        rules.m_46170_(GameRules.f_46133_).m_46246_(false, null);
        assertTrue(TestGame.command("/jzc start new").contains("Entering the caves"));
        g.ticks(3);
        ServerPlayer p = g.player();
        assertEquals(level, p.m_9236_());
        // The player lands 4.5 blocks inside room 1, from the door at x 20 to 24.5, at z 0.5.
        assertEquals(24.5, p.m_20185_(), 1e-6);
        assertEquals(0.5, p.m_20189_(), 1e-6);
        assertArrayEquals(new int[] {1, 2, 3}, CaveMapRooms.getIds());
        // Doors come as flat x, y, z triples in room order.
        assertArrayEquals(new int[] {20, -60, 0, -20, -60, 40, 300, -60, 0}, CaveMapRooms.getDoors());
        // At rotation 0 the door faces east and the far floor corner (7, -1, 3) from the door is
        // stone bricks.
        assertEquals(Direction.EAST, level.m_8055_(DOOR1).m_61143_(BlockStateProperties.HORIZONTAL_FACING));
        assertTrue(level.m_8055_(DOOR1.m_7918_(7, -1, 3)).m_60713_(block("stone_bricks")));
        // room 2 is turned a quarter: its door faces south and the chamber runs along +z
        assertEquals(Direction.SOUTH, level.m_8055_(DOOR2).m_61143_(BlockStateProperties.HORIZONTAL_FACING));
        // A quarter turn maps template (x, z) to (-z, x), so the corner (7, 3) lands at (-3, 7)
        // from the door.
        assertTrue(level.m_8055_(DOOR2.m_7918_(-3, -1, 7)).m_60713_(block("stone_bricks")));
        assertTrue(level.m_8055_(WATER).m_60713_(JZCBlocks.SOLID_WATER.get()));
        assertTrue(rules.m_46207_(GameRules.f_46133_));
        assertFalse(rules.m_46207_(GameRules.f_46134_));
        // The session writes a recovery file with the rules it changed.
        assertTrue(Files.isRegularFile(world().resolve("data/jzc_session_rules.txt")));

        // the saved chunk data holds what was there before: grass, air and water
        level.saveChunks();
        // The stored chunks still hold grass under the room, air at the door and plain water, so
        // the stamped blocks never reach the disk.
        assertTrue(saved(level, DOOR1.m_7918_(7, -1, 3)).m_60713_(block("grass_block")));
        assertTrue(saved(level, DOOR1).m_60795_());
        assertTrue(saved(level, WATER).m_60713_(Blocks.f_49990_));

        // Reset puts the grass, air and water back in the loaded world, clears the room list,
        // restores both rules and deletes the recovery file.
        TestGame.reset();
        assertTrue(level.m_8055_(DOOR1).m_60795_());
        assertTrue(level.m_8055_(DOOR2.m_7918_(-3, -1, 7)).m_60713_(block("grass_block")));
        assertTrue(level.m_8055_(WATER).m_60713_(Blocks.f_49990_));
        assertEquals(0, CaveMapRooms.getIds().length);
        assertFalse(rules.m_46207_(GameRules.f_46133_));
        assertTrue(rules.m_46207_(GameRules.f_46134_));
        assertFalse(Files.exists(world().resolve("data/jzc_session_rules.txt")));
        // The water spot goes back to grass, so later tests see the flat world again.
        level.m_7731_(WATER, block("grass_block").m_49966_(), 3);
    }

    @Test
    void chunkLoadedMidSessionGetsItsRoomAndUnloadedOneKeepsTheOriginal() {
        Launcher g = TestGame.get();
        ServerLevel level = g.server.m_129783_();
        // The chunk holding DOOR3 is unloaded before the start, and the start does not load it, so
        // room 3 can only be stamped when the chunk loads.
        level.unloadChunk(18, 0);
        TestGame.command("/jzc start new");
        assertNull(level.m_7726_().m_7131_(18, 0));
        level.m_6325_(18, 0);
        g.tick();
        assertTrue(level.m_8055_(DOOR3).m_60713_(Blocks.f_50166_));
        // Unloading mid-session writes the original grass to disk, not the room.
        level.unloadChunk(18, 0);
        assertTrue(saved(level, DOOR3.m_7918_(1, -1, 0)).m_60713_(block("grass_block")));
        level.m_6325_(18, 0);
        g.tick();
        assertTrue(level.m_8055_(DOOR3.m_7918_(1, -1, 0)).m_60713_(block("stone_bricks")));
        // Reset runs while the chunk is unloaded, so the reads after it must load the chunk and
        // see the original air and grass.
        level.unloadChunk(18, 0);
        TestGame.reset();
        assertTrue(level.m_8055_(DOOR3).m_60795_());
        assertTrue(level.m_8055_(DOOR3.m_7918_(1, -1, 0)).m_60713_(block("grass_block")));
    }

    @Test
    void mobsAreKeptOutOfRoomsAndCannotHurtPlayersInThem() {
        Launcher g = TestGame.get();
        ServerLevel level = g.server.m_129783_();
        TestGame.command("/jzc start new");
        // 5 * 20 + 40 = 140 ticks, the same wait Arena gives round 1 to spawn its enemies.
        g.ticks(5 * 20 + 40);
        ServerPlayer p = g.player();
        Mob mob = null;
        for (Entity e : level.entityList())
            if (e instanceof Mob m && WaveManager.INSTANCE.isTracked(m.m_20148_())) mob = m;
        assertNotNull(mob, "round 1 spawned enemies in the caves");
        // (25.5, 1.5) lies inside room 1, whose floor spans x 20..27 and z -3..3.
        mob.m_6021_(25.5, -60, 1.5);
        for (int i = 0; i < 5 && SafeRooms.roomAt(mob.m_20182_()) >= 0; i++) g.tick();
        assertEquals(-1, SafeRooms.roomAt(mob.m_20182_()));
        // The mob ends 1.5 blocks west of the door at x 20, give or take 0.3.
        assertEquals(18.5, mob.m_20185_(), 0.3, "put just outside the door");
        // The player is still inside room 1, so the mob must not keep the player as its target.
        mob.m_6710_(p);
        assertNull(mob.m_5448_());
        float hp = p.m_21223_();
        // A new zombie just outside the door hits the player in the room and does no damage; at x
        // 10.5 the player is outside every room and the same hit hurts.
        Zombie z = new Zombie(EntityType.f_20501_, level);
        z.m_6034_(19.5, -60, 0.5);
        level.m_7967_(z);
        z.m_7327_(p);
        assertEquals(hp, p.m_21223_());
        p.m_6021_(10.5, -60, 0.5);
        z.m_7327_(p);
        assertTrue(p.m_21223_() < hp);
        z.m_146870_();
    }

    @Test
    void rulesLeftByACrashAreRestoredAtTheNextStart() throws Exception {
        GameRules rules = TestGame.get().server.m_129900_();
        rules.m_46170_(GameRules.f_46133_).m_46246_(false, null);
        TestGame.command("/jzc start new");
        Path file = world().resolve("data/jzc_session_rules.txt");
        // The file's contents are saved here, because reset deletes it.
        String left = Files.readString(file);
        // a crash leaves the recovery file and the world saved with the session's rules
        TestGame.reset();
        // The file is written back and both rules are set to the session's values, as a crash
        // would leave them.
        Files.writeString(file, left);
        rules.m_46170_(GameRules.f_46133_).m_46246_(true, null);
        rules.m_46170_(GameRules.f_46134_).m_46246_(false, null);
        restart();
        // The restart alone must restore the rules from the file and then delete it.
        assertFalse(rules.m_46207_(GameRules.f_46133_));
        assertTrue(rules.m_46207_(GameRules.f_46134_));
        assertFalse(Files.exists(file));
    }

    @Test
    void roomsPlacedForAnotherCaveBuildAreSkipped() throws Exception {
        // World tag b2 against rooms tag b1: the map is not taken as a cave map and the session
        // starts in the arena.
        enterCaveWorld("b2", "b1");
        assertFalse(SafeRooms.isCaveMap());
        assertTrue(TestGame.command("/jzc start new").contains("Entering the arena"));
        enterCaveWorld("b1", "b1");
        assertTrue(SafeRooms.isCaveMap());
        // This returns to the no-tag files setUp wrote, which tearDown then removes.
        enterCaveWorld(null, null);
    }

    static Block block(String id) { return BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(id)); }

    /** The block state at pos in the level's stored chunk data, read through the mod's own section decoder. */
    static BlockState saved(ServerLevel level, BlockPos pos) {
        // Chunk coordinates are block coordinates >> 4; for DOOR3, 300 >> 4 = 18.
        CompoundTag chunk = level.storedChunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        BlockState[] state = {null};
        ChunkSaveEdit.edit(chunk, (sy, blocks) -> {
            // Only the section whose index is y >> 4 is read, at local coordinates & 15; if none
            // matches, the result stays null.
            if (sy == pos.m_123342_() >> 4) state[0] = blocks.m_63087_(pos.m_123341_() & 15, pos.m_123342_() & 15, pos.m_123343_() & 15);
            return false;
        });
        return state[0];
    }
}
