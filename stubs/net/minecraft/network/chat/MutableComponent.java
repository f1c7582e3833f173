// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.contents.TranslatableContents;

// Text is either literal or translatable, followed by its siblings; formatting is kept but not drawn.
public class MutableComponent implements Component {
    private final String literal;
    private final TranslatableContents translatable;
    private final List<Component> siblings = new ArrayList<>();
    private final List<ChatFormatting> formats = new ArrayList<>();

    MutableComponent(String literal, TranslatableContents translatable) { this.literal = literal; this.translatable = translatable; }
    public TranslatableContents contents() { return translatable; }
    public List<ChatFormatting> formats() { return Collections.unmodifiableList(formats); }

    public MutableComponent m_7220_(Component sibling) { siblings.add(sibling); return this; }
    public MutableComponent m_130946_(String text) { return m_7220_(Component.m_237113_(text)); }
    /**
     * Formats pile up in order in this stub. Minecraft merges them into one Style, where a later
     * colour replaces an earlier one and repeats change nothing, so equality can differ.
     */
    public MutableComponent m_130940_(ChatFormatting format) { formats.add(format); return this; }
    public MutableComponent m_130944_(ChatFormatting... format) { for (ChatFormatting f : format) m_130940_(f); return this; }

    @Override public List<Component> m_7360_() { return Collections.unmodifiableList(siblings); }
    @Override public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(literal, translatable);
        copy.siblings.addAll(siblings); copy.formats.addAll(formats);
        return copy;
    }
    @Override public String getString() {
        StringBuilder sb = new StringBuilder(literal != null ? literal : translatable.resolve());
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }
    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent m && java.util.Objects.equals(literal, m.literal) && java.util.Objects.equals(translatable, m.translatable)
                && siblings.equals(m.siblings) && formats.equals(m.formats);
    }
    @Override public int hashCode() { return java.util.Objects.hash(literal, translatable, siblings, formats); }
    /**
     * Gives the plain text, while Minecraft's toString prints the component's structure instead.
     */
    @Override public String toString() { return getString(); }
}
