/*
 * Carries one melee action code from client to server and dispatches it to MeleeSystem as a plain
 * or charged strike, a stage purchase, or a technique purchase.
 */
package com.belrotor.network;

import com.belrotor.melee.Melee;
import com.belrotor.melee.MeleeSystem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** All melee server actions in one packet -- a byte code, no per-action
 *  plumbing. */
public class PacketMelee {
    /**
     * A technique purchase is encoded as 10 plus the technique id, so SHOVE is 11, LUNGE 12 and
     * FINISHER 13.
     */
    public static final int STRIKE = 0, CHARGED = 1, BUY_STAGE = 2, BUY_TECHNIQUE = 10; // +techId

    private final int action;

    public PacketMelee(int action) { this.action = action; }

    public static void encode(PacketMelee m, FriendlyByteBuf b) { b.writeByte(m.action); }
    public static PacketMelee decode(FriendlyByteBuf b) { return new PacketMelee(b.readByte()); }

    public static void handle(PacketMelee m, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer p = ctx.get().getSender();
            if (p == null) return;
            int a = m.action;
            if (a == STRIKE || a == CHARGED) MeleeSystem.strike(p, a == CHARGED);
            else if (a == BUY_STAGE) MeleeSystem.buyStage(p);
            else if (a > BUY_TECHNIQUE && a < BUY_TECHNIQUE + Melee.Technique.values().length)
                MeleeSystem.buyTechnique(p, Melee.Technique.byId(a - BUY_TECHNIQUE));
        });
        ctx.get().setPacketHandled(true);
    }
}
