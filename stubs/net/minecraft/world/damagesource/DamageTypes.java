// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DamageTypes {
    /**
     * A fixed map built from the keys below; the game loads damage types from data, so keys made
     * elsewhere find no entry here.
     */
    private static final Map<ResourceKey<DamageType>, DamageType> TYPES = new HashMap<>();
    public static final ResourceKey<DamageType> f_268468_ = key("on_fire", "onFire", 0.0F);
    public static final ResourceKey<DamageType> f_268515_ = key("magic", "magic", 0.0F);
    public static final ResourceKey<DamageType> GENERIC = key("generic", "generic", 0.0F);
    public static final ResourceKey<DamageType> FALL = key("fall", "fall", 0.0F);
    public static final ResourceKey<DamageType> INDIRECT_MAGIC = key("indirect_magic", "indirectMagic", 0.0F);
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack", "player", 0.1F);
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack", "mob", 0.1F);
    public static final ResourceKey<DamageType> MOB_PROJECTILE = key("mob_projectile", "mob", 0.1F);
    public static final ResourceKey<DamageType> EXPLOSION = key("explosion", "explosion", 0.1F);
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = key("player_explosion", "explosion.player", 0.1F);
    public static final ResourceKey<DamageType> STARVE = key("starve", "starve", 0.0F);
    public static final ResourceKey<DamageType> WITHER = key("wither", "wither", 0.0F);
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = key("out_of_world", "outOfWorld", 0.0F);
    public static final ResourceKey<DamageType> SONIC_BOOM = key("sonic_boom", "sonic_boom", 0.0F);
    public static final ResourceKey<DamageType> DRAGON_BREATH = key("dragon_breath", "dragonBreath", 0.0F);

    private static ResourceKey<DamageType> key(String id, String msgId, float exhaustion) {
        ResourceKey<DamageType> k = ResourceKey.m_135785_(Registries.DAMAGE_TYPE, new ResourceLocation(id));
        TYPES.put(k, new DamageType(msgId, exhaustion));
        return k;
    }
    public static DamageType type(ResourceKey<DamageType> key) { return TYPES.get(key); }
}
