// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    private final List<float[]> vertices = new ArrayList<>();
    private float[] current = new float[7];
    private VertexFormat.Mode mode = VertexFormat.Mode.QUADS;
    private VertexFormat format = DefaultVertexFormat.POSITION_COLOR;
    private boolean building;

    /**
     * capacity is ignored; vertices go into a growing list.
     */
    public BufferBuilder(int capacity) {}

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building!");
        building = true;
        this.mode = mode;
        this.format = format;
        vertices.clear();
    }

    @Override public VertexConsumer m_5483_(double x, double y, double z) {
        current[0] = (float) x; current[1] = (float) y; current[2] = (float) z;
        return this;
    }

    @Override public VertexConsumer color(int r, int g, int b, int a) {
        current[3] = r; current[4] = g; current[5] = b; current[6] = a;
        return this;
    }

    /**
     * Unlike Minecraft, this does not throw when a vertex leaves format elements unset.
     */
    @Override public void m_5752_() { vertices.add(current); current = new float[7]; }

    public List<float[]> vertices() { return vertices; }

    public RenderedBuffer m_231175_() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        RenderedBuffer out = new RenderedBuffer(mode, format, List.copyOf(vertices));
        vertices.clear();
        return out;
    }

    public record RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, List<float[]> vertices) {}
}
