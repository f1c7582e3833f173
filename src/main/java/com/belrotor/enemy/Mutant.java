/*
 * Gives nine mutant behaviours to one Zombie subclass. The constructor fixes kind from the entity
 * type via JZCEntities.kindOf, and each server tick m_8107_ dispatches to that kind's method.
 * Leaper and Spitter share the cooldown and windup counters and expose the wind-up through the
 * synced FLAGS byte. The damage override stamps lastHitTick for the Stalker's reveal, and the
 * death override runs once to hand Splitters and Bloaters to MutantEvents.
 */
package com.belrotor.enemy;

import com.belrotor.wave.WaveManager;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.LlamaSpit;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** The mutants — one entity class, nine per-kind entity types (JZCEntities.kindOf tells them apart), each built on a
 *  Zombie with a synced flag byte for its move state. */
public class Mutant extends Zombie {
    public enum Kind { CRAWLER, LEAPER, BLOATER, SPITTER, SPLITTER, SPLIT_HALF, SCREAMER, ARMOURED, STALKER }

    /** Synced flag bits. */
    private static final EntityDataAccessor<Byte> FLAGS =
            SynchedEntityData.m_135353_(Mutant.class, EntityDataSerializers.f_135027_);
    /**
     * Bit masks within FLAGS; each must be a distinct power of two so flags combine (both set
     * gives 3), and a byte holds at most eight.
     */
    public static final int WINDUP = 1;   // leaper crouch / spitter aim
    public static final int PLATED = 2;   // armoured plating

    public final Kind kind;
    private int cooldown;        // leap / spit rate
    private int windup;          // ticks left in the current wind-up (0 = idle)
    private boolean ended;       // death hooks fire once (Splitter split / Bloater burst)
    private boolean screamed;    // Screamer's one shout at first sight
    /**
     * Starting far in the past keeps a fresh Stalker hidden: at tick 0 the gap is 0 - (-1000) =
     * 1000, well over the 40-tick fuse.
     */
    private int lastHitTick = -1000; // Stalker reveal fuse

    /** Armoured plating amount. */
    public float plating;

    public Mutant(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
        this.kind = JZCEntities.kindOf(type);
        if (this.kind == Kind.SPITTER) {
            // Removes every MeleeAttackGoal from the Spitter's goal selector, so it acts only
            // through spitter().
            this.f_21345_.m_262460_(g -> g instanceof MeleeAttackGoal);
        }
        // Runs after kind is assigned, so the kind-dependent m_6431_ override is evaluated with
        // the final kind.
        this.m_6210_(); // refresh dimensions for this kind
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(FLAGS, (byte) 0);
    }

    public boolean flag(int bit) {
        return (this.f_19804_.m_135370_(FLAGS) & bit) != 0;
    }

    public void setFlag(int bit, boolean on) {
        byte b = this.f_19804_.m_135370_(FLAGS);
        // Sets or clears only the given bits and keeps the rest; with b = 3, clearing WINDUP gives
        // 3 & ~1 = 2, leaving PLATED set.
        this.f_19804_.m_135381_(FLAGS, (byte) (on ? (b | bit) : (b & ~bit)));
    }

    // ── zombie traits switched off ─────────────────────────────────────────
    @Override protected boolean m_5884_() { return false; }            // no sun burning
    @Override protected boolean m_7593_() { return false; }            // no conversion in water
    @Override public boolean m_6162_() { return false; }               // never a baby
    @Override public void m_6863_(boolean baby) { }                    // baby state is ignored

    @Override
    protected float m_6431_(Pose pose, EntityDimensions size) {
        // Scales f_20378_ by 0.6 for a Crawler and 0.88 otherwise; 0.7 gives 0.42, 2.0 gives 1.76.
        return size.f_20378_ * (this.kind == Kind.CRAWLER ? 0.6F : 0.88F);
    }

