/*
 * Manages session-only player armor and health on the server. Armor lives entirely in the player's
 * absorption value: applyArmor raises it to a tier target, addArmor stacks flat amounts under a
 * cap the caller chooses, and clearArmor zeroes it. applySessionHealth and clearSessionHealth add
 * and remove fixed-UUID attribute modifiers for max HP and speed, and stopSession runs both clears
 * for every online player. The static onPlayerHurt listener runs at HIGH priority during a
 * session, moving part of a boss hit straight to HP and shrinking the event amount that remains.
 */
package com.belrotor.currency;

import com.belrotor.JZCConfig;
import com.belrotor.perk.PerkEffectHandler;
import com.belrotor.skill.SkillTree;
import com.belrotor.wave.WaveManager;
import com.belrotor.wave.WaveState;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Session armor and health.
 *
 * Armor is granted as a value (the player's absorption amount), not as equipped
 * items. Tiered armor comes from {@link #TIER_POOL}, scaled by the skill tree and
 * clamped to {@link #TRUE_MAX}.
 *
 * While armor is up, part of a boss hit (Wither, Warden, Ender Dragon, Iron Golem)
 * skips the armor and is taken straight from HP.
 *
 * Session health sets max HP to the configured value plus the skill-tree bonus and
 * adds a movement-speed bonus; both are removed when the session ends.
 */
@Mod.EventBusSubscriber(modid = "jzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ArmorSystem {

    /**
     * Shared instance; the class holds no mutable fields, so all per-player state lives on the
     * player entities themselves.
     */
    public static final ArmorSystem INSTANCE = new ArmorSystem();
    private ArmorSystem() {}

    // ---- Drop pool (raw armor points a tier hands over). ----
    public static final float[] TIER_POOL = { 0f, 8f, 16f, 24f, 32f };
    /** Absolute armor ceiling for tier armor grants. */
    public static final float TRUE_MAX = 32f;

    /** A lower armor cap, below {@link #TRUE_MAX}. */
    public static final float FORTIFIED_CAP = 14.4f;

    // ---- Boss armor-pierce ----
    /** Fraction of a boss hit that skips armor and goes straight to HP. */
    public static final float BOSS_PIERCE = 0.30f;

    /**
     * Indexed by tier 1–4; index 0 is never read, because applyArmor rejects tier 0 before using
     * it.
     */
    private static final String[] TIER_COLORS = { "", "§f", "§b", "§a", "§d" };

    // One UUID per modifier keeps them idempotent (remove-by-UUID then add).
    /** Legacy armor-attribute modifier, removed whenever armor is cleared. */
    private static final UUID OLD_ARMOR_UUID = UUID.fromString("a1b2c3d4-0010-0000-0000-000000000010");
    /** Session max-HP modifier. */
    private static final UUID HEALTH_UUID = UUID.fromString("a1b2c3d4-0011-0000-0000-000000000011");
    /** Session movement-speed modifier. */
    private static final UUID SPEED_UUID = UUID.fromString("a1b2c3d4-0012-0000-0000-000000000012");

    /** Session-wide movement boost (multiplies base speed). */
    public static final double SESSION_SPEED_BONUS = 0.10;

    // =========================================================================
    // Armor grant
    // =========================================================================

    /**
     * Raise the player to the given tier's armor (tiers 1–4; others are ignored).
     * Never downgrades — a higher value survives a lower one. Uses the tier's pool
     * value scaled by the skill tree, clamped to TRUE_MAX.
     */
    public void applyArmor(ServerPlayer player, int tier) {
        // The range check runs before TIER_POOL and TIER_COLORS are indexed; both have five
        // entries, so an out-of-range tier cannot throw.
        if (tier < 1 || tier > 4) return;
        // Example: tier 3 gives 24 points; a drop factor of 1.5 makes that 36, which is clamped to
        // 32, while a factor below 1 shrinks the target instead.
        float target = Math.min(TRUE_MAX, TIER_POOL[tier]
                * SkillTree.armorDropFactor(player.m_20148_()));
        float current = player.m_6103_();
        // Never downgrade — a higher value survives a lower one; tell the player.
        if (current >= target) {
            player.m_5661_(Component.m_237113_("§7Your armor is already that strong."), true);
            return;
        }

        player.m_7911_(target); // armor is stored as a value, no items are equipped

        // Feedback: sound and chat message.
        player.m_6330_(SoundEvents.f_11677_,
                SoundSource.PLAYERS, 1.0f, 1.0f);
        // The cast truncates, so a scaled target of 19.2 is shown as 19 armor.
        player.m_213846_(Component.m_237113_(String.format(
                "§a[JZC] %sTier %d Armor §a(%d armor) equipped!",
                TIER_COLORS[tier], tier, (int) target)));
    }

    /**
     * Grant flat armor points — stacks onto the current value, clamped to the
     * given cap.
     */
    public void addArmor(ServerPlayer player, float amount, float cap) {
        float current = player.m_6103_();
        // At/above the cap there is nothing to gain.
        if (current >= cap) return;
        // Unlike applyArmor, the cap comes from the caller. Example: current 10 plus 8 under
        // FORTIFIED_CAP gives 14.4, not 18.
        player.m_7911_(Math.min(cap, current + amount));
    }

    /** Zero the player's armor and remove the legacy armor-attribute modifier. */
    public void clearArmor(ServerPlayer player) {
        // Removing by UUID when no such modifier is present leaves the attribute unchanged, so
        // this can be called repeatedly.
        player.m_7911_(0f);
        AttributeInstance attr = player.m_21051_(Attributes.f_22284_);
        if (attr != null) attr.m_22120_(OLD_ARMOR_UUID);
    }

    /**
     * Apply the session max-HP and speed modifiers. With fill=true HP is fully
     * restored; otherwise HP is only clamped to the new max.
     */
    public void applySessionHealth(ServerPlayer player, boolean fill) {
        AttributeInstance attr = player.m_21051_(Attributes.f_22276_);
        if (attr == null) return;
        // Removing the previous modifier first makes the call repeatable: the new bonus replaces
        // the old one instead of stacking on it.
        attr.m_22120_(HEALTH_UUID);

        // Configured max HP plus the skill-tree health bonus, as a change from base.
        double desiredBonus = JZCConfig.PLAYER_MAX_HEALTH.get()
                + SkillTree.healthBonus(player.m_20148_()) - attr.m_22115_();
        // A zero difference adds no modifier at all, so max HP simply stays at base.
        if (desiredBonus != 0) {
            attr.m_22125_(new AttributeModifier(HEALTH_UUID, "jzc_session_health",
                    desiredBonus, AttributeModifier.Operation.ADDITION));
        }

        // Session speed boost.
        AttributeInstance speedAttr = player.m_21051_(Attributes.f_22279_);
        if (speedAttr != null) {
            speedAttr.m_22120_(SPEED_UUID);
            // MULTIPLY_BASE with 0.10 adds 10% of the base speed; a base of 0.1 becomes 0.11.
            speedAttr.m_22125_(new AttributeModifier(SPEED_UUID, "jzc_session_speed",
                    SESSION_SPEED_BONUS, AttributeModifier.Operation.MULTIPLY_BASE));
        }

        if (fill) {
            player.m_21153_(player.m_21233_());
        } else if (player.m_21223_() > player.m_21233_()) {
            // Only clamp an excess over the new max, never add missing HP.
            player.m_21153_(player.m_21233_());
        }
        // Otherwise current HP is left as it is.
    }

    /** Remove the session HP and speed boosts and passive perk effects; clamps HP to the restored max. */
    public void clearSessionHealth(ServerPlayer player) {
        AttributeInstance attr = player.m_21051_(Attributes.f_22276_);
        if (attr != null) attr.m_22120_(HEALTH_UUID);
        AttributeInstance speedAttr = player.m_21051_(Attributes.f_22279_);
        if (speedAttr != null) speedAttr.m_22120_(SPEED_UUID);
        // Passive perk effects are cleared along with the session attributes, so ending session
        // health also ends them.
        PerkEffectHandler.clearPassiveEffects(player);
        // Snap HP back down if it is above the restored max.
        if (player.m_21223_() > player.m_21233_()) {
            player.m_21153_(player.m_21233_());
        }
    }

    /** Clear armor and session health for every online player when a session ends. */
    public void stopSession(MinecraftServer server) {
        // A null server makes this a no-op; only players online at this moment are cleared, and
        // anyone offline keeps their modifiers.
        if (server == null) return;
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            clearArmor(p);
            clearSessionHealth(p);
        }
    }

    // =========================================================================
    // Boss armor-pierce
    // =========================================================================

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onPlayerHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Outside a session, damage passes through this listener unchanged.
        if (WaveManager.INSTANCE.getState() == WaveState.IDLE) return;
        // Skip while the Dig In perk is active.
        if (PerkEffectHandler.digInActive(player)) return;

        float armor = player.m_6103_();
        // There is nothing to pierce when the player has no armor or the hit is zero or negative.
        if (armor <= 0 || event.getAmount() <= 0) return;

        float dmg = event.getAmount();
        if (isBoss(event.getSource().m_7639_())) {
            // Example: a boss hit of 20 takes 6 straight from HP and leaves 14 in the event for
            // armor and normal handling.
            float pierce = dmg * BOSS_PIERCE;   // this part of the hit is taken straight from HP
            // The pierce is skipped entirely when it would take HP to 0 or below, so this step
            // alone never kills; the full hit then stays in the event.
            if (player.m_21223_() - pierce > 0) {
                player.m_21153_(player.m_21223_() - pierce);
                dmg -= pierce;
                event.setAmount(dmg);
            }
        }

        // dmg is the amount after the pierce. When the pierce applied, 20 damage leaves 14, which
        // breaks 14 armor but not 15. The listener only plays feedback here and does not change
        // armor itself.
        if (dmg >= armor) {
            // The hit is at least as large as the remaining armor.
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(),
                    player.m_20189_(), SoundEvents.f_12347_,
                    SoundSource.PLAYERS, 1.0f, 0.8f);
            player.m_5661_(Component.m_237113_("§c§lARMOR BROKEN"), true);
        }
    }

    private static boolean isBoss(Entity e) {
        // Iron Golems count as bosses alongside the three boss types; a null attacker matches none
        // of the checks and is treated as a non-boss.
        return e instanceof WitherBoss
                || e instanceof Warden
                || e instanceof EnderDragon
                || e instanceof IronGolem;
    }
}
