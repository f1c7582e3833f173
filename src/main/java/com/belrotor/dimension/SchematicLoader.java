package com.belrotor.dimension;

import com.belrotor.JZCConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Loads and pastes a Sponge .schem file into the arena world.
 *
 * The schematic is read from the path configured in jzc.toml, or from the mod JAR at:
 *   data/jzc/schematics/arena.schem
 *
 * Pasted once per session, tracked by a static flag that is reset when the session ends.
 */
public class SchematicLoader {

    private static boolean loaded = false;

    /** Pastes the arena schematic unless it has already been pasted. */
    public static void loadIfNeeded(ServerLevel level) {
        if (loaded) return;
        try {
            pasteSchematic(level);
            loaded = true;
        } catch (Exception e) {
            System.err.println("[JZC] Failed to load arena schematic: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /** Reset so it repastes next time (call after the session ends). */
    public static void reset() {
        loaded = false;
    }

    /**
     * Opens the schematic source stream based on jzc.toml schematicPath.
     * Falls back to the bundled arena.schem inside the JAR if path is blank
     * or the file cannot be found on disk.
     */
    private static InputStream openSchematicStream(ServerLevel level) throws Exception {
        String customPath = JZCConfig.SCHEMATIC_PATH.get().trim();

        if (!customPath.isEmpty()) {
            File file = new File(customPath);
            // Allow relative paths  -->  relative to the server directory
            if (!file.isAbsolute()) {
                File runDir = level.m_7654_().m_6237_();
                file = new File(runDir, customPath);
            }
            if (file.exists() && file.isFile()) {
                System.out.println("[JZC] Loading custom schematic: " + file.getAbsolutePath());
                return new FileInputStream(file);
            } else {
                System.err.println("[JZC] Custom schematic not found at: " + file.getAbsolutePath()
                    + " \u2014 falling back to bundled arena.schem");
            }
        }

        // Fall back to bundled schematic inside the JAR
        return SchematicLoader.class.getResourceAsStream("/data/jzc/schematics/arena.schem");
    }

    private static void pasteSchematic(ServerLevel level) throws Exception {

        InputStream stream = openSchematicStream(level);
        if (stream == null) {
            System.err.println("[JZC] No schematic loaded \u2014 check schematicPath in jzc.toml or bundled arena.schem.");
            return;
        }

        // The stream is closed once read, whether or not the read succeeds.
        CompoundTag nbt;
        try {
            nbt = NbtIo.m_128939_(stream);
        } finally {
            stream.close();
        }

        int width   = nbt.m_128448_("Width");
        int height  = nbt.m_128448_("Height");
        int length  = nbt.m_128448_("Length");
        int[] offset = nbt.m_128465_("Offset");
        int offX = offset.length >= 3 ? offset[0] : 0;
        int offY = offset.length >= 3 ? offset[1] : 0;
        int offZ = offset.length >= 3 ? offset[2] : 0;

        CompoundTag palette = nbt.m_128469_("Palette");
        BlockState[] paletteBlocks = new BlockState[palette.m_128440_()];
        for (String key : palette.m_128431_()) {
            int index = palette.m_128451_(key);
            BlockState state = parseBlockState(key);
            if (index < paletteBlocks.length) paletteBlocks[index] = state;
        }

        byte[] blockData = nbt.m_128463_("BlockData");
        int[] blockIds = decodeVarInt(blockData);

        int index = 0;
        for (int y = 0; y < height; y++) {
            for (int z = 0; z < length; z++) {
                for (int x = 0; x < width; x++, index++) {
                    if (index >= blockIds.length) break;
                    int paletteId = blockIds[index];
                    BlockState state = paletteId < paletteBlocks.length
                        ? paletteBlocks[paletteId] : null;
                    if (state != null && !state.m_60795_()) {
                        BlockPos pos = new BlockPos(x + offX, y + offY, z + offZ);
                        level.m_7731_(pos, state, 34);
                    }
                }
            }
        }

        System.out.println(String.format(
            "[JZC] Arena schematic pasted \u2014 %d x %d x %d blocks.", width, height, length
        ));
    }

    // --- Helpers ---------------------------------------------------------------

    /**
     * Parse a block state string like "minecraft:stone_bricks[facing=north,lit=true]"
     * into a BlockState.
     */
    private static BlockState parseBlockState(String key) {
        try {
            String blockId;
            String propsStr = null;
            if (key.contains("[")) {
                int bracket = key.indexOf('[');
                blockId  = key.substring(0, bracket);
                propsStr = key.substring(bracket + 1, key.length() - 1);
            } else {
                blockId = key;
            }

            Block block = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(blockId));
            BlockState state = block.m_49966_();

            if (propsStr != null) {
                for (String prop : propsStr.split(",")) {
                    String[] kv = prop.split("=");
                    if (kv.length == 2) {
                        state = applyProperty(state, kv[0], kv[1]);
                    }
                }
            }
            return state;
        } catch (Exception e) {
            return Blocks.f_50016_.m_49966_();
        }
    }

    /** Apply a single property by name to a BlockState. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState applyProperty(BlockState state, String key, String value) {
        try {
            for (Property prop : state.m_60734_().m_49965_().m_61092_()) {
                if (prop.m_61708_().equals(key)) {
                    Optional<?> val = prop.m_6215_(value);
                    if (val.isPresent()) {
                        return (BlockState) state.m_61124_(prop, (Comparable) val.get());
                    }
                    return state;
                }
            }
        } catch (Exception ignored) {}
        return state;
    }

    /** Decode Minecraft's varint block data array. */
    private static int[] decodeVarInt(byte[] data) {
        int[] result = new int[data.length];
        int   resultIndex = 0;
        int   i = 0;
        while (i < data.length) {
            int value = 0, shift = 0;
            while (i < data.length) {
                byte b = data[i++];
                value |= (b & 0x7F) << shift;
                shift += 7;
                if ((b & 0x80) == 0) break;
            }
            result[resultIndex++] = value;
        }
        int[] trimmed = new int[resultIndex];
        System.arraycopy(result, 0, trimmed, 0, resultIndex);
        return trimmed;
    }
}
