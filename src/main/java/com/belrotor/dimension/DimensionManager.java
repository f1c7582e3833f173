/*
 * Moves players into a game session, either the arena dimension or a cave safe room in the
 * overworld, and later gives back what they had before it. On entry, remember snapshots dimension,
 * position, game mode, inventory and health into an in-memory map keyed by player UUID and into
 * the player's persisted data; only then is the inventory cleared and session armor and health
 * applied. returnPlayersToOverworld restores everyone from the map and then empties it, and
 * playerLeaving handles one player leaving mid-session. finishRestore uses the on-disk copy at
 * login when no map entry exists. Every completed restore must remove the persisted tag, or the
 * next login restores again.
 */
package com.belrotor.dimension;

import com.belrotor.JZCConfig;
import com.belrotor.JZCMod;
import com.belrotor.currency.ArmorSystem;
import com.belrotor.map.DragonArena;
import com.belrotor.map.SafeRooms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.Vec3;

public class DimensionManager {

    /**
     * The constructor is private, so all session state lives in this one instance's savedStates
     * map.
     */
    public static final DimensionManager INSTANCE = new DimensionManager();
    /**
     * Key inside the persisted compound where the snapshot is kept; its presence is what
     * hasUnfinishedRestore tests.
     */
    private static final String SAVED_TAG = "jzc_before_session";

    private DimensionManager() {
    }

    // --- session save/restore ---
    // The pre-session snapshot is kept in the player's persisted data so it
    // survives a crash or logout and can be given back on the next login.
    private static CompoundTag persisted(ServerPlayer player) {
        // Creates the nested compound when it is absent, so callers can always put or remove
        // SAVED_TAG in the returned compound.
        CompoundTag data = player.getPersistentData();
        String key = "PlayerPersisted";
        if (!data.m_128441_(key)) data.m_128365_(key, new CompoundTag());
        return data.m_128469_(key);
    }
    /**
     * Must run before the inventory is cleared, because saveInventory reads the live inventory. A
     * second call for the same player replaces the earlier snapshot both in the map and on disk.
     */
    private void remember(ServerPlayer player) {
        PlayerState state = new PlayerState(
                player.m_9236_().m_46472_(),
                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                player.f_8941_.m_9290_(),
                saveInventory(player));
        state.health = player.m_21223_();
        savedStates.put(player.m_20148_(), state);
        persisted(player).m_128365_(SAVED_TAG, state.toTag());
    }

    // A player leaving mid-session gets their own inventory, health and game mode
    // back. If they are still in the saved dimension they are moved back now;
    // otherwise only the position is kept for the next login.
    public void playerLeaving(ServerPlayer player) {
        // Removing the entry first means the player no longer counts as in a session; null means
        // they were never brought in, so there is nothing to give back.
        PlayerState state = savedStates.remove(player.m_20148_());
        if (state == null) return;
        ArmorSystem.INSTANCE.clearArmor(player);
        ArmorSystem.INSTANCE.clearSessionHealth(player);
        // Session armor and health are cleared first; restoreHealth then caps the saved value at
        // the player's max health at that moment.
        restoreHealth(player, state.health);
        restoreInventory(player, state.inventoryTags);
        player.m_143403_(state.gameMode);
        // In another dimension the player is not moved now: the disk snapshot is rewritten with a
        // null inventory and no health, so the next login only moves them and does not hand items
        // back a second time.
        if (!player.m_9236_().m_46472_().equals(state.dimension)) {
            persisted(player).m_128365_(SAVED_TAG,
                    new PlayerState(state.dimension, state.x, state.y, state.z, state.gameMode, null).toTag());
        } else {
            // Same dimension, so the move can happen now and nothing is left to restore at login.
            player.m_7678_(state.x, state.y, state.z, player.m_146908_(), player.m_146909_());
            persisted(player).m_128473_(SAVED_TAG);
        }
        com.belrotor.JZCMod.LOGGER.info("[JZC] {} left mid-session: their own inventory was given back",
                player.m_7755_().getString());
    }

    public boolean inSession(ServerPlayer player) {
        // Only the in-memory map counts, so a snapshot that is left on disk after a restart does
        // not put a player in a session.
        return savedStates.containsKey(player.m_20148_());
    }

    // True when a snapshot is on disk but no live session holds the player,
    // e.g. after a crash that skipped the normal return.
    public boolean hasUnfinishedRestore(ServerPlayer player) {
        // Reads the compound directly rather than through persisted, so this check never adds an
        // empty compound to the player's data.
        return !savedStates.containsKey(player.m_20148_())
                && player.getPersistentData().m_128469_("PlayerPersisted").m_128441_(SAVED_TAG);
    }

