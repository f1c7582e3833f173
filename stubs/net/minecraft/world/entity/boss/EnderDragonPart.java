// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.boss;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

/** One hit box of the dragon (head, body, wings...): kept beside the dragon, hits on it go to the dragon. */
public class EnderDragonPart extends Entity {
    public final EnderDragon f_31010_;
    public final String f_31011_;
    private final EntityDimensions size;

    public EnderDragonPart(EnderDragon parent, String name, float width, float height) {
        super(parent.m_6095_(), parent.m_9236_());
        this.f_31010_ = parent; this.f_31011_ = name; this.size = EntityDimensions.m_20395_(width, height);
        m_6210_();
    }

    @Override public EntityDimensions m_6972_(Pose pose) { return size != null ? size : super.m_6972_(pose); }
    @Override public boolean m_6087_() { return true; }
    @Override public boolean m_6469_(DamageSource source, float amount) { return !m_6673_(source) && f_31010_.m_31120_(this, source, amount); }
    @Override public boolean m_6084_() { return f_31010_.m_6084_(); }
}
