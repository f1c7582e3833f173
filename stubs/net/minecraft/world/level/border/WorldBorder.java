// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

public class WorldBorder {
    public static final double MAX_SIZE = 5.999997E7F;
    private double centerX, centerZ, size = MAX_SIZE;
    private double damagePerBlock = 0.2, safeZone = 5.0;
    private int warningBlocks = 5, warningTime = 15;

    public double m_6347_() { return centerX; }
    public double m_6345_() { return centerZ; }
    public double m_61959_() { return size; }
    /**
     * Setters here notify no listeners; the real border tells each registered listener of every
     * change.
     */
    public void m_61949_(double x, double z) { centerX = x; centerZ = z; }
    public void m_61917_(double size) { this.size = Math.max(1.0, Math.min(size, MAX_SIZE)); }
    /**
     * Jumps straight to the target size, ignoring from and millis; the real border shrinks or
     * grows gradually over that time.
     */
    public void m_61919_(double from, double to, long millis) { m_61917_(to); }
    public double m_61955_() { return Math.max(centerX - size / 2, -MAX_SIZE / 2); }
    public double m_61956_() { return Math.max(centerZ - size / 2, -MAX_SIZE / 2); }
    public double m_61957_() { return Math.min(centerX + size / 2, MAX_SIZE / 2); }
    public double m_61958_() { return Math.min(centerZ + size / 2, MAX_SIZE / 2); }
    public boolean m_156093_(double x, double z) { return x >= m_61955_() && x < m_61957_() && z >= m_61956_() && z < m_61958_(); }
    public boolean m_61937_(BlockPos pos) { return pos.m_123341_() + 1 > m_61955_() && pos.m_123341_() < m_61957_() && pos.m_123343_() + 1 > m_61956_() && pos.m_123343_() < m_61958_(); }
    public boolean m_61935_(AABB box) { return box.f_82291_ > m_61955_() && box.f_82288_ < m_61957_() && box.f_82293_ > m_61956_() && box.f_82290_ < m_61958_(); }
    public double m_61941_(double x, double z) { return Math.min(Math.min(x - m_61955_(), m_61957_() - x), Math.min(z - m_61956_(), m_61958_() - z)); }
    public double m_61965_() { return damagePerBlock; }
    public void m_61947_(double d) { damagePerBlock = d; }
    public double m_61964_() { return safeZone; }
    public void m_61939_(double d) { safeZone = d; }
    public int m_61968_() { return warningBlocks; }
    public void m_61952_(int b) { warningBlocks = b; }
    public int m_61967_() { return warningTime; }
    public void m_61944_(int t) { warningTime = t; }
}
