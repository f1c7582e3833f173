/*
 * Runs a two-pass screen effect each frame. afterLevel, at the AFTER_LEVEL stage, draws the fog
 * shader into fogTarget from the main depth texture and sets fogReady. beforeHud runs only once
 * that flag is set: it copies the main colour buffer into colourCopy, draws the horror shader back
 * onto the main target from both textures, and clears the flag. This pairs each fog pass with at
 * most one colour pass. active() gates every stage on both shaders being loaded, a world and
 * player, the config switch, the debug toggle and the absence of an Iris pack.
 */
package com.belrotor.client;

import com.belrotor.JZCConfig;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.logging.LogUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

import net.minecraft.Util;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * Screen-space horror effect. After the level is drawn, a fullscreen pass
 * turns the depth buffer into a fog amount in {@link #fogTarget}. Before the
 * HUD, the frame is copied to {@link #colourCopy} and the horror shader draws
 * it back with fog, colour drain, darkness, vignette, grain, fringe, flicker,
 * a hurt pulse and biome zone tints. The vanilla vignette is hidden while the
 * effect runs. Off while an Iris shader pack is in use.
 */
@Mod.EventBusSubscriber(modid = "jzc", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class HorrorEffect {

    /**
     * Shader loading is a MOD-bus event. The callbacks store the instances in the outer static
     * fields, which stay null until then and keep active() false.
     */
    @Mod.EventBusSubscriber(modid = "jzc", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class Shaders {
        @SubscribeEvent
        public static void register(RegisterShadersEvent event) throws IOException {
            event.registerShader(new ShaderInstance(event.getResourceProvider(),
                    new ResourceLocation("jzc", "horror"), DefaultVertexFormat.f_85814_),
                    s -> shader = s);
            event.registerShader(new ShaderInstance(event.getResourceProvider(),
                    new ResourceLocation("jzc", "horror_fog"), DefaultVertexFormat.f_85814_),
                    s -> fogShader = s);
        }
    }

    private static ShaderInstance shader;
    private static ShaderInstance fogShader;
    /**
     * Created lazily by fit and resized to match the main target, then reused across frames.
     */
    private static RenderTarget fogTarget;
    private static RenderTarget colourCopy;
    /**
     * Set by afterLevel and consumed by beforeHud, so the HUD pass is skipped on any frame whose
     * fog pass did not run.
     */
    private static boolean fogReady;
    /** Eased zone blends, so crossing into a biome washes in instead of
     *  popping a frame. */
    private static float hell, deep;
    /**
     * Zero means there was no previous colour pass, which gives dt 0 on the first call.
     */
    private static long lastNanos;
    /**
     * Counts fog passes only to trigger the single diagnostic log; it keeps rising past 200, so
     * the log does not repeat.
     */
    private static int framesSeen;

    private static boolean active() {
        Minecraft mc = Minecraft.m_91087_();
        return shader != null && fogShader != null && mc.f_91073_ != null && mc.f_91074_ != null
                && JZCConfig.HORROR_EFFECT.get() && !debugOff && !shaderPackInUse();
    }

    /** True when an Iris shader pack is in use. Looked up reflectively so
     *  Iris stays optional. */
    static boolean shaderPackInUse() {
        // The reflective lookup runs only once; later calls use the cached Method objects.
        if (!irisChecked) {
            irisChecked = true;
            try {
                Class<?> api = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
                irisInstance = api.getMethod("getInstance");
                irisPackInUse = api.getMethod("isShaderPackInUse");
            } catch (ReflectiveOperationException | LinkageError ignored) {
                irisInstance = null;
            }
        }
        if (irisInstance == null) return false;
        try {
            // Calls the static getInstance with a null receiver, then isShaderPackInUse on its
            // result; any reflective failure counts as no pack.
            return (boolean) irisPackInUse.invoke(irisInstance.invoke(null));
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
    private static boolean irisChecked;
    private static Method irisInstance, irisPackInUse;

    /**
     * Creates a target the size of main on first use. Later it resizes only when width or height
     * differ, so a window resize is picked up on the next frame. The depth flag is used only at
     * creation.
     */
    static RenderTarget fit(RenderTarget t, RenderTarget main, boolean depth) {
        if (t == null) return new TextureTarget(main.f_83915_, main.f_83916_, depth, Minecraft.f_91002_);
        if (t.f_83915_ != main.f_83915_ || t.f_83916_ != main.f_83916_)
            t.m_83941_(main.f_83915_, main.f_83916_, Minecraft.f_91002_);
        return t;
    }

    @SubscribeEvent
    public static void afterLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL || !active()) return;

        Minecraft mc = Minecraft.m_91087_();
        RenderTarget main = mc.m_91385_();

        // Fullscreen pass: fog amount computed from the main depth texture.
        fogTarget = fit(fogTarget, main, false);
        // Binds fogTarget so the quad below draws into it instead of into the main target.
        fogTarget.m_83947_(true);
        // Near is fixed at 0.05, while Far and the configured density are read every frame; the
        // density is stored as a Double and narrowed to float for the uniform.
        fogShader.m_173356_("Near").m_5985_(0.05F);
        fogShader.m_173356_("Far").m_5985_(mc.f_91063_.m_172790_());
        fogShader.m_173356_("FogDensity").m_5985_(JZCConfig.HORROR_FOG_DENSITY.get().floatValue());
        fogShader.m_173350_("DepthSampler", main.m_83980_());
        drawQuad(fogShader);
        // Once, after 200 frames: log the fog value at screen centre.
        if (++framesSeen == 200) {
            float[] px = new float[1];
            // Reads one red float at the centre pixel while fogTarget is still bound, before main
            // is rebound below.
            GL11.glReadPixels(main.f_83915_ / 2, main.f_83916_ / 2, 1, 1, GL11.GL_RED, GL11.GL_FLOAT, px);
            LogUtils.getLogger().info(
                    "[JZC] horror fog check: centre fog {} (1.0 = sky/void or broken depth)", px[0]);
        }
        // Rebinding main is required so the rest of the frame draws to the main target rather than
        // to fogTarget.
        main.m_83947_(true);
        fogReady = true;
    }

    // Copies the finished frame and draws the horror colour pass over it
    // before the HUD.
    @SubscribeEvent
    public static void beforeHud(RenderGuiEvent.Pre event) {
        if (!fogReady || !active()) return;
        // Cleared before any work is done, so a frame whose fog pass was skipped cannot reuse old
        // fog.
        fogReady = false;

        Minecraft mc = Minecraft.m_91087_();
        RenderTarget main = mc.m_91385_();

        // The colour shader reads the frame while drawing onto main. OpenGL leaves sampling the
        // target being drawn into undefined, so the colour is first blitted into a separate copy.
        colourCopy = fit(colourCopy, main, false);
        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, main.f_83920_);
        GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, colourCopy.f_83920_);
        // Source and destination rectangles are the same size, so GL_NEAREST copies pixels one to
        // one; only colour is copied.
        GlStateManager._glBlitFrameBuffer(0, 0, main.f_83915_, main.f_83916_, 0, 0, main.f_83915_, main.f_83916_,
                GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
        // The raw blit bindings changed the framebuffers; rebinding main restores it as the draw
        // target for the colour pass.
        main.m_83947_(true);

        setUniforms(mc, main);
        shader.m_173350_("DiffuseSampler", colourCopy.m_83975_());
        shader.m_173350_("FogSampler", fogTarget.m_83975_());
        drawQuad(shader);

        // Vanilla draws the HUD immediately after; restore the blend state
        // the fullscreen passes left disabled.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
    }

    /** Hides the vanilla vignette while the effect is active. */
    @SubscribeEvent
    public static void noVanillaVignette(RenderGuiOverlayEvent.Pre event) {
        // The overlay id is checked first, so active(), which may run the Iris lookup, is
        // evaluated only for the vignette overlay.
        if (event.getOverlay().id().equals(VanillaGuiOverlay.VIGNETTE.id()) && active()) {
            event.setCanceled(true);
        }
    }

    /** A/B capture of the finished frame: while {@code <gamedir>/config/jzc_debug_shot}
     *  exists, the client saves an effect-on screenshot at frame 300 and an
     *  effect-off screenshot at frame 320, then deletes the flag. Runs once
     *  per session. */
    private static int debugFrames;
    /** Turns the effect off for the effect-off screenshot. */
    private static boolean debugOff;

    @SubscribeEvent
    public static void afterHud(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        File flag = new File(mc.f_91069_, "config/jzc_debug_shot");
        // Setting debugFrames to -1 ends the capture for the rest of the run, even if the flag
        // file is created again.
        if (debugFrames < 0 || mc.f_91073_ == null || !flag.exists()) return;
        debugFrames++;
        if (debugFrames == 300) {
            // Taken after the HUD, so the capture includes the HUD along with the effect drawn
            // under it.
            Screenshot.m_92295_(mc.f_91069_, "jzc_debug_effect_on.png", mc.m_91385_(), m -> {});
            // From the next frame debugOff makes active() false, so the frames leading up to frame
            // 320 render without the effect.
            debugOff = true;
        } else if (debugFrames == 320) {
            Screenshot.m_92295_(mc.f_91069_, "jzc_debug_effect_off.png", mc.m_91385_(), m -> {});
            debugOff = false;
            debugFrames = -1;
            flag.delete();
        }
    }

    /**
     * Draws one quad with corners (0,0) to (1,1) through the given shader, with depth test, depth
     * writes, blending and culling off. No projection is set here; the unit coordinates reach the
     * shader as they are. Cull and depth are restored afterwards, but blending is left off, which
     * beforeHud re-enables.
     */
    static void drawQuad(ShaderInstance with) {
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableBlend();
        RenderSystem.disableCull();
        RenderSystem.setShader(() -> with);
        BufferBuilder bb = Tesselator.m_85913_().m_85915_();
        bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        bb.m_5483_(0.0D, 0.0D, 0.0D).m_5752_();
        bb.m_5483_(1.0D, 0.0D, 0.0D).m_5752_();
        bb.m_5483_(1.0D, 1.0D, 0.0D).m_5752_();
        bb.m_5483_(0.0D, 1.0D, 0.0D).m_5752_();
        BufferUploader.m_231202_(bb.m_231175_());
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
    }

    private static void setUniforms(Minecraft mc, RenderTarget main) {
        long now = System.nanoTime();
        // dt is the wall time since the last colour pass in seconds, capped at 0.25 so a pause or
        // hitch cannot jump the tint in one step.
        float dt = lastNanos == 0L ? 0F : Math.min((now - lastNanos) / 1e9F, 0.25F);
        lastNanos = now;

        Camera camera = mc.f_91063_.m_109153_();
        LocalPlayer player = mc.f_91074_;

        float hellTarget = 0F, deepTarget = 0F;
        if (JZCConfig.HORROR_ZONE_TINT.get()) {
            Holder<Biome> biome = mc.f_91073_.m_204166_(camera.m_90588_());
            // Hell wins: a biome in that tag skips the deep check. Any other biome, or tinting
            // switched off, leaves both targets at 0 so the blends fade out.
            if (biome.m_203656_(BiomeTags.f_207612_)) hellTarget = 1F;
            else if (biome.m_203565_(Biomes.f_151784_) || biome.m_203565_(Biomes.f_220594_)) deepTarget = 1F;
        }
        // Exponential ease. At dt 1/60 s, ease is about 0.025, so each blend covers about 2.5% of
        // the remaining gap per frame. After one second it has covered about 78% of the gap, since
        // 1 - e^-1.5 ≈ 0.777.
        float ease = 1F - (float) Math.exp(-dt * 1.5F);
        hell += (hellTarget - hell) * ease;
        deep += (deepTarget - deep) * ease;

        float health = -1F; // -1 = pulse disabled
        if (JZCConfig.HORROR_HURT_PULSE.get()
                && !player.m_7500_() && !player.m_5833_() && player.m_21233_() > 0F) {
            // Health fraction in the 0..1 range; for example 6 of 20 gives 0.3. It stays -1 when
            // either player check fails or max health is not positive.
            health = player.m_21223_() / player.m_21233_();
        }

        // Wraps every 3,600,000 ms, so the uniform stays within 0..3600 seconds and keeps float
        // precision.
        shader.m_173356_("Time").m_5985_((Util.m_137550_() % 3_600_000L) / 1000F);
        shader.m_173356_("ScreenSize").m_7971_(main.f_83915_, main.f_83916_);
        shader.m_173356_("InWater").m_5985_(camera.m_167685_() == FogType.WATER ? 1F : 0F);
        shader.m_173356_("Health").m_5985_(health);
        shader.m_173356_("Hell").m_5985_(hell);
        shader.m_173356_("Deep").m_5985_(deep);
        shader.m_173356_("ColourDrain").m_5985_(JZCConfig.HORROR_COLOUR_DRAIN.get().floatValue());
        shader.m_173356_("Darkness").m_5985_(JZCConfig.HORROR_DARKNESS.get().floatValue());
        shader.m_173356_("MinLight").m_5985_(JZCConfig.HORROR_MIN_LIGHT.get().floatValue());
        shader.m_173356_("Vignette").m_5985_(JZCConfig.HORROR_VIGNETTE.get().floatValue());
        shader.m_173356_("Grain").m_5985_(JZCConfig.HORROR_GRAIN.get().floatValue());
        shader.m_173356_("Fringe").m_5985_(JZCConfig.HORROR_FRINGE.get().floatValue());
        shader.m_173356_("Flicker").m_5985_(JZCConfig.HORROR_FLICKER.get() ? 1F : 0F);
    }
}
