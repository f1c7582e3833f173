// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.eventbus.api.Event;

/**
 * A stack lying in the world: falls with gravity, despawns after 6000 ticks, and is picked up by a player touching it once
 * its pickup delay has run out (EntityItemPickupEvent first: cancelled = left alone, ALLOW = taken even if not fully stored).
 */
public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    private int pickupDelay, age;
    public int lifespan = 6000;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        m_146922_(f_19796_.m_188501_() * 360.0F);
        m_20334_(f_19796_.m_188500_() * 0.2 - 0.1, 0.2, f_19796_.m_188500_() * 0.2 - 0.1);
        this.item = stack;
    }

    public ItemStack m_32055_() { return item; }
    public void m_32045_(ItemStack stack) { item = stack; }
    public void m_32060_() { pickupDelay = 10; }
    public void m_32010_(int ticks) { pickupDelay = ticks; }
    public boolean m_32063_() { return pickupDelay > 0; }
    public int getAge() { return age; }

    @Override public boolean m_6087_() { return false; }

    @Override public void m_8119_() {
        if (item.m_41619_()) { m_146870_(); return; }
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0.0, -0.04, 0.0));
        Vec3 v = m_20184_();
        if (v.m_82556_() > 1.0E-7 || !m_20096_()) {
            m_6478_(MoverType.SELF, v);
            double f = m_20096_() ? 0.6 * 0.98 : 0.98;
            m_20256_(m_20184_().m_82542_(f, 0.98, f));
        }
        if (m_9236_().m_5776_()) return;
        if (++age >= lifespan) { m_146870_(); return; }
        if (pickupDelay == 0)
            for (Player p : m_9236_().m_6443_(Player.class, m_20191_().m_82377_(1.0, 0.5, 1.0), p -> p.m_6084_() && !p.m_5833_())) {
                m_6123_(p);
                if (m_213877_()) break;
            }
    }

    @Override public void m_6123_(Player player) {
        if (m_9236_().m_5776_() || pickupDelay > 0 || m_213877_()) return;
        EntityItemPickupEvent event = new EntityItemPickupEvent(player, this);
        if (MinecraftForge.EVENT_BUS.post(event) || m_213877_()) return;
        player.m_150109_().m_36054_(item);
        if (item.m_41619_() || event.getResult() == Event.Result.ALLOW) m_146870_();
    }
}
