// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world;

import java.util.UUID;
import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    public enum BossBarColor { PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE }
    public enum BossBarOverlay { PROGRESS, NOTCHED_6, NOTCHED_10, NOTCHED_12, NOTCHED_20 }
    private final UUID id; protected Component f_18840_; protected float f_146638_ = 1f;
    protected BossBarColor f_18842_; protected BossBarOverlay f_18843_; protected boolean f_18844_;
    public BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) { this.id = id; this.f_18840_ = name; this.f_18842_ = color; this.f_18843_ = overlay; }
    public UUID m_18860_() { return id; }
    public Component m_18861_() { return f_18840_; }
    public void m_6456_(Component name) { f_18840_ = name; }
    public float m_142717_() { return f_146638_; }
    public void m_142711_(float p) { f_146638_ = p; }
    public BossBarColor m_18862_() { return f_18842_; }
    public BossBarOverlay m_18863_() { return f_18843_; }
    public boolean m_18864_() { return f_18844_; }
    public BossEvent m_7003_(boolean darken) { f_18844_ = darken; return this; }
}
