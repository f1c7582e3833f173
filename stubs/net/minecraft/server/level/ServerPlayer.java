// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.Optional;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public ServerGamePacketListenerImpl f_8906_;
    public final ServerPlayerGameMode f_8941_;
    private boolean disconnected;
    private GlobalPos lastDeathLocation;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.m_220360_(), 0.0F, profile);
        this.f_8924_ = server;
        this.f_8941_ = new ServerPlayerGameMode(this);
        new ServerGamePacketListenerImpl(server, this);
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    public boolean m_9232_() { return disconnected; }
    public void m_9230_() { disconnected = true; }
    public Optional<GlobalPos> m_219759_() { return Optional.ofNullable(lastDeathLocation); }

    public boolean m_143403_(GameType mode) { return f_8941_.m_143473_(mode); }
    @Override public boolean m_7500_() { return f_8941_.m_9290_() == GameType.CREATIVE; }
    @Override public boolean m_5833_() { return f_8941_.m_9290_() == GameType.SPECTATOR; }

    private int permissionLevel;
    public void setPermissionLevel(int level) { permissionLevel = level; }
    public int m_8088_() {
        boolean op = f_8924_.m_7779_(m_36316_()) || f_8924_.m_6846_().m_11303_(m_36316_());
        return Math.max(permissionLevel, op ? f_8924_.m_7022_() : 0);
    }
    @Override public boolean m_20310_(int level) { return m_8088_() >= level; }

    /**
     * This method and the next print to standard output instead of sending a chat packet to the
     * player's client.
     */
    @Override public void m_213846_(Component message) { System.out.println("[chat " + m_36316_().getName() + "] " + message.getString()); }
    @Override public void m_5661_(Component message, boolean actionBar) {
        System.out.println((actionBar ? "[actionbar " : "[chat ") + m_36316_().getName() + "] " + message.getString());
    }
    /**
     * The body is empty here, while the game's method plays the sound for this player's client.
     */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {}

    @Override public void m_6667_(DamageSource source) {
        boolean wasDead = f_20890_;
        super.m_6667_(source);
        if (!wasDead && f_20890_) lastDeathLocation = GlobalPos.m_122643_(m_9236_().m_46472_(), m_20183_());
    }

    public void m_9015_(ServerPlayer old, boolean keepEverything) {
        f_8941_.m_143473_(old.f_8941_.m_9290_());
        permissionLevel = old.permissionLevel;
        lastDeathLocation = old.lastDeathLocation;
        // With keepInventory or a spectator, only the inventory and selected slot carry over here;
        // the game's method also keeps the experience.
        if (keepEverything || old.m_5833_() || m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) {
            for (int i = 0; i < old.m_150109_().m_6643_(); i++) m_150109_().m_6836_(i, old.m_150109_().m_8020_(i));
            m_150109_().f_35977_ = old.m_150109_().f_35977_;
        }
        if (keepEverything) {
            m_21153_(old.m_21223_()); m_7911_(old.m_6103_());
            f_36095_ = old.m_36324_();
        }
        if (old.getPersistentData().m_128441_("PlayerPersisted"))
            getPersistentData().m_128365_("PlayerPersisted", old.getPersistentData().m_128469_("PlayerPersisted"));
    }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yaw, float pitch) {
        ServerLevel from = m_284548_();
        if (level == from) { f_8906_.m_9774_(x, y, z, yaw, pitch); return; }
        from.removePlayerForTeleport(this);
        setLevel(level);
        m_7678_(x, y, z, yaw, pitch);
        level.addPlayerAfterTeleport(this);
        f_19789_ = 0.0F;
    }
}
