// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    public static int readFramebuffer, drawFramebuffer;
    public static int blitCount;

    public static void _glBindFramebuffer(int target, int framebuffer) {
        if (target == 36008) readFramebuffer = framebuffer;
        else if (target == 36009) drawFramebuffer = framebuffer;
        else { readFramebuffer = framebuffer; drawFramebuffer = framebuffer; }
    }

    public static void _glBlitFrameBuffer(int srcX0, int srcY0, int srcX1, int srcY1, int dstX0, int dstY0,
            int dstX1, int dstY1, int mask, int filter) { blitCount++; }
}
