// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final ResourceLocation location;
    protected final SoundSource source;
    protected float volume = 1f, pitch = 1f;
    protected double x, y, z;
    protected boolean looping, relative;

    protected AbstractSoundInstance(ResourceLocation location, SoundSource source) { this.location = location; this.source = source; }

    @Override public ResourceLocation m_7904_() { return location; }
    @Override public SoundSource m_8070_() { return source; }
    /**
     * Returns the raw field; the game scales volume and pitch by the resolved sound's own values.
     */
    @Override public float getVolume() { return volume; }
    @Override public float getPitch() { return pitch; }
    @Override public boolean isLooping() { return looping; }
    @Override public double getX() { return x; }
    @Override public double getY() { return y; }
    @Override public double getZ() { return z; }
    public boolean isRelative() { return relative; }

    @Override public String toString() { return "SoundInstance[" + location + "]"; }
}
