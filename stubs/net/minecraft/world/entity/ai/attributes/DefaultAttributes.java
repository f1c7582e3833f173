// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;

public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();
    /**
     * Forge registers suppliers through EntityAttributeCreationEvent rather than a method like
     * this one.
     */
    public static synchronized void put(EntityType<?> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }
    public static synchronized AttributeSupplier m_22297_(EntityType<? extends LivingEntity> type) {
        AttributeSupplier s = SUPPLIERS.get(type);
        // Unknown types get a generic mob supplier that is cached for later calls. Minecraft gives
        // null for a type with no registered attributes.
        if (s == null) {
            AttributeSupplier.Builder b = vanilla(type);
            s = (b != null ? b : Mob.createMobAttributes().m_22268_(Attributes.f_22281_)).m_22265_();
            SUPPLIERS.put(type, s);
        }
        return s;
    }
    private static AttributeSupplier.Builder vanilla(EntityType<?> t) {
        if (t == EntityType.f_20532_) return Player.m_36340_();
        if (t == EntityType.f_20501_ || t == EntityType.f_20530_) return Zombie.m_34328_();
        if (t == EntityType.f_20460_) return IronGolem.createAttributes();
        if (t == EntityType.f_217015_) return Warden.createAttributes();
        if (t == EntityType.f_20496_) return WitherBoss.createAttributes();
        if (t == EntityType.f_20565_) return EnderDragon.createAttributes();
        if (t == EntityType.f_20495_) return Witch.createAttributes();
        if (t == EntityType.f_20493_) return Vindicator.createAttributes();
        if (t == EntityType.f_20518_) return Ravager.m_33371_();
        if (t == EntityType.f_20558_) return Creeper.createAttributes();
        if (t == EntityType.f_20523_) return Silverfish.m_33551_();
        return null;
    }
}
