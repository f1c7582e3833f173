// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.GlStateManager;

public abstract class RenderTarget {
    private static int nextId = 1;
    public int f_83915_;
    public int f_83916_;
    public int f_83920_ = -1;
    public final boolean useDepth;
    protected int colorTextureId = -1, depthTextureId = -1;

    protected RenderTarget(boolean useDepth) { this.useDepth = useDepth; }

    public void m_83941_(int width, int height, boolean clearError) {
        f_83915_ = width;
        f_83916_ = height;
        if (f_83920_ < 0) f_83920_ = nextId++;
        colorTextureId = nextId++;
        depthTextureId = useDepth ? nextId++ : -1;
    }

    /**
     * setViewport is ignored here; Minecraft's bindWrite also sets the viewport when it is true.
     */
    public void m_83947_(boolean setViewport) { GlStateManager._glBindFramebuffer(36160, f_83920_); }
    public int m_83975_() { return colorTextureId; }
    public int m_83980_() { return depthTextureId; }
}
