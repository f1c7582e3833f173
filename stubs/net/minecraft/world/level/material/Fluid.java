// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.level.material;

public class Fluid {
    private final String name;
    private final FluidState defaultState;

    public Fluid(String name) { this.name = name; this.defaultState = new FluidState(this, !name.equals("empty") && !name.startsWith("flowing_")); }

    public FluidState m_76145_() { return defaultState; }
    public boolean m_6212_(Fluid other) { return other == this; }
    @Override public String toString() { return "Fluid{" + name + "}"; }
}
