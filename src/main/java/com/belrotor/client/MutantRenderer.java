/*
 * Draws Mutant entities using the vanilla zombie texture on MutantModel. It overrides the render
 * type, death flip, body rotation and scale per kind, and adds a vanilla armour layer and a Glow
 * layer. Glow picks a 64x64 mask for the kind and builds all three masks once on first use through
 * makeGlow. It then redraws the already posed model at full brightness, with the model's tint
 * switched off through its plain flag. The kind and flag(WINDUP) decide every branch, the same values
 * MutantModel reads.
 */
package com.belrotor.client;

import com.belrotor.enemy.Mutant;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Zombie-skinned renderer for {@link MutantModel}: per-kind scale and pose, the vanilla
 * armour layer and a full-bright glow layer for some kinds.
 */
public class MutantRenderer extends HumanoidMobRenderer<Mutant, MutantModel> {

    private static final ResourceLocation SKIN = new ResourceLocation("textures/entity/zombie/zombie.png");

    /*
     * 64x64 glow masks on the zombie skin's UV layout, generated at runtime: eyes,
     * a mouth, and the splitter's seams.  Every other pixel is transparent.
     */
    private static final ResourceLocation EYES = new ResourceLocation("jzc", "dynamic/mutant_eyes");
    private static final ResourceLocation MOUTH = new ResourceLocation("jzc", "dynamic/mutant_mouth");
    private static final ResourceLocation SEAM = new ResourceLocation("jzc", "dynamic/mutant_seam");
    /**
     * Set on the first makeGlow call, so the images are built and registered only once.
     */
    private static boolean glowMade;

