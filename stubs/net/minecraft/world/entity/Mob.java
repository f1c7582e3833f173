// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    protected LookControl lookControl;
    protected MoveControl moveControl;
    protected JumpControl jumpControl;
    protected PathNavigation navigation;
    private LivingEntity target;
    private boolean persistenceRequired, noAi;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        lookControl = new LookControl(this);
        moveControl = new MoveControl(this);
        jumpControl = new JumpControl(this);
        navigation = createNavigation(level);
        if (level != null && !level.m_5776_()) m_8099_();
    }

    /**
     * Minecraft's version also adds attack knockback.
     */
    public static AttributeSupplier.Builder createMobAttributes() { return LivingEntity.m_21183_().m_22266_(Attributes.f_22277_, 16.0); }

    protected void m_8099_() {}
    protected PathNavigation createNavigation(Level level) { return new GroundPathNavigation(this, level); }

    public PathNavigation m_21573_() { return navigation; }
    public LookControl m_21563_() { return lookControl; }
    public JumpControl m_21569_() { return jumpControl; }
    public MoveControl getMoveControl() { return moveControl; }
    public JumpControl getJumpControl() { return jumpControl; }

    public LivingEntity m_5448_() { return target; }
    public void m_6710_(LivingEntity newTarget) {
        // Returning early for the same target skips the event; Forge posts LivingChangeTargetEvent
        // on every call.
        if (newTarget == target) return;
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, newTarget);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        target = event.getNewTarget();
    }
    public boolean canAttackTarget(LivingEntity e) { return e != null && e != this && e.m_6084_() && !e.m_5833_() && !(e instanceof net.minecraft.world.entity.player.Player p && p.m_7500_()); }

    public void m_21530_() { persistenceRequired = true; }
    public boolean m_21532_() { return persistenceRequired; }
    public boolean m_21525_() { return noAi; }
    public void m_21557_(boolean b) { noAi = b; }

    public void m_21409_(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }
    public float dropChance(EquipmentSlot slot) { return dropChances.getOrDefault(slot, 0.085F); }

    /** Equipment drops on death: guaranteed above a chance of 1, else only when a player hit recently and the roll succeeds. */
    @Override protected void m_7472_(net.minecraft.world.damagesource.DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            var stack = m_6844_(slot);
            float chance = dropChance(slot);
            if (stack.m_41619_() || chance <= 0.0F) continue;
            // Looting and Curse of Vanishing are ignored here, and dropped items keep full
            // durability, unlike Minecraft.
            if (chance > 1.0F || recentlyHit && m_217043_().m_188501_() < chance) { m_19983_(stack); m_8061_(slot, net.minecraft.world.item.ItemStack.f_41583_); }
        }
    }

    /**
     * The data is returned unchanged. Minecraft also adds a random follow-range bonus and may make
     * the mob left-handed.
     */
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData data, CompoundTag tag) { return data; }

    /** MOVEMENT_SPEED and the other attributes as plain numbers, with a fallback when the mob lacks one. */
    public double attributeValue(Attribute attribute, double fallback) {
        AttributeInstance a = m_21051_(attribute);
        return a == null ? fallback : a.m_22135_();
    }

    /** Blocks the mob can step up without jumping (Forge step height, at least 0.6). */
    public float pathStepHeight() { return Math.max(0.6F, getStepHeight()); }

    public void turnBody(float yaw) { f_20883_ = yaw; m_5616_(yaw); }

    /** Melee hit: ATTACK_DAMAGE as mob-attack damage. */
    public boolean m_7327_(Entity victim) {
        // Only base damage is dealt here; Minecraft also adds enchantment damage, knockback and
        // fire aspect.
        return victim.m_6469_(m_269291_().mobAttack(this), (float) attributeValue(Attributes.f_22281_, 2.0));
    }

    @Override public void m_8107_() {
        if (!m_9236_().m_5776_() && m_6084_() && !noAi) serverAiStep();
        super.m_8107_();
    }

    /** One AI step: target goals, goals, path following, then the move, look and jump controls. */
    protected void serverAiStep() {
        // Both goal selectors fully tick every tick. Minecraft does this only on alternate ticks
        // and otherwise ticks just the running goals.
        f_21346_.tick();
        f_21345_.tick();
        navigation.tick();
        moveControl.tick();
        lookControl.tick();
        jumpControl.tick();
    }
}
