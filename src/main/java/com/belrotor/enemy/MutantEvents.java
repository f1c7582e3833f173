/*
 * Server-side Forge handlers and helpers that give wave mutants their special behaviour. Most of
 * the handlers act only while the wave manager is outside its IDLE state. When an explosion hits a
 * tracked plain zombie, the zombie is marked once in its persistent data and swapped for an
 * EnemySpawner crawler on the next tick. Armoured mutants drain a plating pool before their body
 * takes damage, and spitter spit is fixed for players and cancelled for everyone else. burst,
 * split and screamAura are package helpers; screamAura writes expiry times into a shared map, the
 * server tick handler sweeps that map, and clearAll empties it.
 */
package com.belrotor.enemy;

import com.belrotor.wave.WaveManager;
import com.belrotor.wave.WaveState;
import com.belrotor.weapon.GunManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.LlamaSpit;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Event-driven mutant effects: blast crawl conversion, armour plating,
 * spitter hits, burst and split, and the scream aura.
 */
@Mod.EventBusSubscriber(modid = "jzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MutantEvents {

    private MutantEvents() {}

    private static boolean inSession() {
        // Any wave state other than IDLE counts as a session, so these effects also apply between
        // waves.
        return WaveManager.INSTANCE.getState() != WaveState.IDLE;
    }

    /** Drops all pending scream-aura expiries. */
    public static void clearAll() {
        screamed.clear();
    }

    // ---------------------------------------------------------------- crawlers

    private static boolean canBecomeCrawler(LivingEntity e) {
        // Mutants and Sprinters are excluded, and only zombies the wave manager tracks qualify, so
        // a crawler is never converted again.
        return e instanceof Zombie && !(e instanceof Mutant) && !(e instanceof JZCEntities.Sprinter)
                && WaveManager.INSTANCE.isTracked(e.m_20148_());
    }

    /**
     * Creeper blast on a tracked wave zombie: cap its health at half its maximum
     * (never below 1) before the damage applies, then convert it next tick.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBlast(LivingHurtEvent event) {
        // Runs only on the server, and at HIGHEST priority so the health cap lands before any
        // other listener sees the hit.
        if (!inSession() || event.getEntity().m_9236_().m_5776_()) return;
        if (!event.getSource().m_269533_(DamageTypeTags.f_268415_) || !canBecomeCrawler(event.getEntity())) return;
        // only a creeper blast crawls the zombie — not any explosion
        if (!(event.getSource().m_7639_() instanceof Creeper)) return;
        LivingEntity z = event.getEntity();
        // Example: max 20 and health 18 gives min(18, 10) = 10; a zombie at 0.5 health is raised
        // to 1. The blast damage still applies afterwards and can kill the zombie, which the
        // queued task then notices.
        z.m_21153_(Math.max(1.0F, Math.min(z.m_21223_(), z.m_21233_() * 0.5F)));
        crawlNextTick(z);
    }

    /**
     * Any explosion that leaves a tracked zombie alive at or below half its
     * maximum health converts it next tick.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onExplosionDamage(LivingDamageEvent event) {
        // LOWEST priority means event.getAmount() is the damage after the other listeners have
        // adjusted it; cancelled events are ignored.
        if (!inSession() || event.isCanceled() || event.getEntity().m_9236_().m_5776_()) return;
        if (!event.getSource().m_269533_(DamageTypeTags.f_268415_) || !canBecomeCrawler(event.getEntity())) return;
        LivingEntity z = event.getEntity();
        float left = z.m_21223_() - event.getAmount();
        // Example: max 20, health 20, damage 12 leaves 8, which is at most 10, so the zombie is
        // queued. Lethal damage (left at or below 0) is not queued. A creeper blast can fire both
        // this handler and onBlast, and the persistent flag makes sure it is queued only once.
        if (left > 0 && left <= z.m_21233_() * 0.5F) crawlNextTick(z);
    }

    // Flag kept in the zombie's persistent data so each zombie is queued for
    // conversion at most once.
    private static final String CRAWL_FLAG = "jzc_crawling";

    /** Defers mutant crawler creation to the next server tick (safe within event dispatch). */
    private static void crawlNextTick(LivingEntity zombie) {
        // The flag is set before the task is scheduled, so a second explosion in the same tick
        // does not queue a second conversion. Once set, the flag is never cleared, even when the
        // conversion later fails.
        if (zombie.getPersistentData().m_128471_(CRAWL_FLAG)) return;
        if (zombie.m_20194_() == null) return;
        zombie.getPersistentData().m_128379_(CRAWL_FLAG, true);
        MinecraftServer server = zombie.m_20194_();
        // The task is due one tick after the current tick count, so the hurt event finishes before
        // the zombie is replaced.
        server.m_6937_(new TickTask(server.m_129921_() + 1, () -> {
            // The zombie may have died from the blast or been removed by then; in that case no
            // crawler is made.
            if (!zombie.m_6084_() || zombie.m_213877_()
                    || !(zombie.m_9236_() instanceof ServerLevel level)) return;
            // The session can end, or the zombie can stop being tracked, between scheduling and
            // running, so both checks are repeated here.
            if (!inSession() || !WaveManager.INSTANCE.isTracked(zombie.m_20148_())) return;
            // The crawler receives the zombie's maximum and current health, so any damage already
            // taken carries over.
            Mutant crawler = EnemySpawner.makeCrawler(level, zombie.m_20182_(),
                    zombie.m_146908_(), zombie.m_21233_(), zombie.m_21223_());
            if (crawler == null) return;
            // swap moves the zombie's wave slot to the crawler, so wave counting sees a
            // replacement rather than a death plus a new enemy.
            WaveManager.INSTANCE.swap(zombie, crawler);
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                            Blocks.f_50330_.m_49966_()),
                    crawler.m_20185_(), crawler.m_20186_() + 0.4, crawler.m_20189_(), 18, 0.3, 0.2, 0.3, 0.1);
            level.m_6263_(null, crawler.m_20185_(), crawler.m_20186_(), crawler.m_20189_(),
                    SoundEvents.f_12601_, SoundSource.HOSTILE, 0.5F, 1.4F);
        }));
    }

    // ---------------------------------------------------------- armoured plating

    /**
     * Every hit first eats a slice of the plate (up to half the hit), and only the
     * rest reaches the body. Headshots bypass the plating entirely, and a plate
     * that cracks strips the head and chest equipment.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onArmouredHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Mutant m)) return;
        if (m.kind != Mutant.Kind.ARMOURED || m.m_9236_().f_46443_) return;
        // Plating only soaks hits while PLATED is set; hits of zero or less are left alone.
        if (!m.flag(Mutant.PLATED) || event.getAmount() <= 0) return;
        if (GunManager.hitHeadshot()) return;
        // Example: a 10-damage hit against 3 plating soaks min(5, 3) = 3, so 7 reaches the body
        // and the plating drops to 0, which cracks the plate.
        float soaked = Math.min(event.getAmount() * 0.5F, m.plating);
        event.setAmount(event.getAmount() - soaked);
        m.plating -= soaked;
        // The damage and plating changes above happen even when the level is not a ServerLevel;
        // only the feedback is skipped.
        if (!(m.m_9236_() instanceof ServerLevel level)) return;
        level.m_8767_(ParticleTypes.f_123797_, m.m_20185_(), m.m_20186_() + 1.2, m.m_20189_(),
                4, 0.25, 0.3, 0.25, 0.1);
        // The small threshold catches float leftovers that would otherwise leave a plate that
        // never cracks.
        if (m.plating <= 0.01F) {
            // Clearing PLATED makes every later hit return early, so the plate cracks only once.
            m.setFlag(Mutant.PLATED, false);
            m.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
            m.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                            Blocks.f_50075_.m_49966_()),
                    m.m_20185_(), m.m_20186_() + 1.2, m.m_20189_(), 24, 0.3, 0.4, 0.3, 0.15);
            level.m_6263_(null, m.m_20185_(), m.m_20186_(), m.m_20189_(),
                    SoundEvents.f_12018_, SoundSource.HOSTILE, 1.0F, 0.7F);
            level.m_6263_(null, m.m_20185_(), m.m_20186_(), m.m_20189_(),
                    SoundEvents.f_11668_, SoundSource.HOSTILE, 0.3F, 1.6F);
        } else {
            level.m_6263_(null, m.m_20185_(), m.m_20186_(), m.m_20189_(),
                    SoundEvents.f_12346_, SoundSource.HOSTILE, 0.35F, 1.5F);
        }
    }

    // ------------------------------------------------------------------- spitter

    // A Spitter's llama spit deals a fixed 2 damage to players and slows them
    // briefly; it never hurts anything else.
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onSpitHit(LivingHurtEvent event) {
        if (!(event.getSource().m_7640_() instanceof LlamaSpit)) return;
        // The spit has to come from a SPITTER mutant; spit from any other source passes through
        // unchanged.
        if (!(event.getSource().m_7639_() instanceof Mutant m) || m.kind != Mutant.Kind.SPITTER) return;
        if (event.getEntity() instanceof ServerPlayer player) {
            // The incoming amount is replaced, not capped, so every spit hit on a player deals
            // exactly 2.
            event.setAmount(2.0F);
            // Lasts 20 ticks at amplifier 1.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 20, 1));
        } else {
            event.setCanceled(true); // never damage non-players
        }
    }

    // --------------------------------------------------------- burst and split

    /** Bursts the mutant into a short-lived effect cloud with particle and sound feedback. */
    static void burst(Mutant m) {
        // Builds a cloud and plays effects, but never removes or damages m itself.
        if (!(m.m_9236_() instanceof ServerLevel level)) return;
        AreaEffectCloud cloud = new AreaEffectCloud(level, m.m_20185_(), m.m_20186_() + 0.2, m.m_20189_());
        cloud.m_19712_(3.0F);
        cloud.m_19734_(80);
        cloud.m_19740_(5);
        cloud.m_19738_(0.0F);
        cloud.m_19714_(7320122);
        // The cloud carries a 50-tick effect at amplifier 2.
        cloud.m_19716_(new MobEffectInstance(MobEffects.f_19614_, 50, 2));
        // The cloud is added to the level before the particles and sounds are sent.
        level.m_7967_(cloud);
        level.m_8767_(ParticleTypes.f_123763_, m.m_20185_(), m.m_20186_() + 1.0, m.m_20189_(),
                60, 0.8, 0.6, 0.8, 0.08);
        level.m_6263_(null, m.m_20185_(), m.m_20186_(), m.m_20189_(),
                SoundEvents.f_12388_, SoundSource.HOSTILE, 1.4F, 0.5F);
        level.m_6263_(null, m.m_20185_(), m.m_20186_(), m.m_20189_(),
                SoundEvents.f_12291_, SoundSource.HOSTILE, 1.2F, 0.6F);
    }

    /** Splits the mutant into two halves, left and right of it, tracked as new wave members. */
    static void split(Mutant m) {
        if (!(m.m_9236_() instanceof ServerLevel level)) return;
        double yaw = Math.toRadians(m.m_146908_());
        // For yaw 0 this gives (1, 0, 0), so the halves spawn at x + 0.35 and x - 0.35 from the
        // parent.
        Vec3 side = new Vec3(Math.cos(yaw), 0, Math.sin(yaw));
        for (int i = 0; i < 2; i++) {
            Vec3 pos = m.m_20182_().m_82549_(side.m_82490_(i == 0 ? 0.35 : -0.35));
            // Each half starts from 40% of the parent's maximum health, e.g. 8 from a parent with
            // 20.
            Mutant half = EnemySpawner.makeHalf(level, pos, m.m_146908_(), m.m_21233_() * 0.4F);
            // A failed spawn skips only that half; the effects still play.
            if (half == null) continue;
            // adopt registers the half as a new wave member, so it counts towards the wave.
            WaveManager.INSTANCE.adopt(half);
            // push the halves apart in opposite directions
            half.m_20256_(side.m_82490_(i == 0 ? 0.25 : -0.25).m_82520_(0, 0.25, 0));
            half.f_19864_ = true;
        }
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                        Blocks.f_50330_.m_49966_()),
                m.m_20185_(), m.m_20186_() + 1.0, m.m_20189_(), 30, 0.3, 0.5, 0.3, 0.15);
        level.m_6263_(null, m.m_20185_(), m.m_20186_(), m.m_20189_(),
                SoundEvents.f_12389_, SoundSource.HOSTILE, 1.2F, 0.6F);
    }

    // --------------------------------------------------------------- screamer

    // One shared modifier UUID, so repeated screams refresh the aura rather than
    // stacking it.
    private static final UUID SCREAM_ID = UUID.fromString("3f0b7a44-93c1-4f0e-8a1d-5b6c2e9d7a10");
    private static final double SCREAM_RADIUS = 8.0;
    private static final double SCREAM_SPEED = 0.3; // +30% for the aura's duration
    // Screamed mob -> game time at which its speed boost expires.
    private static final Map<Mob, Long> screamed = new HashMap<>();

    /** The Screamer's shriek: a timed +30% walk-speed aura on nearby tracked mobs. */
    static void screamAura(Mutant screamer) {
        if (!(screamer.m_9236_() instanceof ServerLevel level)) return;
        // The expiry is 40 ticks of game time after the scream.
        long until = level.m_46467_() + 40L;
        for (Mob mob : level.m_6443_(Mob.class,
                screamer.m_20191_().m_82400_(SCREAM_RADIUS),
                e -> e != screamer && e.m_6084_() && WaveManager.INSTANCE.isTracked(e.m_20148_()))) {
            AttributeInstance speed = mob.m_21051_(Attributes.f_22279_);
            if (speed == null) continue;
            // The modifier is added only when absent, so a repeat scream keeps a single +30% boost
            // and just pushes the expiry in the map forward.
            if (speed.m_22111_(SCREAM_ID) == null) {
                speed.m_22118_(new AttributeModifier(SCREAM_ID, "jzc scream",
                        SCREAM_SPEED, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
            screamed.put(mob, until);
        }
        level.m_8767_(ParticleTypes.f_235902_, screamer.m_20185_(),
                screamer.m_20186_() + 1.8, screamer.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
    }

    /** Removes the scream boost from mobs that died or whose aura has expired. */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Sweeps once per tick, in the END phase, and does nothing while no mob carries the aura.
        if (event.phase != TickEvent.Phase.END || screamed.isEmpty()) return;
        Iterator<Map.Entry<Mob, Long>> it = screamed.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Mob, Long> e = it.next();
            Mob mob = e.getKey();
            // An entry is kept only while its mob lives and game time is below the expiry; e.g.
            // with an expiry of 1040 it survives at 1039 and is removed at 1040.
            if (mob.m_6084_() && mob.m_9236_().m_46467_() < e.getValue()) continue;
            AttributeInstance speed = mob.m_21051_(Attributes.f_22279_);
            if (speed != null) speed.m_22120_(SCREAM_ID);
            // Removing through the iterator avoids a ConcurrentModificationException while the map
            // is being walked.
            it.remove();
        }
    }
}
