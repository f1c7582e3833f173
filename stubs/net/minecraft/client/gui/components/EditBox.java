// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private boolean editable = true;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() { return value; }
    public int getCursorPosition() { return cursor; }
    public void setEditable(boolean editable) { this.editable = editable; }
    public void m_94151_(Consumer<String> responder) { this.responder = responder; }

    public void m_94199_(int max) {
        maxLength = max;
        if (value.length() > max) { value = value.substring(0, max); changed(); }
    }

    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
        changed();
    }

    private void changed() {
        cursor = Math.min(cursor, value.length());
        if (responder != null) responder.accept(value);
    }

    public void insertText(String text) {
        StringBuilder clean = new StringBuilder();
        for (char c : text.toCharArray()) if (allowed(c)) clean.append(c);
        int room = maxLength - value.length();
        if (room <= 0 || clean.length() == 0) return;
        String add = clean.length() > room ? clean.substring(0, room) : clean.toString();
        value = value.substring(0, cursor) + add + value.substring(cursor);
        cursor += add.length();
        changed();
    }

    private static boolean allowed(char c) { return c != '\u00a7' && c >= ' ' && c != 127; }

    /**
     * Exists only in this stub: it focuses the box and feeds each character through charTyped.
     */
    public void type(String text) { setFocused(true); for (char c : text.toCharArray()) charTyped(c, 0); }

    @Override public boolean charTyped(char c, int modifiers) {
        if (!visible || !isFocused() || !editable || !allowed(c)) return false;
        insertText(String.valueOf(c));
        return true;
    }

    /**
     * Handles only backspace, delete, the arrow keys, home and end, with no selection. The game's
     * box also has shift-selection, control word jumps and copy, cut, paste and select-all.
     */
    @Override public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!visible || !isFocused() || !editable) return false;
        switch (keyCode) {
            case 259 -> { if (cursor > 0) { value = value.substring(0, cursor - 1) + value.substring(cursor); cursor--; changed(); } }
            case 261 -> { if (cursor < value.length()) { value = value.substring(0, cursor) + value.substring(cursor + 1); changed(); } }
            case 263 -> cursor = Math.max(0, cursor - 1);
            case 262 -> cursor = Math.min(value.length(), cursor + 1);
            case 268 -> cursor = 0;
            case 269 -> cursor = value.length();
            default -> { return false; }
        }
        return true;
    }

    @Override public boolean m_6375_(double mouseX, double mouseY, int button) {
        boolean inside = clicked(mouseX, mouseY);
        setFocused(inside);
        // Puts the cursor at the end, while the game's box moves it to the clicked character.
        if (inside) cursor = value.length();
        return inside;
    }

    @Override protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(x - 1, y - 1, x + width + 1, y + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.m_280509_(x, y, x + width, y + height, 0xFF000000);
        graphics.m_280056_(font, value, x + 4, y + (height - 8) / 2, editable ? 0xE0E0E0 : 0x707070, true);
    }
}
