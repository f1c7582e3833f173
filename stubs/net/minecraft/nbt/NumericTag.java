// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract Number m_8103_();
    public long getAsLong() { return m_8103_().longValue(); }
    public int getAsInt() { return m_8103_().intValue(); }
    public short getAsShort() { return m_8103_().shortValue(); }
    public byte getAsByte() { return m_8103_().byteValue(); }
    public double getAsDouble() { return m_8103_().doubleValue(); }
    public float getAsFloat() { return m_8103_().floatValue(); }
    @Override public boolean equals(Object o) { return o != null && o.getClass() == getClass() && ((NumericTag) o).m_8103_().equals(m_8103_()); }
    @Override public int hashCode() { return m_8103_().hashCode(); }
}
