/*
 * Client request to dash in one of four directions, passed to MovePerks on the server.
 */
package com.belrotor.network;

import com.belrotor.perk.MovePerks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class PacketDash {
    private final int dir; // dash direction, 0..3
    public PacketDash(int dir) { this.dir = dir; }

    public static void encode(PacketDash m, FriendlyByteBuf b) { b.writeByte(m.dir); }
    /**
     * Masking with 3 keeps any byte within 0..3: 5 becomes 1 and a signed -1 becomes 3, so dash
     * never sees any other value.
     */
    public static PacketDash decode(FriendlyByteBuf b) { return new PacketDash(b.readByte() & 3); }

    public static void handle(PacketDash m, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer p = ctx.get().getSender();
            if (p != null) MovePerks.dash(p, m.dir);
        });
        ctx.get().setPacketHandled(true);
    }
}
