// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector4f;

/**
 * Records each fill, string and item in lists instead of drawing anything, unlike the game's
 * GuiGraphics. The accessors, hasText and clear exist only in this stub.
 */
public class GuiGraphics {
    public record DrawnString(String text, int x, int y, int colour, boolean shadow) {
        public String plain() { return Font.stripFormatting(text); }
    }
    public record FilledRect(int x1, int y1, int x2, int y2, int colour) {}
    public record DrawnItem(ItemStack stack, int x, int y) {}

    private final PoseStack pose = new PoseStack();
    private final List<DrawnString> strings = new ArrayList<>();
    private final List<FilledRect> fills = new ArrayList<>();
    private final List<DrawnItem> items = new ArrayList<>();

    public PoseStack m_280168_() { return pose; }
    public List<DrawnString> strings() { return strings; }
    public List<FilledRect> fills() { return fills; }
    public List<DrawnItem> items() { return items; }

    public void clear() { strings.clear(); fills.clear(); items.clear(); }

    public boolean hasText(String part) {
        for (DrawnString s : strings) if (s.plain().contains(part)) return true;
        return false;
    }

    private int[] at(int x, int y) {
        Vector4f v = pose.m_85850_().m_252922_().transform(new Vector4f(x, y, 0, 1));
        return new int[] { Math.round(v.x()), Math.round(v.y()) };
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int colour) {
        int[] a = at(Math.min(x1, x2), Math.min(y1, y2)), b = at(Math.max(x1, x2), Math.max(y1, y2));
        fills.add(new FilledRect(a[0], a[1], b[0], b[1], colour));
    }

    public int m_280056_(Font font, String text, int x, int y, int colour, boolean shadow) {
        if (text == null) return 0;
        int[] p = at(x, y);
        strings.add(new DrawnString(text, p[0], p[1], colour, shadow));
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int colour, boolean shadow) {
        return m_280056_(font, text.plainText(), x, y, colour, shadow);
    }

    public void m_280137_(Font font, String text, int centreX, int y, int colour) {
        m_280056_(font, text, centreX - font.m_92895_(text) / 2, y, colour, true);
    }

    public void m_280480_(ItemStack stack, int x, int y) {
        if (stack.m_41619_()) return;
        int[] p = at(x, y);
        items.add(new DrawnItem(stack, p[0], p[1]));
    }
}
