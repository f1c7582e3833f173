/*
 * Checks arena sessions in the jzc:arena level. Starting one pastes the bundled or configured
 * schematic, sets the world border to the configured size and moves the player in, and ending it
 * returns the player to the level and position they left, with their own items. Tests clear two
 * floor spots the bundled schematic lays, so that a paste shows, and the schematic path is reset
 * to empty after each test.
 */
package com.belrotor.dimension;

import static org.junit.jupiter.api.Assertions.*;

import com.belrotor.JZCConfig;
import com.belrotor.TestGame;
import host.Launcher;
import java.io.File;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** An arena session pastes the schematic into jzc:arena, sets the border and brings players in and back. */
class ArenaModeTest {
    /**
     * Two spots the bundled schematic lays as stone: the centre, and a corner 30 blocks out on x
     * and negative z.
     */
    static final BlockPos MID = new BlockPos(0, 113, 0), CORNER = new BlockPos(30, 113, -30);

    static Block block(String id) { return BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(id)); }

    static ServerLevel arena() { return TestGame.get().server.m_129880_(JZCDimension.DIMENSION_KEY); }

    /** Clears the floor spots the bundled schematic lays, so a paste shows. */
    static void clearFloor() {
        // Flag 3 is the usual set-block flag that both updates neighbours and sends the change to
        // clients.
        arena().m_7731_(MID, Blocks.f_50016_.m_49966_(), 3);
        arena().m_7731_(CORNER, Blocks.f_50016_.m_49966_(), 3);
    }

    /**
     * An empty path selects the bundled schematic, and restoring it after every test stops a
     * custom path from reaching the next one.
     */
    @AfterEach void end() { JZCConfig.SCHEMATIC_PATH.set(""); TestGame.reset(); }

    @Test
    void sessionPastesBundledArenaSetsBorderAndMovesPlayersInAndBack() {
        TestGame.reset();
        Launcher g = TestGame.get();
        JZCConfig.SCHEMATIC_PATH.set("");
        clearFloor();
        ServerPlayer p = g.player();
        // The player is placed at a known spot first, so the return position can be checked
        // exactly.
        p.m_6021_(7.5, -60, 3.5);
        assertTrue(TestGame.command("/jzc start new").contains("Entering the arena"));
        // The player is looked up again after the move, and the arena must then be that player's
        // level, with arrival at 0, 118, 0.
        p = g.player();
        assertSame(arena(), p.m_9236_());
        assertEquals(new net.minecraft.world.phys.Vec3(0, 118, 0), p.m_20182_());
        // The border is checked against 0 and against the configured WORLD_BORDER_SIZE.
        assertEquals(0, arena().m_6857_().m_6347_());
        assertEquals((double) JZCConfig.WORLD_BORDER_SIZE.get(), arena().m_6857_().m_61959_());
        // Both cleared spots are stone again, while the block at +x from the corner and the one
        // above the centre stay empty.
        assertTrue(arena().m_8055_(MID).m_60713_(block("stone")));
        assertTrue(arena().m_8055_(CORNER).m_60713_(block("stone")));
        assertTrue(arena().m_8055_(CORNER.m_7918_(1, 0, 0)).m_60795_());
        assertTrue(arena().m_8055_(MID.m_7918_(0, 1, 0)).m_60795_());
        TestGame.reset();
        p = g.player();
        // The reset sends the player back to the level and the x and z they left before the
        // session.
        assertEquals(Level.f_46428_, p.m_9236_().m_46472_());
        assertEquals(7.5, p.m_20185_(), 1e-9);
        assertEquals(3.5, p.m_20189_(), 1e-9);
    }

    @Test
    void aSecondSendToTheArenaKeepsTheSnapshotOfThePlayersOwnItems() {
        TestGame.reset();
        Launcher g = TestGame.get();
        // A second sendPlayersToArena during the session must keep the inventory snapshot from the
        // first send, so ending the session gives back the item added before the start.
        g.player().m_150109_().m_36054_(new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42415_));
        TestGame.command("/jzc start new");
        DimensionManager.INSTANCE.sendPlayersToArena(g.server);
        TestGame.reset();
        assertTrue(g.player().m_150109_().m_36063_(new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42415_)));
        // The inventory is cleared so the restored item does not carry into other tests.
        g.player().m_150109_().m_6211_();
    }

    @Test
    void customSchematicIsPastedWithItsPropertiesAndAMissingOneFallsBack() throws Exception {
        TestGame.reset();
        // The file goes under the server's directory, at the same relative path that is configured
        // below.
        File file = new File(TestGame.get().server.m_6237_(), "config/jzc/test.schem");
        file.getParentFile().mkdirs();
        // A Sponge schematic, version 2, 2 wide, 1 high and 1 long, offset to 5, 120, 5; its
        // palette maps 0 to air and 1 to an x-axis oak log, so BlockData 0, 1 lays air at x 5 and
        // the log at x 6.
        CompoundTag nbt = new CompoundTag();
        nbt.m_128405_("Version", 2);
        nbt.m_128376_("Width", (short) 2);
        nbt.m_128376_("Height", (short) 1);
        nbt.m_128376_("Length", (short) 1);
        nbt.m_128385_("Offset", new int[] {5, 120, 5});
        CompoundTag palette = new CompoundTag();
        palette.m_128405_("minecraft:air", 0);
        palette.m_128405_("minecraft:oak_log[axis=x]", 1);
        nbt.m_128365_("Palette", palette);
        nbt.m_128382_("BlockData", new byte[] {0, 1});
        NbtIo.m_128944_(nbt, file);
        clearFloor();
        JZCConfig.SCHEMATIC_PATH.set("config/jzc/test.schem");
        TestGame.command("/jzc start new");
        // Air at x 5, the log's x axis at x 6, and MID left empty together show that the custom
        // file replaced the bundled schematic.
        assertTrue(arena().m_8055_(new BlockPos(5, 120, 5)).m_60795_());
        assertEquals(Direction.Axis.X, arena().m_8055_(new BlockPos(6, 120, 5)).m_61143_(BlockStateProperties.AXIS));
        assertTrue(arena().m_8055_(MID).m_60795_());

        TestGame.reset();
        // A path to a missing file falls back to the bundled schematic: the session still starts,
        // and MID, left empty by the custom paste, is stone again.
        JZCConfig.SCHEMATIC_PATH.set("config/jzc/none.schem");
        assertTrue(TestGame.command("/jzc start new").contains("Entering the arena"));
        assertTrue(arena().m_8055_(MID).m_60713_(block("stone")));
    }
}
