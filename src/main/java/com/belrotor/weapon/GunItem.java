package com.belrotor.weapon;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * One gun instance. Rounds in the magazine and in reserve live on the stack as NBT.
 * This class only describes the item and reads/writes that NBT.
 */
public class GunItem extends Item {

    /** NBT: rounds currently in the magazine. Absent until the first fill. */
    private static final String TAG_AMMO = "Ammo";
    /** NBT: reserve rounds carried on the gun. */
    private static final String TAG_RESERVE = "Reserve";
    /** NBT: set while a reload is in progress. */
    private static final String TAG_RELOADING = "Reloading";

    public final Gun gun;

    public GunItem(Gun gun) {
        super(new Item.Properties().m_41487_(1)); // guns don't stack
        this.gun = gun;
    }

    // ---- Ammo state (stack NBT) ----

    public static int getAmmo(ItemStack stack) {
        return stack.m_41784_().m_128451_(TAG_AMMO);
    }

    public static void setAmmo(ItemStack stack, int ammo) {
        stack.m_41784_().m_128405_(TAG_AMMO, ammo);
    }

    public static int getReserve(ItemStack stack) {
        return stack.m_41784_().m_128451_(TAG_RESERVE);
    }

    public static void setReserve(ItemStack stack, int reserve) {
        stack.m_41784_().m_128405_(TAG_RESERVE, reserve);
    }

    public static boolean isReloading(ItemStack stack) {
        return stack.m_41782_() && stack.m_41783_().m_128471_(TAG_RELOADING);
    }

    public static void setReloading(ItemStack stack, boolean reloading) {
        if (reloading) stack.m_41784_().m_128379_(TAG_RELOADING, true);
        else if (stack.m_41782_()) stack.m_41783_().m_128473_(TAG_RELOADING);
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Don't replay the equip swap every time a round goes into the chamber.
        return slotChanged || oldStack.m_41720_() != newStack.m_41720_();
    }

    @Override
    public boolean m_6777_(BlockState state, Level level, BlockPos pos, Player player) {
        return false; // can't mine with a gun
    }

    @Override
    public boolean onEntitySwing(ItemStack stack, LivingEntity entity) {
        return true; // no melee swing animation
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_(
                String.format("\u00A77%s  T%d", gun.lane.displayName, gun.tier)));
        tooltip.add(Component.m_237113_(
                String.format("\u00A77Damage: \u00A7f%s%s", trim(gun.damage),
                        gun.pellets > 1 ? " x" + gun.pellets : "")));
        tooltip.add(Component.m_237113_(
                String.format("\u00A77Magazine: \u00A7f%d/%d", getAmmo(stack), gun.magazine)));
        tooltip.add(Component.m_237113_(
                String.format("\u00A77Fire: \u00A7f%s, %d rpm",
                        gun.automatic ? "Auto" : "Semi", 1200 / gun.cooldownTicks)));
        tooltip.add(Component.m_237113_(
                String.format("\u00A77Range: \u00A7f%s blocks", trim(gun.range))));
    }

    private static String trim(float f) {
        return f == (int) f ? Integer.toString((int) f) : Float.toString(f);
    }
}
