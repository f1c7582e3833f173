/*
 * Sends a perk cooldown for one player to that player's client, but only on the server, after
 * scaling positive durations by the player's skill-tree cooldown factor. The packet holds the
 * perk's ordinal and the final tick count.
 */
package com.belrotor.perk;

import com.belrotor.network.JZCNetwork;
import com.belrotor.network.PacketCooldown;
import com.belrotor.skill.SkillTree;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.PacketDistributor;

/** Sends perk-cooldown entries to the client HUD. */
public final class PerkCooldowns {

    private PerkCooldowns() {}

    /** Starts (or replaces) a perk's cooldown indicator. */
    public static void start(Player player, Perk perk, int ticks) {
        // Any Player that is not a ServerPlayer is ignored, so calls made on the client side send
        // nothing.
        if (!(player instanceof ServerPlayer sp)) return;
        // Positive cooldowns are scaled by the player's skill-tree cooldown factor, never below 1 tick.
        if (ticks > 0) ticks = Math.max(1, Math.round(ticks * SkillTree.cooldownFactor(sp.m_20148_())));
        // The perk is sent by its ordinal, so reordering or inserting Perk constants changes which
        // perk an index means, and both sides must use the same enum order.
        JZCNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                new PacketCooldown(perk.ordinal(), ticks));
    }
}
