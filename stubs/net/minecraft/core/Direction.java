// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

public enum Direction {
    DOWN(0, -1, 0, "down"), UP(0, 1, 0, "up"), NORTH(0, 0, -1, "north"), SOUTH(0, 0, 1, "south"), WEST(-1, 0, 0, "west"), EAST(1, 0, 0, "east");

    private final int dx, dy, dz;
    private final String name;

    Direction(int dx, int dy, int dz, String name) { this.dx = dx; this.dy = dy; this.dz = dz; this.name = name; }

    public int m_122429_() { return dx; }
    public int m_122430_() { return dy; }
    public int m_122431_() { return dz; }
    public int m_122411_() { return ordinal(); }
    public String m_122433_() { return name; }
    public Axis m_122434_() { return dx != 0 ? Axis.X : dy != 0 ? Axis.Y : Axis.Z; }
    public Direction m_122424_() { return values()[ordinal() ^ 1]; }
    public Direction m_122427_() { return switch (this) { case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH; default -> throw new IllegalStateException("No clockwise of " + this); }; }
    public Direction m_122428_() { return switch (this) { case NORTH -> WEST; case WEST -> SOUTH; case SOUTH -> EAST; case EAST -> NORTH; default -> throw new IllegalStateException("No counter-clockwise of " + this); }; }
    public Vec3i m_122436_() { return new Vec3i(dx, dy, dz); }
    /**
     * Negatives wrap by floorMod here; the game takes the absolute remainder, so -1 is EAST here
     * but UP there.
     */
    public static Direction m_122376_(int i) { return values()[Math.floorMod(i, 6)]; }
    /**
     * Likewise -1 is EAST here but WEST in the game.
     */
    public static Direction m_122407_(int horizontalIndex) { return new Direction[] {SOUTH, WEST, NORTH, EAST}[Math.floorMod(horizontalIndex, 4)]; }
    public static Direction m_122372_(double x, double y, double z) {
        Direction best = NORTH;
        // A zero vector gives DOWN here; the game starts above zero and keeps NORTH.
        double max = Double.NEGATIVE_INFINITY;
        for (Direction d : values()) {
            double dot = x * d.dx + y * d.dy + z * d.dz;
            if (dot > max) { max = dot; best = d; }
        }
        return best;
    }
    public static Direction m_122402_(String name) { for (Direction d : values()) if (d.name.equals(name)) return d; return null; }
    public static Direction m_122364_(double yaw) { return m_122407_((int) Math.floor(yaw / 90.0 + 0.5) & 3); }
    public static Direction m_122366_(Vec3 v) { return m_122372_(v.f_82479_, v.f_82480_, v.f_82481_); }
    @Override public String toString() { return name; }

    public enum Axis {
        X, Y, Z;
        public double m_6150_(double x, double y, double z) { return switch (this) { case X -> x; case Y -> y; case Z -> z; }; }
        public boolean m_122479_() { return this != Y; }
        public boolean m_122478_() { return this == Y; }
    }
}
