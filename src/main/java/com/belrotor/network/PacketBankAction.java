/*
 * Carries a bank request from a client: encode and decode move the amount and the withdraw flag
 * through the buffer in the same order, and handle runs the request on the main thread. The
 * handler resolves the sending player, calls withdraw or deposit on BankManager, and then resyncs
 * that player.
 */
package com.belrotor.network;

import com.belrotor.currency.BankManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Bank deposit/withdraw. amount field meaningless when withdraw=true. */
public class PacketBankAction {
    public final int amount;
    public final boolean withdraw;

    public PacketBankAction(int amount, boolean withdraw) {
        this.amount = amount;
        this.withdraw = withdraw;
    }

    public static void encode(PacketBankAction msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.amount);
        buf.writeBoolean(msg.withdraw);
    }
    public static PacketBankAction decode(FriendlyByteBuf buf) {
        int amount = buf.m_130242_();
        boolean withdraw = buf.readBoolean();
        return new PacketBankAction(amount, withdraw);
    }

    public static void handle(PacketBankAction msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // Without a sender there is no account to act on, so the packet is dropped.
            if (player == null) return;
            if (msg.withdraw) BankManager.INSTANCE.withdraw(player);
            else BankManager.INSTANCE.deposit(player, msg.amount);
            // The sync runs after either branch, so the client receives the player's state after
            // the change.
            JZCNetwork.syncPlayer(player);
        });
        // The packet is marked handled right away, while the queued work runs later on the server
        // thread.
        ctx.get().setPacketHandled(true);
    }
}
