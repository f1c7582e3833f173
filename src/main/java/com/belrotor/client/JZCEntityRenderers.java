/*
 * Binds each mod entity type to a renderer when Forge asks for renderers. The bullet, every mutant
 * type from JZCEntities.mutantTypes() and the mite use their own renderer classes. The sprinter
 * and mini ravager reuse vanilla renderers with a fixed texture. The vanilla zombie villager
 * renderer is replaced by one whose profession layer checks HordeSkins.active() on every draw,
 * which ties it to the client tick that swaps the horde textures.
 */
package com.belrotor.client;

import com.belrotor.enemy.JZCEntities;
import com.belrotor.enemy.Mutant;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.ZombieVillagerModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RavagerRenderer;
import net.minecraft.client.renderer.entity.ZombieRenderer;
import net.minecraft.client.renderer.entity.ZombieVillagerRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.layers.VillagerProfessionLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

/**
 * Client-only entity renderer registration.
 */
@Mod.EventBusSubscriber(modid = "jzc", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class JZCEntityRenderers {

    /** Vanilla zombie model with its own skin. */
    private static final ResourceLocation SPRINTER =
            new ResourceLocation("jzc", "textures/entity/sprinter.png");
    /** Vanilla ravager model with its own skin. */
    private static final ResourceLocation MINI_RAVAGER =
            new ResourceLocation("jzc", "textures/entity/mini_ravager.png");

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(JZCEntities.BULLET.get(), BulletRenderer::new);
        // Each mutant type gets its own MutantRenderer built by the same constructor.
        for (RegistryObject<EntityType<Mutant>> type : JZCEntities.mutantTypes()) {
            event.registerEntityRenderer(type.get(), MutantRenderer::new);
        }
        event.registerEntityRenderer(JZCEntities.MITE.get(), MiteRenderer::new);
        event.registerEntityRenderer(JZCEntities.SPRINTER.get(), ctx ->
                new ZombieRenderer(ctx) {
                    // The override returns SPRINTER for every entity, so the vanilla zombie model
                    // is always drawn with that skin.
                    @Override public ResourceLocation m_5478_(Zombie entity) { return SPRINTER; }
                });
        event.registerEntityRenderer(JZCEntities.RAVAGER_MINI.get(), ctx ->
                new RavagerRenderer(ctx) {
                    // Likewise, the vanilla ravager model always draws with MINI_RAVAGER.
                    @Override public ResourceLocation m_5478_(Ravager entity) { return MINI_RAVAGER; }
                });
        // The vanilla zombie villager renderer, with its villager profession
        // layer skipped while horde skins are on.
        event.registerEntityRenderer(EntityType.f_20530_, ctx ->
                new ZombieVillagerRenderer(ctx) {
                    {
                        // The instance initialiser runs after the vanilla constructor has filled
                        // f_115291_, so the profession layer can be replaced at the same index and
                        // the layer order kept.
                        for (int i = 0; i < f_115291_.size(); i++) {
                            var original = f_115291_.get(i);
                            if (original instanceof VillagerProfessionLayer) {
                                // The wrapper keeps the original layer and forwards to it only
                                // while HordeSkins.active() is false, so horde-skinned zombie
                                // villagers draw without the profession overlay. The check runs on
                                // every draw, so the renderer follows the toggle without being
                                // rebuilt.
                                f_115291_.set(i, new RenderLayer<ZombieVillager,
                                        ZombieVillagerModel<ZombieVillager>>(this) {
                                    @Override
                                    public void m_6494_(PoseStack pose, MultiBufferSource buffers,
                                                        int light, ZombieVillager villager, float limbSwing,
                                                        float limbSwingAmount, float partialTick,
                                                        float ageInTicks, float netHeadYaw, float headPitch) {
                                        if (!HordeSkins.active())
                                            original.m_6494_(pose, buffers, light, villager, limbSwing,
                                                    limbSwingAmount, partialTick, ageInTicks, netHeadYaw, headPitch);
                                    }
                                });
                            }
                        }
                    }
                });
    }
}
