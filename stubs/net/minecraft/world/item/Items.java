// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

// Vanilla ids where the host-api notes identify the item; the others (HUD icons only) keep a neutral "stand_in_" id.
public class Items {
    public static final Item f_41852_ = register("air", 64);
    public static final Item f_42415_ = register("diamond", 64);
    public static final Item f_42616_ = register("emerald", 64);
    public static final Item f_42593_ = register("blaze_powder", 64);
    public static final Item f_42736_ = register("splash_potion", 1);
    public static final Item f_42408_ = register("leather_chestplate", 1);
    public static final Item f_42468_ = register("iron_helmet", 1);
    public static final Item f_42469_ = register("iron_chestplate", 1);
    public static final Item f_42473_ = register("diamond_chestplate", 1);
    public static final Item f_42481_ = register("netherite_chestplate", 1);
    /**
     * From here on the ids are placeholders, not vanilla ids, so registry names, description ids
     * and saved stacks for these items differ from the real ones. Each also takes a stack limit of
     * 64.
     */
    public static final Item f_42416_ = register("stand_in_f_42416_", 64);
    public static final Item f_42747_ = register("stand_in_f_42747_", 64);
    public static final Item f_41863_ = register("stand_in_f_41863_", 64);
    public static final Item f_42383_ = register("stand_in_f_42383_", 64);
    public static final Item f_42463_ = register("stand_in_f_42463_", 64);
    public static final Item f_42592_ = register("stand_in_f_42592_", 64);
    public static final Item f_42578_ = register("stand_in_f_42578_", 64);
    public static final Item f_41996_ = register("stand_in_f_41996_", 64);
    public static final Item f_42532_ = register("stand_in_f_42532_", 64);
    public static final Item f_42146_ = register("stand_in_f_42146_", 64);
    public static final Item f_42398_ = register("stand_in_f_42398_", 64);
    public static final Item f_42574_ = register("stand_in_f_42574_", 64);
    public static final Item f_42501_ = register("stand_in_f_42501_", 64);
    public static final Item f_42678_ = register("stand_in_f_42678_", 64);
    public static final Item f_42402_ = register("stand_in_f_42402_", 64);
    public static final Item f_42613_ = register("stand_in_f_42613_", 64);
    public static final Item f_42412_ = register("stand_in_f_42412_", 64);
    public static final Item f_42386_ = register("stand_in_f_42386_", 64);
    public static final Item f_42688_ = register("stand_in_f_42688_", 64);
    public static final Item f_42403_ = register("stand_in_f_42403_", 64);
    public static final Item f_42586_ = register("stand_in_f_42586_", 64);
    public static final Item f_151059_ = register("stand_in_f_151059_", 64);
    public static final Item f_42740_ = register("stand_in_f_42740_", 64);
    public static final Item f_42648_ = register("stand_in_f_42648_", 64);
    public static final Item f_42584_ = register("stand_in_f_42584_", 64);
    public static final Item f_42542_ = register("stand_in_f_42542_", 64);
    public static final Item f_42518_ = register("stand_in_f_42518_", 64);
    public static final Item f_42660_ = register("stand_in_f_42660_", 64);
    public static final Item f_42749_ = register("stand_in_f_42749_", 64);
    public static final Item f_151058_ = register("stand_in_f_151058_", 64);
    public static final Item f_151041_ = register("stand_in_f_151041_", 64);
    public static final Item f_42396_ = register("stand_in_f_42396_", 64);
    public static final Item f_42151_ = register("stand_in_f_42151_", 64);
    public static final Item f_220224_ = register("stand_in_f_220224_", 64);
    public static final Item f_41999_ = register("stand_in_f_41999_", 64);
    public static final Item f_42524_ = register("stand_in_f_42524_", 64);
    public static final Item f_42451_ = register("stand_in_f_42451_", 64);
    public static final Item f_42737_ = register("stand_in_f_42737_", 64);
    public static final Item f_42409_ = register("stand_in_f_42409_", 64);
    public static final Item f_42452_ = register("stand_in_f_42452_", 64);
    public static final Item f_42525_ = register("stand_in_f_42525_", 64);
    public static final Item f_42545_ = register("stand_in_f_42545_", 64);
    public static final Item f_42679_ = register("stand_in_f_42679_", 64);
    public static final Item f_42730_ = register("stand_in_f_42730_", 64);

    /**
     * Every entry is a plain Item with only a stack limit, so armor, potions and air lack the
     * behaviour of their vanilla item classes.
     */
    private static Item register(String id, int maxStack) {
        return Registry.m_122961_(BuiltInRegistries.f_257033_, new ResourceLocation(id), new Item(new Item.Properties().m_41487_(maxStack)));
    }
}
