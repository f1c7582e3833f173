// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package com.mojang.blaze3d.shaders;

import org.joml.Matrix4f;

public class Uniform extends AbstractUniform {
    private final String name;
    private final float[] values;

    public Uniform(String name, int count) { this.name = name; this.values = new float[Math.max(1, count)]; }

    public String getName() { return name; }
    public float[] values() { return values; }

    /**
     * Only stores values; Minecraft's Uniform also marks itself dirty for upload to the GPU.
     */
    private void put(float... v) { System.arraycopy(v, 0, values, 0, Math.min(v.length, values.length)); }

    @Override public void m_5985_(float x) { put(x); }
    @Override public void m_7971_(float x, float y) { put(x, y); }
    @Override public void m_5889_(float x, float y, float z) { put(x, y, z); }
    @Override public void m_5805_(float x, float y, float z, float w) { put(x, y, z, w); }
    @Override public void m_5679_(Matrix4f m) { put(m.get(new float[16])); }
}
