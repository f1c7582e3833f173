// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.ZombieVillagerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.VillagerProfessionLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.ZombieVillager;

/**
 * Lacks the game's shaking while a zombie villager is being cured.
 */
public class ZombieVillagerRenderer extends HumanoidMobRenderer<ZombieVillager, ZombieVillagerModel<ZombieVillager>> {
    private static final ResourceLocation ZOMBIE_VILLAGER_LOCATION = new ResourceLocation("textures/entity/zombie_villager/zombie_villager.png");

    public ZombieVillagerRenderer(EntityRendererProvider.Context context) {
        super(context, new ZombieVillagerModel<>(context.m_174023_(ModelLayers.ZOMBIE_VILLAGER)), 0.5f);
        m_115326_(new HumanoidArmorLayer<>(this,
                new ZombieVillagerModel<>(context.m_174023_(ModelLayers.ZOMBIE_VILLAGER_INNER_ARMOR)),
                new ZombieVillagerModel<>(context.m_174023_(ModelLayers.ZOMBIE_VILLAGER_OUTER_ARMOR)), context.m_266367_()));
        m_115326_(new VillagerProfessionLayer<>(this, "zombie_villager"));
    }

    @Override public ResourceLocation m_5478_(ZombieVillager entity) { return ZOMBIE_VILLAGER_LOCATION; }
}
