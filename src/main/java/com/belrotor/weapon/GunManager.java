/*
 * Runs gun firing on the server for each player. The client's trigger state, set through
 * setTrigger, is stored in a per-UUID State. Each server-side player end-tick moves any reload
 * along and fires when the trigger is down and the cooldown tick has passed. A shot spends a round
 * from the held stack and spawns one BulletEntity per pellet; those bullets report hits into a
 * shared Volley. Volleys are queued and applied at the end of the server tick, so each target
 * takes one summed damage call with knockback cancelled, and the lane and headshot flag are
 * readable through static accessors. Reloads draw from the gun's stored reserve first, then from
 * ammo items in the inventory.
 */
package com.belrotor.weapon;

import com.belrotor.client.ClientState;
import com.belrotor.network.JZCNetwork;
import com.belrotor.network.PacketGunRecoil;
import com.belrotor.perk.MovePerks;
import com.belrotor.perk.Perk;
import com.belrotor.perk.PerkFx;
import com.belrotor.perk.PerkManager;
import com.belrotor.perk.WeaponLane;
import com.belrotor.skill.SkillTree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.EnderDragonPart;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server-side weapon handling: ammo, magazine, cooldown, spread, reloads and
 * the resulting damage.
 */
@Mod.EventBusSubscriber(modid = "jzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class GunManager {

    /**
     * Single instance that owns all session maps; the static event handlers delegate to it.
     */
    public static final GunManager INSTANCE = new GunManager();
    private GunManager() {}

    /** Headshot damage multiplier. */
    public static float headshotMultiplier = 1.5f;
    /** ADS spread multiplier. */
    public static float adsSpreadMultiplier = 0.4f;
    /** Dual wielding spreads wider. */
    private static final float DUAL_WIELD_SPREAD = 1.5f;

    // --- per-player session state (server side) -----------------------------------

    private static class State {
        /**
         * Last trigger state sent in; tick only fires while this is true.
         */
        boolean trigger;
        boolean aiming;
        /**
         * Set by every fire call, including dry fire, and cleared only by setTrigger(false), so a
         * non-automatic gun fires once per press.
         */
        boolean semiLatched;     // semi-auto: waiting for the trigger to be released
        /**
         * Tick from which the next shot may fire; it starts at 0, so a fresh State can fire at
         * once.
         */
        long nextShotTick;
        /**
         * -1 means no reload is running; otherwise it is the tick at which the current reload step
         * completes.
         */
        long reloadEndTick = -1;
        /**
         * Selected hotbar index captured at reload start; tick cancels the reload once the current
         * selection differs from it.
         */
        int reloadSlot = -1;
        /**
         * Flipped by each dual-wield shot so shots alternate hands; any non-dual shot forces it
         * back to false.
         */
        boolean offhandNext;     // dual wielding: which hand shoots next
    }

    /**
     * Keyed by player UUID; state() creates entries lazily and only onLogout removes them.
     */
    private final Map<UUID, State> states = new HashMap<>();
    /**
     * Deadlines are wall-clock milliseconds from System.currentTimeMillis, not world ticks.
     */
    private final Map<UUID, Long> infiniteAmmoUntil = new HashMap<>();
    /** While true, knockback from the hit being applied is cancelled. */
    private boolean suppressKnockback = false;
    private static final double MUZZLE_AHEAD = 0.7;

    private State state(ServerPlayer player) {
        // Creates the State on first use, so every public entry point makes the player eligible
        // for tick processing.
        return states.computeIfAbsent(player.m_20148_(), id -> new State());
    }

    /** Trigger state for the held gun. */
    public void setTrigger(ServerPlayer player, boolean down, boolean aiming) {
        State s = state(player);
        // Only a release clears the semi-auto latch; pressing again while latched keeps it set
        // until a release arrives.
        if (!down) s.semiLatched = false;
        s.trigger = down;
        s.aiming = aiming;
    }

    /** Pushes the next allowed shot at least the given number of ticks into the future. */
    public void delayFire(ServerPlayer player, int ticks) {
        State s = state(player);
        // max keeps any later cooldown: with nextShotTick 120, now 100 and ticks 5, the result
        // stays 120 instead of dropping to 105.
        s.nextShotTick = Math.max(s.nextShotTick, player.m_9236_().m_46467_() + ticks);
    }

    /** Manual reload; when the mag is empty the next trigger pull reloads anyway. */
    public void requestReload(ServerPlayer player) {
        ItemStack held = player.m_21205_();
        Gun gun = Gun.fromStack(held);
        // Does nothing unless the main hand holds a gun; startReload still refuses when already
        // reloading, when the magazine is full or when no rounds are available.
        if (gun != null) startReload(player, held, gun, state(player), player.m_9236_().m_46467_());
    }

    /** Opens an infinite-ammo window for the given duration. */
    public void grantInfiniteAmmo(ServerPlayer player, long durationMs) {
        // Overwrites any earlier deadline, so a new grant replaces the old window instead of
        // extending it.
        infiniteAmmoUntil.put(player.m_20148_(), System.currentTimeMillis() + durationMs);
    }

    /** Currently inside an infinite-ammo window. */
    public boolean hasInfiniteAmmo(ServerPlayer player) {
        // A missing entry defaults to 0, which is always in the past, so players never granted the
        // window report false.
        return System.currentTimeMillis() < infiniteAmmoUntil.getOrDefault(player.m_20148_(), 0L);
    }

    /**
     * Clears only the infinite-ammo windows; per-player states and pending volleys are left as
     * they are.
     */
    public void clearSession() {
        infiniteAmmoUntil.clear();
    }

    // --- tick ---------------------------------------------------------------------

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Gun logic runs once per tick, at END and only on the logical server.
        if (event.phase != TickEvent.Phase.END || event.side != LogicalSide.SERVER) return;
        if (event.player instanceof ServerPlayer player) INSTANCE.tick(player);
    }

    private void tick(ServerPlayer player) {
        // Uses get rather than state(), so players without a State are skipped and no entry is
        // allocated.
        State s = states.get(player.m_20148_());
        if (s == null) return;
        long now = player.m_9236_().m_46467_();
        ItemStack held = player.m_21205_();
        Gun gun = Gun.fromStack(held);

        // reload bookkeeping; switching away from the reloading slot cancels it
        if (s.reloadEndTick >= 0) {
            // Cancelling here keeps a reload from finishing onto a different stack once the player
            // switches item or hotbar slot.
            if (gun == null || player.m_150109_().f_35977_ != s.reloadSlot) {
                cancelReload(player, s);
            } else if (now >= s.reloadEndTick) {
                // Completes one step; a shell reload may set a new reloadEndTick and continue.
                finishReloadStep(player, held, gun, s, now);
            }
        }

        // Fires only when holding a gun with the trigger down and the cooldown tick reached.
        if (gun == null || !s.trigger || now < s.nextShotTick) return;
        // The latch only blocks non-automatic guns; automatic guns refire every cooldown while
        // held.
        if (!gun.automatic && s.semiLatched) return;
        if (player.m_5833_()) return;
        if (s.reloadEndTick >= 0) {
            // shell reloads can be cancelled by firing once a round is loaded; mag guns cannot
            if (!gun.shellReload || GunItem.getAmmo(held) <= 0) return;
            // A shell gun with at least one round loaded drops its reload and fires in this same
            // tick.
            cancelReload(player, s);
        }
        // Reached with the trigger down, the cooldown elapsed and no reload running.
        fire(player, held, gun, s, now);
    }

    // --- fire ---------------------------------------------------------------------

    /**
     * True if the player holds this same gun in the off hand and owns the
     * dual-wield perk.
     */
    public static boolean isDualWielding(Player player, Gun gun) {
        // Gun instances are compared with ==. The perk is read from PerkManager on the server and
        // from ClientState otherwise, so both sides can use this method.
        return Gun.fromStack(player.m_21206_()) == gun
                && (player instanceof ServerPlayer sp
                    ? PerkManager.INSTANCE.getPerks(sp).hasPerk(Perk.DUAL_WIELD)
                    : ClientState.hasPerk(Perk.DUAL_WIELD));
    }

    /**
     * Effective magazine size. Handling skill scales the magazine,
     * dual wielding doubles it.
     */
    public static int magazineSize(Player player, Gun gun) {
        // The handling level comes from SkillTree on the server and from the ClientState array on
        // the client, which keeps the magazine size consistent on both sides.
        int handling = player instanceof ServerPlayer sp
                ? SkillTree.level(sp.m_20148_(), SkillTree.Branch.HANDLING)
                : ClientState.skillLevels[SkillTree.Branch.HANDLING.ordinal()];
        // Scaled, then rounded: a magazine of 30 with factor 1.1 gives 33, and dual wielding makes
        // it 66.
        int base = Math.round(gun.magazine * SkillTree.magazineFactor(handling));
        return base * (isDualWielding(player, gun) ? 2 : 1);
    }

    /** Reload duration in ticks, scaled by skill, at least one tick. */
    private static int reloadTicks(ServerPlayer player, Gun gun) {
        // For example, 40 ticks with factor 0.5 gives 20; very small factors clamp to 1, so a
        // reload step always lasts at least one tick.
        return Math.max(1, Math.round(gun.reloadTicks * SkillTree.reloadFactor(player.m_20148_())));
    }

    private void fire(ServerPlayer player, ItemStack held, Gun gun, State s, long now) {
        // Latching before the ammo check means an empty-magazine click also needs a trigger
        // release on semi-auto guns.
        s.semiLatched = true;
        int ammo = GunItem.getAmmo(held);
        boolean infinite = hasInfiniteAmmo(player);
        // Dry fire plays a click, waits 10 ticks and tries to start a reload; startReload reports
        // when no rounds are left.
        if (ammo <= 0 && !infinite) {
            s.nextShotTick = now + 10;
            player.m_6330_(SoundEvents.f_11797_, SoundSource.PLAYERS, 0.6f, 1.6f);
            startReload(player, held, gun, s, now);
            return;
        }
        // Inside an infinite-ammo window the magazine count is never decremented.
        if (!infinite) GunItem.setAmmo(held, ammo - 1);

        boolean dual = isDualWielding(player, gun);
        // With dual wielding the first shot uses the main hand and sets offhandNext; the next uses
        // the off hand and clears it. Without dual wielding every shot is main hand.
        boolean fromOffhand = dual && s.offhandNext;
        s.offhandNext = dual && !s.offhandNext;
        // dual wielding: alternate hands at half the cooldown, splitting an odd cooldown between the hands
        int halfCd = gun.cooldownTicks / 2 + ((gun.cooldownTicks & 1) == 1 && s.offhandNext ? 1 : 0);
        // The clamp keeps a cooldown of 1 from giving 0 after an off-hand shot.
        s.nextShotTick = now + (dual ? Math.max(1, halfCd) : gun.cooldownTicks);

        shoot(player, gun, s.aiming, dual ? DUAL_WIELD_SPREAD : 1.0f, fromOffhand);
        playShotSound(player, gun.lane);
        MovePerks.onShot(player, gun.lane);
        // skill dampens recoil (ADS dampens further)
        float recoil = gun.recoil * (s.aiming ? 0.6f : 1.0f) * SkillTree.recoilFactor(player.m_20148_());
        // Recoil is worked out on the server and sent only to the shooter; for example recoil 2.0
        // while aiming with skill factor 0.5 sends 0.6.
        JZCNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new PacketGunRecoil(recoil));

        // Starts a reload automatically after the shot that empties the magazine; startReload
        // still checks for available rounds.
        if (!infinite && ammo - 1 <= 0) startReload(player, held, gun, s, now);
    }

    /**
     * Aiming swaps the hip-fire skill factor for adsSpreadMultiplier, so spread is gun.spread ×
     * hand multiplier × one of the two. Every pellet gets its own random direction but shares the
     * eye origin and muzzle point.
     */
    private void shoot(ServerPlayer player, Gun gun, boolean aiming, float spreadMult, boolean fromOffhand) {
        ServerLevel level = player.m_284548_();
        RandomSource random = player.m_217043_();
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        // skill trims hip-fire spread (ADS keeps its own multiplier)
        float spread = gun.spread * spreadMult * (aiming ? adsSpreadMultiplier : SkillTree.hipSpreadFactor(player.m_20148_()));

        // muzzle offset: to the side of the hand that shot, a little below and ahead of the eye
        Vec3 right = look.m_82537_(new Vec3(0, 1, 0));
        // Looking straight up or down makes the cross product almost zero; the world X axis is
        // used instead so normalising never divides by zero.
        right = right.m_82556_() < 1.0e-6 ? new Vec3(1, 0, 0) : right.m_82541_();
        boolean rightHand = player.m_5737_() == HumanoidArm.RIGHT;
        // An off-hand shot comes from the side opposite the main arm.
        if (fromOffhand) rightHand = !rightHand;
        Vec3 gunSide = right.m_82490_(rightHand ? 0.35 : -0.35);
        // The muzzle sits 0.35 to the side, 0.15 below and 0.7 ahead of the eye.
        Vec3 muzzle = eye.m_82549_(gunSide).m_82520_(0, -0.15, 0).m_82549_(look.m_82490_(MUZZLE_AHEAD));
        muzzleFlash(level, gun, muzzle, look);

        // All pellets of one shot share this Volley, so several pellets hitting one target add up
        // into a single damage call.
        Volley volley = new Volley(player, gun.lane);
        for (int i = 0; i < gun.pellets; i++) {
            Vec3 dir = applySpread(look, spread, random);
            BulletEntity.fire(level, volley, gun, eye, dir, muzzle); // each pellet is its own bullet
        }
    }

    /** Flash and smoke at the muzzle, sized by weapon lane. */
    private static void muzzleFlash(ServerLevel level, Gun gun, Vec3 at, Vec3 look) {
        float size = switch (gun.lane) {
            case SHOTGUN -> 0.42f;     // biggest bloom
            case SNIPER -> 0.36f;
            case HEAVY_AR -> 0.36f;
            case LMG -> 0.32f;
            case SMG -> 0.22f;         // small & snappy
            default -> 0.27f;
        };
        // Scales the lane size by a small random factor so repeated flashes differ.
        size *= 0.9f + level.m_213780_().m_188501_() * 0.25f; // a little flicker
        level.m_8767_(JZCParticles.MUZZLE_FLASH.get(), at.f_82479_, at.f_82480_, at.f_82481_, 0,
                size, 0, 0, 1); // count 0: the offset values are passed to the particle as parameters
        // smoke drifting along the look direction
        Vec3 drift = look.m_82490_(0.04);
        // One smoke particle drifting 0.04 along the look direction, lifted by 0.02.
        level.m_8767_(ParticleTypes.f_123762_, at.f_82479_, at.f_82480_, at.f_82481_, 0,
                drift.f_82479_, drift.f_82480_ + 0.02, drift.f_82481_, 1);
        // Shotguns and snipers add a second, scattered puff of smoke.
        if (gun.lane == WeaponLane.SHOTGUN || gun.lane == WeaponLane.SNIPER) {
            level.m_8767_(ParticleTypes.f_123762_, at.f_82479_, at.f_82480_, at.f_82481_, 2, 0.04, 0.04, 0.04, 0.01);
        }
    }

    // --- bullet impacts; each pellet calls hit() once per entity it lands on ---

    /** Collects the pellet hits of one shot so each target takes one combined hit. */
    public static final class Volley {
        /**
         * Kept so damage in apply is credited to the shooter.
         */
        final ServerPlayer shooter;
        final WeaponLane lane;
        /**
         * Insertion order means targets are damaged in the order pellets first reached them.
         */
        final Map<LivingEntity, Float> damage = new LinkedHashMap<>();
        /**
         * A target counts as a headshot if any pellet on it was one.
         */
        final Set<LivingEntity> headshots = new HashSet<>();
        /**
         * Stops the same volley being queued twice; apply resets it.
         */
        boolean queued;
        Volley(ServerPlayer shooter, WeaponLane lane) { this.shooter = shooter; this.lane = lane; }

        void hit(LivingEntity target, float dmg, boolean headshot) {
            // The multiplier applies per pellet before summing: two pellets of 4, one to the head
            // with multiplier 1.5, give 6 + 4 = 10.
            damage.merge(target, dmg * (headshot ? headshotMultiplier : 1.0f), Float::sum);
            if (headshot) headshots.add(target);
            // A hit arriving after apply has run finds queued false and queues the volley again
            // for the next tick.
            if (!queued) { queued = true; INSTANCE.pendingVolleys.add(this); }
        }
    }

    /**
     * Filled by Volley.hit and drained at the end of each server tick.
     */
    private final List<Volley> pendingVolleys = new ArrayList<>();

    /** The lane of the volley currently being applied. */
    private static WeaponLane hitLane;
    /**
     * hitLane and hitHeadshot are set only inside apply's try block; at other times they read null
     * and false.
     */
    private static boolean hitHeadshot;
    public static WeaponLane hitLane() { return hitLane; }
    public static boolean hitHeadshot() { return hitHeadshot; }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once at the end of the server tick and only when volleys are waiting.
        if (event.phase != TickEvent.Phase.END || INSTANCE.pendingVolleys.isEmpty()) return;
        // Copy then clear: any volleys queued while this batch is applied go into the list for the
        // next tick instead of changing the list being iterated.
        List<Volley> batch = new ArrayList<>(INSTANCE.pendingVolleys);
        INSTANCE.pendingVolleys.clear();
        for (Volley v : batch) INSTANCE.apply(v);
    }

    private void apply(Volley v) {
        // Snapshots and clears the volley's maps first, so pellet hits arriving later build up a
        // fresh round for a later tick.
        v.queued = false;
        Map<LivingEntity, Float> damage = new LinkedHashMap<>(v.damage);
        Set<LivingEntity> headshots = new HashSet<>(v.headshots);
        v.damage.clear();
        v.headshots.clear();

        ServerPlayer player = v.shooter;
        // The whole volley is dropped if the shooter's m_213877_ is true or the shooter is not in
        // a ServerLevel.
        if (player.m_213877_() || !(player.m_9236_() instanceof ServerLevel level)) return;
        for (Map.Entry<LivingEntity, Float> hit : damage.entrySet()) {
            LivingEntity target = hit.getKey();
            // Targets for which m_6084_ is false are skipped.
            if (!target.m_6084_()) continue;
            target.f_19802_ = 0; // clear invulnerability frames so every volley lands
            // onKnockBack cancels knockback only while this flag is set; the finally block clears
            // it and the hit info even if damage throws.
            suppressKnockback = true;
            hitLane = v.lane; hitHeadshot = headshots.contains(target); // exposed during the hit via hitLane()/hitHeadshot()
            try {
                // The dragon is damaged through m_31120_ with its f_31080_ part instead of the
                // generic m_6469_ call.
                if (target instanceof EnderDragon dragon) {
                    dragon.m_31120_(dragon.f_31080_, level.m_269111_().m_269075_(player), hit.getValue());
                } else {
                    target.m_6469_(level.m_269111_().m_269075_(player), hit.getValue());
                }
            } finally {
                suppressKnockback = false;
                hitLane = null; hitHeadshot = false;
            }
            boolean headshot = headshots.contains(target);
            // The hit confirmation is sent to the shooter, pitched higher for a headshot.
            player.m_6330_(SoundEvents.f_11686_, SoundSource.PLAYERS, 0.35f, headshot ? 2.0f : 1.6f);
            PerkFx.bulletHit(level, target, headshot);
            if (headshot) {
                level.m_8767_(ParticleTypes.f_123797_, target.m_20185_(), target.m_20188_(), target.m_20189_(),
                        6, 0.2, 0.2, 0.2, 0.2);
            }
        }
    }

    /** Whether a bullet may hit this entity: living non-player targets, or parts of a living dragon. */
    static boolean isShootable(Entity e) {
        if (e instanceof EnderDragonPart part) {
            // A dragon part is shootable while its parent f_31010_ passes m_6084_ and fails
            // m_21224_.
            return part.f_31010_.m_6084_() && !part.f_31010_.m_21224_();
        }
        // Players are never shootable, so bullets ignore other players.
        return e instanceof LivingEntity && e.m_6084_() && e.m_6087_() && !e.m_5833_() && !(e instanceof Player);
    }

    /** Tilts the look vector by a random angle inside a cone of the given half-angle in degrees. */
    private static Vec3 applySpread(Vec3 look, float spreadDeg, RandomSource random) {
        // Zero or negative spread returns the look vector unchanged.
        if (spreadDeg <= 0.0f) return look;
        double maxAngle = Math.toRadians(spreadDeg);
        // Taking the square root of the random value spreads shots evenly over the cone's disc
        // instead of bunching them at the centre.
        double angle = maxAngle * Math.sqrt(random.m_188500_());
        double roll = random.m_188500_() * Math.PI * 2.0;
        // The reference up axis switches to X when looking nearly straight up or down, so the
        // cross product is not near zero.
        Vec3 up = Math.abs(look.f_82480_) > 0.99 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        Vec3 right = look.m_82537_(up).m_82541_();
        Vec3 trueUp = right.m_82537_(look).m_82541_();
        // An offset of length tan(angle) perpendicular to look, in direction roll; for a unit look
        // vector, adding it and normalising gives a direction exactly angle away from look.
        Vec3 offset = right.m_82490_(Math.cos(roll)).m_82549_(trueUp.m_82490_(Math.sin(roll))).m_82490_(Math.tan(angle));
        return look.m_82549_(offset).m_82541_();
    }

    private static void playShotSound(ServerPlayer player, WeaponLane lane) {
        SoundEvent sound;
        float volume;
        float pitch;
        switch (lane) {
            case SHOTGUN -> { sound = SoundEvents.f_11913_; volume = 0.5f; pitch = 1.7f; }
            case HEAVY_AR -> { sound = SoundEvents.f_11930_; volume = 1.0f; pitch = 1.1f; }
            case LMG -> { sound = SoundEvents.f_11930_; volume = 0.9f; pitch = 1.4f; }
            case SMG -> { sound = SoundEvents.f_11928_; volume = 0.8f; pitch = 1.8f; }
            case PISTOL -> { sound = SoundEvents.f_11928_; volume = 1.0f; pitch = 1.5f; }
            case LIGHT_AR -> { sound = SoundEvents.f_11928_; volume = 1.0f; pitch = 1.2f; }
            default -> { sound = SoundEvents.f_11913_; volume = 0.7f; pitch = 1.3f; }
        }
        // A small random pitch offset keeps repeated shots from sounding the same.
        pitch += (player.m_217043_().m_188501_() - 0.5f) * 0.1f;
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), sound,
                SoundSource.PLAYERS, volume, pitch);
    }

    // --- reload -------------------------------------------------------------------

    private void startReload(ServerPlayer player, ItemStack held, Gun gun, State s, long now) {
        // Never restarts a running reload, so reloadEndTick cannot be pushed back.
        if (s.reloadEndTick >= 0) return;
        if (GunItem.getAmmo(held) >= magazineSize(player, gun)) return;
        // With no reserve and no ammo items, the player gets a message naming the ammo type and no
        // reload starts.
        if (availableRounds(player, held, gun) <= 0) {
            player.m_5661_(Component.m_237113_("\u00a7cNo " + gun.ammo().name), true);
            return;
        }
        // Records the end tick and the selected slot; tick cancels if the selection changes before
        // the end tick.
        s.reloadEndTick = now + reloadTicks(player, gun);
        s.reloadSlot = player.m_150109_().f_35977_;
        GunItem.setReloading(held, true);
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11842_,
                SoundSource.PLAYERS, 0.8f, 1.0f);
    }

    /** Completes a reload; shell reloads load one round per step and continue while rounds remain. */
    private void finishReloadStep(ServerPlayer player, ItemStack held, Gun gun, State s, long now) {
        int ammo = GunItem.getAmmo(held);
        int magazine = magazineSize(player, gun);
        // A shell reload asks for one round per step, a magazine reload for the full gap: magazine
        // 30 and ammo 12 ask for 18, and if only 10 are available ammo becomes 22 and the reload
        // ends.
        int wanted = gun.shellReload ? 1 : Math.max(0, magazine - ammo);
        int taken = takeRounds(player, held, gun, wanted);
        GunItem.setAmmo(held, ammo + taken);
        // A shell reload continues while a round was loaded, the magazine is not full and rounds
        // remain; each further step lasts another reloadTicks.
        boolean more = gun.shellReload && taken > 0 && ammo + taken < magazine && availableRounds(player, held, gun) > 0;
        if (more) {
            s.reloadEndTick = now + reloadTicks(player, gun);
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11842_,
                    SoundSource.PLAYERS, 0.6f, 1.3f);
        } else {
            s.reloadEndTick = -1;
            s.reloadSlot = -1;
            GunItem.setReloading(held, false);
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11841_,
                    SoundSource.PLAYERS, 0.8f, 1.0f);
        }
    }

    private void cancelReload(ServerPlayer player, State s) {
        // The stack is looked up by reloadSlot, not the held item, because a cancel after
        // switching slots must clear the reloading flag on the gun left behind.
        if (s.reloadSlot >= 0) {
            ItemStack stack = player.m_150109_().m_8020_(s.reloadSlot);
            if (stack.m_41720_() instanceof GunItem) GunItem.setReloading(stack, false);
        }
        s.reloadEndTick = -1;
        s.reloadSlot = -1;
    }

    /**
     * Adds reserve rounds to the first gun of the given lane in the main inventory,
     * or to the first gun at all if none matches.
     */
    public static boolean addRounds(ServerPlayer player, WeaponLane lane, int rounds) {
        // Zero or negative counts add nothing and report false.
        if (rounds <= 0) return false;
        ItemStack target = ItemStack.f_41583_;
        ItemStack any = ItemStack.f_41583_;
        for (ItemStack stack : player.m_150109_().f_35974_) {
            Gun g = Gun.fromStack(stack);
            if (g == null) continue;
            if (any.m_41619_()) any = stack;
            // The first gun of any lane is remembered as a fallback; the search stops at the first
            // gun whose lane matches.
            if (g.lane == lane) { target = stack; break; }
        }
        if (target.m_41619_()) target = any;
        if (target.m_41619_()) return false;
        GunItem.setReserve(target, GunItem.getReserve(target) + rounds);
        return true;
    }

    /** Reserve rounds on the gun plus rounds from ammo items in the inventory. */
    public static int availableRounds(Player player, ItemStack held, Gun gun) {
        AmmoType ammo = gun.ammo();
        Item ammoItem = JZCItems.item(ammo.id);
        int items = 0;
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            // Counts matching ammo items in every inventory slot; reserve 5 plus 3 items of 8
            // rounds gives 29.
            if (stack.m_150930_(ammoItem)) items += stack.m_41613_();
        }
        return GunItem.getReserve(held) + items * ammo.roundsPerItem;
    }

    /** Converts ammo items into reserve until it covers the wanted count, then takes up to that many. */
    private static int takeRounds(ServerPlayer player, ItemStack held, Gun gun, int wanted) {
        AmmoType ammo = gun.ammo();
        Item ammoItem = JZCItems.item(ammo.id);
        int reserve = GunItem.getReserve(held);
        Inventory inv = player.m_150109_();
        // Whole items are spent one at a time only while the reserve is short, so extra rounds
        // carry over: wanted 1, reserve 0 and 8 rounds per item spend one item, load 1 and leave 7
        // in reserve.
        for (int i = 0; i < inv.m_6643_() && reserve < wanted; i++) {
            ItemStack stack = inv.m_8020_(i);
            while (stack.m_150930_(ammoItem) && !stack.m_41619_() && reserve < wanted) {
                stack.m_41774_(1);
                reserve += ammo.roundsPerItem;
            }
        }
        int taken = Math.min(wanted, reserve);
        GunItem.setReserve(held, reserve - taken);
        return taken;
    }

    // --- events -------------------------------------------------------------------

    @SubscribeEvent
    public static void onKnockBack(LivingKnockBackEvent event) {
        // Cancels every knockback event raised while apply is dealing damage, whatever its source.
        if (INSTANCE.suppressKnockback) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Removes all of the player's session data; pending volleys are matched by shooter
        // identity.
        INSTANCE.states.remove(event.getEntity().m_20148_());
        INSTANCE.infiniteAmmoUntil.remove(event.getEntity().m_20148_());
        INSTANCE.pendingVolleys.removeIf(v -> v.shooter == event.getEntity());
    }
}
