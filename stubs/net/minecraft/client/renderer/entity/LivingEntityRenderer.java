// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M f_115290_;
    protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
        this.shadowRadius = shadowRadius;
    }

    @Override public M getModel() { return f_115290_; }
    public final boolean m_115326_(RenderLayer<T, M> layer) { return f_115291_.add(layer); }
    public List<RenderLayer<T, M>> layers() { return f_115291_; }

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.m_85836_();
        float bob = entity.f_19797_ + partialTick;
        float pitch = entity.m_146909_();
        m_7523_(entity, pose, bob, yaw, partialTick);
        pose.m_85841_(-1f, -1f, 1f);
        m_7546_(entity, pose, partialTick);
        pose.m_252880_(0f, -1.501f, 0f);
        float swing = entity.f_267362_.m_267590_(partialTick);
        float swingAmount = Math.min(1f, entity.f_267362_.m_267711_(partialTick));
        f_115290_.prepareMobModel(entity, swing, swingAmount, partialTick);
        // Head yaw is fixed at zero here; the game passes the head's turn relative to the body.
        f_115290_.m_6973_(entity, swing, swingAmount, bob, 0f, pitch);
        boolean bodyVisible = !entity.m_20145_();
        // Translucent and glowing are always false here, so an invisible entity's model is
        // skipped, where the game can draw it translucent or outlined.
        RenderType type = m_7225_(entity, bodyVisible, false, false);
        if (type != null)
            f_115290_.m_7695_(pose, buffers.m_6299_(type), light, OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);
        if (!entity.m_5833_())
            for (RenderLayer<T, M> layer : f_115291_)
                layer.m_6494_(pose, buffers, light, entity, swing, swingAmount, partialTick, bob, 0f, pitch);
        pose.m_85849_();
        super.m_7392_(entity, yaw, partialTick, pose, buffers, light);
    }

    protected RenderType m_7225_(T entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        ResourceLocation texture = m_5478_(entity);
        if (translucent) return RenderType.itemEntityTranslucentCull(texture);
        if (bodyVisible) return RenderType.entityCutoutNoCull(texture);
        return glowing ? RenderType.outline(texture) : null;
    }

    protected float m_6441_(T entity) { return 90f; }

    protected void m_7523_(T entity, PoseStack pose, float bob, float bodyYaw, float partialTick) {
        pose.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(180f - bodyYaw)));
        if (entity.f_20919_ > 0) {
            float f = (float) Math.sqrt((entity.f_20919_ + partialTick - 1f) / 20f * 1.6f);
            pose.m_252781_(new Quaternionf().rotationZ((float) Math.toRadians(Math.min(f, 1f) * m_6441_(entity))));
        }
    }

    protected void m_7546_(T entity, PoseStack pose, float partialTick) {}
}
