/*
 * Handles a client's request to move to another weapon lane, optionally carrying up to two
 * invested perks. The server checks the lane, its unlock state and each chosen perk, then charges
 * the base cost plus transferFee. It drops the player into the new lane two tiers lower and
 * replaces old-lane guns with the new lane's weapon and ammo. It then moves the perks through
 * PerkManager, adjusts melee and perk points, and syncs the player. Every rejection returns before
 * any points are spent.
 */
package com.belrotor.network;

import com.belrotor.JZCMod;
import com.belrotor.currency.PlayerPoints;
import com.belrotor.currency.PointsManager;
import com.belrotor.melee.MeleeSystem;
import com.belrotor.perk.Perk;
import com.belrotor.perk.PerkManager;
import com.belrotor.perk.PlayerPerks;
import com.belrotor.perk.WeaponLane;
import com.belrotor.weapon.Gun;
import com.belrotor.weapon.GunManager;
import com.belrotor.weapon.WeaponTierManager;

import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Swap to another weapon lane, optionally carrying up to two of the player's
 * perks along. Each transferred perk adds to the cost of the swap.
 */
public class PacketSwapLane
{
    /** Base cost of a lane swap. */
    public static int swapCost = 6000;

    /** Cost of the first transferred perk. */
    public static int firstTransferCost = 2000;

    /** Cost of the second transferred perk. */
    public static int secondTransferCost = 3000;

    /** The total fee for transferring `count` perks. */
    public static int transferFee(int count, int first, int second)
    {
        // One perk costs first; two or more cost first plus second. With the defaults, 2 perks
        // cost 2000 + 3000 = 5000 and 0 perks cost 0.
        return (count >= 1 ? first : 0) + (count >= 2 ? second : 0);
    }

    public final int newLaneOrdinal;
    public final int[] transferPerkOrdinals;

    public PacketSwapLane(int newLaneOrdinal, int[] transferPerkOrdinals)
    {
        this.newLaneOrdinal = newLaneOrdinal;
        this.transferPerkOrdinals = transferPerkOrdinals;
    }

    public static void encode(PacketSwapLane msg, FriendlyByteBuf buf)
    {
        buf.m_130130_(msg.newLaneOrdinal);
        buf.m_130130_(msg.transferPerkOrdinals.length);
        for (int ord : msg.transferPerkOrdinals) buf.m_130130_(ord);
    }

    public static PacketSwapLane decode(FriendlyByteBuf buf)
    {
        int laneOrd = buf.m_130242_();
        int count = buf.m_130242_();
        // Cap the decoded size so a hostile packet cannot force a huge allocation.
        if (count < 0 || count > 8) throw new DecoderException(
            "bad perk count " + count);
        // The decoder allows up to 8 ordinals; the handler later refuses more than two valid ones.
        int[] perks = new int[count];
        for (int i = 0; i < count; i++) perks[i] = buf.m_130242_();
        return new PacketSwapLane(laneOrd, perks);
    }

