// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int f_92710_ = 9;

    public static String stripFormatting(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) { i++; continue; }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Each visible character counts as 6 pixels here, while the game's Font measures every glyph
     * by its own advance width.
     */
    public int m_92895_(String text) { return text == null ? 0 : stripFormatting(text).length() * CHAR_WIDTH; }

    public int width(FormattedCharSequence text) { return m_92895_(text.plainText()); }

    /**
     * Breaks lines only at spaces, so an overlong word stays whole, while the game's splitter also
     * breaks inside such words.
     */
    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            String format = "";
            for (String word : paragraph.split(" ")) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && m_92895_(candidate) > maxWidth) {
                    String done = line.toString();
                    lines.add(FormattedCharSequence.literal(done));
                    format = carriedFormat(format, done);
                    line = new StringBuilder(format).append(word);
                } else {
                    line = new StringBuilder(candidate);
                }
            }
            lines.add(FormattedCharSequence.literal(line.toString()));
        }
        return lines;
    }

    private static String carriedFormat(String previous, String line) {
        String format = previous;
        for (int i = 0; i + 1 < line.length(); i++)
            if (line.charAt(i) == '\u00a7') {
                char code = Character.toLowerCase(line.charAt(i + 1));
                format = code == 'r' ? "" : (code >= 'k' && code <= 'o') ? format + "\u00a7" + code : "\u00a7" + code;
            }
        return format;
    }
}
