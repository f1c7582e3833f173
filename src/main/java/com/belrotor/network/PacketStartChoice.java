/*
 * Carries the start menu's answer to the server: an action code and a map from config paths to new
 * value strings. On the server thread the handler checks admin rights, applies the tuning through
 * SessionStarter and reports how many values took. It then resumes, starts a new session or does
 * nothing, according to the code, and shows any returned problem string in red.
 */
package com.belrotor.network;

import com.belrotor.session.SessionStarter;

import io.netty.handler.codec.DecoderException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * The player's answer from the start menu: one of the three session
 * actions, plus the config values they changed there.
 */
public class PacketStartChoice
{
    public static final int RESUME      = 0;
    public static final int NEW         = 1;
    public static final int TUNING_ONLY = 2;

    private final int action;
    /**
     * Maps a config path to its new value; the decoder keeps arrival order in a LinkedHashMap, and
     * a repeated key replaces the earlier value.
     */
    private final Map<String, String> changes;

    public PacketStartChoice(int action, Map<String, String> changes)
    {
        this.action = action;
        this.changes = changes;
    }

    public static void encode(PacketStartChoice msg, FriendlyByteBuf buf)
    {
        buf.writeByte(msg.action);
        buf.m_130130_(msg.changes.size());
        // Keys are capped at 128 characters and values at 64, the same limits decode reads with; a
        // longer string fails to encode.
        msg.changes.forEach((k, v) -> { buf.m_130072_(k, 128); buf.m_130072_(v, 64); });
    }

    public static PacketStartChoice decode(FriendlyByteBuf buf)
    {
        int action = buf.readByte();
        int n = buf.m_130242_();
        // A hostile packet must not allocate without bound: the entry count is capped.
        if (n < 0 || n > 1000) throw new DecoderException(
            "bad tuning count " + n);
        Map<String, String> changes = new LinkedHashMap<>();
        for (int i = 0; i < n; i++)
            changes.put(buf.m_130136_(128), buf.m_130136_(64));
        return new PacketStartChoice(action, changes);
    }

    public static void handle(PacketStartChoice msg, Supplier<NetworkEvent.Context> ctx)
    {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            if (!SessionStarter.isAdmin(player))
            {
                // Permission is checked on the server.
                player.m_213846_(Component.m_237113_(
                    "§c[JZC] Only an operator can start or tune a session."));
                return;
            }

            // Tuning is applied before the action and regardless of it, so TUNING_ONLY and unknown
            // codes still change the config. With 3 applied the message reads "3 tuning values";
            // with 1 it reads "1 tuning value".
            int applied = SessionStarter.applyTuning(msg.changes);
            if (applied > 0)
                player.m_213846_(Component.m_237113_(String.format(
                    "§a[JZC] %d tuning value%s changed and saved to the config.",
                    applied, applied == 1 ? "" : "s")));
            else if (!msg.changes.isEmpty())
                player.m_213846_(Component.m_237113_(
                    "§e[JZC] None of the changed values could be used (not a number, or out of range)."));

            // A non-null result is a problem description for the player; unknown codes map to
            // null, just like TUNING_ONLY.
            String problem = switch (msg.action)
            {
                case RESUME      -> SessionStarter.resume(player.f_8924_);
                case NEW         -> SessionStarter.startNew(player.f_8924_);
                case TUNING_ONLY -> null;
                default          -> null;
            };
            if (problem != null)
                player.m_213846_(Component.m_237113_("§c[JZC] " + problem));
        });
        ctx.get().setPacketHandled(true);
    }
}
