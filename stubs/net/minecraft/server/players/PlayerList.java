// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    private final Set<UUID> ops = new HashSet<>();
    /**
     * Fixed at 20 in this stub, while a real server takes the player limit from its settings.
     */
    private int maxPlayers = 20;
    private final java.util.Map<UUID, ServerPlayer> offline = new java.util.HashMap<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public MinecraftServer m_7873_() { return server; }
    public List<ServerPlayer> m_11314_() { return players; }
    public ServerPlayer m_11259_(UUID uuid) { for (ServerPlayer p : players) if (p.m_20148_().equals(uuid)) return p; return null; }
    public ServerPlayer m_11255_(String name) { for (ServerPlayer p : players) if (p.m_36316_().getName().equalsIgnoreCase(name)) return p; return null; }
    public int m_11309_() { return players.size(); }
    public int m_11310_() { return maxPlayers; }
    public String[] m_11291_() { return players.stream().map(p -> p.m_36316_().getName()).toArray(String[]::new); }
    /**
     * Only the op set counts here; the real list also treats the single-player owner as op when
     * commands are allowed.
     */
    public boolean m_11303_(GameProfile profile) { return ops.contains(profile.getId()); }
    public void m_5749_(GameProfile profile) { ops.add(profile.getId()); }
    public void m_5750_(GameProfile profile) { ops.remove(profile.getId()); }

    public void m_240416_(Component message, boolean overlay) {
        System.out.println("[broadcast] " + message.getString());
        for (ServerPlayer p : players) { if (overlay) p.m_5661_(message, true); else p.m_213846_(message); }
    }
    public void m_11268_(Packet<?> packet) { for (ServerPlayer p : players) p.f_8906_.m_9829_(packet); }

    // plumbing: a player joins the level it was created in (fires PlayerLoggedInEvent) / leaves (PlayerLoggedOutEvent)
    public ServerPlayer login(ServerPlayer player) {
        ServerPlayer before = offline.remove(player.m_20148_());
        if (before != null) { // a returning player is loaded as saved: level, place, items, health, mode, persisted data
            player.m_9015_(before, true);
            player.setLevel(before.m_9236_());
            player.m_7678_(before.m_20185_(), before.m_20186_(), before.m_20189_(), before.m_146908_(), before.m_146909_());
        }
        players.add(player);
        player.m_284548_().m_8834_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }
    public void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        offline.put(player.m_20148_(), player); // the player's saved data (playerdata), kept until the next login
        player.m_284548_().m_143261_(player, Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
        player.m_9230_();
    }
    public void m_11302_() { for (ServerPlayer p : new ArrayList<>(players)) logout(p); }

    public ServerPlayer m_11236_(ServerPlayer old, boolean keepEverything) {
        players.remove(old);
        old.m_284548_().m_143261_(old, Entity.RemovalReason.DISCARDED);
        ServerLevel level = server.m_129783_();
        ServerPlayer player = new ServerPlayer(server, level, old.m_36316_());
        player.m_20234_(old.m_19879_());
        player.m_9015_(old, keepEverything);
        // Always uses the overworld shared spawn here; the real respawn first tries the player's
        // own respawn point and its dimension, such as a bed or anchor.
        BlockPos spawn = level.m_220360_();
        player.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, level.spawnAngle(), 0.0F);
        level.m_8834_(player);
        players.add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, keepEverything));
        return player;
    }
}
