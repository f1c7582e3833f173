// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

// Vanilla ids where the host-api notes identify the sound; the others keep a neutral "stand_in." id.
public class SoundEvents {
    public static final SoundEvent f_11668_ = register("block.anvil.land");
    public static final SoundEvent f_11672_ = register("item.armor.equip_chain");
    public static final SoundEvent f_11676_ = register("item.armor.equip_gold");
    public static final SoundEvent f_11677_ = register("item.armor.equip_iron");
    /**
     * Ids under stand_in are not vanilla sound ids, so code that reads or compares this field's
     * location sees another id than the game gives.
     */
    public static final SoundEvent f_11686_ = register("stand_in.f_11686_");
    public static final SoundEvent f_11699_ = register("stand_in.f_11699_");
    public static final SoundEvent f_11700_ = register("stand_in.f_11700_");
    public static final SoundEvent f_11797_ = register("stand_in.f_11797_");
    public static final SoundEvent f_11841_ = register("stand_in.f_11841_");
    public static final SoundEvent f_11842_ = register("stand_in.f_11842_");
    public static final SoundEvent f_11852_ = register("entity.enderman.teleport");
    public static final SoundEvent f_11887_ = register("block.enchantment_table.use");
    public static final SoundEvent f_11894_ = register("stand_in.f_11894_");
    public static final SoundEvent f_11913_ = register("entity.generic.explode");
    public static final SoundEvent f_11922_ = register("stand_in.f_11922_");
    public static final SoundEvent f_11928_ = register("stand_in.f_11928_");
    public static final SoundEvent f_11930_ = register("stand_in.f_11930_");
    public static final SoundEvent f_11932_ = register("entity.firework_rocket.launch");
    public static final SoundEvent f_12018_ = register("stand_in.f_12018_");
    public static final SoundEvent f_12019_ = register("entity.item.pickup");
    public static final SoundEvent f_12089_ = register("entity.lightning_bolt.impact");
    public static final SoundEvent f_12098_ = register("stand_in.f_12098_");
    public static final SoundEvent f_12230_ = register("entity.phantom.flap");
    public static final SoundEvent f_12275_ = register("entity.player.levelup");
    public static final SoundEvent f_12291_ = register("stand_in.f_12291_");
    public static final SoundEvent f_12313_ = register("entity.player.attack.crit");
    public static final SoundEvent f_12314_ = register("entity.player.attack.knockback");
    public static final SoundEvent f_12316_ = register("entity.player.attack.strong");
    public static final SoundEvent f_12317_ = register("entity.player.attack.sweep");
    public static final SoundEvent f_12346_ = register("item.shield.block");
    public static final SoundEvent f_12347_ = register("item.shield.break");
    public static final SoundEvent f_12388_ = register("stand_in.f_12388_");
    public static final SoundEvent f_12389_ = register("stand_in.f_12389_");
    public static final SoundEvent f_12404_ = register("stand_in.f_12404_");
    public static final SoundEvent f_12432_ = register("stand_in.f_12432_");
    public static final SoundEvent f_12434_ = register("stand_in.f_12434_");
    public static final SoundEvent f_12471_ = register("block.smithing_table.use");
    public static final SoundEvent f_12513_ = register("item.totem.use");
    public static final SoundEvent f_12563_ = register("stand_in.f_12563_");
    public static final SoundEvent f_12598_ = register("entity.zombie.ambient");
    public static final SoundEvent f_12599_ = register("entity.zombie.attack_wooden_door");
    public static final SoundEvent f_12601_ = register("stand_in.f_12601_");
    public static final SoundEvent f_144206_ = register("stand_in.f_144206_");
    public static final SoundEvent f_215771_ = register("entity.warden.sonic_boom");
    public static final Holder.Reference<SoundEvent> f_12355_ = registerForHolder("stand_in.f_12355_");

    private static SoundEvent register(String id) {
        ResourceLocation rl = new ResourceLocation(id);
        return Registry.m_122961_(BuiltInRegistries.f_256894_, rl, SoundEvent.m_262824_(rl));
    }

    private static Holder.Reference<SoundEvent> registerForHolder(String id) {
        ResourceLocation rl = new ResourceLocation(id);
        Registry.m_122961_(BuiltInRegistries.f_256894_, rl, SoundEvent.m_262824_(rl));
        return BuiltInRegistries.f_256894_.m_203636_(ResourceKey.m_135785_(BuiltInRegistries.f_256894_.m_123023_(), rl)).orElseThrow();
    }
}
