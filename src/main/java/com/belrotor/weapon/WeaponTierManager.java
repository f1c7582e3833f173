/*
 * Tracks a tier for every weapon lane of each player, keyed by UUID, and sells one-tier upgrades
 * for points. startSession wipes the tier map and the heavy-unlock set, then seeds every online
 * player at tier 1. stopSession wipes them again along with GunManager's session state. A purchase
 * resolves the lane, checks the tier cap and the player's spendable points, spends them and raises
 * the tier. It then replaces the old tier's gun in the inventory with the new one, carrying the
 * old gun's reserve over. Tier changes go through noteTier, which with unlockHeavy is the only way
 * players enter the heavy-unlock set.
 */
package com.belrotor.weapon;

import com.belrotor.currency.PlayerPoints;
import com.belrotor.currency.PointsManager;
import com.belrotor.perk.PerkEffectHandler;
import com.belrotor.perk.PerkManager;
import com.belrotor.perk.WeaponLane;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Server-side manager for per-player weapon tiers and point-paid upgrades.
 *
 * <p>Every lane starts at T1. "Buy Upgrade" advances one lane by a tier for
 * points; reaching T3 or higher in a heavy-group lane opens the heavy lanes
 * for that player.</p>
 *
 * <p>Upgrading removes the old tier gun and hands out the new one, carrying
 * the old gun's reserve over plus two magazines.</p>
 */
public class WeaponTierManager {

    /**
     * Single shared instance. The constructor is private, so all state lives here.
     */
    public static final WeaponTierManager INSTANCE = new WeaponTierManager();

    /**
     * A missing player and a missing lane both read as tier 1 in getTier and buyUpgrade, so an
     * absent entry behaves exactly like T1.
     */
    private final Map<UUID, Map<WeaponLane, Integer>> playerTiers = new HashMap<>();
    /** Players for whom the heavy lanes are open. Empty at session start. */
    private final Set<UUID> heavyUnlocked = new HashSet<>();

    private MinecraftServer server = null;

    private WeaponTierManager() {}

    // --- Session lifecycle ---

