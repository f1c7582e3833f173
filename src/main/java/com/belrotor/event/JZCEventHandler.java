/*
 * Runs the wave game's server-side rules by reacting to Forge events. Deaths of wave-enemy types
 * go to BossBounty, WaveManager, points, melee and perk code. Most other handlers act only while
 * WaveManager is not IDLE and the level passes JZCDimension.isGameLevel. There they block damage,
 * falls, griefing, stray spawns and block loss, and keep players fed. Kills by a player replace
 * vanilla loot with an ammo drop and an armor drop, and two pickup handlers turn those items back
 * into rounds or armor. The per-player ammoMissStreak and ammoOwed maps carry over between kills
 * until clearSession empties them.
 */
package com.belrotor.event;

import com.belrotor.JZCMod;
import com.belrotor.currency.ArmorSystem;
import com.belrotor.currency.PointsManager;
import com.belrotor.dimension.DimensionManager;
import com.belrotor.enemy.EnemySpawner;
import com.belrotor.enemy.Mite;
import com.belrotor.melee.MeleeSystem;
import com.belrotor.network.JZCNetwork;
import com.belrotor.perk.PerkEffectHandler;
import com.belrotor.perk.WeaponLane;
import com.belrotor.skill.SkillTree;
import com.belrotor.wave.BossBounty;
import com.belrotor.wave.WaveManager;
import com.belrotor.wave.WaveState;
import com.belrotor.weapon.AmmoItem;
import com.belrotor.weapon.AmmoType;
import com.belrotor.weapon.Gun;
import com.belrotor.weapon.GunManager;
import com.belrotor.weapon.WeaponTierManager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityMobGriefingEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class JZCEventHandler {

    /**
     * One generator serves every drop roll, and onLivingDrops uses it in a fixed order for each
     * kill: the ammo roll, the armor chance roll, and then the tier roll only if armor drops.
     */
    private static final RandomSource DROP_RANDOM = RandomSource.m_216327_();

    // Ammo drop — one chance per ENEMY, not per individual damage tick
    public static float ammoDropChance = 0.40f;
    /** After this many kills in a row without an ammo drop, the next kill always drops. 0 = off. */
    public static int ammoDropGuaranteeAfter = 2;
    /**
     * Counts kills in a row without an ammo drop for each player UUID. It goes back to 0 on any
     * kill that wins the drop roll. The map is keyed by UUID and only clearSession empties it, so
     * a streak outlives a logout.
     */
    private static final java.util.Map<java.util.UUID, Integer> ammoMissStreak = new java.util.HashMap<>();
    /** Rounds owed per player: each gun kill adds the shots it needed; drops pay out the floor of this total. */
    private static final java.util.Map<java.util.UUID, Double> ammoOwed = new java.util.HashMap<>();
    /** Base bonus fraction on owed ammo, passed through the skill tree. */
    public static float ammoDropBonus = 0.10f;
    /** Assumed fraction of headshots when working out how many shots a kill needed. */
    public static float ammoHeadshotShare = 0.75f;
    /** NBT tag a dropped ammo item carries: the exact rounds it holds. */
    public static final String ROUNDS_TAG = "JZCRounds";

    // Armor drop — separate roll from ammo
    public static float armorDropChance = 0.20f;

    // Armor tier drop weights (out of 100)
    public static int armorTierWeightT4 = 2;
    /**
     * The weights are compared as running totals against a roll of 0 to 99. With the defaults 2, 8
     * and 25, rolls 0 to 1 give tier 4, 2 to 9 give tier 3 and 10 to 34 give tier 2. Rolls 35 to
     * 99, which is 65 of them, give tier 1. If the three weights add up past 100, tier 1 can never
     * be rolled.
     */
    public static int armorTierWeightT3 = 8;
    public static int armorTierWeightT2 = 25;
    // T1 fills the remaining weight (default 65)

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;

        // Log what the player carried so a lost gun is never a mystery.
        if (event.getEntity() instanceof ServerPlayer dead
                && WaveManager.INSTANCE.getState() != WaveState.IDLE) {
            // This runs before the wave-enemy check because a player is never a wave enemy. It
            // logs for any player death while a session state other than IDLE is set.
            JZCMod.LOGGER.info("[JZC guns] {} died carrying: {}",
                    dead.m_7755_().getString(), WeaponTierManager.describeGuns(dead));
        }

        // The check is by entity type alone, so a mob of a listed type reaches the bounty and wave
        // bookkeeping below no matter which level it died in.
        if (!isWaveEnemy(event.getEntity())) return;

        JZCMod.LOGGER.info("[JZC drops] death event: {} in {} (wave state {})",
            event.getEntity().m_6095_().m_20675_(),
            event.getEntity().m_9236_().m_46472_().m_135782_(),
            WaveManager.INSTANCE.getState());

        // BossBounty handles the death first and reports whether the mob was a boss.
        boolean wasBoss = BossBounty.onDeath(event.getEntity());
        // WaveManager is told about every wave-enemy death, including ones with no player killer,
        // so the wave count advances even when the environment does the killing.
        WaveManager.INSTANCE.onEnemyDeath(event.getEntity().m_20148_());

        // The credit falls back to the mob's kill credit when the damage source has no player, so
        // the last hit does not have to come from a player.
        ServerPlayer killer = killerOf(event.getEntity(), event.getSource());
        if (killer != null) {
            // Bosses are paid through BossBounty, not as a per-mob kill.
            if (!wasBoss) PointsManager.INSTANCE.awardKill(killer, event.getEntity());
            // Mite kills never advance melee progress.
            if (!(event.getEntity() instanceof Mite)) MeleeSystem.onPlayerKill(killer);
            PerkEffectHandler.onKill(killer, event.getEntity());
            // The sync runs last so the client gets the points, melee and perk changes made just
            // above in a single update.
            JZCNetwork.syncPlayer(killer);
        }
    }

    // Restore, relocate or rejoin a player on login, depending on the session state
    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Not in a session: drop any leftover session health
        if (!DimensionManager.INSTANCE.inSession(player)) {
            // Session health only comes off here. A player who logs in while still counted in a
            // session keeps it.
            ArmorSystem.INSTANCE.clearSessionHealth(player);
        }

        // A restore left unfinished: finish it next tick, then join the running session.
        if (DimensionManager.INSTANCE.hasUnfinishedRestore(player)) {
            // The restore task runs 1 tick after login and the join runs 30 ticks after. That gap
            // lets finishRestore complete before joinRunning puts the player into the session.
            player.m_20194_().m_6937_(new net.minecraft.server.TickTask(
                player.m_20194_().m_129921_() + 1,
                () -> DimensionManager.INSTANCE.finishRestore(player)));
            player.m_20194_().m_6937_(new net.minecraft.server.TickTask(
                player.m_20194_().m_129921_() + 30,
                () -> com.belrotor.session.SessionStarter.joinRunning(player)));
            // Returning here keeps the overworld-return and plain-join branches below from also
            // scheduling tasks for the same login.
            return;
        }

        // No session is running but the player is still in the JZC dimension:
        // send them back to the overworld spawn.
        if (WaveManager.INSTANCE.getState() == com.belrotor.wave.WaveState.IDLE
                && com.belrotor.dimension.JZCDimension.isJZCDimension(player.m_9236_())) {
            // One tick later, so the login settles before the teleport lands.
            player.m_20194_().m_6937_(new net.minecraft.server.TickTask(
                player.m_20194_().m_129921_() + 1, () -> {
                    // The destination is the overworld's shared spawn. Adding 0.5 to x and z puts
                    // the player at the middle of the block, and the current yaw and pitch are
                    // kept.
                    net.minecraft.server.level.ServerLevel overworld = player.m_20194_().m_129783_();
                    net.minecraft.core.BlockPos spawn = overworld.m_220360_();
                    player.m_8999_(overworld,
                        spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5,
                        player.m_146908_(), player.m_146909_());
                    player.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                        "§e[JZC] Returned to overworld — session ended while you were away."));
                }));
            return;
        }
        // A session is running: join it shortly after login.
        if (WaveManager.INSTANCE.getState() != com.belrotor.wave.WaveState.IDLE) {
            // A plain rejoin waits 20 ticks, which is less than the 30-tick join in the restore
            // branch because nothing has to finish first.
            player.m_20194_().m_6937_(new net.minecraft.server.TickTask(
                player.m_20194_().m_129921_() + 20, () -> com.belrotor.session.SessionStarter.joinRunning(player)));
        }
    }

    // After a respawn mid-session, put the player back in the safe room and restore their lane gun
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Outside a session the respawn is left entirely to vanilla.
        if (WaveManager.INSTANCE.getState() == WaveState.IDLE) return;

        player.m_20194_().m_6937_(new net.minecraft.server.TickTask(
            player.m_20194_().m_129921_() + 1, () -> {
                // The state is checked again inside the task because the session may have ended in
                // the tick between the respawn and this task.
                if (WaveManager.INSTANCE.getState() == WaveState.IDLE) return;
                // Back to the safe room.
                com.belrotor.dimension.DimensionManager.INSTANCE.respawnInSafeRoom(player);
                // Session health is applied again because the respawned entity starts from vanilla
                // values.
                ArmorSystem.INSTANCE.applySessionHealth(player, true);
                JZCMod.LOGGER.info("[JZC guns] {} respawned carrying: {}",
                    player.m_7755_().getString(), WeaponTierManager.describeGuns(player));
                // Give the lane gun back if the death took it.
                if (WeaponTierManager.INSTANCE.ensureLaneGun(player)) {
                    JZCMod.LOGGER.warn("[JZC guns] {} respawned without their lane gun — gave it back",
                        player.m_7755_().getString());
                }
                // Dual wield is refreshed after the lane gun is back in place.
                com.belrotor.perk.PerkEffectHandler.refreshDualWield(player);
            }));
    }

    // Halve creeper damage to players more than 2 blocks from the creeper during a session.
    @SubscribeEvent
    public static void onCreeperExplosionDamage(LivingHurtEvent event) {
        if (WaveManager.INSTANCE.getState() == WaveState.IDLE) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(player.m_9236_() instanceof ServerLevel sl)
                || !com.belrotor.dimension.JZCDimension.isGameLevel(sl)) return;
        if (!(event.getSource().m_7639_() instanceof net.minecraft.world.entity.monster.Creeper creeper)) return;
        // The comparison is strictly greater than 2.0. A player 3 blocks away takes 10 damage as
        // 5, while one exactly 2 blocks away takes the full 10.
        if (player.m_20270_(creeper) > 2.0)
            event.setAmount(event.getAmount() * 0.5f);
    }

    /**
     * This makes wave enemies in the game level immune to anything but players and perk
     * damage-over-time. Fire, falls, other mobs and creeper blasts are all cancelled.
     */
    @SubscribeEvent
    public static void onEnemyHurt(LivingHurtEvent event) {
        if (WaveManager.INSTANCE.getState() == WaveState.IDLE) return;
        // Only wave enemies in the game level are protected
        if (!isWaveEnemy(event.getEntity())) return;
        if (!(event.getEntity().m_9236_() instanceof ServerLevel sl) || !com.belrotor.dimension.JZCDimension.isGameLevel(sl)) return;
        // Allow player-caused damage: gun kills, melee kills
        if (event.getSource().m_7639_() instanceof ServerPlayer) return;
        // Allow attacker-less damage-over-time of these types from perks
        net.minecraft.world.damagesource.DamageSource src = event.getSource();
        // Both damage types count only when the source has no entity and hasPerkDot is true for
        // the mob. Otherwise control falls through to the cancel below.
        if (src.m_7639_() == null &&
            (src.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268468_)
            || src.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268515_))) {
            // Only if a perk damage-over-time is active on this mob
            if (com.belrotor.perk.PerkEffectHandler.hasPerkDot(event.getEntity())) return;
        }
        // Block all other damage
        event.setCanceled(true);
    }

    /**
     * Fall damage is cancelled for every wave-enemy type during a session, with no check on which
     * level the mob is in.
     */
    @SubscribeEvent
    public static void onEnemyFall(LivingFallEvent event) {
        if (WaveManager.INSTANCE.getState() == WaveState.IDLE) return;
        if (!isWaveEnemy(event.getEntity())) return;
        event.setCanceled(true);
    }

    /**
     * A running session and the game level are needed before the witch check is even tried.
     */
    @SubscribeEvent
    public static void onEntityJoinLevel(net.minecraftforge.event.entity.EntityJoinLevelEvent event) {
        if (WaveManager.INSTANCE.getState() == WaveState.IDLE) return;
        if (!(event.getLevel() instanceof ServerLevel sl) || !com.belrotor.dimension.JZCDimension.isGameLevel(sl)) return;
        // Potions thrown by the mini-boss witch are replaced with a custom splash potion.
        if (event.getEntity() instanceof net.minecraft.world.entity.projectile.ThrownPotion potion
                && potion.m_19749_() instanceof net.minecraft.world.entity.monster.Witch witch
                && com.belrotor.enemy.EnemySpawner.isMiniBossWitch(witch.m_20148_())) {
            net.minecraft.world.item.ItemStack splash =
                new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42736_);
            // Each effect lasts 200 ticks, which is 10 seconds. The amplifiers 3 and 1 mean effect
            // levels IV and II.
            net.minecraft.world.item.alchemy.PotionUtils.m_43552_(splash, java.util.List.of(
                new net.minecraft.world.effect.MobEffectInstance(
                    net.minecraft.world.effect.MobEffects.f_19597_, 200, 3),
                new net.minecraft.world.effect.MobEffectInstance(
                    net.minecraft.world.effect.MobEffects.f_19613_, 200, 1)));
            // The thrown potion's item is swapped as it joins the level, so the splash that lands
            // carries the two effects above instead of whatever the witch picked.
            potion.m_37446_(splash);
        }
    }

    // Deny Darkness to players in the game level unless a Warden is nearby
    @SubscribeEvent
    public static void onMobEffectApplicable(MobEffectEvent.Applicable event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (WaveManager.INSTANCE.getState() == WaveState.IDLE) return;
        if (!(player.m_9236_() instanceof ServerLevel sl) || !com.belrotor.dimension.JZCDimension.isGameLevel(sl)) return;
        if (event.getEffectInstance() == null) return;
        // Every effect other than Darkness passes through untouched.
        if (event.getEffectInstance().m_19544_() != MobEffects.f_216964_) return;
        // Allow Darkness from a Warden within 12 blocks
        boolean nearWarden = !sl.m_45976_(
                net.minecraft.world.entity.monster.warden.Warden.class,
                player.m_20191_().m_82400_(12.0)).isEmpty();
        // Players within a box grown by 12 blocks around the player count as near a Warden, and
        // there the effect is left to its default result.
        if (!nearWarden) event.setResult(Event.Result.DENY);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Limiting this to the END phase makes it run once per player tick instead of twice.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (WaveManager.INSTANCE.getState() == WaveState.IDLE) return;
        if (!(player.m_9236_() instanceof ServerLevel sl) || !com.belrotor.dimension.JZCDimension.isGameLevel(sl)) return;
        // Keep food and saturation full in the game level
        if (player.m_36324_().m_38702_() < 20) {
            player.m_36324_().m_38705_(20);
            player.m_36324_().m_38717_(20f);
        }
    }

    /**
     * Loot is replaced only for wave enemies in the game level during a session, and only a player
     * kill produces new drops.
     */
    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        if (WaveManager.INSTANCE.getState() == WaveState.IDLE) return;
        if (!(event.getEntity().m_9236_() instanceof ServerLevel sl)
                || !com.belrotor.dimension.JZCDimension.isGameLevel(sl)) return;
        if (!isWaveEnemy(event.getEntity())) return;

        // wave enemies drop nothing of their own
        event.getDrops().clear();

        ServerPlayer killer = killerOf(event.getEntity(), event.getSource());

        // This return also skips the miss-streak and owed-ammo updates, so kills without a player
        // credit do not count toward the ammo guarantee.
        if (killer == null) {
            JZCMod.LOGGER.info("[JZC drops] {} died, not killed by a player ({}) — no drop",
                event.getEntity().m_6095_().m_20675_(), event.getSource().m_19385_());
            return;
        }

        // Ammo is for the killer's held lane, or their current lane when not holding a gun.
        // The damage basis is the held gun if it matches that lane, else the lane's gun
        // at the killer's tier.
        WeaponLane ammoLane = WeaponTierManager.getHeldLane(killer);
        // The gun comes from the killer's main hand, and it is null when that item is not a gun.
        Gun killGun = Gun.fromStack(killer.m_21205_());
        if (ammoLane == null)
            ammoLane = com.belrotor.perk.PerkManager.INSTANCE.getPerks(killer.m_20148_()).getCurrentLane();
        // A held gun from another lane, or no gun at all, is swapped for the lane's gun at the
        // killer's current tier, so owed ammo always follows ammoLane.
        if (killGun == null || killGun.lane != ammoLane)
            killGun = Gun.forLaneAndTier(ammoLane,
                com.belrotor.weapon.WeaponTierManager.INSTANCE.getTier(killer.m_20148_(), ammoLane));
        // Melee kills owe no ammo; gun kills owe the shots the kill needed
        if (!com.belrotor.melee.MeleeSystem.striking()) {
            // damage per shot blends headshot and body shots by the assumed headshot share
            float headMult = GunManager.headshotMultiplier;
            // As an example, take damage 5, 1 pellet, a returned headshot share of 0.75 and
            // headMult 2. The result is 5 × 1 × (0.75 × 2 + 0.25) = 8.75 per shot. A pellet count
            // of 0 is treated as 1, and the 0.1 floor keeps the division below from blowing up.
            float perShot = Math.max(0.1f, killGun.damage * Math.max(1, killGun.pellets)
                * (SkillTree.headshotShare(killer.m_20148_(), ammoHeadshotShare) * headMult
                   + (1f - SkillTree.headshotShare(killer.m_20148_(), ammoHeadshotShare))));
            // This divides m_21233_() by perShot and rounds up. For a value of 20 and 8.75 per
            // shot, ceil(2.29) gives 3 shots.
            double shots = Math.ceil(event.getEntity().m_21233_() / perShot);
            // With a bonus of 0.10 from SkillTree, 3 shots add 3.3 to the killer's owed total.
            ammoOwed.merge(killer.m_20148_(), shots * (1.0 + SkillTree.ammoBonus(killer.m_20148_(), ammoDropBonus)), Double::sum);
        }

        int misses = ammoMissStreak.getOrDefault(killer.m_20148_(), 0);
        float ammoRoll = DROP_RANDOM.m_188501_();
        // With ammoDropGuaranteeAfter at 2, two missed rolls raise misses to 2, so the third kill
        // drops whatever it rolls. A setting of 0 turns the guarantee off entirely.
        boolean guaranteed = ammoDropGuaranteeAfter > 0 && misses >= ammoDropGuaranteeAfter;
        boolean dropAmmo = guaranteed || ammoRoll < ammoDropChance;
        JZCMod.LOGGER.info("[JZC drops] {} killed by {} — roll {} vs {}, misses {}{}",
            event.getEntity().m_6095_().m_20675_(), killer.m_7755_().getString(),
            String.format("%.2f", ammoRoll), ammoDropChance, misses,
            guaranteed ? " (guaranteed)" : "");
        // Melee kills also count here, and a winning roll resets the streak even when nothing is
        // owed and no item drops.
        ammoMissStreak.put(killer.m_20148_(), dropAmmo ? 0 : misses + 1);
        int owedRounds = (int) Math.floor(ammoOwed.getOrDefault(killer.m_20148_(), 0.0));
        if (dropAmmo && owedRounds >= 1) {
            // Only the whole part is paid out. Owing 3.3 drops 3 rounds and leaves 0.3 to add to
            // the next kill.
            ammoOwed.merge(killer.m_20148_(), (double) -owedRounds, Double::sum);
            // A single item carries all the rounds in ROUNDS_TAG, and onAmmoPickup reads that tag
            // instead of the stack count.
            ItemStack ammo = AmmoType.forLane(ammoLane).stack(1);
            ammo.m_41784_().m_128405_(ROUNDS_TAG, owedRounds);
            ItemEntity drop = new ItemEntity(sl,
                event.getEntity().m_20185_(), event.getEntity().m_20186_(),
                event.getEntity().m_20189_(), ammo);
            drop.m_32060_();
            event.getDrops().add(drop);
            JZCMod.LOGGER.info("[JZC drops] dropped {} rounds of {}", owedRounds,
                ammo.m_41786_().getString());
        }

        // Armor uses its own roll, unrelated to the ammo result, with the base chance passed
        // through SkillTree for this killer.
        if (DROP_RANDOM.m_188501_() < SkillTree.armorChance(killer.m_20148_(), armorDropChance)) {
            int tierRoll = DROP_RANDOM.m_188503_(100);
            int armorTier;
            if      (tierRoll < armorTierWeightT4)                                       armorTier = 4;
            else if (tierRoll < armorTierWeightT4 + armorTierWeightT3)                  armorTier = 3;
            else if (tierRoll < armorTierWeightT4 + armorTierWeightT3 + armorTierWeightT2) armorTier = 2;
            else                                                                          armorTier = 1;

            Item armorItem = switch (armorTier) {
                case 4  -> Items.f_42481_;
                case 3  -> Items.f_42473_;
                case 2  -> Items.f_42469_;
                default -> Items.f_42408_;
            };

            ItemStack armorStack = new ItemStack(armorItem);
            // The armor pickup handler looks for this tag, and any item carrying it is turned into
            // armor.
            armorStack.m_41784_().m_128405_("JZCArmorTier", armorTier);

            ItemEntity armorDrop = new ItemEntity(sl,
                event.getEntity().m_20185_(), event.getEntity().m_20186_(),
                event.getEntity().m_20189_(), armorStack);
            armorDrop.m_32060_();
            event.getDrops().add(armorDrop);
        }
    }

    @SubscribeEvent
    public static void onAmmoPickup(EntityItemPickupEvent event) {
        if (WaveManager.INSTANCE.getState() == WaveState.IDLE) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ItemStack stack = event.getItem().m_32055_();
        if (!(stack.m_41720_() instanceof AmmoItem ammoItem)) return;

        // a dropped stack holds exactly the rounds in its tag; an item without
        // the tag counts as the ammo type's rounds per item
        // A tagged stack gives exactly its tag value. An untagged stack of 3 items with
        // roundsPerItem 10 gives 30.
        int rounds = stack.m_41782_() && stack.m_41783_().m_128441_(ROUNDS_TAG)
            ? stack.m_41783_().m_128451_(ROUNDS_TAG)
            : stack.m_41613_() * ammoItem.ammo.roundsPerItem;
        if (!GunManager.addRounds(player, ammoItem.ammo.lane, rounds))
            return; // rounds not taken → leave the item on the ground

        // Cancelling and then discarding the item entity keeps the ammo item out of the inventory,
        // so the rounds go only into GunManager.
        event.setCanceled(true);
        event.getItem().m_146870_();
        player.m_5661_(
            net.minecraft.network.chat.Component.m_237113_("§a+" + rounds + " §7ammo"), true);
        player.m_6330_(net.minecraft.sounds.SoundEvents.f_12019_,
            net.minecraft.sounds.SoundSource.PLAYERS, 0.4f, 1.4f);
    }

    @SubscribeEvent
    public static void onArmorPickup(EntityItemPickupEvent event) {
        if (WaveManager.INSTANCE.getState() == WaveState.IDLE) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ItemStack stack = event.getItem().m_32055_();
        // Every item with the tag is handled here, whatever its type, and its tier goes straight
        // to ArmorSystem.
        if (!stack.m_41782_() || !stack.m_41784_().m_128441_("JZCArmorTier")) return;
        event.setCanceled(true);
        event.getItem().m_146870_();
        int tier = stack.m_41784_().m_128451_("JZCArmorTier");
        ArmorSystem.INSTANCE.applyArmor(player, tier);
    }

    // Block all block-breaking inside the JZC dimension
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel sl)) return;
        if (!com.belrotor.dimension.JZCDimension.isGameLevel(sl)) return;
        // Block breaking in the game level is cancelled whether or not a session is running.
        event.setCanceled(true);
    }

    // Stop explosions from destroying blocks inside the JZC dimension by clearing the affected list.
    @SubscribeEvent
    public static void onExplosionDetonate(net.minecraftforge.event.level.ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel sl)) return;
        if (!com.belrotor.dimension.JZCDimension.isGameLevel(sl)) return;
        // Clearing the list stops block damage, and the explosion's damage to entities still
        // applies.
        event.getAffectedBlocks().clear();
        // during a session, play the explosion effect at the blast
        if (WaveManager.INSTANCE.getState() != WaveState.IDLE)
            com.belrotor.perk.PerkFx.explosion(sl, event.getExplosion().getPosition());
    }

    // Stop Creepers, Endermen, Ghasts, etc. from griefing inside the JZC dimension
    @SubscribeEvent
    public static void onEntityMobGriefing(EntityMobGriefingEvent event) {
        if (event.getEntity().m_9236_() instanceof ServerLevel sl
                && com.belrotor.dimension.JZCDimension.isGameLevel(sl))
            event.setResult(Event.Result.DENY);
    }

    // Tag mobs made by the spawner, remove untracked leftover JZC mobs anywhere,
    // and block all other mob spawns in the game level during a session.
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onMobJoin(net.minecraftforge.event.entity.EntityJoinLevelEvent event) {
        // This runs at HIGHEST priority, so a cancel here happens before the normal-priority join
        // handler sees the event.
        if (!(event.getEntity() instanceof Mob mob)) return;
        if (!(event.getLevel() instanceof ServerLevel sl)) return;

        // While the spawner is spawning, every mob that joins gets the tag and is let in, whatever
        // level it joins.
        if (EnemySpawner.isSpawning()) {
            mob.m_20049_(WaveManager.WAVE_TAG);
            return;
        }

        // Tracked mobs are always allowed (reload survivors, etc.)
        if (WaveManager.INSTANCE.isTracked(mob.m_20148_())) return;

        // Recognize JZC mobs by entity type namespace, a persistent wave enemy with a
        // 128 follow range, or the jzc_wave tag.
        net.minecraft.resources.ResourceLocation typeKey =
            net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
        boolean jzcType = typeKey != null && "jzc".equals(typeKey.m_135827_());
        net.minecraft.world.entity.ai.attributes.AttributeInstance follow =
            mob.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22277_);
        // A mob needs all three signs here: a follow range of exactly 128, the persistence check,
        // and a wave-enemy type.
        boolean jzcMade = follow != null && follow.m_22115_() == 128.0
            && mob.m_21532_()
            && isWaveEnemy(mob); // only mobs that are real targets to begin with
        boolean tagged  = mob.m_19880_().contains(WaveManager.WAVE_TAG);

        // Leftover recognition runs in every server level and even when the session is IDLE. Mobs
        // found only by the tag are removed without a log line.
        if (jzcType || jzcMade || tagged) {
            // A leftover the spawner isn't tracking: remove it, and log it when it is recognizably ours.
            if (jzcType || jzcMade) {
                JZCMod.LOGGER.info("[JZC] Removed a leftover {} at {} (no session is counting it)",
                    typeKey != null ? typeKey.m_135815_() : "mob", mob.m_20183_().m_123344_());
            }
            event.setCanceled(true);
            return;
        }

        // Other mobs are only blocked in the game level while a session runs
        if (WaveManager.INSTANCE.getState() == WaveState.IDLE) return;
        if (!com.belrotor.dimension.JZCDimension.isGameLevel(sl)) return;

        // All other stray mobs (vanilla spawner, pillager outposts, etc.) are canceled.
        event.setCanceled(true);
    }

    /** The player credited with a death: the damage source's entity, else the mob's kill credit. */
    private static ServerPlayer killerOf(net.minecraft.world.entity.LivingEntity dead,
                                         net.minecraft.world.damagesource.DamageSource source) {
        if (source.m_7639_() instanceof ServerPlayer p) return p;
        return dead.m_21232_() instanceof ServerPlayer p ? p : null;
    }

    /**
     * Both maps are emptied together, so any fractional rounds still owed are dropped at the end
     * of a session.
     */
    public static void clearSession() {
        ammoMissStreak.clear();
        ammoOwed.clear();
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        DimensionManager.INSTANCE.playerLeaving(player);
    }

    /**
     * The match is by class with instanceof, so subclasses of each listed type count as wave
     * enemies too. The check does not look at level or session state.
     */
    public static boolean isWaveEnemy(net.minecraft.world.entity.LivingEntity entity) {
        return entity instanceof net.minecraft.world.entity.monster.Zombie
            || entity instanceof com.belrotor.enemy.Mite
            || entity instanceof net.minecraft.world.entity.monster.Creeper
            || entity instanceof net.minecraft.world.entity.monster.Ravager
            || entity instanceof net.minecraft.world.entity.animal.IronGolem
            || entity instanceof net.minecraft.world.entity.monster.Witch
            || entity instanceof net.minecraft.world.entity.monster.Vindicator
            || entity instanceof net.minecraft.world.entity.monster.warden.Warden
            || entity instanceof net.minecraft.world.entity.boss.wither.WitherBoss
            || entity instanceof net.minecraft.world.entity.boss.enderdragon.EnderDragon;
    }
}
