/*
 * Server-to-client notice of a perk cooldown, carrying the perk ordinal and a tick count as two
 * varints in that order.
 */
package com.belrotor.network;

import com.belrotor.client.ClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class PacketCooldown {
    public final int perkOrdinal;
    public final int ticks;

    public PacketCooldown(int perkOrdinal, int ticks) {
        this.perkOrdinal = perkOrdinal;
        this.ticks = ticks;
    }

    public static void encode(PacketCooldown m, FriendlyByteBuf b) {
        b.m_130130_(m.perkOrdinal);
        b.m_130130_(m.ticks);
    }

    public static PacketCooldown decode(FriendlyByteBuf b) {
        return new PacketCooldown(b.m_130242_(), b.m_130242_());
    }

    public static void handle(PacketCooldown m, Supplier<NetworkEvent.Context> ctx) {
        // The client-only call sits behind DistExecutor so ClientState is touched only on the
        // client side; on a dedicated server the queued work does nothing.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientState.setCooldown(m.perkOrdinal, m.ticks)));
        ctx.get().setPacketHandled(true);
    }
}