    /** A Spitter holds its position while a live target is visible within 14 blocks. */
    public boolean holdsPosition() {
        if (this.kind != Kind.SPITTER) return false;
        LivingEntity t = this.m_5448_();
        return t != null && t.m_6084_() && this.m_20280_(t) <= 196.0 && this.m_142582_(t);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Per-kind logic is server-only and skipped when dead or when m_21525_ is true; cooldown
        // drops before dispatch, so a cooldown of 80 reaches 0 eighty ticks later.
        if (this.m_9236_().f_46443_ || !this.m_6084_() || this.m_21525_()) return;
        LivingEntity t = this.m_5448_();
        if (this.cooldown > 0) this.cooldown--;
        switch (this.kind) {
            case LEAPER -> leaper(t);
            case SPITTER -> spitter(t);
            case SCREAMER -> screamer(t);
            case STALKER -> stalker();
            default -> { } // no per-tick behaviour; Bloater/Splitter act in their death hooks
        }
    }

    /** Leaper: at 3.5–7 blocks with sight, crouches 10 ticks, then leaps at the target. */
    private void leaper(LivingEntity t) {
        if (this.windup > 0) {
            this.m_21573_().m_26573_();
            // The leap fires on the tick windup reaches 0; WINDUP clears and the 80-tick cooldown
            // starts even if the target died meanwhile.
            if (--this.windup == 0) {
                this.setFlag(WINDUP, false);
                this.cooldown = 80;
                if (t != null && t.m_6084_()) {
                    Vec3 d = t.m_20182_().m_82546_(this.m_20182_());
                    double h = Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_);
                    // Skips the launch when the target is almost straight above or below, avoiding
                    // division by a near-zero distance.
                    if (h > 0.1) {
                        // extra rise for targets above, capped
                        double up = 0.42 + Math.max(0.0, Math.min(0.25, d.f_82480_ * 0.08));
                        // Dividing by h makes the horizontal push 0.95 toward the target whatever
                        // the distance.
                        this.m_20334_((d.f_82479_ / h) * 0.95, up, (d.f_82481_ / h) * 0.95);
                        this.f_19812_ = true;
                        this.m_5496_(SoundEvents.f_12432_, 1.0F, 0.6F);
                    }
                }
            }
            return;
        }
        if (t == null || this.cooldown > 0 || !this.m_20096_()) return;
        double distSq = this.m_20280_(t);
        // 12.25 and 49 are 3.5 and 7 squared, so leaps start only from 3.5 to 7 blocks away.
        if (distSq >= 12.25 && distSq <= 49.0 && this.m_142582_(t)) {
            this.windup = 10;
            this.setFlag(WINDUP, true);
            this.m_5496_(SoundEvents.f_12434_, 0.8F, 0.5F);
        }
    }

    /** Spitter: backs away inside 7 blocks, plants within 14, winds up 12 ticks and lobs spit; cooldown 60 ticks. */
    private void spitter(LivingEntity t) {
        if (t == null || !t.m_6084_()) return;
        double distSq = this.m_20280_(t);
        // Sight is tested out to 16 blocks (256), past the 14-block band, so a Spitter at 14 to 16
        // blocks still winds up and fires without planting.
        boolean sees = distSq <= 256.0 && this.m_142582_(t);
        if (this.windup > 0) {
            this.m_21563_().m_24960_(t, 30.0F, 30.0F);
            if (--this.windup == 0) {
                this.setFlag(WINDUP, false);
                this.cooldown = 60;
                // If sight was lost during the wind-up the spit is skipped, but the 60-tick
                // cooldown is still spent.
                if (sees) spit(t);
            }
            return;
        }
        if (!sees) return;
        this.m_21563_().m_24960_(t, 30.0F, 30.0F);
        if (distSq < 49.0) {
            // Choosing a retreat spot only every 10 ticks keeps the path from being replaced each
            // tick.
            if (this.f_19797_ % 10 == 0) {
                Vec3 away = DefaultRandomPos.m_148407_(this, 10, 5, t.m_20182_());
                if (away != null) this.m_21573_().m_26519_(away.f_82479_, away.f_82480_, away.f_82481_, 1.15);
            }
        } else if (distSq <= 196.0) {
            this.m_21573_().m_26573_(); // in the 7-14 band: plant
        }
        // Wind-up starts at any seen distance once cooldown is 0, including while backing away
        // inside 7 blocks.
        if (this.cooldown == 0) {
            this.windup = 12;
            this.setFlag(WINDUP, true);
            this.m_5496_(SoundEvents.f_12098_, 1.0F, 0.5F);
        }
    }

    private void spit(LivingEntity t) {
        LlamaSpit spit = new LlamaSpit(EntityType.f_20467_, this.m_9236_());
        spit.m_5602_(this);
        spit.m_6034_(this.m_20185_(), this.m_20188_() - 0.1, this.m_20189_());
        Vec3 d = t.m_146892_().m_82546_(spit.m_20182_());
        double h = Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_);
        // The vertical aim gains 0.18 per block of horizontal distance so the spit arcs; at 10
        // blocks away it aims 1.8 higher.
        spit.m_6686_(d.f_82479_, d.f_82480_ + h * 0.18, d.f_82481_, 0.9F, 5.0F);
        this.m_9236_().m_7967_(spit);
        this.m_5496_(SoundEvents.f_12098_, 1.2F, 0.8F);
    }

    /** Screamer: one shout at first sight, then MutantEvents.screamAura every 20 ticks. */
    private void screamer(LivingEntity t) {
        if (t != null && !this.screamed && this.m_142582_(t)) {
            this.screamed = true;
            this.m_5496_(SoundEvents.f_11922_, 1.6F, 0.55F);
        }
        if (this.f_19797_ % 20 == 0) MutantEvents.screamAura(this);
    }

    /** Stalker: visible while a player is within 6 blocks or it was hit in the last 40 ticks, otherwise invisible
     *  with an occasional particle. Scan: every 5 ticks. */
    private void stalker() {
        if (this.f_19797_ % 5 != 0) return;
        // Any player within 6 blocks, or a hit less than 40 ticks ago, counts as seen.
        boolean seen = this.m_9236_().m_45930_(this, 6.0) != null || this.f_19797_ - this.lastHitTick < 40;
        boolean cloaked = this.m_21023_(MobEffects.f_19609_);
        // The effect changes only when seen and cloaked disagree, so it is not reapplied each
        // scan; the 1,000,000-tick duration keeps the veil until removed here.
        if (seen && cloaked) {
            this.m_21195_(MobEffects.f_19609_);
        } else if (!seen && !cloaked) {
            this.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 1_000_000, 0, false, false)); // re-veil
        }
        // This runs only on ticks divisible by 5, so the particle appears on ticks divisible by 15
        // while unseen.
        if (!seen && this.f_19797_ % 15 == 0 && this.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 1, 0.2, 0.4, 0.2, 0.0);
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        boolean took = super.m_6469_(source, amount);
        // Only damage that super accepted restarts the reveal fuse; refused hits leave the Stalker
        // hidden.
        if (took) this.lastHitTick = this.f_19797_; // a hit is also a reveal
        return took;
    }

    @Override
    public void m_6667_(DamageSource source) {
        // ended makes the split and burst happen once even if this runs again, and the client
        // skips them; super still runs every time.
        if (!this.m_9236_().f_46443_ && !this.ended) {
            this.ended = true;
            if (this.kind == Kind.SPLITTER && WaveManager.INSTANCE.isTracked(this.m_20148_())) {
                MutantEvents.split(this); // only wave-tracked Splitters split
            }
            if (this.kind == Kind.BLOATER) MutantEvents.burst(this);
        }
        super.m_6667_(source);
    }
}
