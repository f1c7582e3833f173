/*
 * Moves spendable points from the sending player to another player named by UUID. The UUID and the
 * amount are written and read in matching order. On the server thread the handler looks up the
 * recipient through the sender's server, and only when the recipient is found does it call
 * PointsManager.donate and resync both players.
 */
package com.belrotor.network;

import com.belrotor.currency.PointsManager;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Donate spendable to a teammate. Server checks the recipient is online. */
public class PacketDonate {
    public final UUID targetUUID;
    public final int amount;

    public PacketDonate(UUID targetUUID, int amount) {
        this.targetUUID = targetUUID;
        this.amount = amount;
    }

    public static void encode(PacketDonate msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.targetUUID);
        buf.m_130130_(msg.amount);
    }
    public static PacketDonate decode(FriendlyByteBuf buf) {
        UUID t = buf.m_130259_();
        int a = buf.m_130242_();
        return new PacketDonate(t, a);
    }

    public static void handle(PacketDonate msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            if (sender == null) return;
            // The lookup goes through the sender's server; a null result means the recipient was
            // not found, so the donation is skipped.
            ServerPlayer receiver = sender.m_20194_().m_6846_().m_11259_(msg.targetUUID);
            if (receiver == null) return;
            PointsManager.INSTANCE.donate(sender, receiver, msg.amount);
            // Both sides are resynced because the donate call is given both players.
            JZCNetwork.syncPlayer(sender);
            JZCNetwork.syncPlayer(receiver);
        });
        ctx.get().setPacketHandled(true);
    }
}
