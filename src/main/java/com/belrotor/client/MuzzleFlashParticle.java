/*
 * Spawns a short-lived client flash particle whose size and lifetime come from the number passed
 * in the x-velocity slot, and gives each flash a matching dynamic light. Provider turns a spawn
 * request into the constructor call. The constructor fixes the start size and step count, then
 * hands the size to MuzzleLight.add. m_5989_ shrinks and fades the quad from those fixed values.
 * Registration binds the provider to the muzzle flash type and makes the soul glow type a
 * light-only entry.
 */
package com.belrotor.client;

import com.belrotor.weapon.JZCParticles;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * A single short-lived fireball at the muzzle (or the bigger kill-flash when {@code intensity > 1}),
 * paired with a dynamic {@link MuzzleLight}. A quick scaling quad that shrinks and fades out. The
 * {@link Provider} and its registration live in this class.
 */
public class MuzzleFlashParticle extends TextureSheetParticle {

    /**
     * Kept so each step in m_5989_ scales from the size at spawn instead of compounding on the
     * already-shrunk size.
     */
    private final float startSize;

    MuzzleFlashParticle(ClientLevel level, double x, double y, double z, float intensity, SpriteSet sprites) {
        super(level, x, y, z);
        this.m_108335_(sprites);
        // Size follows intensity; the bigger kill-flash also lives longer.
        this.startSize = intensity > 0f ? intensity : 0.27f;
        // A zero or negative intensity falls back to 0.27. That same value is also passed to the
        // light, so a fallback flash gets radius 7 + 0.27 × 16 = 11.32.
        this.f_107663_ = this.startSize;
        // f_107225_ is the divisor of the progress ratio in m_5989_, so a kill-flash runs its fade
        // over 5 steps and a normal one over 2.
        this.f_107225_ = intensity > 1f ? 5 : 2;
        this.f_107219_ = false;
        this.f_107226_ = 0f;
        this.f_107215_ = 0;
        this.f_107216_ = 0;
        this.f_107217_ = 0;
        // Both fields get the same random value, scaled by 2π.
        this.f_107231_ = this.f_107204_ = this.f_107223_.m_188501_() * ((float) Math.PI * 2f);
        // Attach a dynamic light to this flash.
        MuzzleLight.add(x, y, z, this.startSize);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // p runs from 0 to 1. For a 2-step flash at f_107224_ = 1, p = 0.5, so size is 0.8 ×
        // startSize and f_107230_ is 0.7; at p = 1 they reach 60% and 0.4.
        float p = (float) this.f_107224_ / (float) this.f_107225_;
        this.f_107663_ = this.startSize * (1.0f - 0.4f * p);
        this.f_107230_ = 1.0f - 0.6f * p;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @Override
    protected int m_6355_(float partialTick) {
        // Returns the same packed value on every frame, regardless of partialTick or where the
        // flash is.
        return 0xF000F0;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public MuzzleFlashParticle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y,
                double z, double xd, double yd, double zd) {
            // The x-velocity argument carries the intensity, and yd and zd are ignored, so
            // spawners must put the size in xd.
            return new MuzzleFlashParticle(level, x, y, z, (float) xd, this.sprites);
        }
    }

    @Mod.EventBusSubscriber(modid = "jzc", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class Registration {
        @SubscribeEvent
        public static void onRegisterProviders(RegisterParticleProvidersEvent event) {
            event.registerSpriteSet(JZCParticles.MUZZLE_FLASH.get(), Provider::new);
            event.registerSpecial(JZCParticles.SOUL_GLOW.get(), (type, level, x, y, z, xd, yd, zd) -> {
                // A long-lived cold light; no visible particle is spawned.
                MuzzleLight.add(x, y + 0.5, z, 11f, 900_000_000L, 0.35f, 0.75f, 1.0f);
                // The factory's only job is its MuzzleLight side effect: a 0.9 s light of radius
                // 11, half a block above the spawn point; null means no particle object is made.
                return null;
            });
        }
    }
}
