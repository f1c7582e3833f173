// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    public static final TagKey<DamageType> f_268415_ = TagKey.m_203882_(Registries.DAMAGE_TYPE, new ResourceLocation("is_explosion"))
        .add("explosion", "player_explosion", "fireworks", "bad_respawn_point");
    public static final TagKey<DamageType> BYPASSES_ARMOR = TagKey.m_203882_(Registries.DAMAGE_TYPE, new ResourceLocation("bypasses_armor"))
        .add("magic", "indirect_magic", "generic_kill", "out_of_world", "starve", "drown", "in_wall", "wither", "fall", "fly_into_wall", "cramming", "freeze", "sonic_boom", "dragon_breath", "outside_border");

    private DamageTypeTags() {}
}
