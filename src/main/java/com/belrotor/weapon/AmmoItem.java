package com.belrotor.weapon;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * The inventory item for one {@link AmmoType}. Stacks up to the type's stack size;
 * one item may hold several rounds.
 */
public class AmmoItem extends Item {

    public final AmmoType ammo;

    public AmmoItem(AmmoType ammo) {
        super(new Item.Properties().m_41487_(ammo.stackSize));
        this.ammo = ammo;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("\u00A77" + ammo.lane.displayName + " ammo"));
        if (ammo.roundsPerItem > 1) {
            tooltip.add(Component.m_237113_("\u00A77Holds " + ammo.roundsPerItem + " rounds"));
        }
    }
}
