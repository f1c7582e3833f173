// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final ResourceKey<DamageType> type;
    private final Entity causingEntity, directEntity;
    private final Vec3 damageSourcePosition;

    public DamageSource(ResourceKey<DamageType> type, Entity directEntity, Entity causingEntity, Vec3 position) {
        this.type = type; this.directEntity = directEntity; this.causingEntity = causingEntity; this.damageSourcePosition = position;
    }
    public DamageSource(ResourceKey<DamageType> type, Entity directEntity, Entity causingEntity) { this(type, directEntity, causingEntity, null); }
    public DamageSource(ResourceKey<DamageType> type) { this(type, null, null, null); }

    public Entity m_7639_() { return causingEntity; }
    public Entity m_7640_() { return directEntity; }
    public boolean m_276093_(ResourceKey<DamageType> key) { return type == key; }
    public boolean m_269533_(TagKey<DamageType> tag) { return tag.contains(type.m_135782_()); }
    public ResourceKey<DamageType> typeKey() { return type; }
    /**
     * Gives null for any key not listed in DamageTypes, so m_19385_ and toString then throw; the
     * game resolves every registered type.
     */
    public DamageType m_269415_() { return DamageTypes.type(type); }
    public String m_19385_() { return m_269415_().msgId(); }
    public boolean isCreativePlayer() { return causingEntity instanceof Player p && p.m_7500_(); }
    @Override public String toString() { return "DamageSource (" + m_19385_() + ")"; }
}
