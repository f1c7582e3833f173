/*
 * Server-side particle and sound cues for perk events. Each public method takes a level and the
 * entities involved, works out positions from their coordinates, and then either broadcasts
 * particles and sounds through the level or sends a sound and action-bar text to one player. The
 * shared primitives are mid, line and ring. mid gives a point 55% up an entity's height, line
 * spaces particles between two such points, and ring spaces them around a horizontal circle. The
 * class holds no state, so calls can come in any order and any number of times per tick.
 */
package com.belrotor.perk;

import com.belrotor.weapon.JZCParticles;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side particle and sound effects for perks.
 */
public final class PerkFx {

    /**
     * Private constructor so the class cannot be instantiated; every member is static.
     */
    private PerkFx() {}

    // ── Primitives ────────────────────────────────────────────────────────────

    /** Approximate chest position of an entity. */
    private static Vec3 mid(final Entity e) {
        // Adds 0.55 of the bounding-box height to the feet position. For example, a 1.95-tall
        // entity gives a point 1.0725 above its feet.
        return e.m_20182_().m_82520_(0, e.m_20206_() * 0.55, 0);
    }

    /** Particle beam from one entity to another. */
    public static void line(final ServerLevel level, final Entity from, final Entity to,
                            final ParticleOptions p, final double spacing) {
        final Vec3 a = mid(from);
        final Vec3 b = mid(to);
        final Vec3 d = b.m_82546_(a);
        // The segment count is the distance divided by spacing, truncated and never below 2. For
        // example, a 5.0 gap at spacing 0.35 gives 14 segments, and because the loop is inclusive
        // that means 15 particles including both ends. Two entities at the same spot still get 3
        // particles stacked on one point.
        final int n = Math.max(2, (int) (d.m_82553_() / spacing));
        for (int i = 0; i <= n; i++) {
            // i/n runs from 0 to 1, so q walks from a to b; the double cast keeps the division
            // from truncating to 0.
            final Vec3 q = a.m_82549_(d.m_82490_((double) i / n));
            // One particle per point with a tiny 0.03 spread and zero speed keeps the beam thin.
            level.m_8767_(p, q.f_82479_, q.f_82480_, q.f_82481_, 1, 0.03, 0.03, 0.03, 0.0);
        }
    }

    /** Particle ring around a centre. */
    public static void ring(final ServerLevel level, final Vec3 c, final double radius,
                            final ParticleOptions p, final int points) {
        for (int i = 0; i < points; i++) {
            // Angles are evenly spaced over a full turn, so 24 points give 15° steps.
            final double a = i * Math.PI * 2.0 / points;
            // The ring is raised 0.15 above c so it is not buried at foot level, with only a
            // slight vertical spread and drift.
            level.m_8767_(p, c.f_82479_ + Math.cos(a) * radius, c.f_82480_ + 0.15,
                    c.f_82481_ + Math.sin(a) * radius, 1, 0.0, 0.02, 0.0, 0.01);
        }
    }

    /**
     * Layers seven bursts at 0.5 above c (one at 0.8), each with its own count, spread and speed.
     */
    public static void explosion(final ServerLevel level, final Vec3 c) {
        // With a count of 0 the level sends a single particle and treats the offsets as a motion
        // vector scaled by speed, so this flash moves 2.6 along x.
        level.m_8767_(JZCParticles.MUZZLE_FLASH.get(), c.f_82479_,
                c.f_82480_ + 0.5, c.f_82481_, 0, 2.6, 0.0, 0.0, 1.0);
        level.m_8767_(ParticleTypes.f_123747_, c.f_82479_, c.f_82480_ + 0.5, c.f_82481_,
                1, 0.0, 0.0, 0.0, 0.0);
        level.m_8767_(ParticleTypes.f_123813_, c.f_82479_, c.f_82480_ + 0.5, c.f_82481_,
                5, 0.8, 0.5, 0.8, 0.0);
        level.m_8767_(ParticleTypes.f_123744_, c.f_82479_, c.f_82480_ + 0.5, c.f_82481_,
                40, 0.3, 0.3, 0.3, 0.28);
        level.m_8767_(ParticleTypes.f_123756_, c.f_82479_, c.f_82480_ + 0.5, c.f_82481_,
                14, 0.4, 0.2, 0.4, 0.0);
        level.m_8767_(ParticleTypes.f_123755_, c.f_82479_, c.f_82480_ + 0.8, c.f_82481_,
                18, 0.6, 0.6, 0.6, 0.06);
        level.m_8767_(ParticleTypes.f_123777_, c.f_82479_, c.f_82480_ + 0.5, c.f_82481_,
                6, 0.4, 0.2, 0.4, 0.02);
    }

