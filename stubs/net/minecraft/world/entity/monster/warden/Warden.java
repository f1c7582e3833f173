// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.monster.warden;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * Anger per entity (0..150, cooling by 1 a second); at 80 or more the angriest valid entity becomes the target.
 * A triggered spawn emerges from the ground first (invulnerable, no AI), and it pulses Darkness on nearby players.
 */
public class Warden extends Monster {
    static { DefaultAttributes.put(EntityType.f_217015_, createAttributes().m_22265_()); }
    public static final int ANGRY = 80, MAX_ANGER = 150, EMERGE_TICKS = 134;
    private final Map<UUID, Integer> anger = new HashMap<>();
    private final Map<UUID, Entity> angerTargets = new HashMap<>();
    private int emergeTicks;
    private WardenAi.Activity activity = WardenAi.Activity.IDLE;

    public Warden(EntityType<? extends Monster> type, Level level) { super(type, level); }

    /**
     * The game's warden also has an attack-knockback attribute, which is missing here.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes().m_22266_(Attributes.f_22276_, 500.0).m_22266_(Attributes.f_22279_, 0.3)
                .m_22266_(Attributes.f_22278_, 1.0).m_22266_(Attributes.f_22281_, 30.0);
    }

    /**
     * The game's warden also sniffs, listens for vibrations, fires a sonic boom at targets out of
     * reach and digs back down, while this stub only walks up and hits.
     */
    @Override protected void m_8099_() { f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.2, true)); }

    @Override public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData data, CompoundTag tag) {
        if (reason == MobSpawnType.TRIGGERED) { emergeTicks = EMERGE_TICKS; m_20124_(Pose.EMERGING); activity = WardenAi.Activity.EMERGE; }
        return super.m_6518_(level, difficulty, reason, data, tag);
    }

    public boolean isEmerging() { return emergeTicks > 0; }
    public WardenAi.Activity getActivity() { return activity; }
    void setActivity(WardenAi.Activity a) { activity = a; }

    public void m_219387_(Entity e, int amount, boolean playSound) {
        if (e == null || e == this || !(e instanceof LivingEntity le) || !canAttackTarget(le)) return;
        anger.merge(e.m_20148_(), amount, (a, b) -> Math.min(MAX_ANGER, a + b));
        angerTargets.put(e.m_20148_(), e);
    }
    public void m_219428_(Entity e) {
        anger.remove(e.m_20148_()); angerTargets.remove(e.m_20148_());
        if (m_5448_() == e) m_6710_(null);
    }
    public int getAngerAt(Entity e) { return e == null ? 0 : anger.getOrDefault(e.m_20148_(), 0); }

    /** The valid entity with the most anger, if that anger is at least ANGRY. */
    public LivingEntity angriestTarget() {
        LivingEntity best = null; int most = ANGRY - 1;
        for (var en : anger.entrySet()) {
            Entity e = angerTargets.get(en.getKey());
            if (en.getValue() > most && e instanceof LivingEntity le && le.m_6084_() && le.m_9236_() == m_9236_() && canAttackTarget(le)) { best = le; most = en.getValue(); }
        }
        return best;
    }

    @Override public boolean m_6469_(DamageSource source, float amount) {
        // Here even out-of-world damage is refused while emerging, while the game's warden lets
        // through damage that bypasses invulnerability.
        if (isEmerging()) return false;
        boolean hurt = super.m_6469_(source, amount);
        if (hurt && source.m_7639_() instanceof LivingEntity attacker) m_219387_(attacker, 100, false);
        return hurt;
    }

    @Override protected void serverAiStep() {
        if (emergeTicks > 0) {
            if (--emergeTicks == 0) m_20124_(Pose.STANDING);
            WardenAi.m_219505_(this);
            return;
        }
        if (f_19797_ % 20 == 0) {
            anger.replaceAll((k, v) -> v - 1);
            anger.values().removeIf(v -> v <= 0);
            angerTargets.keySet().retainAll(anger.keySet());
        }
        WardenAi.m_219505_(this);
        if (f_19797_ % 120 == 0) {
            for (ServerPlayer p : m_9236_().m_6443_(ServerPlayer.class, m_20191_().m_82400_(20.0), p -> p.m_6084_() && !p.m_5833_() && !p.m_7500_()))
                p.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 260, 0, false, false));
        }
        super.serverAiStep();
    }
}
