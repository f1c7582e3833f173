/*
 * Draws a ring of coloured dashes around the screen edge after the GUI renders, one colour for
 * each lit perk. Each frame reads ClientState.perkGlowMask, treated as zero while the wave state
 * is IDLE. Each perk's fade is eased toward 1 or 0, and colours still above a small threshold are
 * collected. onRenderGui walks the perimeter in SEGMENT-long steps, cycling through those colours
 * with a time-based drift. drawPiece folds each span onto the four edges as stacked strips that
 * thin out toward the centre.
 */
package com.belrotor.client;

import com.belrotor.JZCMod;
import com.belrotor.perk.Perk;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The screen-edge shimmer for active bonus perks: coloured dashes drifting clockwise
 * around the perimeter, one colour per active perk, fading in and out.
 */
@Mod.EventBusSubscriber(modid = JZCMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class BonusEdgeGlow {

    /** Each bonus perk's colour. */
    public static final Map<Perk, Integer> COLOURS = new EnumMap<>(Perk.class);
    static {
        COLOURS.put(Perk.CLOSE_QUARTERS, 0xFF7A00);
        COLOURS.put(Perk.FARSIGHT,       0x00C8FF);
        COLOURS.put(Perk.GUNSLINGER,     0xFFF200);
        COLOURS.put(Perk.PRECISION_STRIKE, 0xFFFFFF);
        COLOURS.put(Perk.OVERHEAT,       0xFF1E00);
        COLOURS.put(Perk.LAST_STAND_AMMO, 0xFF2D9B);
        COLOURS.put(Perk.COLD_BLOODED,   0x3050FF);
        COLOURS.put(Perk.HIGH_CALIBER,   0xA040FF);
        COLOURS.put(Perk.SPOOLED_UP,     0x30FF60);
        COLOURS.put(Perk.RUN_AND_GUN,    0x00FFD0);
        COLOURS.put(Perk.DIG_IN,         0xB08850);
        COLOURS.put(Perk.FORTIFIED,      0x9FB4C8);
    }

    private static final int THICK  = 26;   // band depth, in GUI pixels
    private static final int STEP   = 2;
    private static final int SEGMENT = 44;  // dash length along the perimeter
    private static final float MAX_ALPHA = 0.42f;

    /**
     * Persists across frames; a perk missing from the map starts at 0.
     */
    private static final Map<Perk, Float> fade = new EnumMap<>(Perk.class);
    /**
     * Zero until the first frame, which then gets a dt of 0 instead of a huge jump.
     */
    private static long lastNanos;

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        long now = System.nanoTime();
        // Clamped to 0.1 s so a pause or stall cannot snap every fade at once.
        float dt = lastNanos == 0 ? 0f : Math.min((now - lastNanos) / 1_000_000_000f, 0.1f);
        lastNanos = now;

        // Nothing is lit outside a session.
        boolean active = ClientState.waveState != com.belrotor.wave.WaveState.IDLE;
        long mask = active ? ClientState.perkGlowMask : 0L;

        List<Integer> colours = new ArrayList<>();
        List<Float> amounts = new ArrayList<>();

        for (Map.Entry<Perk, Integer> e : COLOURS.entrySet()) {
            // The bit index is the perk ordinal, so the mask layout follows Perk's declaration
            // order. Only perks listed in COLOURS are ever checked.
            boolean lit = (mask & (1L << e.getKey().ordinal())) != 0;
            float f = fade.getOrDefault(e.getKey(), 0f);
            // Fading in takes about 1/6 s and fading out 0.4 s. For example, dt 0.05 raises a lit
            // perk by 0.3 and lowers an unlit one by 0.125.
            f += (lit ? 1f : -1f) * dt * (lit ? 6f : 2.5f);
            f = Math.max(0f, Math.min(1f, f));
            fade.put(e.getKey(), f);
            // The 0.01 threshold keeps a perk that has almost faded out from holding a slot in the
            // colour cycle.
            if (f > 0.01f) {
                colours.add(e.getValue());
                amounts.add(f);
            }
        }
        if (colours.isEmpty()) return;

        GuiGraphics g = event.getGuiGraphics();
        int w = mc.m_91268_().m_85445_();
        int h = mc.m_91268_().m_85446_();
        // Alpha multiplier that oscillates between 0.70 and 1.0 as the clock value from Util
        // advances.
        float breathe = 0.85f + 0.15f * (float) Math.sin(Util.m_137550_() / 260.0);

        int n = colours.size();
        // The offset grows by one pixel per 40 clock units and wraps at SEGMENT × n, which is
        // exactly one full colour cycle, so each dash keeps its colour while it moves.
        int drift = (int) ((Util.m_137550_() / 40) % (SEGMENT * Math.max(1, n)));
        int perimeter = 2 * (w + h);

        // Starting at -drift shifts every dash forward by drift, with the first span clipped to 0
        // and the last to the perimeter. For example, n = 2 and drift 10 give [-10, 34) clipped to
        // [0, 34) in colour 0, then [34, 78) in colour 1.
        for (int start = -drift; start < perimeter; start += SEGMENT) {
            // start + drift is always a multiple of SEGMENT, so k counts dashes from the unshifted
            // origin. For example, start 34 with drift 10 gives 44 / 44 = 1.
            int k = Math.floorMod((start + drift) / SEGMENT, n);
            int colour = colours.get(k);
            float alpha = MAX_ALPHA * amounts.get(k) * breathe;
            int s0 = Math.max(0, start);
            int s1 = Math.min(perimeter, start + SEGMENT);
            if (s1 > s0) drawPiece(g, w, h, s0, s1, colour, alpha);
        }
    }

    /**
     * One dash, along whichever stretches of the top, right, bottom and left it covers,
     * fading inward, so the shape survives the corners rather than stopping at each one.
     */
    private static void drawPiece(GuiGraphics g, int w, int h, int s0, int s1, int rgb, float alpha) {
        // {start, end} along the perimeter measured clockwise from the top-left corner.
        int[][] edges = { {0, w}, {w, w + h}, {w + h, 2 * w + h}, {2 * w + h, 2 * (w + h)} };
        // Each edge clips the span to its own stretch of the perimeter, so a span that crosses a
        // corner draws on both edges.
        for (int e = 0; e < 4; e++) {
            int a0 = Math.max(s0, edges[e][0]);
            int a1 = Math.min(s1, edges[e][1]);
            if (a1 <= a0) continue;
            // Thirteen strips of STEP pixels, with d running from 0 to 24 inward from the edge.
            for (int d = 0; d < THICK; d += STEP) {
                float t = 1f - (float) d / THICK;
                // Quadratic falloff: d = 0 keeps full alpha and d = 13 keeps a quarter. The alpha
                // goes in the top byte above the 24-bit colour.
                int argb = ((int) (alpha * 255 * t * t)) << 24 | rgb;
                switch (e) {
                    case 0 -> g.m_280509_(a0, d, a1, d + STEP, argb);                                          // top
                    // Subtracting w turns perimeter offsets into y measured down from the top,
                    // with strips stacked leftward from x = w.
                    case 1 -> g.m_280509_(w - d - STEP, a0 - w, w - d, a1 - w, argb);                          // right
                    // Bottom runs right to left and left runs bottom to top, keeping the travel clockwise.
                    case 2 -> g.m_280509_(w - (a1 - w - h), h - d - STEP, w - (a0 - w - h), h - d, argb);     // bottom
                    // Offsets past 2w + h count upward from the bottom, so each y is h minus that
                    // distance.
                    default -> g.m_280509_(d, h - (a1 - 2 * w - h), d + STEP, h - (a0 - 2 * w - h), argb);     // left
                }
            }
        }
    }
}
