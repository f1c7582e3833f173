/*
 * Client request to reload the held gun, passed to GunManager on the server.
 */
package com.belrotor.network;

import com.belrotor.weapon.GunManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Carries no data: the packet's arrival is the whole request, so encode writes nothing and decode
 * returns a fresh empty instance.
 */
public class PacketGunReload {
    public PacketGunReload() {}

    public static void encode(PacketGunReload m, FriendlyByteBuf b) {}
    public static PacketGunReload decode(FriendlyByteBuf b) { return new PacketGunReload(); }

    /**
     * The reload is queued onto the server thread with enqueueWork and a null sender is skipped;
     * the packet is marked handled at once, before the queued work runs.
     */
    public static void handle(PacketGunReload m, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer p = ctx.get().getSender();
            if (p != null) GunManager.INSTANCE.requestReload(p);
        });
        ctx.get().setPacketHandled(true);
    }
}
