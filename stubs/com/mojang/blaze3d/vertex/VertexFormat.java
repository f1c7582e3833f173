// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    private final List<String> elements;

    public VertexFormat(List<String> elements) { this.elements = List.copyOf(elements); }

    public List<String> elements() { return elements; }

    public enum Mode {
        LINES(2), DEBUG_LINES(2), TRIANGLES(3), TRIANGLE_STRIP(3), QUADS(4);

        public final int primitiveLength;

        Mode(int primitiveLength) { this.primitiveLength = primitiveLength; }
    }
}