    public static void chainLightning(final ServerLevel level, final Entity from, final Entity to) {
        // A denser beam than overkill (0.35 versus 0.4 spacing), followed by a burst at the
        // target's chest height.
        line(level, from, to, ParticleTypes.f_175830_, 0.35);
        level.m_8767_(ParticleTypes.f_175830_, to.m_20185_(),
                mid(to).f_82480_, to.m_20189_(), 12, 0.3, 0.4, 0.3, 0.2);
        // The null player argument means the sound is broadcast to everyone nearby rather than
        // excluding anyone.
        level.m_6263_(null, to.m_20185_(), to.m_20186_(), to.m_20189_(), SoundEvents.f_12089_,
                SoundSource.PLAYERS, 0.35F, 1.7F);
    }

    public static void overkill(final ServerLevel level, final Entity from, final Entity to) {
        // A beam to the target plus a small six-particle burst at its chest.
        line(level, from, to, ParticleTypes.f_123797_, 0.4);
        level.m_8767_(ParticleTypes.f_123798_, to.m_20185_(),
                mid(to).f_82480_, to.m_20189_(), 6, 0.3, 0.3, 0.3, 0.1);
    }

    public static void deathEcho(final ServerLevel level, final Entity victim) {
        final Vec3 c = victim.m_20182_();
        // One particle 1.0 above the victim, then two rings. Doubling the points for the larger
        // ring (24 versus 48) keeps arc spacing close: about 1.05 blocks at radius 4 and 1.31 at
        // radius 10.
        level.m_8767_(ParticleTypes.f_235902_, c.f_82479_, c.f_82480_ + 1.0, c.f_82481_, 1, 0, 0, 0, 0);
        ring(level, c, 4.0, ParticleTypes.f_235898_, 24);
        ring(level, c, 10.0, ParticleTypes.f_235898_, 48);
        level.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_215771_,
                SoundSource.PLAYERS, 0.45F, 1.3F);
    }

    public static void vampiric(final ServerLevel level, final ServerPlayer player) {
        // Placed 0.5 above eye height with only two particles, so it stays subtle.
        level.m_8767_(ParticleTypes.f_123750_, player.m_20185_(), player.m_20188_() + 0.5,
                player.m_20189_(), 2, 0.3, 0.1, 0.3, 0.0);
    }

    public static void headhunter(final ServerLevel level, final ServerPlayer player,
                                  final Entity victim) {
        // Burst at the victim's eye height.
        level.m_8767_(ParticleTypes.f_175828_, victim.m_20185_(), victim.m_20188_(),
                victim.m_20189_(), 10, 0.3, 0.3, 0.3, 0.5);
        // The true flag puts the text in the killer's action bar only; § codes set the colours.
        // The +50 is display text only, and nothing here awards points.
        player.m_5661_(Component.m_237113_("§6+50 §eHeadhunter"), true);
    }

    public static void fieldStrip(final ServerPlayer player) {
        // No level is needed because the message and sound both go only to this player.
        player.m_5661_(Component.m_237113_("§7+15 rounds §8(Field Strip)"), true);
        player.m_6330_(SoundEvents.f_11672_, SoundSource.PLAYERS, 0.4F, 1.6F);
    }

    public static void suppressed(final ServerLevel level, final ServerPlayer player) {
        // Drawn around the player's body, 0.8 above the feet.
        level.m_8767_(ParticleTypes.f_123762_, player.m_20185_(), player.m_20186_() + 0.8,
                player.m_20189_(), 14, 0.4, 0.5, 0.4, 0.01);
    }

    public static void rally(final ServerLevel level, final ServerPlayer teammate) {
        // Ten particles and the notify sound, heard only by the teammate.
        level.m_8767_(ParticleTypes.f_175828_, teammate.m_20185_(),
                teammate.m_20186_() + 1.0, teammate.m_20189_(), 10, 0.35, 0.5, 0.35, 0.3);
        teammate.m_6330_(SoundEvents.f_11676_, SoundSource.PLAYERS, 0.5F, 1.3F);
    }

    public static void rallySelf(final ServerLevel level, final ServerPlayer player) {
        // A smaller variant of rally: 6 particles and a quieter, higher-pitched sound.
        level.m_8767_(ParticleTypes.f_175828_, player.m_20185_(),
                player.m_20186_() + 1.0, player.m_20189_(), 6, 0.35, 0.5, 0.35, 0.3);
        player.m_6330_(SoundEvents.f_11676_, SoundSource.PLAYERS, 0.3F, 1.5F);
    }

    public static void suppressedFreeze(final ServerLevel level, final Entity zombie) {
        // A smaller version of the suppressed puff, placed just above the target's eyes.
        level.m_8767_(ParticleTypes.f_123762_, zombie.m_20185_(), zombie.m_20188_() + 0.4,
                zombie.m_20189_(), 6, 0.2, 0.15, 0.2, 0.01);
    }

    public static void fortified(final ServerLevel level, final ServerPlayer player) {
        level.m_8767_(ParticleTypes.f_175831_, player.m_20185_(),
                player.m_20186_() + 1.0, player.m_20189_(), 5, 0.35, 0.5, 0.35, 0.3);
    }

    public static void medicHeal(final ServerLevel level, final ServerPlayer player) {
        // Two particle kinds around the body plus a broadcast sound.
        level.m_8767_(ParticleTypes.f_123750_, player.m_20185_(), player.m_20186_() + 1.2,
                player.m_20189_(), 8, 0.45, 0.5, 0.45, 0.0);
        level.m_8767_(ParticleTypes.f_123748_, player.m_20185_(),
                player.m_20186_() + 1.0, player.m_20189_(), 16, 0.45, 0.6, 0.45, 0.0);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12275_, SoundSource.PLAYERS, 0.5F, 1.4F);
    }

    public static void bulletHit(final ServerLevel level, final LivingEntity target,
                                 final boolean headshot) {
        // Headshots place the burst at eye height with 8 particles; body hits go at chest height
        // with 5.
        final double y = headshot ? target.m_20188_() : mid(target).f_82480_;
        // A new block-state particle option is built on each call. The horizontal spread is a
        // quarter of the target's width, for example 0.15 for a 0.6-wide target.
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                        Blocks.f_50330_.m_49966_()), target.m_20185_(), y,
                target.m_20189_(), headshot ? 8 : 5, target.m_20205_() * 0.25, 0.15,
                target.m_20205_() * 0.25, 0.05);
    }

    public static void penetrator(final ServerLevel level, final Entity from, final Entity to) {
        // Only a beam, with no impact burst.
        line(level, from, to, ParticleTypes.f_123797_, 0.35);
    }

    public static void buckshotSpread(final ServerLevel level, final Entity extra) {
        // A single particle with no spread marks each extra pellet target at chest height.
        level.m_8767_(ParticleTypes.f_123766_, extra.m_20185_(), mid(extra).f_82480_, extra.m_20189_(),
                1, 0.0, 0.0, 0.0, 0.0);
    }

    public static void breachingRound(final ServerLevel level, final Entity target) {
        // A ring of radius 4 around the target's feet plus a burst at its chest.
        ring(level, target.m_20182_(), 4.0, ParticleTypes.f_123796_, 28);
        level.m_8767_(ParticleTypes.f_123759_, target.m_20185_(),
                mid(target).f_82480_, target.m_20189_(), 8, 0.4, 0.3, 0.4, 0.05);
    }

    public static void precisionStrike(final ServerLevel level, final Entity target) {
        // A fast 18-particle burst plus a broadcast sound.
        level.m_8767_(ParticleTypes.f_123797_, target.m_20185_(),
                mid(target).f_82480_, target.m_20189_(), 18, 0.3, 0.4, 0.3, 0.4);
        level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_12313_, SoundSource.PLAYERS, 0.8F, 1.1F);
    }

    /** More particles for larger multipliers, capped at 12. */
    public static void bonusDamage(final ServerLevel level, final Entity target,
                                   final float multiplier) {
        // Two particles plus one per full 0.1 above 1.0, truncated and capped at 12. For example,
        // 1.35 gives 2+3=5, 1.0 gives 2, and 2.0 or more gives 12.
        final int n = Math.min(12, 2 + (int) ((multiplier - 1.0F) * 10.0F));
        level.m_8767_(ParticleTypes.f_123808_, target.m_20185_(),
                mid(target).f_82480_, target.m_20189_(), n, 0.25, 0.3, 0.25, 0.15);
    }

    public static void lifeline(final ServerLevel level, final ServerPlayer player) {
        // A large 40-particle burst with high speed plus a broadcast sound.
        level.m_8767_(ParticleTypes.f_123767_, player.m_20185_(),
                player.m_20186_() + 1.0, player.m_20189_(), 40, 0.4, 0.6, 0.4, 0.4);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12513_, SoundSource.PLAYERS, 0.6F, 1.2F);
    }

    public static void digIn(final ServerLevel level, final ServerPlayer player) {
        // The centre is lifted 0.6, and ring adds another 0.15, so this tight 0.8-radius circle
        // sits 0.75 above the feet. It is meant to be called repeatedly while active.
        ring(level, player.m_20182_().m_82520_(0, 0.6, 0), 0.8, ParticleTypes.f_123810_, 10);
    }

    public static void digInStart(final ServerLevel level, final ServerPlayer player) {
        // The one-off sound for entering the state, at a low 0.8 pitch.
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12346_, SoundSource.PLAYERS, 0.8F, 0.8F);
    }

    public static void runAndGun(final ServerLevel level, final ServerPlayer player) {
        // Two particles just above the feet with a flat spread.
        level.m_8767_(ParticleTypes.f_175834_, player.m_20185_(), player.m_20186_() + 0.1,
                player.m_20189_(), 2, 0.2, 0.02, 0.2, 0.01);
    }
}
