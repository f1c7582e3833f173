/*
 * Renders a bullet entity as a tracer made of two translucent quads: a wide dim glow and a narrow
 * bright core. Both run from the bullet's interpolated position back along its velocity. The
 * streak lengthens with distance flown, capped by speed and MAX_STREAK. Within BARREL_BLEND of the
 * start, both ends are pulled toward the muzzle offset so the tracer appears to leave the gun. The
 * width axis is rebuilt every frame to face the camera, and culling tests an enlarged box.
 */
package com.belrotor.client;

import com.belrotor.weapon.BulletEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * The shot itself, drawn as a short streak behind the bullet, built from
 * camera-facing ribbons.
 */
public class BulletRenderer extends EntityRenderer<BulletEntity> {

    /** Longest streak drawn behind a bullet, in blocks. */
    private static final double MAX_STREAK = 3.0;

    /** Distance over which the streak blends out of the muzzle offset, in blocks. */
    private static final double BARREL_BLEND = 4.0;

    /** Half-width of the streak, in blocks: a laser, not a rope. */
    private static final float CORE = 0.025f;
    /**
     * Half-width of the outer glow ribbon, which is drawn beneath the core.
     */
    private static final float GLOW = 0.070f;

    public BulletRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    /**
     * The bullet is a few centimetres wide, so the entity's own bounding box would
     * cull the streak long before the bullet left the screen; the box is inflated instead.
     */
    @Override
    public boolean m_5523_(BulletEntity bullet, net.minecraft.client.renderer.culling.Frustum frustum,
                           double camX, double camY, double camZ) {
        // A stopped bullet is never drawn, whatever the frustum says.
        if (bullet.stopped()) return false;
        if (!bullet.m_6783_(bullet.m_20275_(camX, camY, camZ))) return false;
        // The box is grown by 4.0 before the frustum test, which exceeds the 3-block MAX_STREAK
        // that trails behind the entity.
        return frustum.m_113029_(bullet.m_20191_().m_82400_(4.0));
    }

    @Override
    public void m_7392_(BulletEntity bullet, float yaw, float partialTick, PoseStack pose,
                        MultiBufferSource buffers, int light) {
        Vec3 vel = bullet.m_20184_();
        double speed = vel.m_82553_();
        if (speed < 1.0e-4) return;                  // barely moving: nothing to draw

        Vec3 dir = vel.m_82490_(1.0 / speed);
        // Steps back from travelled() by the part of a tick not yet elapsed. For example,
        // travelled 10, speed 2 and partialTick 0.25 give 8.5.
        double flown = bullet.travelled() + speed * (partialTick - 1.0f);

        // Flown only a whisker: too short to draw.
        if (flown <= 0.05) return;

        // The streak is still growing: a bullet shorter than its own reach is drawn
        // from the muzzle, not from before it.
        double len = Math.min(Math.min(speed * 0.8, MAX_STREAK), flown);

        // Head and tail relative to the bullet, shifted toward the muzzle near the barrel.
        Vec3 head = barrel(bullet, flown);
        // The tail sits len behind the bullet along -dir, plus a muzzle shift taken at its own
        // smaller flown value, so it stays closer to the muzzle than the head. For example, flown
        // 2 with len 1.6 gives the head k 0.5 and the tail k 0.9.
        Vec3 tail = dir.m_82490_(-len).m_82549_(barrel(bullet, flown - len));

        Vec3 here = new Vec3(
                Mth.m_14139_(partialTick, bullet.f_19854_, bullet.m_20185_()),
                Mth.m_14139_(partialTick, bullet.f_19855_, bullet.m_20186_()),
                Mth.m_14139_(partialTick, bullet.f_19856_, bullet.m_20189_()));

        // Ribbon width axis: perpendicular to both the streak and the line to the camera.
        Vec3 toCam = f_114476_.f_114358_.m_90583_().m_82546_(here.m_82549_(head));
        // Cross product of the streak and the camera vector. When the two are parallel (looking
        // straight down the streak), it is near zero and the check below skips the draw.
        Vec3 side = head.m_82546_(tail).m_82537_(toCam);
        if (side.m_82556_() < 1.0e-8) return;
        side = side.m_82541_();

        Matrix4f m = pose.m_85850_().m_252922_();
        VertexConsumer vc = buffers.m_6299_(RenderType.m_110502_());

        // A wide faint glow under a bright narrow core, both fading toward the tail.
        ribbon(vc, m, head, tail, side.m_82490_(GLOW), 1.0f, 0.75f, 0.35f, 0.35f);
        ribbon(vc, m, head, tail, side.m_82490_(CORE), 1.0f, 0.97f, 0.85f, 0.95f);

        super.m_7392_(bullet, yaw, partialTick, pose, buffers, light);
    }

    /** From the muzzle toward the bullet (zero once it has flown past the blend distance). */
    private static Vec3 barrel(BulletEntity bullet, double flown) {
        // k falls linearly from 1 at the muzzle to 0 at BARREL_BLEND; for example, flown 1 keeps
        // 0.75 of the offset.
        double k = Math.max(0.0, 1.0 - flown / BARREL_BLEND);
        return bullet.muzzleOffset().m_82490_(k);
    }

    /**
     * A strip along the streak, opaque at the bullet and gone at the tail: a tracer is
     * brightest where it is and fading where it has been.
     */
    private static void ribbon(VertexConsumer vc, Matrix4f m,
                               Vec3 head, Vec3 tail, Vec3 side,
                               float r, float g, float b, float a) {
        // Head and tail are each shifted by plus and minus side, so the strip's full width is
        // twice the length of side.
        Vec3 h1 = head.m_82549_(side), h2 = head.m_82546_(side);
        Vec3 t1 = tail.m_82549_(side), t2 = tail.m_82546_(side);
        vertex(vc, m, h1, r, g, b, a);
        vertex(vc, m, h2, r, g, b, a);
        // Tail vertices carry alpha 0, so the colour fades to transparent along the strip.
        vertex(vc, m, t2, r, g, b, 0.0f);
        vertex(vc, m, t1, r, g, b, 0.0f);
        // Both windings, so the strip shows from either side.
        vertex(vc, m, h1, r, g, b, a);
        vertex(vc, m, t1, r, g, b, 0.0f);
        vertex(vc, m, t2, r, g, b, 0.0f);
        vertex(vc, m, h2, r, g, b, a);
    }

    private static void vertex(VertexConsumer vc, Matrix4f m, Vec3 p,
                               float r, float g, float b, float a) {
        vc.m_252986_(m, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_)
          .m_85950_(r, g, b, a).m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(BulletEntity bullet) {
        return TextureAtlas.f_118259_;
    }
}
