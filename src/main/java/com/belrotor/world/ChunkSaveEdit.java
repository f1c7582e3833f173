/*
 * Changes block states inside raw chunk NBT without a loaded chunk. Each section's block_states
 * compound is decoded with a paletted-container codec and passed to a caller-supplied
 * SectionEditor. It is encoded back only when the editor reports a change. If at least one section
 * was rewritten, the chunk's isLightOn flag is cleared.
 */
package com.belrotor.world;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.PalettedContainer;

/**
 * Edits the block states of raw chunk NBT.
 *
 * <p>Each section's block-state container is decoded, handed to an editor,
 * and re-encoded only when the editor changed it.</p>
 */
public final class ChunkSaveEdit {

    private ChunkSaveEdit() {}

    /** Codec for a section's block-state container. */
    private static final Codec<PalettedContainer<BlockState>> CODEC =
            PalettedContainer.m_238371_(Block.f_49791_, BlockState.f_61039_,
                    PalettedContainer.Strategy.f_188137_, Blocks.f_50016_.m_49966_());

    /**
     * Rewrites every edited section's block states in place.
     *
     * @param chunk raw chunk NBT (mutated)
     * @param editor per-section callback that changes blocks in place
     */
    public static void edit(CompoundTag chunk, SectionEditor editor) {
        // Tag type 10 is compound. When the sections list is absent, an empty list comes back and
        // the loop does nothing.
        ListTag sections = chunk.m_128437_("sections", 10);
        boolean any = false;
        for (int i = 0; i < sections.size(); i++) {
            CompoundTag sec = sections.m_128728_(i);
            // Sections without a compound block_states entry are skipped.
            if (!sec.m_128425_("block_states", 10)) continue;

            Optional<PalettedContainer<BlockState>> parsed = CODEC.parse(
                    NbtOps.f_128958_, sec.m_128469_("block_states")).result();
            // If decoding fails, the section is skipped silently and its stored data stays
            // untouched.
            if (parsed.isEmpty()) continue;
            PalettedContainer<BlockState> blocks = parsed.get();
            // When the editor returns false, the section's NBT stays exactly as it was, with no
            // repack.
            if (!editor.edit(sec.m_128445_("Y"), blocks)) continue;

            Optional<Tag> out = CODEC.encodeStart(NbtOps.f_128958_, blocks).result();
            // If encoding fails, the old data is kept and the section does not count toward any.
            if (out.isEmpty()) continue;
            sec.m_128365_("block_states", out.get());
            any = true;
        }
        // When no section was rewritten, the chunk is left completely unchanged, including its
        // light flag.
        if (!any) return;
        // The stored light is stale after edits; mark it for recomputation.
        chunk.m_128379_("isLightOn", false);
    }

    /** Callback that changes one section's blocks in place. */
    public interface SectionEditor {

        /**
         * Edits one section.
         *
         * @param yIndex section y index
         * @param blocks the section's block container (mutate freely)
         * @return true when anything changed, so only edited sections repack
         */
        boolean edit(int yIndex, PalettedContainer<BlockState> blocks);
    }
}
