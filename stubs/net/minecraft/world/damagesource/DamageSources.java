// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final DamageSource generic = new DamageSource(DamageTypes.GENERIC), magic = new DamageSource(DamageTypes.f_268515_),
            onFire = new DamageSource(DamageTypes.f_268468_), fall = new DamageSource(DamageTypes.FALL),
            wither = new DamageSource(DamageTypes.WITHER), outOfWorld = new DamageSource(DamageTypes.FELL_OUT_OF_WORLD),
            starve = new DamageSource(DamageTypes.STARVE);

    public DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) { return new DamageSource(key, direct, causing); }
    public DamageSource m_269264_() { return generic; }
    public DamageSource magic() { return magic; }
    public DamageSource onFire() { return onFire; }
    public DamageSource fall() { return fall; }
    public DamageSource wither() { return wither; }
    public DamageSource fellOutOfWorld() { return outOfWorld; }
    public DamageSource starve() { return starve; }
    public DamageSource m_269075_(Player player) { return new DamageSource(DamageTypes.PLAYER_ATTACK, player, player); }
    public DamageSource m_269104_(Entity cause, Entity attacker) { return new DamageSource(DamageTypes.INDIRECT_MAGIC, cause, attacker); }
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource(DamageTypes.MOB_ATTACK, mob, mob); }
    public DamageSource mobProjectile(Entity projectile, LivingEntity owner) { return new DamageSource(DamageTypes.MOB_PROJECTILE, projectile, owner); }
    /**
     * Picks PLAYER_EXPLOSION only for a Player cause here; the game picks it whenever both
     * entities are non-null.
     */
    public DamageSource explosion(Entity direct, Entity causing) {
        return new DamageSource(causing instanceof Player ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, direct, causing);
    }
    public DamageSource sonicBoom(Entity attacker) { return new DamageSource(DamageTypes.SONIC_BOOM, attacker, attacker); }
}