    public void finishRestore(ServerPlayer player) {
        if (player.m_9232_() || !hasUnfinishedRestore(player)) return;
        PlayerState state = PlayerState.fromTag(persisted(player).m_128469_(SAVED_TAG));
        // The tag is removed right after it is read, so each snapshot is applied at most once.
        persisted(player).m_128473_(SAVED_TAG);

        ServerLevel target = player.m_20194_().m_129880_(state.dimension);
        // If the saved dimension no longer exists, the player goes to the overworld instead.
        if (target == null) target = player.m_20194_().m_129783_();
        // Only a snapshot with an inventory still needs items, health and game mode back;
        // a position-only snapshot was already handled when the player left.
        if (state.inventoryTags != null) {
            ArmorSystem.INSTANCE.clearArmor(player);
            ArmorSystem.INSTANCE.clearSessionHealth(player);
            restoreHealth(player, state.health);
            restoreInventory(player, state.inventoryTags);
            player.m_143403_(state.gameMode);
        }
        // Runs for both kinds of snapshot: a position-only snapshot still needs the move.
        player.m_8999_(target, state.x, state.y, state.z, player.m_146908_(), player.m_146909_());
        player.m_213846_(Component.m_237113_(
                "§e[JZC] Your last session did not end cleanly. Your own items and place were given back."));
        com.belrotor.JZCMod.LOGGER.info("[JZC] {} logged in with an unfinished session: state given back",
                player.m_7755_().getString());
    }

    /**
     * Skips when no health was recorded (-1) or the first player check fails; otherwise it caps at
     * max health, e.g. saved 24 with max 20 sets 20.
     */
    private static void restoreHealth(ServerPlayer player, float health) {
        if (health > 0 && player.m_6084_()) {
            player.m_21153_(Math.min(health, player.m_21233_()));
        }
    }