    public void startSession(MinecraftServer server) {
        this.server = server;
        // The clears run before seeding so that no tier or unlock from an earlier session carries
        // over. Players who join later get their map lazily through computeIfAbsent.
        playerTiers.clear();
        heavyUnlocked.clear();
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            initPlayer(p);
        }
    }

    public void stopSession() {
        playerTiers.clear();
        heavyUnlocked.clear();
        GunManager.INSTANCE.clearSession();
        server = null;
    }

    private void initPlayer(ServerPlayer player) {
        // The EnumMap holds every WeaponLane at 1, so a fresh player starts at T1 in all lanes.
        Map<WeaponLane, Integer> tiers = new EnumMap<>(WeaponLane.class);
        for (WeaponLane lane : WeaponLane.values()) tiers.put(lane, 1);
        playerTiers.put(player.m_20148_(), tiers);
    }

    /**
     * The tier is stored without any range check. A value can open the heavy lanes, but setting a
     * lower tier later never closes them again, because nothing here removes entries from
     * heavyUnlocked.
     */
    public void setTier(UUID playerUUID, WeaponLane lane, int tier) {
        playerTiers.computeIfAbsent(playerUUID, k -> new EnumMap<>(WeaponLane.class)).put(lane, tier);
        noteTier(playerUUID, lane, tier);
    }

    /**
     * Adding to the set is idempotent. For example, a group-2 lane raised from 2 to 3 adds the
     * UUID, while a lane of any other group at 4 adds nothing.
     */
    private void noteTier(UUID playerUUID, WeaponLane lane, int tier) {
        // A lane of group 2 at T3 or above opens the heavy lanes.
        if (lane.group == 2 && tier >= 3) heavyUnlocked.add(playerUUID);
    }

    /**
     * Opens the heavy lanes for a player regardless of their tiers.
     */
    public void unlockHeavy(UUID playerUUID) {
        heavyUnlocked.add(playerUUID);
    }

    public boolean heavyLanesUnlocked(UUID playerUUID) {
        return heavyUnlocked.contains(playerUUID);
    }

    /**
     * A non-heavy lane is always open, whatever the player's tiers are.
     */
    public boolean laneUnlocked(UUID playerUUID, WeaponLane lane) {
        // Only heavy lanes need to be unlocked.
        return !lane.isHeavy() || heavyLanesUnlocked(playerUUID);
    }

    public int getTier(UUID playerUUID, WeaponLane lane) {
        Map<WeaponLane, Integer> tiers = playerTiers.get(playerUUID);
        if (tiers == null) return 1;
        return tiers.getOrDefault(lane, 1);
    }

    /**
     * The lane the player is using right now: the lane that is firing, else
     * the gun in the main hand, else none.
     */
    public static WeaponLane getHeldLane(ServerPlayer player) {
        // The firing lane from GunManager wins over the item in the main hand. That call takes no
        // player argument.
        WeaponLane firing = GunManager.hitLane();
        if (firing != null) return firing;
        Gun gun = Gun.fromStack(player.m_21205_());
        return gun != null ? gun.lane : null;
    }

    // --- Purchases ---

    /**
     * Upgrades the lane of the gun the player is currently holding.
     */
    public boolean buyUpgrade(ServerPlayer player) {
        WeaponLane lane = getHeldLane(player);
        // With no usable lane, the player gets a message and is not charged.
        if (lane == null) {
            player.m_213846_(Component.m_237113_("§c[JZC] Hold your current gun to upgrade it."));
            return false;
        }
        return buyUpgrade(player, lane);
    }

    /**
     * Upgrades {@code lane} one tier for the next tier's cost in points.
     *
     * @param player the buyer
     * @param lane the weapon lane to upgrade
     * @return true when the purchase succeeded
     */
    public boolean buyUpgrade(ServerPlayer player, WeaponLane lane) {
        // A player who was not seeded at session start gets an empty map here and so upgrades from
        // T1.
        Map<WeaponLane, Integer> tiers = playerTiers.computeIfAbsent(
                player.m_20148_(), k -> new EnumMap<>(WeaponLane.class));
        int currentTier = tiers.getOrDefault(lane, 1);
        // Tier 4 is the cap, so a lane goes 1→2→3→4 with at most three purchases.
        if (currentTier >= 4) {
            player.m_213846_(Component.m_237113_("§e[JZC] Already at max tier for this lane."));
            return false;
        }

        int nextTier = currentTier + 1;
        Gun next = Gun.forLaneAndTier(lane, nextTier);
        // The cost is that of the tier being bought. It is computed before the points check so the
        // failure message can show it.
        int cost = Gun.costForTier(nextTier);

        PlayerPoints pts = PointsManager.INSTANCE.getPoints(player);
        // A null points record counts as zero spendable, so the purchase fails.
        if (pts != null && pts.getSpendable() >= cost) {
            pts.spend(cost);
            tiers.put(lane, nextTier);
            // Capturing the lock state before noteTier means the announcement fires only on the
            // purchase that actually opens the heavy lanes, never on later ones.
            boolean wasLocked = !heavyLanesUnlocked(player.m_20148_());
            noteTier(player.m_20148_(), lane, nextTier);
            if (wasLocked && heavyLanesUnlocked(player.m_20148_())) {
                player.m_213846_(Component.m_237113_(
                        "§6[JZC] Heavy lanes unlocked: Heavy AR, LMG and Sniper are now open in the Swap tab."));
            }

            // Swap: remove the old tier gun and hand out the new tier with the
            // old reserve plus two magazines.
            Gun old = Gun.forLaneAndTier(lane, currentTier);
            // Only the first inventory stack holding the old gun supplies the reserve. If none is
            // found, the reserve starts from 0.
            int reserve = 0;
            for (ItemStack stack : player.m_150109_().f_35974_) {
                if (Gun.fromStack(stack) == old) {
                    reserve = GunItem.getReserve(stack);
                    break;
                }
            }
            // Only that first matching slot is cleared. Any other copies of the old gun stay in
            // the inventory.
            removeGun(player, old);
            ItemStack upgraded = next.toGunStack();
            // For example, a reserve of 40 and a next-tier magazine of 30 give 40 + 60 = 100.
            GunItem.setReserve(upgraded, reserve + next.magazine * 2);
            // If the inventory cannot take the new gun, give drops it, so the upgrade never loses
            // it.
            give(player, upgraded);

            player.m_213846_(Component.m_237113_(
                    String.format("§a[JZC] Upgraded to %s (T%d)!", next.name, nextTier)));
            player.m_6330_(SoundEvents.f_12471_, SoundSource.PLAYERS, 0.9f, 0.9f);
            player.m_6330_(SoundEvents.f_12275_, SoundSource.PLAYERS, 0.35f, 1.4f);

            // Refresh dual-wield modifiers for the new gun.
            PerkEffectHandler.refreshDualWield(player);
            // Earn a perk point for this upgrade.
            PerkManager.INSTANCE.awardPerkPoint(player);
            return true;
        }

        // On failure nothing has been spent or changed. The message shows the cost and the current
        // spendable balance.
        player.m_213846_(Component.m_237113_(String.format(
                "§c[JZC] Need %,d points to upgrade (have %,d).",
                cost, pts != null ? pts.getSpendable() : 0)));
        return false;
    }

    /**
     * Gives {@code stack}, or drops it at the player's feet when the
     * inventory is full.
     *
     * @param player the receiving player
     * @param stack the item to deliver
     */
    public static void give(ServerPlayer player, ItemStack stack) {
        // The drop happens only when the add failed and the stack still holds items, so an emptied
        // stack is never thrown.
        if (!player.m_150109_().m_36054_(stack) && !stack.m_41619_())
            player.m_36176_(stack, false);
    }

    /**
     * Gives the player the gun for their current lane and tier if it is not
     * in their inventory yet.
     *
     * @param player the recipient
     * @return true when a gun was delivered
     */
    public boolean ensureLaneGun(ServerPlayer player) {
        // The lane comes from the player's perk data. The tier falls back to T1 through getTier
        // when the player has no entry.
        WeaponLane lane = PerkManager.INSTANCE
                .getPerks(player.m_20148_()).getCurrentLane();
        Gun gun = Gun.forLaneAndTier(lane, getTier(player.m_20148_(), lane));
        Inventory inv = player.m_150109_();
        // Every slot is scanned and any copy of the exact gun counts. In that case nothing is
        // given and the method returns false.
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (Gun.fromStack(inv.m_8020_(i)) == gun) return false; // already has it
        }
        // The delivered gun is a fresh stack; this method sets no reserve on it.
        give(player, gun.toGunStack());
        return true;
    }

    /**
     * Compact listing of the guns in a player's inventory ({id@slot, ...}).
     *
     * @param player source player
     * @return comma separated gun listing or {@code none}
     */
    public static String describeGuns(ServerPlayer player) {
        // Each entry is the gun id, then @, then the slot index. For example, guns in slots 0 and
        // 5 end in @0 and @5. An inventory with no guns yields none.
        List<String> guns = new ArrayList<>();
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            Gun g = Gun.fromStack(inv.m_8020_(i));
            if (g != null) guns.add(g.id + "@" + i);
        }
        return guns.isEmpty() ? "none" : String.join(", ", guns);
    }

    /**
     * Clears only the first slot holding the gun and returns. It does nothing if no slot matches.
     */
    private static void removeGun(ServerPlayer player, Gun gun) {
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (Gun.fromStack(inv.m_8020_(i)) == gun) {
                inv.m_6836_(i, ItemStack.f_41583_);
                return;
            }
        }
    }
}
