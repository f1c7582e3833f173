/*
 * Client request to buy the next level of one skill branch, sent as the branch's ordinal in a
 * single byte; the server checks the ordinal and hands the purchase to SkillTree.
 */
package com.belrotor.network;

import com.belrotor.skill.SkillTree;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class PacketBuySkill {
    private final int branch;
    public PacketBuySkill(int branch) { this.branch = branch; }

    public static void encode(PacketBuySkill m, FriendlyByteBuf b) { b.writeByte(m.branch); }
    public static PacketBuySkill decode(FriendlyByteBuf b) { return new PacketBuySkill(b.readByte()); }

    public static void handle(PacketBuySkill m, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer p = ctx.get().getSender();
            SkillTree.Branch[] branches = SkillTree.Branch.values();
            // readByte is signed, so bytes from 128 up arrive negative and are dropped, along with
            // ordinals past the last branch.
            if (p == null || m.branch < 0 || m.branch >= branches.length) return;
            SkillTree.buy(p, branches[m.branch]);
        });
        ctx.get().setPacketHandled(true);
    }
}