    public static void handle(PacketSwapLane msg, Supplier<NetworkEvent.Context> ctx)
    {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            WeaponLane[] lanes = WeaponLane.values();
            // An out-of-range lane ordinal is dropped silently, and so is a request for the lane
            // already held.
            if (msg.newLaneOrdinal < 0 || msg.newLaneOrdinal >= lanes.length) return;
            WeaponLane newLane = lanes[msg.newLaneOrdinal];
            WeaponLane currentLane =
                PerkManager.INSTANCE.getPerks(player.m_20148_()).getCurrentLane();
            if (newLane == currentLane) return;

            if (!WeaponTierManager.INSTANCE.laneUnlocked(player.m_20148_(), newLane))
            {
                player.m_213846_(Component.m_237113_(String.format(
                    "§c[JZC] %s is locked: reach T%d in SMG, Shotgun or Light AR first.",
                    newLane.displayName, WeaponLane.HEAVY_UNLOCK_TIER)));
                return;
            }

            PlayerPerks perks =
                PerkManager.INSTANCE.getPerks(player.m_20148_());

            // --- Validate the transfer selection ---
            // Each chosen perk must be one this player invested in and must be
            // transferable to the new lane; at most two transfer.
            List<Perk> transfer = new ArrayList<>();
            for (int ord : msg.transferPerkOrdinals)
            {
                // Any bad, uninvested or repeated perk aborts the whole swap without a message.
                if (ord < 0 || ord >= Perk.values().length) return;
                Perk p = Perk.values()[ord];
                if (perks.getStage(p) <= 0) return;          // must have invested
                if (transfer.contains(p)) return;            // no duplicates
                // Check the transfer is valid for the NEW lane (not the old).
                if (!p.canTransferTo(newLane))
                {
                    player.m_213846_(Component.m_237113_(String.format(
                        "§c[JZC] %s can't be transferred to %s.",
                        p.displayName, newLane.displayName)));
                    return;
                }
                transfer.add(p);
            }
            // This runs after the loop, so three valid perks each pass validation and are then
            // refused here silently.
            if (transfer.size() > 2) return;

            // With the defaults, a swap carrying one perk costs 6000 + 2000 = 8000, and one
            // carrying two costs 11000.
            int totalCost = swapCost + transferFee(transfer.size(), firstTransferCost, secondTransferCost);
            PlayerPoints pts =
                PointsManager.INSTANCE.getPoints(player);
            // A missing points record gets the same not-enough-points message as a short balance.
            if (pts == null || pts.getSpendable() < totalCost)
            {
                player.m_213846_(Component.m_237113_(String.format(
                    "§c[JZC] Need %,d pts to swap lanes.", totalCost)));
                return;
            }
            // Points are taken here and no later step returns, so the rest of the handler always
            // runs once the player has paid.
            pts.spend(totalCost);

            // --- Weapons ---
            // The new lane starts at (old tier - 2), at least T1.
            int oldTier = WeaponTierManager.INSTANCE.getTier(player.m_20148_(), currentLane);
            // Tier 5 in the old lane gives T3; tiers 1 to 3 all give T1.
            int newTier = Math.max(1, oldTier - 2);
            WeaponTierManager.INSTANCE.setTier(player.m_20148_(), newLane, newTier);

            // Remove every weapon of the OLD lane, then give the new lane's weapon.
            removeGunsForLane(player, currentLane);
            // The new lane's weapon at newTier, plus two magazines of ammo.
            Gun newWeapon =
                Gun.forLaneAndTier(newLane, newTier);
            WeaponTierManager.give(player, newWeapon.toGunStack());
            // Two full magazines: a weapon with a 30-round magazine adds 60 rounds.
            GunManager.addRounds(player, newLane, newWeapon.magazine * 2);

            // --- Set the lane and carry the chosen perks ---
            PerkManager.INSTANCE.swapLane(player, newLane, transfer);

            // --- Melee across lanes ---
            MeleeSystem.onLaneSwap(player, newTier);

            // --- Perk points for the new tier ---
            perks.setPerkPoints(newTier);
            // The count shown equals newTier because setPerkPoints was just given the new tier, so
            // a T3 lane grants 3 points.
            player.m_213846_(Component.m_237113_(String.format(
                "§a[PERKS] %d fresh perk point(s) for %s.",
                newTier, newLane.displayName)));

            // Log the swap with the guns now carried.
            JZCMod.LOGGER.info("[JZC guns] {} swapped to {} T{}, carrying: {}",
                player.m_7755_().getString(), newLane, newTier,
                WeaponTierManager.describeGuns(player));

            // The ternary yields either the count or the word No, both printed through %s, for
            // example "(2 perks transferred)".
            player.m_213846_(Component.m_237113_(String.format(
                "§a[JZC] Swapped to §e%s §aT%d. §7(%s perks transferred)",
                newLane.displayName, newTier,
                transfer.size() > 0 ? transfer.size() : "No")));
            JZCNetwork.syncPlayer(player);
        });
        ctx.get().setPacketHandled(true);
    }

    /** Remove every gun of the given lane from the player's inventory,
     *  including the offhand slot.
     */
    private static void removeGunsForLane(ServerPlayer player,
                                          WeaponLane lane)
    {
        // Every slot index below the inventory's reported size is checked, and matching stacks are
        // replaced by the empty stack.
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++)
        {
            if (isLaneGun(inv.m_8020_(i), lane)) inv.m_6836_(i, ItemStack.f_41583_);
        }
        // The first slot of the offhand list is also checked on its own.
        if (isLaneGun(inv.f_35976_.get(0), lane)) inv.f_35976_.set(0, ItemStack.f_41583_);
    }

    private static boolean isLaneGun(ItemStack stack,
                                     WeaponLane lane)
    {
        Gun gun = Gun.fromStack(stack);
        // Stacks that are not guns give null from fromStack and so never match.
        return gun != null && gun.lane == lane;
    }
}
