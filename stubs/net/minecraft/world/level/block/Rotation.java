// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Rotation {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;

    public Rotation m_55952_(Rotation other) { return values()[(ordinal() + other.ordinal()) & 3]; }
    public Direction m_55954_(Direction d) {
        if (d.m_122434_() == Direction.Axis.Y) return d;
        return switch (this) {
            case NONE -> d;
            case CLOCKWISE_90 -> d.m_122427_();
            case CLOCKWISE_180 -> d.m_122424_();
            case COUNTERCLOCKWISE_90 -> d.m_122428_();
        };
    }
    public int m_55949_(int rotation, int total) {
        return switch (this) {
            case NONE -> rotation;
            case CLOCKWISE_90 -> (rotation + total / 4) % total;
            case CLOCKWISE_180 -> (rotation + total / 2) % total;
            case COUNTERCLOCKWISE_90 -> (rotation + total * 3 / 4) % total;
        };
    }
}
