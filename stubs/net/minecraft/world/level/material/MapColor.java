// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor f_283808_ = new MapColor(0, 0);
    public static final MapColor f_283816_ = new MapColor(4, 0xFF0000);
    public static final MapColor f_283864_ = new MapColor(12, 0x4040FF);
    public static final MapColor f_283947_ = new MapColor(11, 0x707070);

    public final int col;
    public final int id;

    private MapColor(int id, int col) { this.id = id; this.col = col; }
}
