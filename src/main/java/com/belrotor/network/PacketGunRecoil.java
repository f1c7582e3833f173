/*
 * Carries a recoil angle in degrees from the server to the client as one float. On receipt the
 * handler queues work that calls GunClientHandler.applyRecoil, but only on the client
 * distribution.
 */
package com.belrotor.network;

import com.belrotor.client.GunClientHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → Client：在客户端应用后坐力。 */
public class PacketGunRecoil {
    public final float degrees;

    public PacketGunRecoil(float degrees) {
        this.degrees = degrees;
    }

    public static void encode(PacketGunRecoil msg, FriendlyByteBuf buf) {
        buf.writeFloat(msg.degrees);
    }

    public static PacketGunRecoil decode(FriendlyByteBuf buf) {
        return new PacketGunRecoil(buf.readFloat());
    }

    public static void handle(PacketGunRecoil msg, Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor keeps the client-only GunClientHandler reference behind a nested supplier,
        // so a dedicated server never loads that class while handling this packet.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                GunClientHandler.applyRecoil(msg.degrees)));
        ctx.get().setPacketHandled(true);
    }
}
