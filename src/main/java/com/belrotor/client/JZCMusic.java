/*
 * Plays the horde track during a wave session through two client event handlers that share the
 * fields playing and gap. onPlaySound cancels all other music while sessionOn() holds.
 * onClientTick runs at each tick end: it stops the track when the session ends, counts gap down,
 * starts the track, and after the track finishes draws a fresh random gap before the next repeat.
 */
package com.belrotor.client;

import com.belrotor.JZCSounds;
import com.belrotor.wave.WaveState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Horde music for a wave session.
 *
 * <p>A session is on while the wave state is not idle and a level is loaded.  During a session:
 * <ul>
 *   <li>every piece of {@link SoundSource#MUSIC} other than {@link JZCSounds#MUSIC_HORDE}
 *       is cancelled;</li>
 *   <li>the horde track is played, with a random gap between repeats.</li>
 * </ul>
 * When the session ends the track is stopped.
 */
@Mod.EventBusSubscriber(modid = "jzc", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class JZCMusic {

    /** Bounds, in ticks, of the random silence between repeats of the track. */
    private static final int GAP_MIN = 300, GAP_MAX = 900;

    /**
     * The instance this class started, or null when none is running. A non-null value whose sound
     * is no longer playing means the track has just finished.
     */
    private static SoundInstance playing;
    /**
     * Countdown in ticks before the track starts. It is set to 40 outside a session and to a
     * random value after each play.
     */
    private static int gap;

    private static boolean sessionOn() {
        return ClientState.waveState != WaveState.IDLE && Minecraft.m_91087_().f_91073_ != null;
    }

    @SubscribeEvent
    public static void onPlaySound(PlaySoundEvent event) {
        SoundInstance s = event.getSound();
        // Only music heard during a session is filtered; a null sound or a sound from any other
        // source passes through unchanged.
        if (s == null || s.m_8070_() != SoundSource.MUSIC || !sessionOn()) return;
        if (s.m_7904_().equals(JZCSounds.MUSIC_HORDE.getId())) return; // our own track
        // Any other music is muted during a session.
        event.setSound(null);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();

        if (!sessionOn()) {
            if (playing != null) {
                mc.m_91106_().m_120399_(playing);
                playing = null;
            }
            gap = 40; // 2 s before the track first starts in the next session
            return;
        }

        // Still playing.
        if (playing != null && mc.m_91106_().m_120403_(playing)) return;

        // Reached when the sound manager no longer reports the track as playing.
        if (playing != null) {
            // The track just ended: wait a random gap before repeating it.
            playing = null;
            // The offset comes from the level's random source with bound GAP_MAX - GAP_MIN = 600,
            // so an offset of 250 gives a 550-tick wait.
            gap = GAP_MIN + mc.f_91073_.f_46441_.m_188503_(GAP_MAX - GAP_MIN);
            return;
        }
        // Decrements once per tick. With gap 40, the decrement reaches 0 on the 40th tick of the
        // session and the track starts.
        if (--gap > 0) return;

        // Stop the vanilla music manager's track, then start the horde track.
        mc.m_91397_().m_120186_();
        // The music manager is stopped first because a track it began before the session started
        // never passes through onPlaySound and would otherwise keep playing under the horde track.
        playing = SimpleSoundInstance.m_119745_(JZCSounds.MUSIC_HORDE.get());
        mc.m_91106_().m_120367_(playing);
    }
}
