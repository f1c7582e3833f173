/*
 * Checks the client's visual and sound effects in a running session. It covers four things: every
 * uniform and sampler a shader's JSON declares appears in its programs, and every one the code
 * uses is declared; the horror, fog and muzzle-light passes set their uniforms after a frame;
 * horde music plays alone and a lit perk draws the edge glow; and logging out clears the client's
 * session state. Shaders are read from private static fields and assets from the classpath.
 */
package com.belrotor.client;

import static com.belrotor.client.Ui.*;
import static org.junit.jupiter.api.Assertions.*;

import com.belrotor.JZCConfig;
import com.belrotor.JZCSounds;
import com.belrotor.TestGame;
import com.belrotor.perk.Perk;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import host.Launcher;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import org.junit.jupiter.api.Test;

class EffectsTest {
    static Launcher g = TestGame.get();

    /**
     * Reads a private static field by reflection; get receives null because the field is static,
     * so it returns null if the owner has not yet stored a shader.
     */
    static ShaderInstance shader(Class<?> owner, String name) throws Exception {
        var f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return (ShaderInstance) f.get(null);
    }

    /**
     * Loads a resource under assets/jzc/ from the test classpath as UTF-8; a missing resource
     * gives a null stream, which assertNotNull reports with its path.
     */
    static String text(String path) throws Exception {
        try (var in = EffectsTest.class.getClassLoader().getResourceAsStream("assets/jzc/" + path)) {
            assertNotNull(in, path);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    void shadersDeclareWhatTheirProgramsAndTheCodeUse() throws Exception {
        // Each row pairs a shader name with the space-separated uniform and sampler names the
        // effect code sets, all of which its JSON must declare.
        String[][] used = {
                {"horror", "Time ScreenSize InWater Health Hell Deep ColourDrain Darkness MinLight Vignette Grain Fringe Flicker DiffuseSampler FogSampler"},
                {"horror_fog", "Near Far FogDensity DepthSampler"},
                {"muzzle_light", "InvProj DiffuseSampler DepthSampler Light0 Strength0 Colour0 Light5 Strength5 Colour5"}};
        for (String[] s : used) {
            JsonObject json = JsonParser.parseString(text("shaders/core/" + s[0] + ".json")).getAsJsonObject();
            // The vertex and fragment entries are resource locations, and only their path part
            // picks the .vsh and .fsh files; both sources are joined so one search covers either
            // stage.
            String programs = text("shaders/core/" + new ResourceLocation(json.get("vertex").getAsString()).m_135815_() + ".vsh")
                    + text("shaders/core/" + new ResourceLocation(json.get("fragment").getAsString()).m_135815_() + ".fsh");
            List<String> declared = new ArrayList<>();
            for (String kind : new String[] {"uniforms", "samplers"})
                for (JsonElement e : json.getAsJsonArray(kind)) declared.add(e.getAsJsonObject().get("name").getAsString());
            // (?s) lets .* cross line breaks, so each declared name only has to appear somewhere
            // as "uniform <type> <name>;" in either source.
            for (String name : declared) assertTrue(programs.matches("(?s).*uniform \\w+ " + name + ";.*"), s[0] + " program lacks " + name);
            for (String name : s[1].split(" ")) assertTrue(declared.contains(name), s[0] + " json lacks " + name);
        }
    }

    @Test
    void horrorFogAndMuzzleLightPassesSetTheirUniforms() throws Exception {
        TestGame.reset();
        TestGame.command("/jzc start new");
        g.ticks(2);
        // The rendered frame runs the passes, so the uniforms read below hold values from this
        // frame.
        frame();
        ShaderInstance horror = shader(HorrorEffect.class, "shader"), fog = shader(HorrorEffect.class, "fogShader");
        // Darkness must equal the configured value as a float, and Far must match the game
        // renderer's reported value within a looser tolerance.
        assertEquals(JZCConfig.HORROR_DARKNESS.get().floatValue(), horror.getUniform("Darkness").values()[0], 1e-6);
        assertEquals(mc().f_91063_.m_172790_(), fog.getUniform("Far").values()[0], 1e-3);
        assertNotNull(horror.sampler("FogSampler"));
        assertNotNull(fog.sampler("DepthSampler"));
        // Button 0 pulls the trigger, which stays held until the release after the next frame.
        mc().mousePress(0);
        g.ticks(2); // the trigger goes out at the end of one tick, the shot and its flash come in the next
        frame();
        mc().mouseRelease(0);
        ShaderInstance light = shader(MuzzleLight.class, "shader");
        // Slot 0 is the first light: a positive Strength0 and a positive fourth component of
        // Light0 show that the shot's flash was written.
        assertTrue(light.getUniform("Strength0").values()[0] > 0, "the shot's flash lights the scene");
        assertTrue(light.getUniform("Light0").values()[3] > 0);
        TestGame.reset();
    }

    @Test
    void hordeMusicPlaysInASessionAndSilencesOtherMusic() throws Exception {
        TestGame.reset();
        TestGame.command("/jzc start new");
        g.ticks(42);
        List<SoundInstance> playing = mc().m_91106_().playing();
        // Exactly one sound must be playing, and it must be the horde music event.
        assertEquals(1, playing.size());
        assertEquals(JZCSounds.MUSIC_HORDE.getId(), playing.get(0).m_7904_());
        // Starting the game's own music while the horde track plays must still leave a single
        // sound, so the new music is cancelled rather than added.
        mc().m_91397_().startPlaying(SoundEvent.m_262824_(new ResourceLocation("music.game")));
        assertEquals(1, mc().m_91106_().playing().size(), "other music is cancelled");
        // Counts the filled rectangles of a frame with no perk lit, then sets GUNSLINGER's bit in
        // the mask; the sleep lets some real time pass before the next frame, which must draw more
        // fills.
        int plain = frame().fills().size();
        ClientState.perkGlowMask = 1L << Perk.GUNSLINGER.ordinal(); // as PacketPerkGlow sets it
        Thread.sleep(30);
        assertTrue(frame().fills().size() > plain, "a lit bonus perk draws the edge glow");
        // The mask is static client state, so it is cleared here, or later tests would draw the
        // glow too.
        ClientState.perkGlowMask = 0;
        TestGame.reset();
        // One tick after the reset lets the client see the session end, after which no sound may
        // be playing.
        g.tick();
        assertTrue(mc().m_91106_().playing().isEmpty());
    }

    @Test
    void logoutForgetsTheSessionOnTheClient() {
        TestGame.reset();
        TestGame.command("/jzc start new");
        g.ticks(2);
        assertTrue(HordeSkins.active());
        // Disconnecting alone must put the client's wave state back to IDLE; the player then
        // rejoins, so the reset and tick run on a connected client before the horde skins are
        // checked.
        mc().disconnect();
        assertEquals(com.belrotor.wave.WaveState.IDLE, ClientState.waveState);
        mc().joinWorld(g.player());
        TestGame.reset();
        g.tick();
        assertFalse(HordeSkins.active());
    }
}
