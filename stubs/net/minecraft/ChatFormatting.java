// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft;

public enum ChatFormatting {
    BLACK('0', 0x000000), DARK_BLUE('1', 0x0000AA), DARK_GREEN('2', 0x00AA00), DARK_AQUA('3', 0x00AAAA),
    DARK_RED('4', 0xAA0000), DARK_PURPLE('5', 0xAA00AA), GOLD('6', 0xFFAA00), GRAY('7', 0xAAAAAA),
    DARK_GRAY('8', 0x555555), BLUE('9', 0x5555FF), GREEN('a', 0x55FF55), AQUA('b', 0x55FFFF),
    RED('c', 0xFF5555), LIGHT_PURPLE('d', 0xFF55FF), YELLOW('e', 0xFFFF55), WHITE('f', 0xFFFFFF),
    OBFUSCATED('k', null), BOLD('l', null), STRIKETHROUGH('m', null), UNDERLINE('n', null), ITALIC('o', null),
    RESET('r', null);

    public static final char PREFIX_CODE = '\u00A7';
    private final char code;
    private final Integer color;

    ChatFormatting(char code, Integer color) { this.code = code; this.color = color; }

    public char getChar() { return code; }
    public Integer m_126665_() { return color; }
    public boolean m_126661_() { return color == null && this != RESET; }
    public boolean m_126664_() { return color != null; }
    public String m_126666_() { return name().toLowerCase(java.util.Locale.ROOT); }
    @Override public String toString() { return "" + PREFIX_CODE + code; }

    public static ChatFormatting m_126645_(char code) {
        char c = Character.toLowerCase(code);
        for (ChatFormatting f : values()) if (f.code == c) return f;
        return null;
    }
    /**
     * Matches the whole lower-case name, ignoring case, and nothing else; Minecraft's lookup also
     * drops every non-letter character first, so "dark blue" finds DARK_BLUE there but null here.
     */
    public static ChatFormatting m_126657_(String name) {
        for (ChatFormatting f : values()) if (f.m_126666_().equalsIgnoreCase(name)) return f;
        return null;
    }
    public static String m_126649_(String text) { return text == null ? null : text.replaceAll("(?i)\u00A7[0-9A-FK-OR]", ""); }
}
