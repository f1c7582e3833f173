// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;

/**
 * Unlike the game, no tick picks songs or waits between them; music starts only on request.
 */
public class MusicManager {
    private final SoundManager sounds;
    private SoundInstance currentMusic;

    public MusicManager(SoundManager sounds) { this.sounds = sounds; }

    public void startPlaying(SoundEvent music) {
        currentMusic = SimpleSoundInstance.m_119745_(music);
        sounds.m_120367_(currentMusic);
    }

    public SoundInstance current() { return currentMusic != null && sounds.m_120403_(currentMusic) ? currentMusic : null; }

    public void m_120186_() {
        if (currentMusic != null) {
            sounds.m_120399_(currentMusic);
            currentMusic = null;
        }
    }
}
