/*
 * Client screen that lets the player choose how a session starts and, if they want, edit config
 * values received as PacketStartMenu entries before a PacketStartChoice is sent. The tuning flag
 * picks one of two layouts built in m_7856_: a column of choice buttons, or a paged editor that
 * shows one section at a time. Edits collect in a map keyed by path. They are compared with each
 * entry's value only when counted or sent. m_7856_ records the rows it places in rowEntries and
 * rowY, and m_88315_ reads them to draw labels and hover text, so a layout pass must come before
 * drawing.
 */
package com.belrotor.ui;

import com.belrotor.network.JZCNetwork;
import com.belrotor.network.PacketStartChoice;
import com.belrotor.network.PacketStartMenu;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** The session choice: resume the saved session (when there is one) or start
 *  a new one, optionally tuning config values first. The choice and the changed values
 *  go to the server as a {@code PacketStartChoice}.
 *
 *  The value editor is split into sections and pages; the number of rows per page is
 *  derived from the window height, so the controls stay on screen. */
public class StartMenuScreen extends Screen {

    /**
     * Last finished round of the saved session. A value above zero means a session exists, and the
     * resume button shows savedRound + 1 as the next round.
     */
    private final int savedRound;
    private final List<PacketStartMenu.Entry> entries;
    /**
     * Distinct section names in the order they first appear among the entries; the section field
     * indexes into this list.
     */
    private final List<String> sections = new ArrayList<>();

    /** Edited values keyed by config path; a missing key means the value was not touched. */
    private final Map<String, String> edits = new LinkedHashMap<>();
    /** True once the editor page is showing. */
    private boolean tuning = false;
    /**
     * Index into sections. It is reset to 0 together with page whenever the section changes.
     */
    private int section = 0;
    /**
     * Page within the current section; m_7856_ clamps it to the section's page count.
     */
    private int page = 0;
    /** Rows on the page currently shown, parallel to their positions in rowY. */
    private final List<PacketStartMenu.Entry> rowEntries = new ArrayList<>();
    /**
     * Both lists are cleared and refilled by each layout pass, so they always have the same
     * length, one y per row.
     */
    private final List<Integer> rowY = new ArrayList<>();

    public static void open(int savedRound, List<PacketStartMenu.Entry> entries) {
        Minecraft.m_91087_().m_91152_(new StartMenuScreen(savedRound, entries));
    }

    private StartMenuScreen(int savedRound, List<PacketStartMenu.Entry> entries) {
        super(Component.m_237113_("Rowan's ZombieCraft"));
        this.savedRound = savedRound;
        this.entries = entries;
        // Sections are collected once here and duplicates are skipped, so entries a.x, b.y, a.z
        // give [a, b].
        for (var e : entries) {
            String s = sectionOf(e);
            if (!sections.contains(s)) sections.add(s);
        }
    }

    /** "zombie.hunter.health" -> "zombie" */
    private static String sectionOf(PacketStartMenu.Entry e) {
        int dot = e.path().indexOf('.');
        // A path with no dot falls into the "general" section.
        return dot < 0 ? "general" : e.path().substring(0, dot);
    }

    /** "zombie.hunter.health" -> "health" */
    private static String keyOf(PacketStartMenu.Entry e) {
        // With no dot, lastIndexOf gives -1, so the whole path becomes the key.
        return e.path().substring(e.path().lastIndexOf('.') + 1);
    }

    private String valueOf(PacketStartMenu.Entry e) {
        // Returns the raw, untrimmed edit when there is one, so a box shows exactly what was
        // typed.
        return edits.getOrDefault(e.path(), e.value());
    }

    private boolean changed(PacketStartMenu.Entry e) {
        String v = edits.get(e.path());
        // The edit is trimmed before the comparison, so an edit of " 5 " against a value of "5"
        // counts as unchanged, and so does typing the original text back in.
        return v != null && !v.trim().equals(e.value());
    }

    /** Edits that differ from the server's current value, trimmed. Unchanged rows are
     *  never sent. */
    private Map<String, String> changes() {
        // LinkedHashMap keeps the order of entries, not the order in which the edits were made.
        Map<String, String> out = new LinkedHashMap<>();
        for (var e : entries) {
            if (changed(e)) out.put(e.path(), edits.get(e.path()).trim());
        }
        return out;
    }