    private static class PlayerState {
        final ResourceKey<Level> dimension;
        final double x;
        final double y;
        final double z;
        final GameType gameMode;
        // Null on a state that only remembers where a player was for the next
        // login (see playerLeaving), not a live session.
        final List<CompoundTag> inventoryTags;
        // -1 means no health was recorded, so restoring leaves health untouched.
        float health = -1;
        /**
         * inventoryTags is never null for map entries, because remember always supplies one; only
         * disk copies written by playerLeaving lack it.
         */
        PlayerState(ResourceKey<Level> dimension, double x, double y, double z,
                    GameType gameMode, List<CompoundTag> inventoryTags) {
            this.dimension = dimension;
            this.x = x;
            this.y = y;
            this.z = z;
            this.gameMode = gameMode;
            this.inventoryTags = inventoryTags;
        }
        /**
         * hp is written only when positive and inv only when non-null, so -1 health and
         * position-only snapshots come back unchanged through fromTag.
         */
        CompoundTag toTag() {
            CompoundTag t = new CompoundTag();
            t.m_128359_("dim", dimension.m_135782_().toString());
            t.m_128347_("x", x);
            t.m_128347_("y", y);
            t.m_128347_("z", z);
            t.m_128405_("mode", gameMode.m_46392_());
            if (health > 0) t.m_128350_("hp", health);
            if (inventoryTags != null) {
                ListTag inv = new ListTag();
                inv.addAll(inventoryTags);
                t.m_128365_("inv", inv);
            }
            return t;
        }
        /**
         * Exact inverse of toTag: a missing inv leaves the inventory null, and a missing hp leaves
         * health at -1.
         */
        static PlayerState fromTag(CompoundTag t) {
            List<CompoundTag> inv = null;
            if (t.m_128441_("inv")) {
                // 10 is the compound tag type
                ListTag list = t.m_128437_("inv", 10);
                inv = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) inv.add(list.m_128728_(i));
            }
            PlayerState state = new PlayerState(
                    ResourceKey.m_135785_(
                            Registries.f_256858_,
                            new ResourceLocation(t.m_128461_("dim"))),
                    t.m_128459_("x"), t.m_128459_("y"), t.m_128459_("z"),
                    GameType.m_46393_(t.m_128451_("mode")), inv);
            if (t.m_128441_("hp")) state.health = t.m_128457_("hp");
            return state;
        }
    }
    /**
     * Entries are added by remember, removed singly by playerLeaving, and all cleared by
     * returnPlayersToOverworld.
     */
    private final Map<UUID, PlayerState> savedStates = new HashMap<>();

    // Where to put players in the arena.
    private static final double ARENA_SPAWN_X = 0.0;
    private static final double ARENA_SPAWN_Y = 118.0;
    private static final double ARENA_SPAWN_Z = 0.0;

    // Brings a single player into the running session, returning false if they
    // are already in it or there is nowhere to send them.
    public boolean bringIn(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        if (server == null || inSession(player)) return false;
        float yaw = player.m_146908_();
        ServerLevel to;
        double x;
        double y;
        double z;
        // Cave mode sends the player to the configured start room in the overworld, facing its
        // door; otherwise to the fixed arena point with their current yaw.
        if (SafeRooms.isCaveMap()) {
            to = server.m_129783_();
            int room = SafeRooms.indexOf(JZCConfig.CAVE_START_ROOM.get());
            Vec3 roomSpawn = SafeRooms.inside(room);
            x = roomSpawn.f_82479_;
            y = roomSpawn.f_82480_;
            z = roomSpawn.f_82481_;
            yaw = SafeRooms.yawToDoor(room);
        } else {
            to = server.m_129880_(JZCDimension.DIMENSION_KEY);
            if (to == null) return false;
            x = ARENA_SPAWN_X;
            y = ARENA_SPAWN_Y;
            z = ARENA_SPAWN_Z;
        }
        // The snapshot is taken only after every check that could return false, so a refused
        // player keeps their inventory and has no session entry.
        remember(player);
        player.m_150109_().m_6211_();
        player.m_8999_(to, x, y, z, yaw, 0);
        player.m_143403_(GameType.SURVIVAL);
        // Food level and saturation are both set to 20 so each session starts with a full hunger
        // bar.
        player.m_36324_().m_38705_(20);
        player.m_36324_().m_38717_(20f);
        ArmorSystem.INSTANCE.clearArmor(player);
        ArmorSystem.INSTANCE.applySessionHealth(player, true);
        // While the dragon fight is running, respawnInSafeRoom hands the arrival straight to
        // DragonArena.respawn.
        if (DragonArena.isActive()) {
            respawnInSafeRoom(player);
        }
        return true;
    }

    /**
     * Starts the session for every online player. If the arena level is missing, players only get
     * a message and no snapshot is taken.
     */
    public void sendPlayersToArena(MinecraftServer server) {
        // Cave mode starts in a safe room in the overworld instead of the arena dimension.
        if (SafeRooms.isCaveMap()) {
            sendPlayersToCaveSafeRoom(server);
            return;
        }

        ServerLevel arenaLevel = server.m_129880_(JZCDimension.DIMENSION_KEY);
        if (arenaLevel == null) {
            server.m_6846_().m_11314_().forEach(p ->
                    p.m_213846_(Component.m_237113_("§c[JZC] Arena dimension not found. Check mod installation.")));
            return;
        }

        // World border so players stay in the schematic area
        WorldBorder border = arenaLevel.m_6857_();
        // The border is centred on the spawn x/z, with a width taken from the config.
        border.m_61949_(ARENA_SPAWN_X, ARENA_SPAWN_Z);
        border.m_61917_(JZCConfig.WORLD_BORDER_SIZE.get());

        arenaLevel.m_46469_().m_46170_(GameRules.f_46133_).m_46246_(true, server);

        // Paste the arena schematic if it is not there yet.
        SchematicLoader.loadIfNeeded(arenaLevel);

        // Players already in the map keep their earlier snapshot, taken before their own items
        // were cleared.
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            if (!inSession(p)) remember(p);
            p.m_150109_().m_6211_();
            p.m_8999_(arenaLevel, ARENA_SPAWN_X, ARENA_SPAWN_Y, ARENA_SPAWN_Z,
                    p.m_146908_(), p.m_146909_());
            p.m_143403_(GameType.SURVIVAL);
            p.m_36324_().m_38705_(20);
            p.m_36324_().m_38717_(20f);
            ArmorSystem.INSTANCE.clearArmor(p);
            ArmorSystem.INSTANCE.applySessionHealth(p, true);
            p.m_213846_(Component.m_237113_("§a[JZC] Entering the arena. Good luck."));
        }
    }

    // Sends everyone to the configured starting safe room in the overworld.
    private void sendPlayersToCaveSafeRoom(MinecraftServer server) {
        ServerLevel cave = server.m_129783_();
        int room = SafeRooms.indexOf(JZCConfig.CAVE_START_ROOM.get());
        Vec3 roomSpawn = SafeRooms.inside(room);
        // Face players toward the room's door.
        float roomYaw = SafeRooms.yawToDoor(room);

        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            if (!inSession(p)) remember(p);
            p.m_150109_().m_6211_();
            p.m_8999_(cave, roomSpawn.f_82479_, roomSpawn.f_82480_, roomSpawn.f_82481_,
                    roomYaw, 0);
            p.m_143403_(GameType.SURVIVAL);
            p.m_36324_().m_38705_(20);
            p.m_36324_().m_38717_(20f);
            ArmorSystem.INSTANCE.clearArmor(p);
            ArmorSystem.INSTANCE.applySessionHealth(p, true);
            p.m_213846_(Component.m_237113_("§a[JZC] Entering the caves. Good luck."));
        }
    }

    /**
     * Ends the session for every online player and forgets all snapshots afterwards.
     */
    public void returnPlayersToOverworld(MinecraftServer server) {
        // Schematic loader flag resets -- next arena run will paste again.
        SchematicLoader.reset();

        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            // Players without a snapshot are moved only if they are in the arena dimension; anyone
            // else skips the message as well.
            PlayerState state = savedStates.get(p.m_20148_());
            if (state == null) {
                // No snapshot: anyone still in the arena dimension goes to the overworld spawn.
                if (JZCDimension.isJZCDimension(p.m_9236_())) {
                    ServerLevel overworld = server.m_129783_();
                    BlockPos spawn = overworld.m_220360_();
                    p.m_8999_(overworld,
                            spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5,
                            p.m_146908_(), p.m_146909_());
                } else continue;
            } else {
                // Clearing before the move drops session items; restoreInventory clears again
                // before loading the saved list.
                p.m_150109_().m_6211_();
                ServerLevel toDim = server.m_129880_(state.dimension);
                if (toDim == null) toDim = server.m_129783_();
                p.m_8999_(toDim, state.x, state.y, state.z,
                        p.m_146908_(), p.m_146909_());
                p.m_143403_(state.gameMode);
                restoreInventory(p, state.inventoryTags);
                restoreHealth(p, state.health);
                // The disk copy goes too, so no second restore happens at the next login.
                persisted(p).m_128473_(SAVED_TAG);
            }
            p.m_213846_(Component.m_237113_("§e[JZC] Returned to overworld."));
        }
        // Players who were offline lose their map entry but keep their disk snapshot, which
        // finishRestore applies when they next log in.
        savedStates.clear();
    }

    /**
     * Order of precedence: the dragon fight first, then cave mode, then the fixed arena point.
     */
    public void respawnInSafeRoom(ServerPlayer player) {
        if (com.belrotor.map.DragonArena.isActive()) {
            com.belrotor.map.DragonArena.respawn(player);
            return;
        }
        // In cave mode, respawn in the safe room nearest to where the player died,
        // falling back to their current position if no death location is known.
        if (SafeRooms.isCaveMap()) {
            // The last death location becomes its block centre; with no death recorded, the
            // current position picks the nearest room.
            Vec3 died = player.m_219759_()
                    .map(g -> Vec3.m_82512_(g.m_122646_()))
                    .orElse(player.m_20182_());
            int room = SafeRooms.nearest(died);
            Vec3 roomSpawn = SafeRooms.inside(room);
            player.m_8999_(player.m_20194_().m_129783_(),
                    roomSpawn.f_82479_, roomSpawn.f_82480_, roomSpawn.f_82481_,
                    SafeRooms.yawToDoor(room), 0);
            player.m_213846_(Component.m_237113_("§e[JZC] Respawned in safe room."));
            return;
        }
        ServerLevel arenaLevel = player.m_20194_().m_129880_(JZCDimension.DIMENSION_KEY);
        // With no arena level the player is not moved and gets no message.
        if (arenaLevel == null) return;
        player.m_8999_(arenaLevel, ARENA_SPAWN_X, ARENA_SPAWN_Y, ARENA_SPAWN_Z,
                player.m_146908_(), player.m_146909_());
        player.m_213846_(Component.m_237113_("§e[JZC] Respawned in safe room."));
    }

    /**
     * The inventory is written into a ListTag, and its compound entries are copied into a plain
     * list for PlayerState.
     */
    private static List<CompoundTag> saveInventory(ServerPlayer player) {
        ListTag list = new ListTag();
        player.m_150109_().m_36026_(list);
        List<CompoundTag> tags = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) tags.add(list.m_128728_(i));
        return tags;
    }

    /**
     * Callers must pass a non-null list; a null, position-only inventory never reaches this
     * method.
     */
    private static void restoreInventory(ServerPlayer player, List<CompoundTag> tags) {
        // Clear first so only the saved items remain.
        player.m_150109_().m_6211_();
        ListTag list = new ListTag();
        list.addAll(tags);
        player.m_150109_().m_36035_(list);
    }
}