    public MutantRenderer(EntityRendererProvider.Context ctx) {
        // A single MutantModel instance with shadow radius 0.5 serves every mutant this renderer
        // draws, which is why the model rebuilds its pose on every draw.
        super(ctx, new MutantModel(ctx.m_174023_(ModelLayers.f_171223_)), 0.5f);
        m_115326_(new HumanoidArmorLayer<>(this,
                new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171226_)),
                new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171227_)),
                ctx.m_266367_()));
        m_115326_(new Glow(this));
    }

    @Override public ResourceLocation m_5478_(Mutant e) { return SKIN; }

    private static void makeGlow() {
        if (glowMade) return;
        glowMade = true;
        // Each image is cleared to 0 below before any lit pixels are written, so only the pixels
        // set here show.
        NativeImage eyes = new NativeImage(64, 64, true);
        NativeImage mouth = new NativeImage(64, 64, true);
        NativeImage seam = new NativeImage(64, 64, true);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) {
            eyes.m_84988_(x, y, 0);
            mouth.m_84988_(x, y, 0);
            seam.m_84988_(x, y, 0);
        }
        // Splitter seams: down the middle of the face, then down the front and back of the body.
        for (int y = 8; y <= 15; y++) for (int x = 11; x <= 12; x++)
            seam.m_84988_(x, y, 0xFF3090FF);
        // The body seams cover rows 20 to 31 on columns 23-24 and 35-36, while the face seam is a
        // 2x8 strip on columns 11-12.
        for (int y = 20; y <= 31; y++) for (int x : new int[] { 23, 24, 35, 36 })
            seam.m_84988_(x, y, 0xFF3090FF);
        // Eyes: two pixels on each side of the face.
        for (int x : new int[] { 9, 10, 13, 14 }) eyes.m_84988_(x, 12, 0xFF4040FF);
        // The mouth is a 4x2 block on columns 10-13 and rows 14-15. It shares rows with the face
        // seam but lives in a separate texture.
        for (int x = 10; x <= 13; x++) for (int y = 14; y <= 15; y++)
            mouth.m_84988_(x, y, 0xFF60E0FF);
        TextureManager tm = Minecraft.m_91087_().m_91097_();
        // Each image is wrapped in a DynamicTexture and registered under its jzc id, which Glow
        // then hands to its render type.
        tm.m_118495_(EYES, new DynamicTexture(eyes));
        tm.m_118495_(MOUTH, new DynamicTexture(mouth));
        tm.m_118495_(SEAM, new DynamicTexture(seam));
    }

    @Override
    protected RenderType m_7225_(Mutant e, boolean bodyVisible, boolean translucent, boolean glowing) {
        // Stalkers render translucent so their tint's alpha shows.
        if (e.kind == Mutant.Kind.STALKER && bodyVisible) return RenderType.m_110473_(SKIN);
        // Other kinds, and a stalker whose body is not visible, keep the default choice.
        return super.m_7225_(e, bodyVisible, translucent, glowing);
    }

    @Override
    protected float m_6441_(Mutant e) {
        // Bloaters and crawlers do not flip over on death.
        return e.kind == Mutant.Kind.BLOATER || e.kind == Mutant.Kind.CRAWLER ? 0.0f : super.m_6441_(e);
    }

    @Override
    protected void m_7523_(Mutant e, PoseStack pose, float bob, float bodyYaw, float partial) {
        // The default rotations are applied first, so the crawler and leaper turns below are added
        // on top of them.
        super.m_7523_(e, pose, bob, bodyYaw, partial);
        if (e.kind == Mutant.Kind.CRAWLER) {
            // Laid flat on the ground.
            pose.m_252781_(Axis.f_252529_.m_252977_(-90));
            // Applied after the rotation, so this offset moves along the rotated axes of the
            // laid-flat body.
            pose.m_252880_(0.0f, -1.0f, 0.22f);
        } else if (e.kind == Mutant.Kind.LEAPER) {
            // Pitched forward; priming leans further over.
            pose.m_252781_(Axis.f_252529_.m_252977_(e.flag(Mutant.WINDUP) ? -72f : -58f));
            pose.m_252880_(0.0f, -0.62f, 0.38f);
        }
    }

    @Override
    protected void m_7546_(Mutant e, PoseStack pose, float partial) {
        switch (e.kind) {
            case BLOATER -> {
                // Swells further while dying.
                float swell = 1.12f + (e.f_20919_ > 0 ? Math.min(20, e.f_20919_ + partial) / 20f * 0.55f : 0f);
                // Example: with f_20919_ at 10 and partial 0.5, swell is 1.12 + 10.5 / 20 * 0.55 ≈
                // 1.409. The min caps it at 1.67 from 20 onward, and at 0 it stays at 1.12.
                pose.m_85841_(swell, swell, swell);
                pose.m_252880_(0.0f, -0.0875f, 0.0f);
            }
            case SPITTER -> {
                pose.m_85841_(0.95f, 1.0f, 0.95f);
                pose.m_252880_(0.0f, -0.206f, 0.0f);
            }
            case SPLITTER -> pose.m_85841_(1.05f, 1.0f, 1.05f);
            case SPLIT_HALF -> {
                // The later drop is at most 0.18 and is 0 when the walk values from f_267362_ are
                // 0, so a standing half does not bob.
                pose.m_85841_(0.8f, 0.8f, 0.8f);
                // Bob down and up with the walk cycle.
                pose.m_252880_(0.0f, -0.18f * (Math.abs(Mth.m_14031_(e.f_267362_.m_267590_(partial) * 0.9f))
                        * e.f_267362_.m_267711_(partial)), 0.0f);
            }
            case ARMOURED -> pose.m_85841_(1.08f, 1.08f, 1.08f);
            case SCREAMER -> pose.m_85841_(0.95f, 1.05f, 0.95f);
            // Crawlers, leapers and stalkers keep their normal size here.
            default -> {}
        }
    }

    private static class Glow extends RenderLayer<Mutant, MutantModel> {
        Glow(RenderLayerParent<Mutant, MutantModel> parent) { super(parent); }

        /**
         * Draws the kind's glow mask full-bright over the posed model, without the model's tint:
         * eyes for stalkers, seams for splitters, the mouth for screamers and for priming spitters.
         */
        @Override
        public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, Mutant e,
                float swing, float swingAmount, float partial, float age, float yaw, float pitch) {
            ResourceLocation tex = e.kind == Mutant.Kind.STALKER ? EYES
                    : e.kind == Mutant.Kind.SPLITTER ? SEAM
                    : (e.kind == Mutant.Kind.SCREAMER || (e.kind == Mutant.Kind.SPITTER && e.flag(Mutant.WINDUP))) ? MOUTH : null;
            // A kind without a mask, or a spitter without flag(WINDUP), returns before makeGlow, so the
            // masks are built when the first glowing mutant is drawn.
            if (tex == null) return;
            makeGlow();
            // This is the parent's model, already posed by the current m_6973_, so the mask lines
            // up with the body.
            MutantModel model = m_117386_();
            model.plain = true;
            try {
                // Light 0xF00000 and a white colour draw the mask at full brightness in its own
                // pixel colours.
                model.m_7695_(pose, buffers.m_6299_(RenderType.m_110488_(tex)),
                        0xF00000, OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);
            } finally {
                // The finally block restores plain even if drawing throws; otherwise the shared
                // model would draw every later mutant without its tint.
                model.plain = false;
            }
        }
    }
}
