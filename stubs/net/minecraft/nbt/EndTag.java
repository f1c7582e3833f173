// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.nbt;

import java.io.DataOutput;

public class EndTag implements Tag {
    public static final EndTag INSTANCE = new EndTag();
    private EndTag() {}
    @Override public void m_6434_(DataOutput out) {}
    @Override public byte m_7060_() { return 0; }
    @Override public Tag m_6426_() { return this; }
    @Override public String toString() { return "END"; }
}
