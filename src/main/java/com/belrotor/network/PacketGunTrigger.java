/*
 * Sends the client's trigger and aiming state to the server as two booleans. The handler passes
 * both to GunManager.setTrigger for the sending player and does not resync anything afterward.
 */
package com.belrotor.network;

import com.belrotor.weapon.GunManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server：扳机与瞄准状态。
 * trigger：是否扣动扳机。
 * aiming：是否处于瞄准状态。
 */
public class PacketGunTrigger {
    public final boolean trigger;
    public final boolean aiming;

    public PacketGunTrigger(boolean trigger, boolean aiming) {
        this.trigger = trigger;
        this.aiming = aiming;
    }

    public static void encode(PacketGunTrigger msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.trigger);
        buf.writeBoolean(msg.aiming);
    }

    public static PacketGunTrigger decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so trigger is read before aiming, matching the
        // write order in encode.
        return new PacketGunTrigger(buf.readBoolean(), buf.readBoolean());
    }

    public static void handle(PacketGunTrigger msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer p = ctx.get().getSender();
            if (p == null) return;
            GunManager.INSTANCE.setTrigger(p, msg.trigger, msg.aiming);
        });
        ctx.get().setPacketHandled(true);
    }
}
