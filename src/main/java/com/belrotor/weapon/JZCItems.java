/*
 * Registers one item per Gun and per AmmoType under that object's id, plus a creative tab listing
 * every gun, every ammo type and two block items. The id map lets other code look up an item by
 * id.
 */
package com.belrotor.weapon;

import com.belrotor.perk.WeaponLane;
import com.belrotor.world.JZCBlocks;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class JZCItems {
    /**
     * Both deferred registers use the "jzc" namespace and stay inert until register() attaches
     * them to the mod event bus.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "jzc");
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "jzc");

    /**
     * Maps each gun and ammo id to its registry object, filled once by the static block below.
     */
    private static final Map<String, RegistryObject<Item>> BY_ID = new LinkedHashMap<>();

    static {
        for (Gun gun : Gun.all()) {
            // The GunItem is built only when the registry resolves the supplier, which captures
            // this gun.
            BY_ID.put(gun.id, ITEMS.register(gun.id, () -> new GunItem(gun)));
        }
        for (AmmoType ammo : AmmoType.all()) {
            BY_ID.put(ammo.id, ITEMS.register(ammo.id, () -> new AmmoItem(ammo)));
        }
    }

    /** Creative tab with every gun, every ammo type and the solid lava / solid water blocks. */
    public static final RegistryObject<CreativeModeTab> TAB = TABS.register("jzc", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.jzc"))
            .m_257737_(() -> new ItemStack(item(Gun.forLaneAndTier(WeaponLane.PISTOL, 2).id)))
            .m_257501_((params, output) -> {
                for (Gun gun : Gun.all()) output.m_246342_(gun.toGunStack());
                for (AmmoType ammo : AmmoType.all()) output.m_246342_(ammo.stack(1));
                output.m_246326_(JZCBlocks.SOLID_LAVA_ITEM.get());
                output.m_246326_(JZCBlocks.SOLID_WATER_ITEM.get());
            })
            .m_257652_());

    /**
     * Must receive the mod event bus so the queued items and the tab are actually registered.
     */
    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
        TABS.register(modEventBus);
    }

    public static Item item(String id) {
        RegistryObject<Item> obj = BY_ID.get(id);
        // Unknown ids throw instead of returning null; get() also requires registration to have
        // finished.
        if (obj == null) throw new IllegalArgumentException("[JZC] No item registered for " + id);
        return obj.get();
    }
}
