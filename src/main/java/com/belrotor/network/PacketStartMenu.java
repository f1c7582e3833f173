/*
 * Tells a client to open the start menu, carrying the saved round and one entry per tunable config
 * value. The server encodes the list with fixed caps on each string. The client decodes it with
 * the same caps and a bound on the count, then opens StartMenuScreen on the client side only.
 */
package com.belrotor.network;

import com.belrotor.ui.StartMenuScreen;

import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: open the start menu. Carries the current value of every
 * tunable config entry and the round of the saved session, if any.
 */
public class PacketStartMenu
{
    /**
     * Type tags stored in Entry.type and sent as one byte.
     */
    public static final int BOOL = 0, INT = 1, DOUBLE = 2;

    public final int savedRound; // 0 = nothing saved
    public final List<Entry> entries;

    public record Entry(String path, int type, String value, String comment) {}

    public PacketStartMenu(int savedRound, List<Entry> entries)
    {
        this.savedRound = savedRound;
        this.entries = entries;
    }

    public static void encode(PacketStartMenu msg, FriendlyByteBuf buf)
    {
        buf.m_130130_(msg.savedRound);
        buf.m_130130_(msg.entries.size());
        for (Entry e : msg.entries)
        {
            buf.m_130072_(e.path, 128);
            buf.writeByte(e.type);
            buf.m_130072_(e.value, 64);
            // Truncate long comments to the cap rather than fail to send the menu.
            String comment = e.comment.length() > 400 ? e.comment.substring(0, 400) : e.comment;
            buf.m_130072_(comment, 400);
        }
    }

    public static PacketStartMenu decode(FriendlyByteBuf buf)
    {
        int saved = buf.m_130242_();
        int n = buf.m_130242_();
        // Same bound of 1000 entries that PacketStartChoice uses for its tuning map.
        if (n < 0 || n > 1000) throw new DecoderException(
            "bad tuning count " + n);
        List<Entry> entries = new ArrayList<>(n);
        for (int i = 0; i < n; i++)
            entries.add(new Entry(buf.m_130136_(128), buf.readByte(), buf.m_130136_(64), buf.m_130136_(400)));
        return new PacketStartMenu(saved, entries);
    }

    public static void handle(PacketStartMenu msg, Supplier<NetworkEvent.Context> ctx)
    {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
            Dist.CLIENT,
            // The screen class must never be loaded on a dedicated server.
            () -> () -> StartMenuScreen.open(msg.savedRound,
                msg.entries)));
        ctx.get().setPacketHandled(true);
    }
}
