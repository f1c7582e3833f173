/*
 * Carries an operator's request to end the running session to the server as one byte, and acts on
 * it there. The handler runs on the server thread and drops packets that have no sending player.
 * It refuses non-admins with a chat message and stops the session through WaveManager. It then
 * either deletes the save or reports the round it was saved at, and finally pushes the new state
 * to every client.
 */
package com.belrotor.network;

import com.belrotor.session.SessionSave;
import com.belrotor.session.SessionStarter;
import com.belrotor.wave.WaveManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Ends the running session (admin only).
 *  action 0 = keep the save so the session can be resumed with /jzc start.
 *  action 1 = delete the save as well.
 */
public class PacketSessionAction
{
    public static final int END_KEEP   = 0;
    public static final int END_DELETE = 1;

    private final int action;

    public PacketSessionAction(int action)
    {
        this.action = action;
    }

    public static void encode(PacketSessionAction msg, FriendlyByteBuf buf)
    {
        // Only the low byte is sent, and readByte sign-extends it, so only codes 0 to 127 come
        // back unchanged.
        buf.writeByte(msg.action);
    }

    public static PacketSessionAction decode(FriendlyByteBuf buf)
    {
        return new PacketSessionAction(buf.readByte());
    }

    public static void handle(PacketSessionAction msg, Supplier<NetworkEvent.Context> ctx)
    {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            if (!SessionStarter.isAdmin(player))
            {
                player.m_213846_(Component.m_237113_("§c[JZC] Only an operator can end the session."));
                return;
            }

            MinecraftServer server = player.f_8924_;
            // When stopSession returns false the handler stops here: no save is touched, no
            // message is sent and no sync happens.
            if (!WaveManager.INSTANCE.stopSession()) return;

            // Every code other than END_DELETE, unknown ones included, ends the session and keeps
            // the save.
            if (msg.action == END_DELETE)
            {
                SessionSave.delete(server);
                player.m_213846_(Component.m_237113_(
                    "§e[JZC] Session ended and its save deleted."));
            }
            else
            {
                // A saved round of 3 gives the green message naming round 3; 0 or less gives the
                // notice that nothing is saved.
                int round = SessionSave.savedRound(server);
                player.m_213846_(Component.m_237113_(
                    round > 0
                        ? String.format("§a[JZC] Session ended. It is saved as of the end of round %d: "
                            + "/jzc start to resume.", round)
                        : "§e[JZC] Session ended. No round had finished yet, "
                            + "so there is nothing saved."));
            }

            // Push the new state to every client.
            JZCNetwork.syncAll(server);
        });
        // The packet is marked handled at once; the queued work runs later on the server thread.
        ctx.get().setPacketHandled(true);
    }
}
