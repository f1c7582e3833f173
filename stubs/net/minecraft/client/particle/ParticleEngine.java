// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.client.particle;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraft.util.RandomSource;

public class ParticleEngine {
    private static final TextureAtlasSprite MISSING = new TextureAtlasSprite(TextureAtlas.LOCATION_PARTICLES, new ResourceLocation("missingno"));
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final Map<ParticleType<?>, Sprites> spriteSets = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private ClientLevel level;

    public void setLevel(ClientLevel level) { this.level = level; particles.clear(); }

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) { providers.put(type, provider); }

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        Sprites sprites = new Sprites();
        spriteSets.put(type, sprites);
        providers.put(type, registration.create(sprites));
    }

    public void setSprites(ParticleType<?> type, List<ResourceLocation> textures) {
        Sprites sprites = spriteSets.get(type);
        if (sprites == null) return;
        sprites.sprites.clear();
        for (ResourceLocation t : textures) sprites.sprites.add(new TextureAtlasSprite(TextureAtlas.LOCATION_PARTICLES, t));
    }

    public ParticleProvider<?> provider(ParticleType<?> type) { return providers.get(type); }

    public void loadSprites(ResourceProvider resources) {
        spriteSets.forEach((type, sprites) -> {
            ResourceLocation id = BuiltInRegistries.f_257034_.m_7981_(type);
            if (id == null) return;
            resources.m_213713_(new ResourceLocation(id.m_135827_(), "particles/" + id.m_135815_() + ".json")).ifPresent(res -> {
                try (Reader reader = res.m_215508_()) {
                    List<ResourceLocation> textures = new ArrayList<>();
                    for (JsonElement e : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("textures"))
                        textures.add(new ResourceLocation(e.getAsString()));
                    setSprites(type, textures);
                } catch (IOException | RuntimeException e) {
                    throw new IllegalStateException("Invalid particle definition for " + id, e);
                }
            });
        });
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Particle createParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        ParticleProvider provider = providers.get(options.m_6012_());
        if (provider == null) return null;
        Particle p = provider.m_6966_(options, level, x, y, z, xd, yd, zd);
        // Joins the list at once with no size cap, where the game queues new particles until after
        // the next tick and keeps at most 16384 per render type.
        if (p != null) particles.add(p);
        return p;
    }

    // A particle message from the server: count 0 passes the offsets times speed as the motion, else count particles
    // are spread by the offsets with random motion of the given speed.
    public void receive(ParticleOptions options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // The game's packet handler goes through level.addParticle, which can drop particles for
        // distance or the particle setting; this creates every one.
        if (count == 0) { createParticle(options, x, y, z, dx * speed, dy * speed, dz * speed); return; }
        java.util.Random r = new java.util.Random();
        for (int i = 0; i < count; i++)
            createParticle(options, x + r.nextGaussian() * dx, y + r.nextGaussian() * dy, z + r.nextGaussian() * dz,
                    r.nextGaussian() * speed, r.nextGaussian() * speed, r.nextGaussian() * speed);
    }

    public void tick() {
        for (Particle p : List.copyOf(particles)) p.m_5989_();
        particles.removeIf(p -> !p.isAlive());
    }

    public List<Particle> particles() { return particles; }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    static class Sprites implements SpriteSet {
        final List<TextureAtlasSprite> sprites = new ArrayList<>();

        /**
         * An empty set gives the missing sprite and lifetime 0 is treated as 1, where the game's
         * sprite set throws in both cases.
         */
        @Override public TextureAtlasSprite get(int age, int lifetime) {
            if (sprites.isEmpty()) return MISSING;
            return sprites.get(age * (sprites.size() - 1) / Math.max(1, lifetime));
        }

        /**
         * An empty set gives the missing sprite here, where the game's nextInt(0) throws.
         */
        @Override public TextureAtlasSprite get(RandomSource random) {
            return sprites.isEmpty() ? MISSING : sprites.get(random.m_188503_(sprites.size()));
        }
    }
}
