/*
 * Builds a fixed square hall in the mod's dimension once, then moves every online player into it
 * and later sends them back. enter stores each player's position and the level's border in static
 * state, which leave or reset later restore; only one hall session is tracked at a time. The
 * layout comes from a fixed seed, so every build places the same blocks. The marker block at the
 * floor centre tells later calls that the hall already exists.
 */
package com.belrotor.map;

import com.belrotor.JZCMod;
import com.belrotor.dimension.JZCDimension;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.Vec3;

public final class DragonArena {

    private DragonArena() {}

    /**
     * The hall is centred on CX, CZ; HALF is the distance from the centre to the inner edge, so
     * the interior spans 5936 to 6064 on both axes and the walls sit one block further out.
     */
    public static final int CX = 6000;
    public static final int CZ = 6000;
    public static final int FLOOR_Y = 40;
    public static final int HALF = 64;
    public static final int HEIGHT = 64;          // floor 40 .. interior top 104
    /**
     * The ceiling layer sits one block above the interior top of 104.
     */
    private static final int CEIL_Y = 105;

    /** Block placed at the floor centre once the hall has been built. */
    private static final BlockPos MARKER = new BlockPos(CX, FLOOR_Y, CZ);
    private static final Block MARKER_BLOCK = Blocks.f_152593_;

    public static boolean isActive() { return active; }

    public static ServerLevel level(MinecraftServer server) {
        return server.m_129880_(JZCDimension.DIMENSION_KEY);
    }

    public static Vec3 centre() {
        return new Vec3(CX + 0.5, FLOOR_Y + 1, CZ + 0.5);
    }

    /** Where the Ender Dragon appears when the hall opens. */
    public static Vec3 dragonSpawn() {
        // The spawn point is 44.8 blocks above the floor, at y 84.8, still below the ceiling at
        // 105.
        return new Vec3(CX + 0.5, FLOOR_Y + 44.8, CZ + 0.5);
    }

    /** Staggered spots for players near the dragon (facing it). */
    private static Vec3 playerSpot(int i) {
        // Spots alternate to each side of the centre line in steps of 3: i 0, 1, 2, 3, 4 give
        // offsets 0, -3, 3, -6, 6, all on the row z 6052.5, 11.5 blocks in from the inner edge.
        int spread = (i % 2 == 0 ? 1 : -1) * ((i + 1) / 2) * 3;
        return new Vec3(CX + 0.5 + spread, FLOOR_Y + 1, CZ + HALF - 11.5);
    }

    /** Clamp a position to stay inside the hall (so nobody flies outside). */
    public static Vec3 clampInside(Vec3 p, double margin) {
        // With margin 2, x and z are held within 5938 to 6062 and y within 41.6 to 102; the floor
        // limit uses only 0.3 of the margin.
        double x = Math.max(CX - HALF + margin, Math.min(CX + HALF - margin, p.f_82479_));
        double z = Math.max(CZ - HALF + margin, Math.min(CZ + HALF - margin, p.f_82481_));
        double y = Math.max(FLOOR_Y + 1 + margin * 0.3, Math.min(FLOOR_Y + HEIGHT - margin, p.f_82480_));
        return new Vec3(x, y, z);
    }

