// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * A lingering cloud: after its wait time, every 5 ticks each living entity inside its radius (and not hit in the last
 * reapplication delay) gets copies of its effects; the radius changes by radiusPerTick and it is gone after wait + duration.
 */
public class AreaEffectCloud extends Entity {
    private final List<MobEffectInstance> effects = new ArrayList<>();
    private final Map<Entity, Integer> victims = new HashMap<>();
    private float radius = 3.0F, radiusPerTick, radiusOnUse;
    private int duration = 600, waitTime = 20, reapplicationDelay = 20, durationOnUse, color = -1;
    private LivingEntity owner;

    public AreaEffectCloud(EntityType<? extends AreaEffectCloud> type, Level level) { super(type, level); f_19794_ = true; }
    public AreaEffectCloud(Level level, double x, double y, double z) { this(EntityType.f_20476_, level); m_6034_(x, y, z); }

    /**
     * The radius is stored unclamped in this stub; Minecraft clamps it to between 0 and 32.
     */
    public void m_19712_(float r) { radius = r; }
    public float getRadius() { return radius; }
    public void m_19734_(int ticks) { duration = ticks; }
    public int getDuration() { return duration; }
    public void m_19740_(int ticks) { waitTime = ticks; }
    public void m_19738_(float r) { radiusPerTick = r; }
    public void setRadiusOnUse(float r) { radiusOnUse = r; }
    public void setDurationOnUse(int ticks) { durationOnUse = ticks; }
    public void setReapplicationDelay(int ticks) { reapplicationDelay = ticks; }
    public void m_19714_(int rgb) { color = rgb; }
    public int getColor() { return color; }
    public void m_19716_(MobEffectInstance effect) { effects.add(effect); }
    public List<MobEffectInstance> getEffects() { return effects; }
    public void setOwner(LivingEntity owner) { this.owner = owner; }
    public LivingEntity getOwner() { return owner; }
    public boolean isWaiting() { return f_19797_ < waitTime; }

    @Override public void m_8119_() {
        super.m_8119_();
        if (m_9236_().m_5776_()) return;
        if (f_19797_ >= waitTime + duration) { m_146870_(); return; }
        if (isWaiting()) return;
        if (radiusPerTick != 0.0F) radius += radiusPerTick;
        if (radius < 0.5F) { m_146870_(); return; }
        if (f_19797_ % 5 != 0) return;
        victims.values().removeIf(until -> f_19797_ >= until);
        if (effects.isEmpty()) return;
        AABB box = new AABB(m_20185_() - radius, m_20186_(), m_20189_() - radius, m_20185_() + radius, m_20186_() + 0.5, m_20189_() + radius);
        // Only removed entities are filtered out here; Minecraft also skips entities that are not
        // affected by potions.
        for (LivingEntity e : m_9236_().m_6443_(LivingEntity.class, box, e -> e.m_6084_())) {
            if (victims.containsKey(e)) continue;
            double dx = e.m_20185_() - m_20185_(), dz = e.m_20189_() - m_20189_();
            if (dx * dx + dz * dz > radius * radius) continue;
            victims.put(e, f_19797_ + reapplicationDelay);
            // Every effect, instant ones included, is added as a copy in this stub; Minecraft
            // applies instant effects directly at half strength instead of adding them.
            for (MobEffectInstance in : effects) e.m_7292_(new MobEffectInstance(in));
            if (radiusOnUse != 0.0F) { radius += radiusOnUse; if (radius < 0.5F) { m_146870_(); return; } }
            if (durationOnUse != 0) { duration += durationOnUse; if (duration <= 0) { m_146870_(); return; } }
        }
    }
}
