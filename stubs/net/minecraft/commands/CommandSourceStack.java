// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    public static final SimpleCommandExceptionType f_81286_ = new SimpleCommandExceptionType(Component.m_237115_("permissions.requires.player"));
    private final CommandSource source;
    private final Vec3 worldPosition;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final Entity entity;

    public CommandSourceStack(CommandSource source, Vec3 pos, ServerLevel level, int permissionLevel, String textName, Component displayName,
                              MinecraftServer server, Entity entity) {
        this.source = source; this.worldPosition = pos; this.level = level; this.permissionLevel = permissionLevel;
        this.textName = textName; this.displayName = displayName; this.server = server; this.entity = entity;
    }

    // Plumbing: the server console (permission 4, prints to stdout).
    public static CommandSourceStack console(MinecraftServer server) {
        CommandSource out = new CommandSource() {
            @Override public void m_213846_(Component c) { System.out.println(c.getString()); }
            @Override public boolean m_6999_() { return true; }
            @Override public boolean m_7028_() { return true; }
            @Override public boolean m_6102_() { return true; }
        };
        ServerLevel overworld = server == null ? null : server.m_129783_();
        // The game places the console at the overworld's shared spawn point and logs what it
        // prints; here the position is always the origin and messages go to standard output.
        return new CommandSourceStack(out, Vec3.f_82478_, overworld, 4, "Server", Component.m_237113_("Server"), server, null);
    }

    // Plumbing: a player's source; ops get the server's op permission level, others 0.
    public static CommandSourceStack forPlayer(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        // Every op gets the server's default op level here, while the game uses the level stored
        // in that player's own op entry.
        int perm = server != null && server.m_6846_().m_11303_(player.m_36316_()) ? server.m_7022_() : 0;
        return forPlayer(player, perm);
    }
    public static CommandSourceStack forPlayer(ServerPlayer player, int permissionLevel) {
        CommandSource out = new CommandSource() {
            @Override public void m_213846_(Component c) { player.m_213846_(c); }
            @Override public boolean m_6999_() { return true; }
            @Override public boolean m_7028_() { return true; }
            @Override public boolean m_6102_() { return true; }
        };
        return new CommandSourceStack(out, player.m_20182_(), (ServerLevel) player.m_9236_(), permissionLevel,
                player.m_7755_().getString(), player.m_7755_(), player.m_20194_(), player);
    }

    public CommandSourceStack m_81325_(int level) {
        return new CommandSourceStack(source, worldPosition, this.level, level, textName, displayName, server, entity);
    }
    public boolean m_6761_(int level) { return permissionLevel >= level; }
    public int permissionLevel() { return permissionLevel; }
    public Vec3 m_81371_() { return worldPosition; }
    public ServerLevel m_81372_() { return level; }
    public Entity m_81373_() { return entity; }
    public ServerPlayer m_230896_() { return entity instanceof ServerPlayer p ? p : null; }
    public ServerPlayer m_81375_() throws CommandSyntaxException { if (entity instanceof ServerPlayer p) return p; throw f_81286_.create(); }
    public String m_81368_() { return textName; }
    public Component m_81357_() { return displayName; }
    public MinecraftServer m_81377_() { return server; }

    /**
     * Unlike the game, no silent flag or feedback and admin-logging gamerule is checked, and ops
     * get plain text instead of the grey italic admin chat line.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        Component text = message.get();
        if (source.m_6999_()) source.m_213846_(text);
        if (broadcastToOps && source.m_6102_() && server != null) {
            Component admin = Component.m_237113_("[" + textName + ": " + text.getString() + "]");
            for (ServerPlayer p : server.m_6846_().m_11314_())
                if (p != entity && server.m_6846_().m_11303_(p.m_36316_())) p.m_213846_(admin);
        }
    }
    /**
     * Failures are sent unstyled here; the game colours them red.
     */
    public void m_81352_(Component message) { if (source.m_7028_()) source.m_213846_(message); }
}
