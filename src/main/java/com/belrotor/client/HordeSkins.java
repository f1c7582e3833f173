/*
 * Swaps a fixed set of vanilla entity textures for the mod's horde copies while a session is
 * running, and checks this once per client tick. The applied flag remembers the last state pushed
 * to the texture manager. Because of it, textures are re-registered only on the tick the wanted
 * state flips, not on every tick. active() exposes the flag to renderers that change their drawing
 * while horde skins are on.
 */
package com.belrotor.client;

import com.belrotor.JZCMod;
import com.belrotor.wave.WaveState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.SimpleTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Horde skins: while a session is running (wave state not idle), the listed
 * vanilla entity textures are re-registered to load from the mod's
 * {@code textures/entity/horde/} copies; when the session ends they are
 * registered back to the vanilla images.
 */
@Mod.EventBusSubscriber(modid = "jzc", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class HordeSkins {

    /**
     * Prefix shared by both paths; the horde path inserts "horde/" after it.
     */
    private static final String ROOT = "textures/entity/";
    /** Vanilla texture paths, relative to {@link #ROOT}, that get a horde skin. */
    private static final String[] SKINS = {
            "creeper/creeper.png",
            "enderdragon/dragon.png",
            "illager/ravager.png",
            "illager/vindicator.png",
            "iron_golem/iron_golem.png",
            "warden/warden.png",
            "warden/warden_bioluminescent_layer.png",
            "witch.png",
            "wither/wither.png",
            "zombie/zombie.png",
            "zombie_villager/zombie_villager.png",
    };

    /**
     * Starts false, so nothing is swapped until a level exists and the wave state is not IDLE.
     */
    private static boolean applied;

    public static boolean active() { return applied; }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // A loaded level is also required, so leaving the world mid-wave switches the skins off
        // even if ClientState.waveState still holds a running value.
        boolean want = mc.f_91073_ != null && ClientState.waveState != WaveState.IDLE;
        if (want == applied) return;
        applied = want;
        TextureManager textures = mc.m_91097_();
        for (String skin : SKINS) {
            // Example: "zombie/zombie.png" maps minecraft:textures/entity/zombie/zombie.png to
            // jzc:textures/entity/horde/zombie/zombie.png, or back to itself when turning off.
            ResourceLocation vanilla = new ResourceLocation("minecraft", ROOT + skin);
            ResourceLocation source = want
                    ? new ResourceLocation("jzc", ROOT + "horde/" + skin)
                    : vanilla;
            // Replaces the texture registered under the vanilla path.
            textures.m_118495_(vanilla, new SimpleTexture(source));
        }
        // Logged only on the tick the state flips, because of the early return above.
        JZCMod.LOGGER.info("[JZC] Horde skins {}", want ? "on (session running)" : "off (no session)");
    }
}
