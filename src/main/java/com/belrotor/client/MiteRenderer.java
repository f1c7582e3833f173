/*
 * Renders Mite entities with the vanilla silverfish model layer and texture, using a model
 * subclass that tints the colour, a 1.5 scale on every axis and a 0.45 shadow radius.
 */
package com.belrotor.client;

import com.belrotor.enemy.Mite;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.SilverfishModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Vanilla's own {@link SilverfishModel} and skin, tinted red and scaled up by half.
 */
public class MiteRenderer extends MobRenderer<Mite, SilverfishModel<Mite>> {

    private static final ResourceLocation SKIN = new ResourceLocation("textures/entity/silverfish.png");

    private static class Tinted extends SilverfishModel<Mite> {
        Tinted(ModelPart root) { super(root); }

        @Override
        public void m_7695_(PoseStack pose, VertexConsumer buffer, int light, int overlay,
                float red, float green, float blue, float alpha) {
            // Red passes through unchanged while green and blue are cut to 35%, so a white input
            // of 1, 1, 1 draws as 1, 0.35, 0.35.
            super.m_7695_(pose, buffer, light, overlay, red, green * 0.35f, blue * 0.35f, alpha);
        }
    }

    public MiteRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new Tinted(ctx.m_174023_(ModelLayers.f_171235_)), 0.45f);
    }

    @Override public ResourceLocation m_5478_(Mite e) { return SKIN; }

    @Override
    protected void m_7546_(Mite mob, PoseStack pose, float partialTick) { pose.m_85841_(1.5f, 1.5f, 1.5f); }

    /**
     * Returns 180. MutantRenderer's override of the same method returns 0 to stop bloaters and
     * crawlers from flipping on death.
     */
    @Override
    protected float m_6441_(Mite mob) { return 180.0f; }
}