    /** Remember where everyone is, tweak the world border and teleport players in. */
    public static ServerLevel enter(MinecraftServer server) {
        ServerLevel lvl = level(server);
        if (lvl == null) return null;
        // The hall must exist before players are moved onto its floor.
        buildIfNeeded(lvl);

        WorldBorder border = lvl.m_6857_();
        // The border's old centre and size are saved before they change, so restoreBorder can put
        // them back on the same level.
        borderLevelKey = lvl.m_46472_();
        oldBorderX = border.m_6347_();
        oldBorderZ = border.m_6345_();
        oldBorderSize = border.m_61959_();
        border.m_61949_(CX + 0.5, CZ + 0.5);
        // A size of 168 reaches 84 blocks from the centre, just past the walls at 65, so the
        // border stays outside the hall.
        border.m_61917_(168.0);

        // Entries from an earlier session are dropped, so the map holds only the players moved in
        // this call.
        returns.clear();
        int i = 0;
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            returns.put(p.m_20148_(), new Return(p.m_9236_().m_46472_(), p.m_20185_(),
                p.m_20186_(), p.m_20189_(), p.m_146908_(), p.m_146909_()));
            // Players are placed in the order the server lists them, each on the next staggered
            // spot.
            Vec3 s = playerSpot(i++);
            p.m_8999_(lvl, s.f_82479_, s.f_82480_, s.f_82481_, 180f, -15f);  // face the dragon (north)
            p.f_19789_ = 0;
            p.m_213846_(Component.m_237113_("§5[JZC] You are pulled into the Dragon's Hall..."));
        }
        active = true;
        return lvl;
    }

    /** Send everyone back and restore the border. */
    public static void leave(MinecraftServer server, ServerLevel fallback) {
        // Clearing active first makes a second call return at once, without moving anyone twice.
        if (!active) return;
        active = false;
        restoreBorder(server);
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            Return r = returns.get(p.m_20148_());
            ServerLevel to = r == null ? null : server.m_129880_(r.dim);
            // A player with no saved entry, or whose saved level no longer loads, goes to a
            // position taken from the fallback level and keeps their current facing; with no
            // fallback they stay where they are.
            if (to == null || r == null) {
                if (fallback == null) continue;
                Vec3 s = fallback.m_220360_().m_252807_();
                p.m_8999_(fallback, s.f_82479_, s.f_82480_, s.f_82481_, p.m_146908_(), p.m_146909_());
            } else {
                p.m_8999_(to, r.x, r.y, r.z, r.yaw, r.pitch);
            }
            p.f_19789_ = 0;
        }
        returns.clear();
    }

    /** Drop stale state without teleporting. */
    public static void reset(MinecraftServer server) {
        // The border is restored only while a session is active and a server is given; the saved
        // positions are discarded either way.
        if (active && server != null) restoreBorder(server);
        active = false;
        returns.clear();
    }

    /**
     * Always uses the first spot and does not check whether a session is active.
     */
    public static void respawn(ServerPlayer player) {
        ServerLevel lvl = level(player.m_20194_());
        if (lvl == null) return;
        Vec3 s = playerSpot(0);
        player.m_8999_(lvl, s.f_82479_, s.f_82480_, s.f_82481_, 180f, -15f);
        player.m_213846_(Component.m_237113_("§5[JZC] Back into the Dragon's Hall."));
    }

    private static void restoreBorder(MinecraftServer server) {
        // A null key means the border was already restored, so repeated calls change nothing.
        if (borderLevelKey == null) return;
        ServerLevel lvl = server.m_129880_(borderLevelKey);
        if (lvl != null) {
            lvl.m_6857_().m_61949_(oldBorderX, oldBorderZ);
            lvl.m_6857_().m_61917_(oldBorderSize);
        }
        borderLevelKey = null;
    }

    /** Build the hall once; the marker block shows it already exists. */
    private static void buildIfNeeded(ServerLevel lvl) {
        // If the marker is already there, nothing is built; the marker is placed only after every
        // other step has run.
        if (lvl.m_8055_(MARKER).m_60713_(MARKER_BLOCK)) return;
        long t0 = System.currentTimeMillis();
        // A fixed seed makes floor, ceiling, wall and pillar choices identical on every build.
        RandomSource rnd = RandomSource.m_216335_(4040L);
        // The bounds include the wall ring, 131 blocks on each side, from 5935 to 6065.
        int x0 = CX - HALF - 1, x1 = CX + HALF + 1;
        int z0 = CZ - HALF - 1, z1 = CZ + HALF + 1;

        // floor, ceiling with a lamp grid, and a sealing layer above and below
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                set(lvl, x, FLOOR_Y - 1, z, Blocks.f_152550_.m_49966_());
                set(lvl, x, FLOOR_Y, z, floorBlock(x, z, rnd));
                // A lamp goes wherever both offsets from the centre are multiples of 10, which
                // gives a grid on the ceiling.
                boolean lamp = Math.floorMod(x - CX, 10) == 0 && Math.floorMod(z - CZ, 10) == 0;
                set(lvl, x, CEIL_Y, z,
                    lamp ? Blocks.f_50701_.m_49966_()
                         : (rnd.m_188503_(6) == 0 ? Blocks.f_152551_ : Blocks.f_152559_).m_49966_());
                set(lvl, x, CEIL_Y + 1, z, Blocks.f_152550_.m_49966_());
            }
        }

        // walls
        for (int y = FLOOR_Y; y <= CEIL_Y; y++) {
            for (int i = x0; i <= x1; i++) {
                set(lvl, i, y, z0, wallBlock(i, y, rnd));
                set(lvl, i, y, z1, wallBlock(i, y, rnd));
            }
            // The along value is the x coordinate on the north and south walls and the z
            // coordinate on the east and west walls.
            for (int i = z0; i <= z1; i++) {
                set(lvl, x0, y, i, wallBlock(i, y, rnd));
                set(lvl, x1, y, i, wallBlock(i, y, rnd));
            }
        }

        // eight pillars on a ring, each topped with a light
        for (int k = 0; k < 8; k++) {
            // The pillars sit on a ring of radius 30, offset by an eighth of pi; for k 0 that
            // rounds to 6028, 6011.
            double a = k * Math.PI / 4.0 + Math.PI / 8.0;
            int px = CX + (int) Math.round(Math.cos(a) * 30.0);
            int pz = CZ + (int) Math.round(Math.sin(a) * 30.0);
            // Heights run from 5 to 14; in the loop below each corner column is cut by 0 to 3
            // blocks, while the light on the centre column sits one block above the full height.
            int h = 5 + rnd.m_188503_(10);
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    int top = h - (Math.abs(dx) + Math.abs(dz) == 2 ? rnd.m_188503_(4) : 0);
                    for (int y = 1; y <= top; y++) {
                        set(lvl, px + dx, FLOOR_Y + y, pz + dz,
                            (rnd.m_188503_(7) == 0 ? Blocks.f_50723_ : Blocks.f_50080_).m_49966_());
                    }
                }
            }
            set(lvl, px, FLOOR_Y + h + 1, pz, Blocks.f_50682_.m_49966_());
        }

        // six low barricades on an outer ring
        for (int k = 0; k < 6; k++) {
            double a = k * Math.PI / 3.0;
            // For k 0 the barricade centre is 6048, 6000; even k runs it along x and odd k along
            // z, over 7 blocks, each 1 or 2 high.
            int bx = CX + (int) Math.round(Math.cos(a) * 48.0);
            int bz = CZ + (int) Math.round(Math.sin(a) * 48.0);
            boolean alongX = k % 2 == 0;
            for (int s = -3; s <= 3; s++) {
                int hx = alongX ? bx + s : bx;
                int hz = alongX ? bz : bz + s;
                int top = 1 + rnd.m_188503_(2);
                for (int y = 1; y <= top; y++) {
                    set(lvl, hx, FLOOR_Y + y, hz, Blocks.f_152551_.m_49966_());
                }
            }
        }

        set(lvl, MARKER.m_123341_(), MARKER.m_123342_(), MARKER.m_123343_(), MARKER_BLOCK.m_49966_());
        JZCMod.LOGGER.info("[JZC] Built the Dragon's Hall in {} ms", System.currentTimeMillis() - t0);
    }

    private static BlockState floorBlock(int x, int z, RandomSource rnd) {
        int dx = x - CX;
        int dz = z - CZ;
        // Rounding the distance to the nearest whole number gives rings one block wide; for
        // example dx 18 and dz 24 give exactly 30.
        int ring = (int) Math.round(Math.sqrt(dx * dx + dz * dz));
        // The rings are checked first, so they override the centre disc and the grid lines.
        if (ring == 30 || ring == 52) return Blocks.f_50723_.m_49966_();
        if (ring < 3) return Blocks.f_50080_.m_49966_();
        // Grid lines fall every 8 blocks from the centre on either axis.
        if (Math.floorMod(dx, 8) == 0 || Math.floorMod(dz, 8) == 0) return Blocks.f_50735_.m_49966_();
        switch (rnd.m_188503_(10)) {
            case 0:
                return Blocks.f_152595_.m_49966_();
            case 1:
                return Blocks.f_152551_.m_49966_();
            default:
                return Blocks.f_152559_.m_49966_();
        }
    }

    private static BlockState wallBlock(int along, int y, RandomSource rnd) {
        int up = y - FLOOR_Y;
        // Rows 6 and 40 above the floor are solid bands that override every other rule.
        if (up == 6 || up == 40) return Blocks.f_220860_.m_49966_();
        // Every 16th column along a wall gets a block on every third row.
        if (Math.floorMod(along, 16) == 0 && up > 0 && up % 3 == 0) return Blocks.f_220859_.m_49966_();
        if (up <= 1) return Blocks.f_50735_.m_49966_();
        switch (rnd.m_188503_(8)) {
            case 0:
                return Blocks.f_152594_.m_49966_();
            case 1:
                return Blocks.f_152559_.m_49966_();
            default:
                return Blocks.f_152589_.m_49966_();
        }
    }

    private static void set(ServerLevel lvl, int x, int y, int z, BlockState s) {
        // Flag 18 is 2 plus 16: the change is sent to clients and neighbour shape updates are
        // skipped.
        lvl.m_7731_(new BlockPos(x, y, z), s, 18);
    }

    private record Return(ResourceKey<Level> dim, double x, double y, double z, float yaw, float pitch) {}

    /**
     * Maps each player's UUID to the position saved when they entered; it is filled only by enter.
     */
    private static final Map<UUID, Return> returns = new HashMap<>();
    private static boolean active = false;
    private static ResourceKey<Level> borderLevelKey;
    private static double oldBorderX, oldBorderZ, oldBorderSize;
}
