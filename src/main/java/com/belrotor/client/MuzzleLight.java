/*
 * Keeps a short list of timed point lights and applies them after the level is drawn each frame,
 * as a screen-space pass. add queues a light only when the config allows it, dropping the oldest
 * past six. afterLevel expires old lights and copies the main colour buffer into colourCopy. It
 * then loads up to six lights as view-space uniforms, plus the inverse projection, draws a full
 * quad into lit, and blits lit back over the main target. The pass waits until Shaders has
 * supplied the shader. All state is static and shared between add and afterLevel.
 */
package com.belrotor.client;

import com.belrotor.JZCConfig;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.lwjgl.opengl.GL30;

/**
 * Dynamic muzzle lighting via a screen-space light pass.
 *
 * <p>Copies the scene colour into a private target, draws a light quad with the {@code muzzle_light}
 * shader (sampling that copy and the scene depth) into a second private target, then blits the result
 * back into the main target. Skipped while a shader pack is in use. Up to six flashes are lit at once.
 */
@Mod.EventBusSubscriber(modid = "jzc", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class MuzzleLight {

    /**
     * born is the System.nanoTime value at add and life is a duration in nanoseconds; r, g, b are
     * the light colour.
     */
    private record Flash(Vec3 pos, float radius, long born, long life, float r, float g, float b) {}

    private static final List<Flash> flashes = new ArrayList<>();

    private static final int MAX = 6;
    /**
     * 110 ms, the life of a normal (non-kill) flash.
     */
    private static final long LIFE_NANOS = 110_000_000L;

    /**
     * Stays null until the shader registration event runs, and afterLevel does nothing while it is
     * null.
     */
    private static ShaderInstance shader;
    /**
     * Both targets are created or resized to match the main target through HorrorEffect.fit on
     * each frame that lights.
     */
    private static RenderTarget colourCopy;
    private static RenderTarget lit;

    @Mod.EventBusSubscriber(modid = "jzc", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class Shaders {
        @SubscribeEvent
        public static void register(RegisterShadersEvent event) throws IOException {
            event.registerShader(
                    new ShaderInstance(event.getResourceProvider(), new ResourceLocation("jzc", "muzzle_light"),
                            DefaultVertexFormat.f_85814_),
                    s -> shader = s);
        }
    }

    /** Fired from the muzzle flash particle. Intensity above 1 marks the bigger kill-flash. */
    static void add(double x, double y, double z, float intensity) {
        // Kill-flashes (intensity > 1) linger longer.
        boolean boosted = intensity > 1.0f;
        // Radius grows with intensity, capped at 26.
        float radius = Math.min(7.0f + intensity * 16.0f, 26.0f);
        // Example: intensity 0.27 gives radius 11.32 and 110 ms; intensity 1.5 gives 7 + 24 = 31,
        // capped to 26, and lasts 320 ms. Both use the same warm colour.
        add(x, y, z, radius, boosted ? 320_000_000L : LIFE_NANOS, 1.0f, 0.78f, 0.45f);
    }

    /** Add a dynamic light of the given radius / life / colour (used by particles too). */
    static void add(double x, double y, double z, float radius, long lifeNanos, float r, float g, float b) {
        // Checked only when a light is added, so turning the option off stops new lights while
        // queued ones still expire normally.
        if (!JZCConfig.MUZZLE_LIGHT.get()) return;
        flashes.add(new Flash(new Vec3(x, y, z), radius, System.nanoTime(), lifeNanos, r, g, b));
        // Lights are appended in time order, so index 0 is the oldest; dropping it keeps the list
        // at MAX or fewer.
        if (flashes.size() > MAX) flashes.remove(0);
    }

    @SubscribeEvent
    public static void afterLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) return;
        long now = System.nanoTime();
        // Expiry runs before the early returns, so stale lights are still cleared on frames where
        // the pass is skipped.
        flashes.removeIf(f -> now - f.born > f.life);
        if (flashes.isEmpty() || shader == null || HorrorEffect.shaderPackInUse()) return;

        Minecraft mc = Minecraft.m_91087_();
        // With no level loaded the queue is emptied, so lights cannot carry over into the next
        // world.
        if (mc.f_91073_ == null) {
            flashes.clear();
            return;
        }
        RenderTarget main = mc.m_91385_();

        // 1) Scene colour (shared target) → a private copy we can sample.
        colourCopy = HorrorEffect.fit(colourCopy, main, false);
        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, main.f_83920_);
        GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, colourCopy.f_83920_);
        GlStateManager._glBlitFrameBuffer(0, 0, main.f_83915_, main.f_83916_, 0, 0, main.f_83915_,
                main.f_83916_, GL30.GL_COLOR_BUFFER_BIT, GL30.GL_NEAREST);

        // 2) Rebind the main target, then set up the light uniforms.
        main.m_83947_(true);

        Vec3 cam = event.getCamera().m_90583_();
        Matrix4f view = event.getPoseStack().m_85850_().m_252922_();
        // All six uniform sets are written every frame. Unused slots get zero strength and radius,
        // so a light from an earlier frame never lingers in the shader.
        for (int i = 0; i < MAX; i++) {
            float lx = 0, ly = 0, lz = 0, lr = 0, strength = 0, cr = 0, cg = 0, cb = 0;
            if (i < flashes.size()) {
                // Counts back from the end, so slot 0 is always the newest light.
                Flash f = flashes.get(flashes.size() - 1 - i);
                // The offset from the camera goes through the view matrix, giving the view-space
                // position that InvProj reconstructs from depth.
                Vector4f p = view.transform(new Vector4f((float) (f.pos.f_82479_ - cam.f_82479_),
                        (float) (f.pos.f_82480_ - cam.f_82480_), (float) (f.pos.f_82481_ - cam.f_82481_), 1f));
                // removeIf already dropped any light older than its life, so t stays within 0 to 1
                // here.
                float t = (float) (now - f.born) / (float) f.life; // 0 → 1 over the lifetime
                cr = f.r;
                cg = f.g;
                cb = f.b;
                // Bright at birth, fading quadratically; the radius shrinks to 60% as it fades.
                strength = (1f - t) * (1f - t);
                lx = p.x();
                ly = p.y();
                lz = p.z();
                // Example: at t = 0.5, strength = 0.25 and lr = radius × 0.7; at t = 1, strength
                // is 0 and lr is 60% of the radius.
                lr = f.radius * (0.6f + 0.4f * strength);
            }
            shader.m_173356_("Light" + i).m_5805_(lx, ly, lz, lr);
            shader.m_173356_("Strength" + i).m_5985_(strength);
            shader.m_173356_("Colour" + i).m_5889_(cr, cg, cb);
        }
        // Inverse projection, for reconstructing view-space position from depth.
        Matrix4f invProj = new Matrix4f(event.getProjectionMatrix()).invert();
        shader.m_173356_("InvProj").m_5679_(invProj);
        shader.m_173350_("DiffuseSampler", colourCopy.m_83975_());
        // Depth comes straight from the main target, since only colour was copied.
        shader.m_173350_("DepthSampler", main.m_83980_());

        // Write the lit scene into a SEPARATE target — sampling and rendering the same target in one
        // pass is a read-write feedback loop.
        lit = HorrorEffect.fit(lit, main, false);
        lit.m_83947_(true);
        HorrorEffect.drawQuad(shader);

        // Copies the full-size result back over the main colour; fit sized lit to main, so the
        // rectangles match one-to-one.
        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, lit.f_83920_);
        GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, main.f_83920_);
        GlStateManager._glBlitFrameBuffer(0, 0, main.f_83915_, main.f_83916_, 0, 0, main.f_83915_,
                main.f_83916_, GL30.GL_COLOR_BUFFER_BIT, GL30.GL_NEAREST);
        main.m_83947_(true); // bind back so later level stages keep rendering to the shared target
    }
}
