// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance implements Comparable<MobEffectInstance> {
    public static final int f_267444_ = -1;
    private final MobEffect effect;
    private int duration, amplifier;
    private boolean ambient, visible, showIcon;

    public MobEffectInstance(MobEffect effect) { this(effect, 0, 0); }
    public MobEffectInstance(MobEffect effect, int duration) { this(effect, duration, 0); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) { this(effect, duration, amplifier, ambient, visible, visible); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect; this.duration = duration; this.amplifier = amplifier; this.ambient = ambient; this.visible = visible; this.showIcon = showIcon;
    }
    public MobEffectInstance(MobEffectInstance other) { this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon); }
    /**
     * Writes only forge:id; the game also writes the numeric Id byte.
     */
    public net.minecraft.nbt.CompoundTag m_19555_(net.minecraft.nbt.CompoundTag t) {
        t.m_128359_("forge:id", String.valueOf(net.minecraft.core.registries.BuiltInRegistries.f_256974_.m_7981_(effect)));
        t.m_128344_("Amplifier", (byte) amplifier); t.m_128405_("Duration", duration);
        t.m_128379_("Ambient", ambient); t.m_128379_("ShowParticles", visible); t.m_128379_("ShowIcon", showIcon);
        return t;
    }
    public static MobEffectInstance m_19560_(net.minecraft.nbt.CompoundTag t) {
        net.minecraft.resources.ResourceLocation id = net.minecraft.resources.ResourceLocation.m_135820_(t.m_128461_("forge:id"));
        MobEffect e = id == null ? null : net.minecraft.core.registries.BuiltInRegistries.f_256974_.m_7745_(id);
        // Missing ShowParticles or ShowIcon read as false here; the game defaults them to true and
        // to the particle flag.
        return e == null ? null : new MobEffectInstance(e, t.m_128451_("Duration"), t.m_128445_("Amplifier"), t.m_128471_("Ambient"), t.m_128471_("ShowParticles"), t.m_128471_("ShowIcon"));
    }

    public MobEffect m_19544_() { return effect; }
    public int m_19557_() { return duration; }
    public int m_19564_() { return amplifier; }
    public boolean m_19571_() { return ambient; }
    public boolean m_19572_() { return visible; }
    public boolean m_267577_() { return duration == f_267444_; }

    /**
     * No hidden effect is kept, and ambient is copied whenever it differs, unlike the game.
     */
    public boolean m_19558_(MobEffectInstance other) {
        if (other.effect != effect) return false;
        boolean changed = false;
        if (other.amplifier > amplifier) { amplifier = other.amplifier; duration = other.duration; changed = true; }
        else if (other.amplifier == amplifier && longer(other.duration, duration)) { duration = other.duration; changed = true; }
        if (other.ambient != ambient) { ambient = other.ambient; changed = true; }
        if (other.visible != visible) { visible = other.visible; changed = true; }
        if (other.showIcon != showIcon) { showIcon = other.showIcon; changed = true; }
        return changed;
    }
    private static boolean longer(int a, int b) { return a == f_267444_ ? b != f_267444_ : b != f_267444_ && a > b; }

    /**
     * onUpdate is never run here; the game runs it when an ended effect falls back to a hidden
     * one.
     */
    public boolean m_19552_(LivingEntity entity, Runnable onUpdate) {
        if (!m_267577_() && duration <= 0) return false;
        if (effect.m_6584_(duration, amplifier)) effect.m_6742_(entity, amplifier);
        if (!m_267577_()) duration--;
        return m_267577_() || duration > 0;
    }

    @Override public int compareTo(MobEffectInstance o) { return Integer.compare(o.amplifier, amplifier) != 0 ? Integer.compare(o.amplifier, amplifier) : Integer.compare(duration, o.duration); }
    @Override public String toString() { return effect.m_19481_() + (amplifier > 0 ? " x " + (amplifier + 1) : "") + ", Duration: " + duration; }
}
