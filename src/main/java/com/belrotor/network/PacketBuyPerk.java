/*
 * Asks the server to buy a perk identified by its position in the Perk enum. The index travels as
 * a single int. The handler maps it back through Perk.values(), passes the perk and the player to
 * PerkManager, and then resyncs the player.
 */
package com.belrotor.network;

import com.belrotor.perk.Perk;
import com.belrotor.perk.PerkManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class PacketBuyPerk {
    public final int perkOrdinal;

    public PacketBuyPerk(int perkOrdinal) {
        this.perkOrdinal = perkOrdinal;
    }

    public static void encode(PacketBuyPerk msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.perkOrdinal);
    }
    public static PacketBuyPerk decode(FriendlyByteBuf buf) {
        return new PacketBuyPerk(buf.m_130242_());
    }

    public static void handle(PacketBuyPerk msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            Perk[] perks = Perk.values();
            // An index outside the enum, such as -1 or perks.length, is ignored instead of
            // throwing ArrayIndexOutOfBoundsException.
            if (msg.perkOrdinal < 0 || msg.perkOrdinal >= perks.length) return;
            PerkManager.INSTANCE.buyPerk(player, perks[msg.perkOrdinal]);
            JZCNetwork.syncPlayer(player);
        });
        ctx.get().setPacketHandled(true);
    }
}
