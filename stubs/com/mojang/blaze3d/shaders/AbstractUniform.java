// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package com.mojang.blaze3d.shaders;

import org.joml.Matrix4f;

public class AbstractUniform {
    public void m_5985_(float x) {}
    public void m_7971_(float x, float y) {}
    public void m_5889_(float x, float y, float z) {}
    public void m_5805_(float x, float y, float z, float w) {}
    public void m_5679_(Matrix4f matrix) {}
}
