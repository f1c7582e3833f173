// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.Level;

public class ZombieVillager extends Zombie {
    static { DefaultAttributes.put(EntityType.f_20530_, Zombie.m_34328_().m_22265_()); }
    public ZombieVillager(EntityType<? extends ZombieVillager> type, Level level) { super(type, level); }
}
