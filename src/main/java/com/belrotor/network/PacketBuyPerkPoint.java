/*
 * Client request to buy one perk point (Perks tab), passed to PerkManager on the server; a
 * purchase resyncs the client.
 */
package com.belrotor.network;

import com.belrotor.perk.PerkManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class PacketBuyPerkPoint {
    public PacketBuyPerkPoint() {}

    public static void encode(PacketBuyPerkPoint m, FriendlyByteBuf b) {}
    public static PacketBuyPerkPoint decode(FriendlyByteBuf b) { return new PacketBuyPerkPoint(); }

    public static void handle(PacketBuyPerkPoint m, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer p = ctx.get().getSender();
            if (p != null && PerkManager.INSTANCE.buyPerkPoint(p)) JZCNetwork.syncPlayer(p);
        });
        ctx.get().setPacketHandled(true);
    }
}
