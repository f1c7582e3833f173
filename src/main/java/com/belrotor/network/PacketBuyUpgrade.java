/*
 * Client request to raise the weapon tier of one lane. The server accepts it only for the lane the
 * player is using, then buys the upgrade and resyncs.
 */
package com.belrotor.network;

import com.belrotor.perk.PerkManager;
import com.belrotor.perk.WeaponLane;
import com.belrotor.weapon.WeaponTierManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class PacketBuyUpgrade {

    public final int laneOrdinal;

    public PacketBuyUpgrade(int laneOrdinal) { this.laneOrdinal = laneOrdinal; }

    public static void encode(PacketBuyUpgrade msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.laneOrdinal);
    }

    public static PacketBuyUpgrade decode(FriendlyByteBuf buf) {
        return new PacketBuyUpgrade(buf.m_130242_());
    }

    /** Upgrades the tier of the requested lane, but only if it is the lane in use. */
    public static void handle(PacketBuyUpgrade msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            WeaponLane[] lanes = WeaponLane.values();
            // An ordinal outside the WeaponLane range is dropped before it can index the array.
            if (msg.laneOrdinal < 0 || msg.laneOrdinal >= lanes.length) return;
            // The held lane counts; if no lane gun is held, the current lane does.
            WeaponLane held = WeaponTierManager.getHeldLane(player);
            if (held == null)
                held = PerkManager.INSTANCE.getPerks(player.m_20148_()).getCurrentLane();
            // A request for any other lane is ignored silently, and no sync is sent back.
            if (lanes[msg.laneOrdinal] != held) return;
            WeaponTierManager.INSTANCE.buyUpgrade(player, lanes[msg.laneOrdinal]);
            // The sync runs whether or not buyUpgrade succeeded, so the client always gets the
            // current tier and points.
            JZCNetwork.syncPlayer(player);
        });
        ctx.get().setPacketHandled(true);
    }
}
