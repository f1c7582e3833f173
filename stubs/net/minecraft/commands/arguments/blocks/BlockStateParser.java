// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.commands.arguments.blocks;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockStateParser {
    public record BlockResult(BlockState f_234748_, Map<Property<?>, Comparable<?>> f_234749_, CompoundTag f_234750_) {}

    // parseForBlock: "ns:block[prop=value,...]" (no NBT) -> the block's state with those properties set.
    public static BlockResult m_245437_(HolderLookup<Block> blocks, String input, boolean allowNbt) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        int start = reader.getCursor();
        while (reader.canRead() && (ResourceLocation.m_135835_(reader.peek()) || reader.peek() == ':' || reader.peek() == '/')) reader.skip();
        String idText = input.substring(start, reader.getCursor());
        ResourceLocation id;
        try { id = new ResourceLocation(idText); } catch (RuntimeException e) { reader.setCursor(start); throw fail(reader, "Invalid ID: " + idText); }
        Optional<Holder.Reference<Block>> holder = blocks.m_254902_(ResourceKey.m_135785_(Registries.f_256747_, id));
        if (holder.isEmpty()) { reader.setCursor(start); throw fail(reader, "Unknown block type '" + id + "'"); }
        Block block = holder.get().m_203334_();
        BlockState state = block.m_49966_();
        Map<Property<?>, Comparable<?>> props = new LinkedHashMap<>();
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            reader.skipWhitespace();
            while (reader.canRead() && reader.peek() != ']') {
                String key = reader.readUnquotedString();
                Property<?> property = block.m_49965_().m_61081_(key);
                if (property == null) throw fail(reader, "Block " + id + " does not accept '" + key + "' property");
                if (props.containsKey(property)) throw fail(reader, "Property '" + key + "' can only be set once for block " + id);
                reader.skipWhitespace();
                reader.expect('=');
                reader.skipWhitespace();
                String value = reader.readUnquotedString();
                state = set(state, property, value, props, reader, id);
                reader.skipWhitespace();
                if (reader.canRead() && reader.peek() == ',') { reader.skip(); reader.skipWhitespace(); }
            }
            reader.expect(']');
        }
        // Unlike the game, which reads block NBT when allowNbt is true, any '{' fails here and the
        // result's NBT is always null.
        if (reader.canRead() && reader.peek() == '{') throw fail(reader, allowNbt ? "Block NBT is not supported here" : "Tags aren't allowed here, only blocks");
        return new BlockResult(state, props, null);
    }

    private static <T extends Comparable<T>> BlockState set(BlockState state, Property<T> property, String value, Map<Property<?>, Comparable<?>> props,
                                                            StringReader reader, ResourceLocation id) throws CommandSyntaxException {
        Optional<T> v = property.m_6215_(value);
        if (v.isEmpty()) throw fail(reader, "Block " + id + " does not accept '" + value + "' for " + property.m_61708_() + " property");
        props.put(property, v.get());
        return state.m_61124_(property, v.get());
    }

    /**
     * Errors carry literal English text, where the game uses translatable messages.
     */
    private static CommandSyntaxException fail(StringReader reader, String message) {
        return new SimpleCommandExceptionType(new LiteralMessage(message)).createWithContext(reader);
    }
}
