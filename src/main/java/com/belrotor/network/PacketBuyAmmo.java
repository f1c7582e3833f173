/*
 * Server side of buying magazines for the weapon lane the player is using. The handler checks the
 * request, prices it from the lane's tier and the SUPPLY skill level, charges points, adds rounds
 * and resyncs the client.
 */
package com.belrotor.network;

import com.belrotor.currency.PlayerPoints;
import com.belrotor.currency.PointsManager;
import com.belrotor.perk.PerkManager;
import com.belrotor.perk.WeaponLane;
import com.belrotor.skill.SkillTree;
import com.belrotor.wave.WaveManager;
import com.belrotor.wave.WaveState;
import com.belrotor.weapon.Gun;
import com.belrotor.weapon.GunManager;
import com.belrotor.weapon.WeaponTierManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.network.NetworkEvent;

public class PacketBuyAmmo {

    /** Base price per magazine, scaled by weapon tier. Mutable at runtime. */
    public static int costPerMagazine = 150;
    public static final int MAX_MAGS = 3;

    /**
     * The base price is linear in each factor: 3 magazines at tier 2 cost 150 * 2 * 3 = 900.
     */
    public static int cost(int mags, int tier) { return costPerMagazine * tier * mags; }

    public final int mags;
    public PacketBuyAmmo(int mags) { this.mags = mags; }

    public static void encode(PacketBuyAmmo msg, FriendlyByteBuf buf) { buf.m_130130_(msg.mags); }
    /**
     * Read as a varint to match the encoder; decode does no range check, and the handler rejects
     * counts outside 1..MAX_MAGS.
     */
    public static PacketBuyAmmo decode(FriendlyByteBuf buf) { return new PacketBuyAmmo(buf.m_130242_()); }

    public static void handle(PacketBuyAmmo msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null || msg.mags < 1 || msg.mags > MAX_MAGS) return;
            if (WaveManager.INSTANCE.getState() == WaveState.IDLE) return;

            WeaponLane lane = PerkManager.INSTANCE.getPerks(player.m_20148_()).getCurrentLane();
            int tier = WeaponTierManager.INSTANCE.getTier(player.m_20148_(), lane);
            Gun gun = Gun.forLaneAndTier(lane, tier);
            // The base price is scaled by the SUPPLY factor and rounded to whole points, so a 900
            // base at factor 0.85 costs 765.
            int cost = Math.round(cost(msg.mags, tier)
                    * SkillTree.ammoCostFactor(
                            SkillTree.level(player.m_20148_(), SkillTree.Branch.SUPPLY)));

            PlayerPoints pts = PointsManager.INSTANCE.getPoints(player);
            // A missing points record counts as too few points, so the player gets the same
            // message instead of an error.
            if (pts == null || pts.getSpendable() < cost) {
                player.m_213846_(Component.m_237113_(
                        String.format("§c[JZC] Need %,d pts for ammo.", cost))); return;
            }
            // Points are spent before the rounds are added, and the sync comes last, so the
            // client's snapshot already shows both changes.
            pts.spend(cost);
            // Rounds granted are the gun's magazine size times the count; three 30-round magazines
            // give 90.
            GunManager.addRounds(player, lane, gun.magazine * msg.mags);
            player.m_6330_(SoundEvents.f_11672_, SoundSource.PLAYERS, 0.8f, 1.2f);
            player.m_213846_(Component.m_237113_(String.format(
                    "§a[JZC] Bought %d magazine%s of %s (%,d pts).",
                    msg.mags, msg.mags == 1 ? "" : "s", gun.ammo().name, cost)));
            JZCNetwork.syncPlayer(player);
        });
        ctx.get().setPacketHandled(true);
    }
}
