// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.client.sounds;

import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final SoundEngine engine = new SoundEngine();

    public void m_120367_(SoundInstance sound) { engine.play(sound); }
    public void m_120399_(SoundInstance sound) { engine.stop(sound); }
    public boolean m_120403_(SoundInstance sound) { return engine.isActive(sound); }

    public void finish(SoundInstance sound) { engine.stop(sound); }
    public void stopAll() { engine.stopAll(); }
    public List<SoundInstance> playing() { return engine.active(); }
    public SoundEngine engine() { return engine; }
}
