// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    private static final java.util.Map<ResourceKey<?>, Registry<?>> BY_KEY = new java.util.concurrent.ConcurrentHashMap<>();
    public static final Registry<Block> f_256975_ = make(Registries.f_256747_, "air", "net.minecraft.world.level.block.Blocks");
    public static final Registry<Block> BLOCK = f_256975_;
    public static final Registry<Item> f_257033_ = make(Registries.ITEM, "air", "net.minecraft.world.item.Items");
    public static final Registry<Item> ITEM = f_257033_;
    /**
     * No default id here, whereas Minecraft's entity type registry is defaulted with pig.
     */
    public static final Registry<EntityType<?>> f_256780_ = make(Registries.ENTITY_TYPE, null, "net.minecraft.world.entity.EntityType");
    public static final Registry<EntityType<?>> ENTITY_TYPE = f_256780_;
    public static final Registry<SoundEvent> f_256894_ = make(Registries.SOUND_EVENT, null, "net.minecraft.sounds.SoundEvents");
    public static final Registry<SoundEvent> SOUND_EVENT = f_256894_;
    public static final Registry<ParticleType<?>> f_257034_ = make(Registries.PARTICLE_TYPE, null, "net.minecraft.core.particles.ParticleTypes");
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = f_257034_;
    public static final Registry<MobEffect> f_256974_ = make(Registries.MOB_EFFECT, null, "net.minecraft.world.effect.MobEffects");
    public static final Registry<MobEffect> MOB_EFFECT = f_256974_;
    public static final Registry<Attribute> f_256951_ = make(Registries.ATTRIBUTE, null, "net.minecraft.world.entity.ai.attributes.Attributes");
    public static final Registry<Attribute> ATTRIBUTE = f_256951_;
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = make(Registries.f_279569_, null, null);
    /**
     * Minecraft has no built-in biome registry, since biomes come from data-driven registries;
     * this defaulted one exists only in the stub.
     */
    public static final Registry<Biome> BIOME = make(Registries.BIOME, "plains", "net.minecraft.world.level.biome.Biomes");

    private BuiltInRegistries() {}

    private static <T> Registry<T> make(ResourceKey<? extends Registry<T>> key, String defaultId, String bootstrapClass) {
        Registry<T> r = new Registry<>(key, defaultId == null ? null : new ResourceLocation(defaultId), bootstrapClass);
        BY_KEY.put(key, r);
        return r;
    }

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<? extends T>> key) { return (Registry<T>) BY_KEY.get(key); }
}
