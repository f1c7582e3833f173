// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.boss.EnderDragonPart;
import net.minecraft.world.entity.boss.enderdragon.phases.DragonPhaseInstance;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhaseManager;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Flies (no gravity, no block collision) toward the current phase's target; its hit boxes are the parts, laid out around it
 * by its heading. Lethal damage does not kill it at once: it enters the DYING phase, and only a death call made in that
 * phase (or 200 ticks in it) ends it.
 */
public class EnderDragon extends Mob implements Enemy {
    static { DefaultAttributes.put(EntityType.f_20565_, createAttributes().m_22265_()); }
    public final EnderDragonPart f_31080_;
    private final EnderDragonPart neck, body, tail1, tail2, tail3, wing1, wing2;
    private final EnderDragonPart[] subEntities;
    private final EnderDragonPhaseManager phaseManager;

    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) {
        super(type, level);
        f_31080_ = new EnderDragonPart(this, "head", 1.0F, 1.0F);
        neck = new EnderDragonPart(this, "neck", 3.0F, 3.0F);
        body = new EnderDragonPart(this, "body", 5.0F, 3.0F);
        tail1 = new EnderDragonPart(this, "tail", 2.0F, 2.0F);
        tail2 = new EnderDragonPart(this, "tail", 2.0F, 2.0F);
        tail3 = new EnderDragonPart(this, "tail", 2.0F, 2.0F);
        wing1 = new EnderDragonPart(this, "wing", 4.0F, 2.0F);
        wing2 = new EnderDragonPart(this, "wing", 4.0F, 2.0F);
        subEntities = new EnderDragonPart[] { f_31080_, neck, body, tail1, tail2, tail3, wing1, wing2 };
        phaseManager = new EnderDragonPhaseManager(this);
        phaseManager.m_31416_(EnderDragonPhase.HOVERING);
        f_19794_ = true;
        m_20242_(true);
        layoutParts();
    }

    public static AttributeSupplier.Builder createAttributes() { return Mob.createMobAttributes().m_22266_(Attributes.f_22276_, 200.0); }

    public EnderDragonPhaseManager m_31157_() { return phaseManager; }
    public EnderDragonPart[] getSubEntities() { return subEntities; }
    @Override public boolean isMultipartEntity() { return true; }
    @Override public EnderDragonPart[] getParts() { return subEntities; }
    @Override public boolean m_6087_() { return false; }

    /** Damage through a part: the head takes it in full, other parts a quarter plus up to 1. Nothing lands while dying. */
    public boolean m_31120_(EnderDragonPart part, DamageSource source, float amount) {
        if (phaseManager.m_31415_().m_7309_() == EnderDragonPhase.f_31386_) return false;
        if (part != f_31080_) amount = amount / 4.0F + Math.min(amount, 1.0F);
        if (amount < 0.01F) return false;
        return super.m_6469_(source, amount);
    }

    @Override public boolean m_6469_(DamageSource source, float amount) { return m_31120_(body, source, amount); }

    @Override public void m_6667_(DamageSource source) {
        if (phaseManager.m_31415_().m_7309_() != EnderDragonPhase.f_31386_) {
            m_21153_(1.0F);
            phaseManager.m_31416_(EnderDragonPhase.f_31386_);
            return;
        }
        super.m_6667_(source);
    }

    @Override protected void serverAiStep() {
        DragonPhaseInstance phase = phaseManager.m_31415_();
        phase.doServerTick();
        phase = phaseManager.m_31415_();
        Vec3 to = phase.getFlyTargetLocation();
        if (to != null) {
            Vec3 d = to.m_82546_(m_20182_());
            double len = d.m_82553_();
            if (len > 1.0E-3) {
                double step = Math.min(len, phase.getFlySpeed());
                m_146922_(MoveControl.rotlerp(m_146908_(), (float) (Math.toDegrees(Math.atan2(d.f_82481_, d.f_82479_)) - 90.0), 20.0F));
                turnBody(m_146908_());
                Vec3 n = m_20182_().m_82549_(d.m_82490_(step / len));
                m_6034_(n.f_82479_, n.f_82480_, n.f_82481_);
            }
        }
        m_20334_(0, 0, 0);
    }

    @Override public void m_6034_(double x, double y, double z) { super.m_6034_(x, y, z); layoutParts(); }

    /** Head and neck ahead, tail behind, wings to the sides, body at the centre; every part in the dragon's level. */
    private void layoutParts() {
        if (subEntities == null) return;
        double yaw = Math.toRadians(m_146908_());
        double fx = -Math.sin(yaw), fz = Math.cos(yaw);
        double x = m_20185_(), y = m_20186_(), z = m_20189_();
        place(body, x, y + 2.0, z);
        place(neck, x + fx * 5.5, y + 2.5, z + fz * 5.5);
        place(f_31080_, x + fx * 7.5, y + 3.0, z + fz * 7.5);
        place(tail1, x - fx * 4.0, y + 2.5, z - fz * 4.0);
        place(tail2, x - fx * 6.0, y + 2.5, z - fz * 6.0);
        place(tail3, x - fx * 8.0, y + 2.5, z - fz * 8.0);
        place(wing1, x + fz * 4.5, y + 3.0, z - fx * 4.5);
        place(wing2, x - fz * 4.5, y + 3.0, z + fx * 4.5);
    }

    private void place(EnderDragonPart p, double x, double y, double z) {
        if (p.m_9236_() != m_9236_()) p.setLevel(m_9236_());
        p.f_19854_ = p.m_20185_(); p.f_19855_ = p.m_20186_(); p.f_19856_ = p.m_20189_();
        p.m_6034_(x, y, z);
    }
}
