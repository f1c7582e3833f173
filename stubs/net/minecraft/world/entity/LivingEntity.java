// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private float health, absorption;
    public int f_20916_, f_20919_;
    protected boolean f_20890_, f_20899_;
    protected float f_20898_;
    private LivingEntity lastHurtByMob, lastHurtMob;
    private int lastHurtByMobTimestamp;
    protected Player f_20888_;
    protected int f_20889_;
    public final WalkAnimationState f_267362_ = new WalkAnimationState();
    public boolean f_20911_;
    public InteractionHand f_20912_ = InteractionHand.MAIN_HAND;
    public int f_20913_;
    public float f_20883_, f_20885_;
    public void m_5616_(float yaw) { f_20885_ = yaw; }
    public float m_6080_() { return f_20885_; }

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = new AttributeMap(DefaultAttributes.m_22297_(type));
        health = m_21233_();
    }

    /**
     * Only seven attributes are added here; Forge's version also adds swim speed, name tag
     * distance and entity gravity.
     */
    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_().m_22268_(Attributes.f_22276_).m_22268_(Attributes.f_22278_).m_22268_(Attributes.f_22279_)
                .m_22268_(Attributes.f_22284_).m_22268_(Attributes.f_22285_).m_22268_(ForgeMod.STEP_HEIGHT_ADDITION.get());
    }

    // attributes
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.m_22146_(attribute); }
    public double m_21133_(Attribute attribute) { return attributes.m_22181_(attribute); }
    @Override public float getStepHeight() {
        AttributeInstance step = m_21051_(ForgeMod.STEP_HEIGHT_ADDITION.get());
        return Math.max(0.0F, super.getStepHeight() + (step == null ? 0.0F : (float) step.m_22135_()));
    }

    // health
    public float m_21223_() { return health; }
    public void m_21153_(float value) { health = Math.max(0.0F, Math.min(m_21233_(), value)); }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    /**
     * No LivingHealEvent is posted here. Forge posts one first, and a listener can change the
     * amount or cancel the heal.
     */
    public void m_5634_(float amount) { if (health > 0.0F) m_21153_(health + amount); }
    public boolean m_21224_() { return health <= 0.0F; }
    @Override public boolean m_6084_() { return !m_213877_() && health > 0.0F; }
    public float m_6103_() { return absorption; }
    public void m_7911_(float value) { absorption = Math.max(0.0F, value); }
    public int m_21230_() { return (int) Math.floor(m_21133_(Attributes.f_22284_)); }
    public boolean m_6162_() { return false; }
    @Override public boolean m_6087_() { return !m_213877_(); }

    // combat memory
    public LivingEntity m_21188_() { return lastHurtByMob; }
    public void m_6703_(LivingEntity mob) { lastHurtByMob = mob; lastHurtByMobTimestamp = f_19797_; }
    public LivingEntity m_21232_() { return f_20888_ != null ? f_20888_ : lastHurtByMob; }

    @Override protected void onBelowWorld() { m_6469_(m_269291_().fellOutOfWorld(), 4.0F); }

    // damage
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source) || m_9236_().f_46443_ || m_21224_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        boolean full = true;
        if (f_19802_ > 10) {
            if (amount <= f_20898_) return false;
            if (!actuallyHurt(source, amount - f_20898_)) return false;
            f_20898_ = amount; full = false;
        } else {
            if (!actuallyHurt(source, amount)) return false;
            f_20898_ = amount; f_19802_ = 20; f_20916_ = 10;
        }
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity l) m_6703_(l);
        if (attacker instanceof Player p) { f_20888_ = p; f_20889_ = 100; }
        if (full) {
            f_19864_ = true;
            Entity pusher = source.m_7640_() != null ? source.m_7640_() : attacker;
            if (pusher != null && !source.m_269533_(DamageTypeTags.f_268415_)) {
                double dx = pusher.m_20185_() - m_20185_(), dz = pusher.m_20189_() - m_20189_();
                if (dx * dx + dz * dz < 1.0E-4) { dx = (Math.random() - Math.random()) * 0.01; dz = (Math.random() - Math.random()) * 0.01; }
                m_147240_(0.4, dx, dz);
            }
        }
        // Death follows here with no totem check. There is also no shield blocking earlier in this
        // method, as there is in Minecraft.
        if (m_21224_()) m_6667_(source);
        return true;
    }

    protected boolean actuallyHurt(DamageSource source, float amount) {
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return false;
        amount = hurt.getAmount();
        if (amount <= 0.0F) return false;
        // Only armor reduces damage here. Minecraft also applies the Resistance effect and
        // protection enchantments, and it wears down the armor.
        if (!source.m_269533_(DamageTypeTags.BYPASSES_ARMOR)) {
            float armor = m_21230_(), toughness = (float) m_21133_(Attributes.f_22285_);
            float f = 2.0F + toughness / 4.0F;
            float g = Math.max(armor * 0.2F, Math.min(armor - amount / f, 20.0F));
            amount = amount * (1.0F - g / 25.0F);
        }
        float afterAbsorb = Math.max(amount - absorption, 0.0F);
        m_7911_(absorption - (amount - afterAbsorb));
        LivingDamageEvent damage = new LivingDamageEvent(this, source, afterAbsorb);
        if (MinecraftForge.EVENT_BUS.post(damage)) return false;
        float dealt = damage.getAmount();
        if (dealt != 0.0F) m_21153_(health - dealt);
        return true;
    }

    public void m_147240_(double strength, double x, double z) {
        LivingKnockBackEvent event = new LivingKnockBackEvent(this, (float) strength, x, z);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        strength = event.getStrength() * (1.0 - m_21133_(Attributes.f_22278_));
        if (strength <= 0.0) return;
        f_19812_ = true;
        Vec3 v = m_20184_();
        double len = Math.sqrt(event.getRatioX() * event.getRatioX() + event.getRatioZ() * event.getRatioZ());
        // A near-zero direction returns here without changing motion. Minecraft still halves the
        // horizontal motion in that case.
        if (len < 1.0E-7) return;
        double kx = event.getRatioX() / len * strength, kz = event.getRatioZ() / len * strength;
        m_20334_(v.f_82479_ / 2.0 - kx, m_20096_() ? Math.min(0.4, v.f_82480_ / 2.0 + strength) : v.f_82480_, v.f_82481_ / 2.0 - kz);
    }

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        LivingFallEvent event = new LivingFallEvent(this, distance, multiplier);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        // Jump Boost is not subtracted from the distance, as it is in Minecraft.
        int damage = (int) Math.ceil((event.getDistance() - 3.0F) * event.getDamageMultiplier());
        if (damage <= 0) return false;
        m_6469_(source, damage);
        return true;
    }

    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        if (m_213877_() || f_20890_) return;
        f_20890_ = true;
        if (!m_9236_().f_46443_) m_6668_(source);
        m_20124_(Pose.DYING);
    }

    protected void m_6668_(DamageSource source) {
        boolean recentlyHit = f_20889_ > 0;
        captureDrops(new ArrayList<>());
        // Looting is always 0 here, and neither loot-table items nor experience drop, unlike
        // Minecraft.
        m_7472_(source, 0, recentlyHit);
        m_5907_();
        Collection<ItemEntity> drops = captureDrops(null);
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, 0, recentlyHit)))
            for (ItemEntity e : drops) m_9236_().m_7967_(e);
    }
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {}
    protected void m_5907_() {}

    protected void m_6153_() {
        // This removes the entity on either side; Minecraft removes it only on the server.
        if (++f_20919_ >= 20 && !m_213877_() && !(this instanceof Player)) m_142687_(RemovalReason.KILLED);
    }

    // effects
    public boolean m_7301_(MobEffectInstance inst) {
        MobEffectEvent.Applicable event = new MobEffectEvent.Applicable(this, inst);
        MinecraftForge.EVENT_BUS.post(event);
        // Only the Forge event decides here. Without an ALLOW or DENY result, Minecraft also
        // rejects some effects by mob type, such as poison on undead.
        return event.getResult() != Event.Result.DENY;
    }
    public boolean m_7292_(MobEffectInstance inst) { return m_147207_(inst, null); }
    public boolean m_147207_(MobEffectInstance inst, Entity source) {
        if (!m_7301_(inst)) return false;
        MobEffectInstance old = activeEffects.get(inst.m_19544_());
        // No MobEffectEvent.Added is posted before storing the effect, as Forge does.
        if (old == null) {
            activeEffects.put(inst.m_19544_(), inst);
            inst.m_19544_().m_6385_(this, attributes, inst.m_19564_());
            return true;
        }
        if (!old.m_19558_(inst)) return false;
        old.m_19544_().m_6386_(this, attributes, old.m_19564_());
        old.m_19544_().m_6385_(this, attributes, old.m_19564_());
        return true;
    }
    public boolean m_21023_(MobEffect effect) { return activeEffects.containsKey(effect); }
    public boolean m_21195_(MobEffect effect) {
        // No cancellable MobEffectEvent.Remove is posted first, unlike Forge.
        MobEffectInstance inst = activeEffects.remove(effect);
        if (inst == null) return false;
        effect.m_6386_(this, attributes, inst.m_19564_());
        return true;
    }
    protected void m_21217_() {
        for (MobEffectInstance inst : List.copyOf(activeEffects.values()))
            if (activeEffects.get(inst.m_19544_()) == inst && !inst.m_19552_(this, () -> {})) m_21195_(inst.m_19544_());
    }
    @Override public boolean m_20145_() { return m_21023_(MobEffects.f_19609_); }
    @Override public boolean m_142038_() { return m_21023_(MobEffects.f_19619_); }

    // equipment
    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }
    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }
    /**
     * The second argument is ignored and a running swing always restarts. Minecraft restarts only
     * past half the swing and sends the animation to clients.
     */
    public void m_21011_(InteractionHand hand, boolean toAll) { f_20911_ = true; f_20913_ = -1; f_20912_ = hand; }
    private void detectEquipmentChanges() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack now = m_6844_(slot), before = lastEquipment.getOrDefault(slot, ItemStack.f_41583_);
            if (!ItemStack.m_41728_(now, before)) {
                MinecraftForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this, slot, before, now));
                // Only the event is posted here. Minecraft also swaps the item attribute modifiers
                // from the old stack to the new one.
                lastEquipment.put(slot, now.m_41777_());
            }
        }
    }

    // sight
    public boolean m_142582_(Entity target) {
        if (target.m_9236_() != m_9236_()) return false;
        Vec3 from = m_146892_(), to = target.m_146892_();
        if (to.m_82554_(from) > 128.0) return false;
        return m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    // tick
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_21224_()) m_6153_();
        if (f_20916_ > 0) f_20916_--;
        if (f_20889_ > 0 && --f_20889_ == 0) f_20888_ = null;
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTimestamp > 100)) lastHurtByMob = null;
        if (!m_9236_().f_46443_) { m_21217_(); detectEquipmentChanges(); }
        double ox = m_20185_(), oz = m_20189_();
        m_8107_();
        if (f_20911_ && ++f_20913_ >= 6) { f_20913_ = 0; f_20911_ = false; }
        double dx = m_20185_() - ox, dz = m_20189_() - oz;
        f_267362_.update(Math.min((float) Math.sqrt(dx * dx + dz * dz) * 4.0F, 1.0F), 0.4F);
    }

    public void m_8107_() {
        if (m_21224_()) { m_20334_(0, m_20184_().f_82480_, 0); }
        else {
            if (f_20899_ && m_20096_()) m_6135_();
        }
        // Travel always gets a zero input here, whereas Minecraft passes the entity's strafe and
        // forward input.
        m_7023_(Vec3.f_82478_);
    }

    protected void m_6135_() {
        Vec3 v = m_20184_();
        // The jump power is fixed at 0.42, ignoring the Jump Boost and block jump factor that
        // Minecraft adds.
        m_20334_(v.f_82479_, 0.42, v.f_82481_);
        if (m_20142_()) {
            float yaw = m_146908_() * ((float) Math.PI / 180F);
            m_20256_(m_20184_().m_82520_(-Math.sin(yaw) * 0.2, 0.0, Math.cos(yaw) * 0.2));
        }
        f_19812_ = true;
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
    }

    public void m_7023_(Vec3 input) {
        m_6478_(MoverType.SELF, m_20184_());
        Vec3 v = m_20184_();
        // Ground friction assumes a plain block (0.6 × 0.91 = 0.546), and fluids are not handled,
        // unlike Minecraft.
        double friction = m_20096_() ? 0.546 : 0.91;
        double vy = m_20068_() ? v.f_82480_ * 0.98 : (v.f_82480_ - 0.08) * 0.98;
        if (m_20096_() && vy < 0) vy = 0;
        m_20334_(v.f_82479_ * friction, vy, v.f_82481_ * friction);
    }
}
