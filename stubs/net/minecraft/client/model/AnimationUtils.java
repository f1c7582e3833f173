// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class AnimationUtils {
    public static void animateZombieArms(ModelPart leftArm, ModelPart rightArm, boolean aggressive, float attackTime, float ageInTicks) {
        // Uses exact Math.sin and Math.cos, while the game uses its Mth lookup table, so angles
        // can differ slightly in the low digits.
        float swing = (float) Math.sin(attackTime * Math.PI);
        float lift = (float) Math.sin((1f - (1f - attackTime) * (1f - attackTime)) * Math.PI);
        float reach = -(float) Math.PI / (aggressive ? 1.5f : 2.25f);
        rightArm.f_104205_ = 0f;
        leftArm.f_104205_ = 0f;
        rightArm.f_104204_ = -(0.1f - swing * 0.6f);
        leftArm.f_104204_ = 0.1f - swing * 0.6f;
        rightArm.f_104203_ = reach + swing * 1.2f - lift * 0.4f;
        leftArm.f_104203_ = reach + swing * 1.2f - lift * 0.4f;
        bobArms(rightArm, leftArm, ageInTicks);
    }

    public static void bobArms(ModelPart rightArm, ModelPart leftArm, float ageInTicks) {
        rightArm.f_104205_ += (float) Math.cos(ageInTicks * 0.09f) * 0.05f + 0.05f;
        leftArm.f_104205_ -= (float) Math.cos(ageInTicks * 0.09f) * 0.05f + 0.05f;
        rightArm.f_104203_ += (float) Math.sin(ageInTicks * 0.067f) * 0.05f;
        leftArm.f_104203_ -= (float) Math.sin(ageInTicks * 0.067f) * 0.05f;
    }
}
