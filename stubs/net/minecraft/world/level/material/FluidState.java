// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.level.material;

public final class FluidState {
    private final Fluid type;
    private final boolean source;

    public FluidState(Fluid type, boolean source) { this.type = type; this.source = source; }

    public Fluid m_76152_() { return type; }
    public boolean m_76178_() { return type == Fluids.f_76191_; }
    public boolean m_76170_() { return source; }
    public int m_76186_() { return m_76178_() ? 0 : source ? 8 : 7; }
    public boolean m_192917_(Fluid f) { return type == f; }
    @Override public String toString() { return "FluidState{" + type + "}"; }
}
