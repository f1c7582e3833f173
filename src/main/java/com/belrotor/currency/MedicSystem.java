/*
 * Sells full heals for points. Two maps keyed by UUID track how many self-heals each player has
 * bought and when each player was last healed. Price comes from the buyer's use count and cooldown
 * from the healed player's last heal time, both adjusted through SkillTree. Each buy path checks
 * cooldown first, then charges through PointsManager, and only after a successful charge heals and
 * records state, so a refused or unaffordable purchase changes nothing in this class. Both session
 * hooks wipe all per-player state.
 */
package com.belrotor.currency;

import com.belrotor.perk.PerkFx;
import com.belrotor.skill.SkillTree;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Medic system — paid healing with escalating prices.
 *
 * COST RULES:
 *   base_cost=500 | cost_multiplier=1.5 | cooldown=60s | reset per session
 *
 * TEAM HEAL:
 *   The buyer pays their own current price; the cooldown is applied to the
 *   healed teammate. No use is counted for either player.
 */
public class MedicSystem {

    public static final MedicSystem INSTANCE = new MedicSystem();
    private MedicSystem() {}

    // ---- Config ----
    public int  baseCost      = 500;
    /**
     * These fields are public and mutable; a change takes effect at the next price or cooldown
     * check, since neither value is cached.
     */
    public double costMultiplier = 1.5;
    public long cooldownMillis   = 60_000L;

    // ---- Per-player state ----
    private final Map<UUID, Integer> useCount      = new HashMap<>();
    /**
     * Times are wall-clock milliseconds, so cooldowns are measured in real time rather than game
     * ticks.
     */
    private final Map<UUID, Long>    lastHealTime  = new HashMap<>();

    // =========================================================================
    // Session reset
    // =========================================================================

    public void startSession() {
        useCount.clear();
        lastHealTime.clear();
    }

    public void stopSession() {
        useCount.clear();
        lastHealTime.clear();
    }

    // =========================================================================
    // Persistence accessors
    // =========================================================================

    /** Number of heals this player has bought for themselves. */
    public int getUses(UUID playerUUID) {
        return useCount.getOrDefault(playerUUID, 0);
    }

    /** Set the use count, e.g. when rebuilding from save data. */
    public void setUses(UUID playerUUID, int uses) {
        // A negative count is treated like 0 and drops the entry, so only positive counts are ever
        // stored.
        if (uses > 0) useCount.put(playerUUID, uses);
        else useCount.remove(playerUUID);   // 0 uses → no entry
    }

    // =========================================================================
    // Pricing
    // =========================================================================

    public int getCostFor(UUID playerUUID) {
        int uses = useCount.getOrDefault(playerUUID, 0);
        // Example, if healPriceGrowth leaves 1.5 unchanged: 0 uses cost 500, 1 use 750, 2 uses
        // 1125, and 3 uses 1687.5, which rounds to 1688.
        return (int) Math.round(baseCost * Math.pow(SkillTree.healPriceGrowth(playerUUID, costMultiplier), uses));
    }

    public boolean isOnCooldown(UUID targetUUID) {
        Long last = lastHealTime.get(targetUUID);
        // A player who has never been healed has no entry and is never on cooldown.
        if (last == null) return false;
        // Base cooldown scaled by the skill tree's heal-wait factor.
        return System.currentTimeMillis() - last < (long)(cooldownMillis * SkillTree.healWaitFactor(targetUUID));
    }

    public int remainingCooldownSeconds(UUID targetUUID) {
        Long last = lastHealTime.get(targetUUID);
        if (last == null) return 0;
        // Division truncates, so 59,900 ms left reports 59 seconds; max(0, …) keeps an expired
        // cooldown at 0.
        long remaining = (long)(cooldownMillis * SkillTree.healWaitFactor(targetUUID))
                - (System.currentTimeMillis() - last);
        return (int) Math.max(0, remaining / 1000);
    }

    // =========================================================================
    // Buy heal — self
    // =========================================================================

    /**
     * Buy heal for oneself. Charges the buyer's points, increments their
     * use count and starts their cooldown.
     */
    public boolean buyForSelf(ServerPlayer buyer) {
        UUID uuid = buyer.m_20148_();

        // Cooldown is checked before pricing, so a player on cooldown is never charged.
        if (isOnCooldown(uuid)) {
            buyer.m_213846_(Component.m_237113_(String.format(
                    "§c[JZC] Heal on cooldown — %ds remaining.",
                    remainingCooldownSeconds(uuid))));
            return false;
        }

        int cost = getCostFor(uuid);
        boolean paid = PointsManager.INSTANCE.spend(buyer, cost);
        if (!paid) return false;

        applyHeal(buyer);
        // The count rises only after a paid heal, so the price in the message below is already the
        // next heal's price.
        useCount.put(uuid, useCount.getOrDefault(uuid, 0) + 1);
        lastHealTime.put(uuid, System.currentTimeMillis());

        buyer.m_213846_(Component.m_237113_(String.format(
                "§a[JZC] Healed! Next heal will cost §e%d§a points.",
                getCostFor(uuid))));
        return true;
    }

    // =========================================================================
    // Buy heal — team target
    // =========================================================================

    /**
     * Buy heal for a teammate. Buyer pays, target is healed and tagged on
     * cooldown. Buyer's own use count and cooldown are NOT touched.
     */
    public boolean buyForTeammate(ServerPlayer buyer, ServerPlayer target) {
        UUID buyerUUID  = buyer.m_20148_();
        UUID targetUUID = target.m_20148_();

        if (buyer.m_20148_().equals(targetUUID)) {
            // Self-targeting uses the self path, so the use count and the buyer's own cooldown
            // apply as for a normal self-buy.
            return buyForSelf(buyer);   // redirect to the self path
        }

        if (isOnCooldown(targetUUID)) {
            buyer.m_213846_(Component.m_237113_(String.format(
                    "§c[JZC] %s is on heal cooldown — %ds remaining.",
                    target.m_7755_().getString(), remainingCooldownSeconds(targetUUID))));
            return false;
        }

        // No use is counted on this path, so repeated team heals from one buyer all cost the same
        // price, limited only by each target's cooldown.
        int cost = getCostFor(buyerUUID);
        boolean paid = PointsManager.INSTANCE.spend(buyer, cost);
        if (!paid) return false;

        applyHeal(target);
        lastHealTime.put(targetUUID, System.currentTimeMillis());

        buyer.m_213846_(Component.m_237113_(String.format(
                "§a[JZC] Healed %s for §e%d§a points.",
                target.m_7755_().getString(), cost)));
        target.m_213846_(Component.m_237113_(String.format(
                "§a[JZC] %s bought you a heal!",
                buyer.m_7755_().getString())));
        return true;
    }

    // =========================================================================
    // Heal logic (sets health to max health)
    // =========================================================================

    private void applyHeal(ServerPlayer player) {
        // Heals to the current max-health attribute value, which includes any session HP modifier;
        // the effect plays only when the player is in a ServerLevel.
        float maxHealth = (float) player.m_21133_(Attributes.f_22276_);
        player.m_21153_(maxHealth);
        if (player.m_9236_() instanceof ServerLevel level)
            PerkFx.medicHeal(level, player);
    }
}
