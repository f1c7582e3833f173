/*
 * Server-side perk effects for a wave-based game mode. Forge events (hurt, equipment change,
 * player tick, fall) and an onKill call made elsewhere apply bonuses, and none of them act while
 * the wave state is IDLE. Per-player timers and hit counters live in static maps keyed by player
 * UUID and are measured in wall-clock milliseconds. DOT marks are the exception and use game time.
 * The shared perkSplash flag marks damage dealt by splash, so the hurt and kill handlers it
 * re-enters do not start further perk chains. worksWith limits lane perks to the held weapon lane,
 * and isWaveEnemy limits which entities perks affect.
 */
package com.belrotor.perk;

import com.belrotor.currency.ArmorSystem;
import com.belrotor.currency.PointsManager;
import com.belrotor.dimension.DimensionManager;
import com.belrotor.dimension.JZCDimension;
import com.belrotor.enemy.Mite;
import com.belrotor.melee.MeleeSystem;
import com.belrotor.skill.SkillTree;
import com.belrotor.wave.WaveManager;
import com.belrotor.wave.WaveState;
import com.belrotor.weapon.Gun;
import com.belrotor.weapon.GunItem;
import com.belrotor.weapon.GunManager;
import com.belrotor.weapon.WeaponTierManager;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PerkEffectHandler {

    // UUID pro odstranitelné atributové modifikátory
    private static final UUID AFTERBURNER_UUID  = UUID.fromString("a1b2c3d4-0001-0000-0000-000000000001");
    private static final UUID FORTIFIED_UUID    = UUID.fromString("a1b2c3d4-0002-0000-0000-000000000002");
    private static final UUID RALLY_UUID        = UUID.fromString("a1b2c3d4-0003-0000-0000-000000000003");
    /**
     * These ids must stay stable and distinct. applyPassiveEffects and clearPassiveEffects remove
     * modifiers by id, so a modifier added under a different id would never be removed by them.
     */
    private static final UUID IRON_LUNGS_UUID   = UUID.fromString("a1b2c3d4-0005-0000-0000-000000000005");
    private static final UUID PARKOUR_UUID      = UUID.fromString("a1b2c3d4-0006-0000-0000-000000000006");
    private static final UUID JUGGERNAUT_UUID   = UUID.fromString("a1b2c3d4-0007-0000-0000-000000000007");

    // ─── Splash damage bez kolapsu i-frames ──────────────────────────────────
    private static boolean perkSplash = false;

    /**
     * Saves the old flag value and restores it in finally, not by resetting it to false. A splash
     * that kills can reach onKill, which may splash again, and the outer call must still see the
     * flag set afterwards. An exception must not leave the flag stuck on. The damage source is
     * built from owner, so onLivingHurt sees the owner as attacker; that is why it checks
     * perkSplash before applying attacker perks.
     */
    private static void splash(ServerPlayer owner, LivingEntity enemy, float damage) {
        boolean was = perkSplash;
        perkSplash = true;
        try {
            // Without this, a target hit a moment ago by the main shot would still be inside its
            // hurt cooldown and would ignore or reduce the splash.
            enemy.f_19802_ = 0;   // vždy nechat projít splash hit přes i-frames
            enemy.m_6469_(owner.m_269291_().m_269104_(owner, owner), damage);
        } finally {
            perkSplash = was;
        }
    }

    // ─── Perk DOT značka ─────────────────────────────────────────────────────
    private static final String DOT_TAG = "jzc_perk_dot_until";

    /**
     * The stored mark only ever moves later, never earlier. For example, at game time 1000 a
     * 160-tick mark stores 1180. At time 1010 an 80-tick mark would give 1110, which is lower, so
     * 1180 stays. The extra 20 ticks keep the mark valid a little past the effect itself.
     */
    private static void markDot(LivingEntity enemy, int ticks) {
        long until = enemy.m_9236_().m_46467_() + ticks + 20;
        if (until > enemy.getPersistentData().m_128454_(DOT_TAG))
            enemy.getPersistentData().m_128356_(DOT_TAG, until);
    }

    /**
     * An entity that was never marked reads 0 from its persistent data, so this is false once game
     * time is positive. The comparison is inclusive, so the mark's last tick still counts.
     */
    public static boolean hasPerkDot(LivingEntity enemy) {
        return enemy.m_9236_().m_46467_() <= enemy.getPersistentData().m_128454_(DOT_TAG);
    }

    // Dig In: je hráč právě v okně nezranitelnosti
    public static boolean digInActive(ServerPlayer player) {
        // Same check as the Dig In cancel in onLivingHurt. The expiry is null until the player has
        // activated Dig In once.
        Long expiry = digInExpiry.get(player.m_20148_());
        return expiry != null && System.currentTimeMillis() < expiry;
    }

    // ─── Tracking map ────────────────────────────────────────────────────────

    // Dig In
    private static final Map<UUID, Boolean> prevSneakState = new HashMap<>();
    /**
     * prevSneakState holds last tick's sneak state for edge detection. digInExpiry is the end of
     * the invulnerability window. digInCooldown is the start time of the last activation, so the
     * cooldown counts from activation, not from the window's end.
     */
    private static final Map<UUID, Long>    digInExpiry    = new HashMap<>();
    private static final Map<UUID, Long>    digInCooldown  = new HashMap<>();

    // Run and Gun
    private static final Map<UUID, Boolean> ragWasActive = new HashMap<>();
    /**
     * ragWasActive is the switch for the Run and Gun window and ragExpiry is its end time.
     * ragCooldown stores the activation time, like the Dig In cooldown.
     */
    private static final Map<UUID, Long>    ragExpiry    = new HashMap<>();
    private static final Map<UUID, Long>    ragCooldown  = new HashMap<>();

    // Lifeline
    private static final Map<UUID, Long> lifelineCooldown = new HashMap<>();

    // Overheat (combat timer)
    private static final Map<UUID, Integer> overheatHits   = new HashMap<>();
    /**
     * Combat counter: the hit count goes back to 1 when more than 3000 ms pass between hits.
     * onPlayerTick reads both maps for the glow.
     */
    private static final Map<UUID, Long>    overheatLastHit = new HashMap<>();

    // Spooled Up
    private static final Map<UUID, Integer> spooledHits    = new HashMap<>();
    /**
     * Same scheme as Overheat with a 2000 ms gap, and the count is capped at 10 in onLivingHurt.
     */
    private static final Map<UUID, Long>    spooledLastHit = new HashMap<>();

    // Cold Blooded
    private static final Map<UUID, Long> coldLastDamaged = new HashMap<>();

    // ─── Passive effects (atributy + dual wield) ─────────────────────────────

    public static void applyPassiveEffects(ServerPlayer player, PlayerPerks perks) {
        // Each modifier is removed before it is re-added only if the perk is held. Repeated calls
        // therefore never stack, and a lost perk drops its modifier. Afterburner adds 0.02 flat.
        // Parkour uses MULTIPLY_BASE, so 0.1 adds 10% of the base value. With a base of 0.1, both
        // together give 0.1 + 0.02 + 0.01 = 0.13.
        AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
        if (speed != null) {
            speed.m_22120_(AFTERBURNER_UUID);
            if (perks.hasPerk(Perk.AFTERBURNER))
                speed.m_22118_(new AttributeModifier(AFTERBURNER_UUID, "jzc_afterburner", 0.02, AttributeModifier.Operation.ADDITION));
            speed.m_22120_(PARKOUR_UUID);
            if (perks.hasPerk(Perk.PARKOUR))
                speed.m_22118_(new AttributeModifier(PARKOUR_UUID, "jzc_parkour", 0.1, AttributeModifier.Operation.MULTIPLY_BASE));
        }
        // Iron Lungs adds 0.3 and Juggernaut adds 1.0 to kbRes, both additive, so holding both
        // gives +1.3 before any clamping by the attribute.
        AttributeInstance kbRes = player.m_21051_(Attributes.f_22278_);
        if (kbRes != null) {
            kbRes.m_22120_(IRON_LUNGS_UUID);
            if (perks.hasPerk(Perk.IRON_LUNGS))
                kbRes.m_22118_(new AttributeModifier(IRON_LUNGS_UUID, "jzc_iron_lungs", 0.3, AttributeModifier.Operation.ADDITION));
            kbRes.m_22120_(JUGGERNAUT_UUID);
            if (perks.hasPerk(Perk.JUGGERNAUT))
                kbRes.m_22118_(new AttributeModifier(JUGGERNAUT_UUID, "jzc_juggernaut", 1.0, AttributeModifier.Operation.ADDITION));
        }
        // Runs last so the offhand gun follows the same perk set the attributes were just built
        // from.
        refreshDualWield(player);
    }

    /**
     * Removes only the four attribute modifiers; any offhand gun from Dual Wield is left in place.
     */
    public static void clearPassiveEffects(ServerPlayer player) {
        AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
        if (speed != null) { speed.m_22120_(AFTERBURNER_UUID); speed.m_22120_(PARKOUR_UUID); }
        AttributeInstance kbRes = player.m_21051_(Attributes.f_22278_);
        if (kbRes != null) { kbRes.m_22120_(IRON_LUNGS_UUID); kbRes.m_22120_(JUGGERNAUT_UUID); }
    }

    // Hraje sám: v session není nikdo jiný než já
    private static boolean playingAlone(ServerPlayer player) {
        // With no server, the player counts as alone. Only other players for whom DimensionManager
        // reports an active session break solo play; the player itself is skipped by identity.
        if (player.m_20194_() == null) return true;
        for (ServerPlayer p : player.m_20194_().m_6846_().m_11314_())
            if (p != player && DimensionManager.INSTANCE.inSession(p))
                return false;
        return true;
    }

    // Dual wield: offhand = gun tier odpovídající aktuální střelecké větvi
    public static void refreshDualWield(ServerPlayer player) {
        // Without Dual Wield, a gun in the offhand is removed, but any other offhand item is left
        // alone. With the perk, a non-empty offhand that is not a gun is also left alone.
        // Otherwise the offhand gets the gun for the current lane at the player's tier for that
        // lane. For example, current lane X at tier 3 gives Gun.forLaneAndTier(X, 3).
        PlayerPerks perks = PerkManager.INSTANCE.getPerks(player);
        ItemStack offhand = player.m_150109_().f_35976_.get(0);
        boolean offhandIsGun = Gun.fromStack(offhand) != null;
        if (!perks.hasPerk(Perk.DUAL_WIELD)) {
            if (offhandIsGun)
                player.m_150109_().f_35976_.set(0, ItemStack.f_41583_);
            return;
        }
        if (!offhand.m_41619_() && !offhandIsGun) return;
        WeaponLane lane = perks.getCurrentLane();
        int tier = WeaponTierManager.INSTANCE.getTier(player.m_20148_(), lane);
        Gun gun = Gun.forLaneAndTier(lane, tier);
        // Gun values are compared by identity. The stack is replaced only when the gun type
        // differs, so repeated refreshes keep the existing offhand stack.
        if (Gun.fromStack(offhand) != gun)
            player.m_150109_().f_35976_.set(0, gun.toGunStack());
    }

    // ─── KILL EVENT ──────────────────────────────────────────────────────────

    public static void onKill(ServerPlayer killer, LivingEntity victim) {
        // Plain static call with no event, and it only acts when the victim is in a ServerLevel.
        // Perks that deal area damage (Explosive Rounds, Chain Lightning, Death Echo, Overkill)
        // run only when chain is true, meaning this kill did not come from a perk splash.
        // Vampiric, Headhunter, Suppressive Fire, Rally and Field Strip still fire on splash
        // kills.
        PlayerPerks perks = PerkManager.INSTANCE.getPerks(killer);
        if (!(victim.m_9236_() instanceof ServerLevel level)) return;

        // ── Movement mastery (Advanced Movement) ──
        MovePerks.onKill(killer, victim, perks, level);

        // Vampiric: 5% max HP
        if (perks.hasPerk(Perk.VAMPIRIC)) {
            float maxHp = (float) killer.m_21133_(Attributes.f_22276_);
            // Heals 5% of max HP, capped at max. With max 20 and health 19.5, the result is
            // min(20.5, 20) = 20.
            killer.m_21153_(Math.min(killer.m_21223_() + maxHp * 0.05f, maxHp));
            PerkFx.vampiric(level, killer);
        }

        // Headhunter: 50 bodů
        if (perks.hasPerk(Perk.HEADHUNTER) && !(victim instanceof Mite)) {
            // Kills of Mite give no bonus points.
            PointsManager.INSTANCE.awardBonus(killer, 50);
            PerkFx.headhunter(level, killer, victim);
        }

        // Suppressive Fire: threat wipe vždy, freeze jen v sólo session
        if (perks.hasPerk(Perk.SUPPRESSED)) {
            // Computed once before the loop so every zombie within 8 blocks of the killer gets the
            // same choice. Zombies are only cleared of their target when that target is the
            // killer; other players stay targeted.
            boolean alone = playingAlone(killer);
            level.m_6443_(Zombie.class, killer.m_20191_().m_82400_(8.0),
                z -> z != victim && z.m_6084_()).forEach(z -> {
                if (z.m_5448_() == killer) z.m_6710_(null);
                if (alone) {
                    z.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, 6, false, false));
                    z.m_21573_().m_26573_();
                    PerkFx.suppressedFreeze(level, z);
                }
            });
            PerkFx.suppressed(level, killer);
        }

        // Rally: instant +1 armor při kill pokud hraje sám
        if (perks.hasPerk(Perk.RALLY) && playingAlone(killer)) {
            // Compares armor before and after so the effect only plays when armor actually rose,
            // not when SkillTree.perkArmorCap has already been reached.
            float before = killer.m_6103_();
            ArmorSystem.INSTANCE.addArmor(killer, 1.0f, SkillTree.perkArmorCap(killer.m_20148_()));
            if (killer.m_6103_() > before) PerkFx.rallySelf(level, killer);
        }
        // Runs whether or not the killer is alone. Every other online player within 10 blocks gets
        // +2 armor up to 32, whatever their own perks or session.
        if (perks.hasPerk(Perk.RALLY) && killer.m_20194_() != null) {
            for (ServerPlayer teammate : killer.m_20194_().m_6846_().m_11314_()) {
                if (teammate == killer || teammate.m_20270_(killer) > 10.0) continue;
                ArmorSystem.INSTANCE.addArmor(teammate, 2.0f, ArmorSystem.TRUE_MAX);
                PerkFx.rally(level, teammate);
            }
        }

        // Splash perky nekaskádují
        boolean chain = !perkSplash;

        // Explosive Rounds
        if (chain && perks.hasPerk(Perk.EXPLOSIVE_ROUNDS))
            level.m_255391_(killer, victim.m_20185_(), victim.m_20186_(), victim.m_20189_(),
                    1.5f, false, Level.ExplosionInteraction.NONE);

        // Chain Lightning
        if (chain && perks.hasPerk(Perk.CHAIN_LIGHTNING)) {
            // Stage sets range, damage and the number of targets. Stage 1 gives 7 blocks, 7 damage
            // and 1 target; stage 3 gives 11 blocks, 13 damage and up to 3 targets. Targets are
            // taken in query order, not by distance.
            int stage = perks.getStage(Perk.CHAIN_LIGHTNING);
            double range = 5.0 + stage * 2.0;
            float damage = 4.0f + stage * 3.0f;
            List<LivingEntity> nearby = level.m_6443_(LivingEntity.class,
                    victim.m_20191_().m_82400_(range),
                    e -> e != victim && e.m_6084_() && isWaveEnemy(e));
            for (int i = 0; i < Math.min(stage, nearby.size()); i++) {
                splash(killer, nearby.get(i), damage);
                PerkFx.chainLightning(level, victim, nearby.get(i));
            }
        }

        // Field Strip: +15 nábojů do aktuální zbraně
        if (perks.hasPerk(Perk.FIELD_STRIP)) {
            // Adds rounds only while a gun lane is held; with no gun in hand, nothing happens.
            WeaponLane heldLane = WeaponTierManager.getHeldLane(killer);
            if (heldLane != null) {
                GunManager.addRounds(killer, heldLane, 15);
                PerkFx.fieldStrip(killer);
            }
        }

        // Death Echo: vlna dle max HP zabitého cíle
        if (chain && perks.hasPerk(Perk.DEATH_ECHO)) {
            WeaponLane heldLane = WeaponTierManager.getHeldLane(killer);
            if (worksWith(perks, Perk.DEATH_ECHO, heldLane)) {
                // Uses the victim's max HP, not the damage dealt. A victim with 20 max HP sends 6
                // splash damage to every wave enemy within 10 blocks.
                float echoDamage = (float) victim.m_21133_(Attributes.f_22276_) * 0.3f;
                level.m_6443_(LivingEntity.class, victim.m_20191_().m_82400_(10.0),
                        e -> e != victim && e.m_6084_() && isWaveEnemy(e))
                     .forEach(e -> splash(killer, e, echoDamage));
                PerkFx.deathEcho(level, victim);
            }
        }

        // Overkill: 25 % max HP cíle na nejbližšího enemáka do 12 bloků
        if (chain && perks.hasPerk(Perk.OVERKILL)) {
            WeaponLane heldLane = WeaponTierManager.getHeldLane(killer);
            if (worksWith(perks, Perk.OVERKILL, heldLane)) {
                // Only the wave enemy nearest the victim within 12 blocks is hit. A victim with 40
                // max HP deals 10.
                float overkillDamage = (float) victim.m_21133_(Attributes.f_22276_) * 0.25f;
                level.m_6443_(LivingEntity.class, victim.m_20191_().m_82400_(12.0),
                        e -> e != victim && e.m_6084_() && isWaveEnemy(e))
                     .stream()
                     .min(Comparator.comparingDouble(e -> e.m_20270_(victim)))
                     .ifPresent(e -> { splash(killer, e, overkillDamage);
                                       PerkFx.overkill(level, victim, e); });
            }
        }
    }

    // ─── DAMAGE EVENTS ───────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // Perky jsou aktivní jen mimo stav IDLE
        if (WaveManager.INSTANCE.getState() == WaveState.IDLE) return;

        // Victim branch. An active Dig In cancels the whole event and returns, so the attacker
        // branch and the Cold Blooded timestamp are both skipped for that hit.
        if (event.getEntity() instanceof ServerPlayer player) {
            UUID uuid = player.m_20148_();

            // Dig In: invulnerable window
            Long expiry = digInExpiry.get(uuid);
            if (expiry != null && System.currentTimeMillis() < expiry) {
                event.setCanceled(true);
                return;
            }

            // Lifeline: prevent death
            PlayerPerks perks = PerkManager.INSTANCE.getPerks(player);
            if (perks.hasPerk(Perk.LIFELINE)) {
                float totalHp = player.m_21223_() + player.m_6103_();
                // Lethal when the damage reaches health plus the armor that ArmorSystem raises.
                // With health 6, armor 2 and a hit of 9, the event is cut to 7, leaving 1.
                if (totalHp - event.getAmount() <= 0.0f) {
                    long now = System.currentTimeMillis();
                    // The cooldown is 60 s scaled by SkillTree.cooldownFactor, so a factor of 0.5
                    // gives 30 s. A player who never used Lifeline reads 0 and always passes.
                    if (now - lifelineCooldown.getOrDefault(uuid, 0L) >= (long)(60_000f * SkillTree.cooldownFactor(uuid))) {
                        // Nechá hráči 1 HP
                        event.setAmount(player.m_21223_() + player.m_6103_() - 1.0f);
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100, 1));
                        lifelineCooldown.put(uuid, now);
                        PerkCooldowns.start(player, Perk.LIFELINE, 1200);
                        if (player.m_9236_() instanceof ServerLevel sl) PerkFx.lifeline(sl, player);
                        player.m_213846_(Component.m_237113_("§c[LIFELINE] Saved!"));
                    }
                }
            }

            // Every hit not cancelled by Dig In resets the Cold Blooded timer, including hits
            // Lifeline just cut down.
            coldLastDamaged.put(uuid, System.currentTimeMillis());
        }

        // Player attacks enemy (any weapon type)
        if (event.getSource().m_7639_() instanceof ServerPlayer attacker) {
            // Perky jen proti nepřátelům z vln
            if (!isWaveEnemy(event.getEntity())) return;
            // This return ends the whole handler, so perks never touch entities outside
            // isWaveEnemy. Splash hits pass the owner's identity as attacker, which is why
            // perkSplash must be checked here.
            if (attacker.m_9236_() instanceof ServerLevel level) {
                // Splash hity nespouštějí další perky
                if (perkSplash) return;
                // Během melee úderu se perky nepřipisují
                if (MeleeSystem.striking()) return;

                // Order matters. Status effects and Fortified come first. The damage multipliers
                // then apply one after another, so they compound. Splash perks last read the final
                // amount. For example, 10 damage with Close Quarters and Cold Blooded becomes 10 ×
                // 1.4 × 1.3 = 18.2.
                PlayerPerks perks = PerkManager.INSTANCE.getPerks(attacker);
                LivingEntity target = event.getEntity();
                UUID uuid = attacker.m_20148_();
                WeaponLane heldLane = WeaponTierManager.getHeldLane(attacker);
                long now = System.currentTimeMillis();

                // Concussive Rounds: Slowness II 2 s
                if (perks.hasPerk(Perk.CONCUSSIVE_ROUNDS))
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1));

                // Chaos Rounds: Fire DOT/Poison/Nausea (ne na Ender Dragona)
                if (perks.hasPerk(Perk.CHAOS_ROUNDS) && !(target instanceof EnderDragon)) {
                    // Picks one effect uniformly from three. At stage 1, the effects last 100
                    // ticks and poison has amplifier 0; at stage 3, they last 180 ticks and fire
                    // lasts 5 units. Fire is marked for (2 + stage) × 20 ticks and poison for its
                    // duration. Nausea sets no DOT mark.
                    int stage = perks.getStage(Perk.CHAOS_ROUNDS);
                    int duration = 60 + stage * 40;
                    switch (target.m_9236_().m_213780_().m_188503_(3)) {
                        case 0 -> { target.m_20254_(2 + stage); markDot(target, (2 + stage) * 20); }
                        case 1 -> { target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, duration, stage - 1));
                                    markDot(target, duration); }
                        case 2 -> { target.m_7292_(new MobEffectInstance(MobEffects.f_19604_, duration, 0)); }
                    }
                }

                // Fortified: +0.5 armor při zásahu (strop dle SkillTree.perkArmorCap).
                if (perks.hasPerk(Perk.FORTIFIED)) {
                    // The glow marks every gain. The effect only plays when a whole point is
                    // crossed: 3.5 → 4.0 plays it, 3.0 → 3.5 does not.
                    float before = attacker.m_6103_();
                    ArmorSystem.INSTANCE.addArmor(attacker, 0.5f, SkillTree.perkArmorCap(attacker.m_20148_()));
                    float after = attacker.m_6103_();
                    if (after > before) {
                        PerkGlow.mark(attacker, Perk.FORTIFIED, 600);
                        if ((int)after > (int)before) PerkFx.fortified(level, attacker);
                    }
                }

                // ── Násobiče damage ──
                float beforeBonus = event.getAmount();
                // Records whether the ×2 applied so the bonus display can divide it back out.
                boolean precisionProc = false;

                // Close Quarters: +40 % dmg do 3 bloků
                if (perks.hasPerk(Perk.CLOSE_QUARTERS)
                        && attacker.m_20270_(target) <= 3.0) {
                    // Distance up to and including 3 blocks counts.
                    event.setAmount(event.getAmount() * 1.4f);
                    PerkGlow.mark(attacker, Perk.CLOSE_QUARTERS, 1000);
                }

                // Farsight: +10 % dmg na každých 10 bloků (max +50 %)
                if (perks.hasPerk(Perk.FARSIGHT)) {
                    double dist = attacker.m_20270_(target);
                    // The bonus grows continuously, not in steps. At 15 blocks it is 0.15, at 25
                    // blocks it is ×1.25, and from 50 blocks on it is capped at ×1.5.
                    float bonus = Math.min((float)(dist / 10.0) * 0.1f, 0.5f);
                    if (bonus > 0) {
                        event.setAmount(event.getAmount() * (1f + bonus));
                        PerkGlow.mark(attacker, Perk.FARSIGHT, 1000);
                    }
                }

                // Gunslinger: +15 % při sprintu
                if (worksWith(perks, Perk.GUNSLINGER, heldLane) && attacker.m_20142_())
                    event.setAmount(event.getAmount() * 1.15f);

                // Precision Strike: 15% šance na ×2 dmg
                if (worksWith(perks, Perk.PRECISION_STRIKE, heldLane)
                        && attacker.m_9236_().m_213780_().m_188501_() < 0.15f) {
                    // Rolls every eligible hit, so two quick hits can both double.
                    event.setAmount(event.getAmount() * 2.0f);
                    precisionProc = true;
                    PerkFx.precisionStrike(level, target);
                    PerkGlow.mark(attacker, Perk.PRECISION_STRIKE, 700);
                }

                // Overheat: +30 % po 5 hitech, combat timer 3 s
                if (worksWith(perks, Perk.OVERHEAT, heldLane)) {
                    long lastHit = overheatLastHit.getOrDefault(uuid, 0L);
                    // The first hit ever, or one after a gap over 3 s, starts at 1. The 5th hit
                    // and every later hit within the window get ×1.3.
                    int hits = (now - lastHit > 3000) ? 1 : overheatHits.getOrDefault(uuid, 0) + 1;
                    overheatHits.put(uuid, hits);
                    overheatLastHit.put(uuid, now);
                    if (hits >= 5) event.setAmount(event.getAmount() * 1.3f);
                }

                // Last Stand (Ammo): +40 % při HP < 25 %
                if (perks.hasPerk(Perk.LAST_STAND_AMMO)) {
                    float maxHp = (float) attacker.m_21133_(Attributes.f_22276_);
                    // Strictly below 25%: with 20 max HP, 4.9 health qualifies and 5.0 does not.
                    if (attacker.m_21223_() < maxHp * 0.25f)
                        event.setAmount(event.getAmount() * 1.4f);
                }

                // Cold Blooded: +30 % když hráč nebyl 4 s poškozen
                if (perks.hasPerk(Perk.COLD_BLOODED)) {
                    long lastDamaged = coldLastDamaged.getOrDefault(uuid, 0L);
                    // A player never damaged reads 0, so the bonus is active from the start.
                    if (now - lastDamaged >= 4000)
                        event.setAmount(event.getAmount() * 1.3f);
                }

                // High Caliber: +40 % vs cíle nad 75 % HP
                if (worksWith(perks, Perk.HIGH_CALIBER, heldLane)) {
                    float targetMax = (float) target.m_21133_(Attributes.f_22276_);
                    // Strictly above 75% of the target's max HP, so full-health targets always
                    // qualify.
                    if (target.m_21223_() > targetMax * 0.75f) {
                        event.setAmount(event.getAmount() * 1.4f);
                        PerkGlow.mark(attacker, Perk.HIGH_CALIBER, 1000);
                    }
                }

                // Spooled Up: +5 % per konsekutivní hit (max +50 %), reset 2 s
                if (worksWith(perks, Perk.SPOOLED_UP, heldLane)) {
                    long lastHit = spooledLastHit.getOrDefault(uuid, 0L);
                    // One hit gives +5% and ten or more give +50%. The count keeps at 10 while
                    // hits arrive within 2 s of each other.
                    int hits = (now - lastHit > 2000)
                            ? 1 : Math.min(spooledHits.getOrDefault(uuid, 0) + 1, 10);
                    spooledHits.put(uuid, hits);
                    spooledLastHit.put(uuid, now);
                    float bonus = hits * 0.05f;
                    event.setAmount(event.getAmount() * (1f + bonus));
                }

                // Vizuální indikace navýšeného damage (přesná hodnota po všech bonusech;
                // relativní ×2 bonus Precision Striku se do toho nepočítá)
                float bonusMult = event.getAmount() / Math.max(0.0001f, beforeBonus) / (precisionProc ? 2f : 1f);
                // With base 10 and final 36.4 including Precision, the shown multiplier is 36.4 /
                // 10 / 2 = 1.82. Math.max guards against a zero base amount. Anything at 1.01 or
                // below shows nothing.
                if (bonusMult > 1.01f) PerkFx.bonusDamage(level, target, bonusMult);

                // Penetrator: 75% dmg nejbližšímu enemákovi za cílem v úhlu ±60°
                if (worksWith(perks, Perk.PENETRATOR, heldLane)) {
                    // dir points from attacker to target. A candidate within 6 blocks of the
                    // target counts only if its direction from the target has a dot product above
                    // 0.5 with dir, so only enemies roughly behind the target are hit. Damage is
                    // 75% of the final amount, Precision included.
                    Vec3 dir = target.m_20182_().m_82546_(attacker.m_20182_()).m_82541_();
                    float pierceDamage = event.getAmount() * 0.75f;
                    level.m_6443_(LivingEntity.class, target.m_20191_().m_82400_(6.0),
                                  e -> e != target && e.m_6084_() && isWaveEnemy(e))
                         .stream()
                         .filter(e -> {
                             Vec3 toE = e.m_20182_().m_82546_(target.m_20182_()).m_82541_();
                             return toE.m_82526_(dir) > 0.5; // ~60° cone
                         })
                         .min(Comparator.comparingDouble(e -> e.m_20270_(target)))
                         .ifPresent(e -> { splash(attacker, e, pierceDamage);
                                           PerkFx.penetrator(level, target, e); });
                }

                // Buckshot Spread: 50% dmg vedlejším cílům v 3 blocích (max 2)
                if (worksWith(perks, Perk.BUCKSHOT_SPREAD, heldLane)) {
                    // Half the final amount goes to at most two neighbours within 3 blocks, taken
                    // in query order.
                    float spreadDamage = event.getAmount() * 0.5f;
                    List<LivingEntity> nearby = level.m_6443_(LivingEntity.class,
                            target.m_20191_().m_82400_(3.0),
                            e -> e != target && e.m_6084_() && isWaveEnemy(e));
                    for (int i = 0; i < Math.min(2, nearby.size()); i++) {
                        splash(attacker, nearby.get(i), spreadDamage);
                        PerkFx.buckshotSpread(level, nearby.get(i));
                    }
                }

                // Breaching Round: Blindness + Slowness II aoe
                if (worksWith(perks, Perk.BREACHING_ROUND, heldLane)) {
                    // Unlike the other area perks, this one includes the struck target itself.
                    level.m_6443_(LivingEntity.class, target.m_20191_().m_82400_(4.0),
                                  e -> e.m_6084_() && isWaveEnemy(e))
                         .forEach(e -> {
                             e.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 40, 0));
                             e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1));
                         });
                    PerkFx.breachingRound(level, target);
                }

                // Dead Weight: Slowness III + knockback
                if (worksWith(perks, Perk.DEAD_WEIGHT, heldLane)) {
                    // Pushes the target along the horizontal attacker-to-target direction at 1.5
                    // and adds 0.4 upward on top of its current motion.
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 2));
                    Vec3 knockDir = target.m_20182_().m_82546_(attacker.m_20182_()).m_82541_();
                    target.m_20256_(target.m_20184_().m_82520_(knockDir.f_82479_ * 1.5, 0.4, knockDir.f_82481_ * 1.5));
                    target.f_19864_ = true;
                }

                // Ground Ignite: palí cíl a podpálí enemáky v 4 blocích
                if (worksWith(perks, Perk.GROUND_IGNITE, heldLane)) {
                    // The target burns for 8 units with a 160-tick DOT mark. Wave enemies within 4
                    // blocks get half of both.
                    target.m_20254_(8); markDot(target, 160);
                    level.m_6443_(LivingEntity.class, target.m_20191_().m_82400_(4.0),
                        e -> e != target && e.m_6084_() && isWaveEnemy(e))
                         .forEach(e -> { e.m_20254_(4); markDot(e, 80); });
                }

                // Spotter: highlight všech nepřátel v 12 blocích na 10 sekund
                if (worksWith(perks, Perk.SPOTTER, heldLane)) {
                    // Covers the target and every living wave enemy within 12 blocks of it for 200
                    // ticks.
                    level.m_6443_(LivingEntity.class, target.m_20191_().m_82400_(12.0),
                        e -> e.m_6084_() && isWaveEnemy(e))
                        .forEach(e -> e.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 200, 0)));
                }
            }
        }
    }

    // ─── EQUIPMENT CHANGE (Quick Draw) ───────────────────────────────────────

    @SubscribeEvent
    public static void onEquipmentChange(LivingEquipmentChangeEvent event) {
        // Only a main-hand change to a GunItem gives the 40-tick effect. Any swap to a gun counts,
        // including one gun to another.
        if (WaveManager.INSTANCE.getState() == WaveState.IDLE) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (event.getSlot() != EquipmentSlot.MAINHAND) return;
        ItemStack newItem = event.getTo();
        PlayerPerks perks = PerkManager.INSTANCE.getPerks(player);
        if (perks.hasPerk(Perk.QUICK_DRAW) && newItem.m_41720_() instanceof GunItem)
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 40, 0));
    }

    // ─── PLAYER TICK (Dig In, Run and Gun, glows) ────────────────────────────

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick at END, server side only, and not in IDLE. It rebuilds the glow mask,
        // detects the Dig In sneak press, and drives the Run and Gun window.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (WaveManager.INSTANCE.getState() == WaveState.IDLE) return;

        UUID uuid = player.m_20148_();
        PlayerPerks perks = PerkManager.INSTANCE.getPerks(player);
        long now = System.currentTimeMillis();

        // Glow stav perků: každý 2. tick
        if (player.f_19797_ % 2 == 0) {
            // The mask is rebuilt from scratch every second tick using the same conditions as
            // onLivingHurt, so a glow lasts only while its bonus would apply. Spooled Up glows
            // from 2 hits, although its bonus starts at 1.
            long state = 0L;
            WeaponLane held = WeaponTierManager.getHeldLane(player);
            if (worksWith(perks, Perk.GUNSLINGER, held) && player.m_20142_())
                state |= PerkGlow.bit(Perk.GUNSLINGER);
            // The ≤ 3000 test is the same window that onLivingHurt uses before resetting the count
            // to 1.
            if (perks.hasPerk(Perk.OVERHEAT)
                    && overheatHits.getOrDefault(uuid, 0) >= 5
                    && now - overheatLastHit.getOrDefault(uuid, 0L) <= 3000)
                state |= PerkGlow.bit(Perk.OVERHEAT);
            if (perks.hasPerk(Perk.SPOOLED_UP)
                    && spooledHits.getOrDefault(uuid, 0) >= 2
                    && now - spooledLastHit.getOrDefault(uuid, 0L) <= 2000)
                state |= PerkGlow.bit(Perk.SPOOLED_UP);
            if (perks.hasPerk(Perk.LAST_STAND_AMMO)
                    && player.m_21223_() < player.m_21133_(Attributes.f_22276_) * 0.25)
                state |= PerkGlow.bit(Perk.LAST_STAND_AMMO);
            if (perks.hasPerk(Perk.COLD_BLOODED)
                    && now - coldLastDamaged.getOrDefault(uuid, 0L) >= 4000)
                state |= PerkGlow.bit(Perk.COLD_BLOODED);
            if (perks.hasPerk(Perk.RUN_AND_GUN) && ragWasActive.getOrDefault(uuid, false))
                state |= PerkGlow.bit(Perk.RUN_AND_GUN);
            // Needs no perk check, since digInExpiry is only set while the perk is held.
            if (now < digInExpiry.getOrDefault(uuid, 0L))
                state |= PerkGlow.bit(Perk.DIG_IN);
            PerkGlow.update(player, state, now);
        }

        // Dig In: detect shift-press (false → true transition)
        if (perks.hasPerk(Perk.DIG_IN)) {
            boolean nowSneak = player.m_6047_();
            boolean wasSneak = prevSneakState.getOrDefault(uuid, false);
            if (nowSneak && !wasSneak) {
                // Triggers only on the tick sneak goes from up to down, so holding sneak never
                // refires. The cooldown is 30 s times cooldownFactor; a factor of 0.8 gives 24 s,
                // and the invulnerable window is 1500 ms.
                if (now - digInCooldown.getOrDefault(uuid, 0L) >= (long)(30_000f * SkillTree.cooldownFactor(uuid))) {
                    digInExpiry.put(uuid, now + 1500);
                    digInCooldown.put(uuid, now);
                    PerkCooldowns.start(player, Perk.DIG_IN, 600);
                    if (player.m_9236_() instanceof ServerLevel sl) PerkFx.digInStart(sl, player);
                    player.m_213846_(Component.m_237113_("§6[DIG IN] Invulnerable!"));
                }
            }
            // Must be stored after the check; storing it first would hide the press.
            prevSneakState.put(uuid, nowSneak);

            // Shield particles (každý 3. tick)
            if (now < digInExpiry.getOrDefault(uuid, 0L) && player.f_19797_ % 3 == 0
                    && player.m_9236_() instanceof ServerLevel sl) PerkFx.digIn(sl, player);
        }

        // Run and Gun tracking
        if (perks.hasPerk(Perk.RUN_AND_GUN)) {
            // Two-state machine. When inactive, sprinting off cooldown starts a 30 s window. When
            // active, the window ends once now passes ragExpiry. The cooldown counts from
            // activation, so with factor 1 there is a 15 s gap after the window. With factor 0.5
            // (22.5 s), the perk can fire again as soon as the window ends if the player is
            // sprinting.
            boolean active = ragWasActive.getOrDefault(uuid, false);

            // Jisková stopa během aktivního okna
            if (active && player.f_19797_ % 2 == 0
                    && player.m_9236_() instanceof ServerLevel sl) PerkFx.runAndGun(sl, player);

            if (active) {
                if (now >= ragExpiry.getOrDefault(uuid, 0L)) {
                    ragWasActive.put(uuid, false);
                    player.m_213846_(Component.m_237113_("§7[RUN AND GUN] Infinite ammo ended."));
                }
            } else {
                if (player.m_20142_() && now - ragCooldown.getOrDefault(uuid, 0L) >= (long)(45_000f * SkillTree.cooldownFactor(uuid))) {
                    // GunManager tracks its own infinite-ammo timer; ragExpiry here only drives
                    // the end message, the glow and the trail.
                    GunManager.INSTANCE.grantInfiniteAmmo(player, 30_000L);
                    ragWasActive.put(uuid, true);
                    ragExpiry.put(uuid, now + 30_000L);
                    ragCooldown.put(uuid, now);
                    PerkCooldowns.start(player, Perk.RUN_AND_GUN, 900);
                    player.m_213846_(Component.m_237113_("§b[RUN AND GUN] Infinite ammo for 30s!"));
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLivingFall(LivingFallEvent event) {
        // Returns in IDLE before MovePerks.onLand, so landings then count for nothing. In the game
        // level, onLand still sees the fall distance before the event is cancelled.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (WaveManager.INSTANCE.getState() == WaveState.IDLE) return;
        MovePerks.onLand(player, event.getDistance());
        // V herní dimenzi se pád ruší
        if (JZCDimension.isGameLevel(player.m_284548_()))
            event.setCanceled(true);
    }

    // ─── Shared helpers ───────────────────────────────────────────────────────

    // Perk platí pro drženou větev perku, nebo jako bonus perk na aktuální větvi
    static boolean worksWith(PlayerPerks perks, Perk perk, WeaponLane held) {
        // A null lane means no gun is held, which gives false. Holding the perk's own lane gives
        // true. A bonus perk also works when the held lane is the current lane: a lane-Y bonus
        // perk while the current lane is X and X is held gives true, but holding X while the
        // current lane is Y gives false.
        if (held == null || !perks.hasPerk(perk)) return false;
        if (held == perk.lane) return true;
        return perks.isBonusPerk(perk) && held == perks.getCurrentLane();
    }

    /**
     * Based on type alone, and instanceof also matches subclasses, so any Zombie subtype counts.
     * Whether the entity came from a wave is not checked.
     */
    static boolean isWaveEnemy(LivingEntity entity) {
        return entity instanceof Zombie || entity instanceof Mite || entity instanceof Creeper
            || entity instanceof Ravager || entity instanceof IronGolem
            || entity instanceof Witch || entity instanceof Vindicator
            || entity instanceof Warden
            || entity instanceof WitherBoss
            || entity instanceof EnderDragon;
    }
}
