// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType f_56742_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56744_ = new SoundType(1.0F, 1.0F);

    public final float f_56727_;
    public final float f_56728_;

    public SoundType(float volume, float pitch) { f_56727_ = volume; f_56728_ = pitch; }

    public float m_56773_() { return f_56727_; }
    public float m_56774_() { return f_56728_; }
}
