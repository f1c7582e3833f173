// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.effect;

import java.util.function.BiConsumer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MobEffects {
    public static final MobEffect f_19596_ = register("speed", new MobEffect(MobEffectCategory.BENEFICIAL, 0x33EBFF)
            .m_19472_(Attributes.f_22279_, "0f763e44-742e-4118-8eb2-f55df1877f7c", 0.2, AttributeModifier.Operation.MULTIPLY_TOTAL));
    public static final MobEffect f_19597_ = register("slowness", new MobEffect(MobEffectCategory.HARMFUL, 0x8BAFE0)
            .m_19472_(Attributes.f_22279_, "a107d891-77b6-416d-8f0b-d0e6d55171e5", -0.15, AttributeModifier.Operation.MULTIPLY_TOTAL));
    public static final MobEffect f_19604_ = register("nausea", new MobEffect(MobEffectCategory.HARMFUL, 0x551D4A));
    public static final MobEffect f_19605_ = register("regeneration", new Ticking(MobEffectCategory.BENEFICIAL, 0xCD5CAB, 50,
            (e, amp) -> { if (e.m_21223_() < e.m_21233_()) e.m_5634_(1.0F); }));
    public static final MobEffect f_19609_ = register("invisibility", new MobEffect(MobEffectCategory.BENEFICIAL, 0xF6F6F6));
    public static final MobEffect f_19610_ = register("blindness", new MobEffect(MobEffectCategory.HARMFUL, 0x1F1F23));
    public static final MobEffect f_19613_ = register("weakness", new MobEffect(MobEffectCategory.HARMFUL, 0x484D48)
            .m_19472_(Attributes.f_22281_, "98bbc6c4-68b6-40e6-83b5-3b9c34c3115a", -4.0, AttributeModifier.Operation.ADDITION));
    public static final MobEffect f_19614_ = register("poison", new Ticking(MobEffectCategory.HARMFUL, 0x87A363, 25,
            (e, amp) -> { if (e.m_21223_() > 1.0F) e.m_6469_(e.m_269291_().magic(), 1.0F); }));
    public static final MobEffect f_19619_ = register("glowing", new MobEffect(MobEffectCategory.NEUTRAL, 0x94A061));
    /**
     * Instant damage here always hurts, dealing 6 << amplifier magic damage (6 at amplifier 0, 12
     * at amplifier 1); in Minecraft the same effect heals undead mobs instead.
     */
    public static final MobEffect HARM = register("instant_damage", new Ticking(MobEffectCategory.HARMFUL, 0xA9656A, 1, (e, amp) -> e.m_6469_(e.m_269291_().magic(), 6 << amp)));
    public static final MobEffect WITHER = register("wither", new Ticking(MobEffectCategory.HARMFUL, 0x736156, 40, (e, amp) -> e.m_6469_(e.m_269291_().wither(), 1.0F)));
    public static final MobEffect f_216964_ = register("darkness", new MobEffect(MobEffectCategory.HARMFUL, 0x292721));

    private static MobEffect register(String id, MobEffect effect) { return Registry.m_122965_(BuiltInRegistries.f_256974_, id, effect); }

    private static class Ticking extends MobEffect {
        private final int interval; private final BiConsumer<LivingEntity, Integer> action;
        Ticking(MobEffectCategory category, int color, int interval, BiConsumer<LivingEntity, Integer> action) { super(category, color); this.interval = interval; this.action = action; }
        @Override public boolean m_6584_(int duration, int amplifier) { int i = interval >> amplifier; return i <= 0 || duration % i == 0; }
        @Override public void m_6742_(LivingEntity entity, int amplifier) { action.accept(entity, amplifier); }
    }
}
