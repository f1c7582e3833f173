// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;

public class PotionUtils {
    public static final String TAG_CUSTOM_POTION_EFFECTS = "CustomPotionEffects";

    public static ItemStack m_43552_(ItemStack stack, Collection<MobEffectInstance> effects) {
        if (effects.isEmpty()) return stack;
        ListTag list = stack.m_41784_().m_128437_(TAG_CUSTOM_POTION_EFFECTS, 10);
        for (MobEffectInstance e : effects) list.add(e.m_19555_(new CompoundTag()));
        stack.m_41784_().m_128365_(TAG_CUSTOM_POTION_EFFECTS, list);
        return stack;
    }

    public static List<MobEffectInstance> m_43547_(ItemStack stack) {
        List<MobEffectInstance> out = new ArrayList<>();
        CompoundTag tag = stack.m_41783_();
        if (tag == null) return out;
        // Only the custom effects are read here. Vanilla also returns the effects of the potion
        // named in the stack's Potion tag.
        ListTag list = tag.m_128437_(TAG_CUSTOM_POTION_EFFECTS, 10);
        for (int i = 0; i < list.size(); i++) {
            MobEffectInstance e = MobEffectInstance.m_19560_(list.m_128728_(i));
            if (e != null) out.add(e);
        }
        return out;
    }
}
