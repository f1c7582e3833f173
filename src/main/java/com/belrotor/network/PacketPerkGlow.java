/*
 * Server-to-client push of which perks should glow, stored straight into ClientState for the
 * client to read.
 */
package com.belrotor.network;

import com.belrotor.client.ClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Bitmask of perk ordinals that glow for this player. */
public class PacketPerkGlow {
    public final long mask;

    public PacketPerkGlow(long mask) { this.mask = mask; }

    /**
     * The 64-bit mask holds one bit per perk ordinal, so it can cover at most 64 perks.
     */
    public static void encode(PacketPerkGlow m, FriendlyByteBuf b) { b.writeLong(m.mask); }
    public static PacketPerkGlow decode(FriendlyByteBuf b) { return new PacketPerkGlow(b.readLong()); }

    public static void handle(PacketPerkGlow m, Supplier<NetworkEvent.Context> ctx) {
        // Each packet replaces the whole mask, so turning a glow off means sending the mask
        // without that bit.
        ctx.get().enqueueWork(() -> ClientState.perkGlowMask = m.mask);
        ctx.get().setPacketHandled(true);
    }
}
