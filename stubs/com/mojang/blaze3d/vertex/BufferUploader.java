// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    public static int drawCalls;
    public static BufferBuilder.RenderedBuffer lastDrawn;

    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) { drawCalls++; lastDrawn = buffer; }
}