    private void send(int action) {
        // changes() is computed at send time, so edits left in any section or page are included.
        JZCNetwork.CHANNEL.sendToServer(new PacketStartChoice(action, changes()));
        Minecraft.m_91087_().m_91152_(null);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /** Rows that fit between the header/section bar and the button row, for the current
     *  window height. */
    private int rowsPerPage() {
        // Leaves 112 pixels for the header, section bar and button row, at 22 pixels per row,
        // bounded to 3..10 rows. A height of 300 gives 188 / 22 = 8. A height of 150 gives 1,
        // raised to 3. A height of 500 gives 17, capped at 10.
        return Math.max(3, Math.min(10, (this.f_96544_ - 112) / 22));
    }

    private List<PacketStartMenu.Entry> inSection() {
        List<PacketStartMenu.Entry> list = new ArrayList<>();
        // Guards the sections.get call when no entries were received.
        if (sections.isEmpty()) return list;
        String s = sections.get(section);
        for (var e : entries) if (sectionOf(e).equals(s)) list.add(e);
        return list;
    }

    @Override
    protected void m_7856_() {
        // Cleared first because every layout pass re-adds the rows it places.
        rowEntries.clear();
        rowY.clear();
        int cx = this.f_96543_ / 2;

        if (!tuning) {
            int y = this.f_96544_ / 2 - 48;
            // The resume button appears only when a saved round exists. y advances 24 per button
            // (20 high plus a 4-pixel gap) to keep the column evenly spaced.
            if (savedRound > 0) {
                this.m_142416_(Button.m_253074_(
                        Component.m_237113_("Resume saved session (round " + (savedRound + 1) + " next)"),
                        b -> send(PacketStartChoice.RESUME))
                    .m_252987_(cx - 120, y, 240, 20).m_253136_());
                y += 24;
            }
            this.m_142416_(Button.m_253074_(
                    Component.m_237113_(savedRound > 0 ? "New session (deletes the saved one)" : "New session"),
                    b -> send(PacketStartChoice.NEW))
                .m_252987_(cx - 120, y, 240, 20).m_253136_());
            y += 24;
            this.m_142416_(Button.m_253074_(Component.m_237113_("Tuning values..."), b -> {
                // tuning is set before m_232761_ runs, so a layout built after it takes the editor
                // branch below.
                tuning = true;
                this.m_232761_();
            }).m_252987_(cx - 120, y, 240, 20).m_253136_());
            y += 24;
            // changes() is read at layout time, so this button appears after returning from the
            // editor with a real change.
            if (!changes().isEmpty()) { // only offered when there is something to save
                this.m_142416_(Button.m_253074_(
                        Component.m_237113_("Save tuning only, don't start"), b -> send(PacketStartChoice.TUNING_ONLY))
                    .m_252987_(cx - 120, y, 240, 20).m_253136_());
                y += 24;
            }
            this.m_142416_(Button.m_253074_(Component.m_237113_("Cancel"),
                    b -> Minecraft.m_91087_().m_91152_(null))
                .m_252987_(cx - 120, y, 240, 20).m_253136_());
            return;
        }

        // Editor page.
        this.m_142416_(Button.m_253074_(Component.m_237113_("<"), b -> {
            // Adding size - 1 before the modulo steps back with wrap-around and keeps the result
            // non-negative: section 0 of 4 becomes 3. page is reset because the old page may not
            // exist in the new section. With no sections the divisor is 1 and section stays 0.
            section = (section + sections.size() - 1) % Math.max(1, sections.size());
            page = 0;
            this.m_232761_();
        }).m_252987_(cx - 150, 26, 20, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_(">"), b -> {
            section = (section + 1) % Math.max(1, sections.size());
            page = 0;
            this.m_232761_();
        }).m_252987_(cx + 130, 26, 20, 20).m_253136_());

        List<PacketStartMenu.Entry> list = inSection();
        int per = rowsPerPage();
        // Ceiling division with at least one page. 25 rows at 8 per page give (25 + 7) / 8 = 4
        // pages, and an empty section still gives 1.
        int pages = Math.max(1, (list.size() + per - 1) / per);
        // Clamps page into 0..pages-1, since a change in f_96544_ can lower the page count below
        // the stored page.
        page = Math.max(0, Math.min(page, pages - 1));

        int top = 54;
        // Only the current page's slice is placed, and y counts from top by the row's position
        // within the page. With 8 rows per page, page 2 starts at index 16 with y = 54.
        for (int i = page * per; i < Math.min(list.size(), (page + 1) * per); i++) {
            var e = list.get(i);
            int y = top + (i - page * per) * 22;
            rowEntries.add(e);
            rowY.add(y);
            if (e.type() == PacketStartMenu.BOOL) {
                boolean on = Boolean.parseBoolean(valueOf(e));
                this.m_142416_(Button.m_253074_(Component.m_237113_(on ? "ON" : "OFF"),
                    b -> {
                        // The click reads the current value again rather than reusing on, then
                        // stores the flipped text as an edit.
                        edits.put(e.path(), String.valueOf(!Boolean.parseBoolean(valueOf(e))));
                        this.m_232761_();
                    }).m_252987_(cx + 50, y, 100, 18).m_253136_());
            } else { // typed value
                // A new box is made on every layout pass and filled from valueOf, so typed text
                // survives page and section changes through edits.
                var box = new EditBox(this.f_96547_, cx + 51, y + 1, 98, 16, Component.m_237113_(keyOf(e)));
                box.m_94199_(24);
                box.m_94144_(valueOf(e));
                // Every text change is stored, even one equal to the original; changed() filters
                // those out later.
                box.m_94151_(text -> edits.put(e.path(), text));
                this.m_142416_(box);
            }
        }

        int by = this.f_96544_ - 28;
        // Page buttons exist only when the section spans several pages. f_93623_ is false for Page
        // up on the first page and for Page down on the last, matching the range that page is
        // clamped to.
        if (pages > 1) {
            this.m_142416_(Button.m_253074_(Component.m_237113_("Page up"), b -> { page--; this.m_232761_(); })
                .m_252987_(cx - 150, by, 70, 20).m_253136_()).f_93623_ = page > 0;
            this.m_142416_(Button.m_253074_(Component.m_237113_("Page down"), b -> { page++; this.m_232761_(); })
                .m_252987_(cx - 76, by, 70, 20).m_253136_()).f_93623_ = page < pages - 1;
        }
        // Going back keeps all edits; only tuning is reset.
        this.m_142416_(Button.m_253074_(Component.m_237113_("Back"),
                b -> { tuning = false; this.m_232761_(); })
            .m_252987_(cx + 50, by, 100, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        int cx = this.f_96543_ / 2;

        if (!tuning) {
            g.m_280137_(this.f_96547_, "\u00a7c\u00a7lRowan's ZombieCraft", cx, this.f_96544_ / 2 - 84, 0xFFFFFF);
            String line = savedRound > 0
                    ? "\u00a77This world has a saved session: finished round \u00a7f" + savedRound
                    : "\u00a77No saved session in this world";
            g.m_280137_(this.f_96547_, line, cx, this.f_96544_ / 2 - 68, 0xFFFFFF);
            // Counts only real changes, the same set that send would transmit.
            int n = changes().size();
            if (n > 0) {
                g.m_280137_(this.f_96547_, "\u00a7e" + n + " tuning value" + (n == 1 ? "" : "s") + " changed",
                        cx, this.f_96544_ / 2 - 58, 0xFFFFFF);
            }
        } else {
            g.m_280137_(this.f_96547_, "\u00a7eTuning values", cx, 10, 0xFFFFFF);
            if (!sections.isEmpty()) {
                List<PacketStartMenu.Entry> list = inSection();
                int per = rowsPerPage();
                // The same page count as in m_7856_, recomputed here for the header; page itself
                // was already clamped during layout.
                int pages = Math.max(1, (list.size() + per - 1) / per);
                String head = "\u00a7f[" + sections.get(section) + "]  \u00a77"
                        + (section + 1) + " of " + sections.size()
                        + (pages > 1 ? "  \u00a78page " + (page + 1) + "/" + pages : "");
                g.m_280137_(this.f_96547_, head, cx, 32, 0xFFFFFF);
            }
            // Labels and the hovered row's comment.
            PacketStartMenu.Entry hovered = null;
            // Labels come from the rows recorded at layout time. A changed row gets a different
            // colour and the server's old value drawn to its right.
            for (int i = 0; i < rowEntries.size(); i++) {
                var e = rowEntries.get(i);
                int y = rowY.get(i);
                g.m_280056_(this.f_96547_, (changed(e) ? "\u00a7e" : "\u00a7f") + keyOf(e),
                        cx - 150, y + 5, 0xFFFFFF, false);
                if (changed(e)) {
                    g.m_280056_(this.f_96547_, "\u00a78was " + e.value(), cx + 154, y + 5, 0xFFFFFF, false);
                }
                // A row counts as hovered over its 20-pixel height within a 304-pixel band around
                // the centre. Rows are 22 apart, so at most one matches.
                if (mouseY >= y && mouseY < y + 20 && mouseX >= cx - 152 && mouseX < cx + 152) {
                    hovered = e;
                }
            }
            if (hovered != null && !hovered.comment().isEmpty()) {
                List<FormattedCharSequence> lines = this.f_96547_.m_92923_(
                        Component.m_237113_("\u00a77" + hovered.comment()), 300);
                // Places the comment box just above the bottom buttons. Height 300 with 3 wrapped
                // lines gives top = 300 - 34 - 30 = 236 and a box from 233 to 267, while the
                // buttons start at 272.
                int top = this.f_96544_ - 34 - lines.size() * 10;
                g.m_280509_(cx - 154, top - 3, cx + 154, top + lines.size() * 10 + 1, 0xE0101010);
                for (int i = 0; i < lines.size(); i++) {
                    g.m_280649_(this.f_96547_, lines.get(i), cx - 150, top + i * 10, 0xFFFFFF, false);
                }
            }
        }
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
}
