/*
 * Requests a medic purchase either for the sender or for another player given by UUID. The UUID is
 * optional on the wire, so a presence flag comes before it. The handler picks buyForTeammate when
 * forTeammate is set and a UUID is present, otherwise buyForSelf, and it always resyncs the buyer.
 */
package com.belrotor.network;

import com.belrotor.currency.MedicSystem;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Buy med for self (forTeammate=false) or for a teammate. */
public class PacketMedicBuy {
    public final boolean forTeammate;
    public final UUID targetUUID; // only used when forTeammate

    public PacketMedicBuy(boolean forTeammate, UUID targetUUID) {
        this.forTeammate = forTeammate;
        this.targetUUID = targetUUID;
    }

    public static void encode(PacketMedicBuy msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.forTeammate);
        // The presence flag tells decode whether a UUID follows; a null target writes only the two
        // booleans.
        buf.writeBoolean(msg.targetUUID != null);
        if (msg.targetUUID != null) buf.m_130077_(msg.targetUUID);
    }

    public static PacketMedicBuy decode(FriendlyByteBuf buf) {
        boolean forTeammate = buf.readBoolean();
        boolean hasUuid = buf.readBoolean();
        UUID uuid = hasUuid ? buf.m_130259_() : null;
        return new PacketMedicBuy(forTeammate, uuid);
    }

    public static void handle(PacketMedicBuy msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer buyer = ctx.get().getSender();
            if (buyer == null) return;
            // If forTeammate is set but the UUID is null, the request falls through to buyForSelf;
            // if the UUID's player is not found, nothing is bought.
            if (msg.forTeammate && msg.targetUUID != null) {
                ServerPlayer target = buyer.m_20194_().m_6846_().m_11259_(msg.targetUUID);
                if (target != null) {
                    MedicSystem.INSTANCE.buyForTeammate(buyer, target);
                    JZCNetwork.syncPlayer(target);
                }
            } else {
                MedicSystem.INSTANCE.buyForSelf(buyer);
            }
            JZCNetwork.syncPlayer(buyer);
        });
        ctx.get().setPacketHandled(true);
    }
}
