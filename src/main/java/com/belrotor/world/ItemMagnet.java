/*
 * At the end of each server player tick, pulls dropped items within a sphere around the player's
 * middle into that player. The radius is the configured pickup radius plus the player's SkillTree
 * bonus. A configured value of zero or below switches the feature off entirely.
 */
package com.belrotor.world;

import com.belrotor.JZCConfig;
import com.belrotor.skill.SkillTree;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Magnetism: every tick each living, non-spectating player collects the
 * dropped items within pickup range.
 *
 * <p>Range is {@link JZCConfig#PICKUP_RADIUS}, extended by
 * {@link SkillTree#pickupBonus}; 0 disables.</p>
 */
@Mod.EventBusSubscriber(modid = "jzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ItemMagnet {

    private ItemMagnet() {}

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Handling only the END phase makes this run once per tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;
        // Only server-side players are handled.
        if (!(event.player instanceof ServerPlayer player)) return;
        if (!player.m_6084_() || player.m_5833_()) return;

        double radius = JZCConfig.PICKUP_RADIUS.get();
        // This check runs before the skill bonus is added, so a positive bonus cannot re-enable a
        // disabled magnet.
        if (radius <= 0) return;
        radius += SkillTree.pickupBonus(player.m_20148_());

        Vec3 mid = player.m_20182_()
                .m_82520_(0, player.m_20206_() / 2.0F, 0);
        for (ItemEntity item : player.m_9236_().m_6443_(ItemEntity.class,
                player.m_20191_().m_82400_(radius),
                e -> e.m_6084_() && !e.m_32063_())) {
            // The box query is a cube; keep only items whose center lies in the sphere.
            Vec3 center = item.m_20182_()
                    .m_82520_(0, item.m_20206_() / 2.0F, 0);
            // Squared distances avoid a square root. For example, with radius 4 the limit is 16,
            // so an item at offset (3, 0, 3) has 18 and is skipped, even though the inflated box
            // contains it.
            if (center.m_82557_(mid) > radius * radius) continue;

            item.m_6123_(player);
        }
    }
}
