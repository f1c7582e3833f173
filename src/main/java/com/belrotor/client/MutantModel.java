/*
 * Poses and tints a zombie model differently for each Mutant kind. m_6973_ runs before each draw:
 * it resets the parts and lets the zombie model animate them. It then overwrites rotations,
 * positions, scales and visibility per kind, and stores a tint in tr, tg, tb and ta. m_7695_
 * multiplies the incoming colour by that tint unless MutantRenderer's glow layer has set plain.
 * One renderer owns this model, so every call must rebuild the whole pose.
 */
package com.belrotor.client;

import com.belrotor.enemy.Mutant;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.ZombieModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/** Zombie model with per-kind proportions, poses and tint. */
public class MutantModel extends ZombieModel<Mutant> {

    // Per-kind tint, chosen in setupAnim and applied in renderToBuffer.
    private float tr = 1, tg = 1, tb = 1, ta = 1;

    /** Set by {@link MutantRenderer}'s glow layer so the model renders without the tint. */
    public boolean plain;

    public MutantModel(ModelPart root) { super(root); }

    /**
     * Records the colour factors that m_7695_ multiplies into each draw. The last value set during
     * m_6973_ wins.
     */
    private void tint(float red, float green, float blue, float alpha) {
        tr = red;
        tg = green;
        tb = blue;
        ta = alpha;
    }

    private static void scale(ModelPart part, float x, float y, float z) {
        part.f_233553_ = x;
        part.f_233554_ = y;
        part.f_233555_ = z;
    }

    @Override
    public void m_6973_(Mutant e, float swing, float swingAmount, float age, float yaw, float pitch) {
        ModelPart head = this.f_102808_, hat = this.f_102809_, body = this.f_102810_,
                rightArm = this.f_102811_, leftArm = this.f_102812_, rightLeg = this.f_102813_,
                leftLeg = this.f_102814_;

        // Reset every per-kind override so a shared model can never leak a previous pose.
        for (ModelPart part : new ModelPart[] { head, hat, body, rightArm, leftArm, rightLeg, leftLeg }) {
            part.m_233569_();
        }
        // Called with true before the switch, where crawlers and split halves clear f_104207_ on
        // limbs. Without it, a limb hidden for one mutant would stay hidden for the next.
        m_8009_(true);
        // The zombie animation runs first, so each case below only overwrites what it changes. All
        // other angles keep the vanilla walk and arm pose.
        super.m_6973_(e, swing, swingAmount, age, yaw, pitch);
        // Reset to white so that a kind without a case below draws untinted.
        tint(1, 1, 1, 1);

        boolean priming = e.flag(Mutant.WINDUP);
        // A walk-cycle term scaled by swingAmount, so it is 0 while standing. Paired limbs add and
        // subtract it so they swing opposite each other.
        float swingAmt = Mth.m_14089_(swing * 0.6662f) * swingAmount;

        switch (e.kind) {
            case CRAWLER -> {
                // Legless: both legs hidden, arms reaching forward to drag the body along.
                leftLeg.f_104207_ = false;
                rightLeg.f_104207_ = false;
                rightArm.f_104203_ = (float) -Math.PI + 0.25f + swingAmt * 0.9f;
                leftArm.f_104203_ = (float) -Math.PI + 0.25f - swingAmt * 0.9f;
                rightArm.f_104205_ = 0.15f;
                leftArm.f_104205_ = -0.15f;
                head.f_104203_ = -1.15f;
                head.f_104205_ = Mth.m_14031_(age * 0.15f) * 0.08f;
                tint(0.9f, 0.72f, 0.72f, 1.0f);
            }
            case LEAPER -> {
                // Long limbs and a swaying head that now and then jerks to the side.
                // Priming tucks arms and legs in and lifts the head.
                scale(rightArm, 0.72f, 1.4f, 0.72f);
                scale(leftArm, 0.72f, 1.4f, 0.72f);
                scale(rightLeg, 0.75f, 1.3f, 0.75f);
                scale(leftLeg, 0.75f, 1.3f, 0.75f);
                rightArm.f_104203_ = -1.9f + swingAmt * 0.8f;
                leftArm.f_104203_ = -1.9f - swingAmt * 0.8f;
                rightLeg.f_104203_ = 0.9f - swingAmt * 0.9f;
                leftLeg.f_104203_ = 0.9f + swingAmt * 0.9f;
                head.f_104203_ = -1.0f;
                // A quick small sway from age * 2.3, plus a 0.5 roll whenever the slow sine of age
                // * 0.37 is above 0.92. That sine has a period of about 17 age units and stays
                // above 0.92 for roughly an eighth of it.
                head.f_104205_ = Mth.m_14031_(age * 2.3f) * 0.1f + (Mth.m_14031_(age * 0.37f) > 0.92f ? 0.5f : 0.0f);
                // Priming replaces the walking angles just set, holding the limbs and head fixed.
                if (priming) {
                    leftArm.f_104203_ = rightArm.f_104203_ = -1.2f;
                    leftLeg.f_104203_ = rightLeg.f_104203_ = 1.4f;
                    head.f_104203_ = -0.6f;
                }
                tint(0.74f, 0.76f, 0.82f, 1.0f);
            }
            case BLOATER -> {
                // Breathes between 0.96 and 1.04 on the body's width and depth only; the height
                // stays at 1.15.
                float swell = 1.0f + Mth.m_14031_(age * 0.2f) * 0.04f;
                scale(body, 2.1f * swell, 1.15f, 2.2f * swell);
                scale(head, 0.8f, 0.8f, 0.8f);
                // The arms move 5 units outward and the legs shift by 1.4 in y and 2.2 sideways,
                // to fit the widened body.
                rightArm.f_104200_ -= 5.0f;
                leftArm.f_104200_ += 5.0f;
                rightArm.f_104205_ = 0.35f;
                leftArm.f_104205_ = -0.35f;
                rightLeg.f_104201_ += 1.4f;
                leftLeg.f_104201_ += 1.4f;
                rightLeg.f_104200_ -= 2.2f;
                leftLeg.f_104200_ += 2.2f;
                tint(0.62f, 0.95f, 0.5f, 1.0f);
            }
            case SPITTER -> {
                // Tall thin body on shortened legs with long hanging arms.  Priming tilts the head back.
                scale(body, 0.9f, 1.28f, 0.9f);
                rightLeg.f_104201_ += 3.3f;
                leftLeg.f_104201_ += 3.3f;
                scale(head, 0.9f, 0.9f, 0.9f);
                rightArm.f_104203_ = 0.1f + swingAmt * 0.4f;
                leftArm.f_104203_ = 0.1f - swingAmt * 0.4f;
                scale(rightArm, 0.85f, 1.2f, 0.85f);
                scale(leftArm, 0.85f, 1.2f, 0.85f);
                if (priming) {
                    head.f_104203_ = -0.9f;
                }
                tint(0.86f, 0.95f, 0.45f, 1.0f);
            }
            case ARMOURED -> {
                // Grey tint only.
                tint(0.82f, 0.82f, 0.88f, 1.0f);
            }
            case STALKER -> {
                // Long arms and a dark, see-through tint.
                scale(rightArm, 0.9f, 1.45f, 0.9f);
                scale(leftArm, 0.9f, 1.45f, 0.9f);
                // Alpha 0.8 takes effect only because MutantRenderer draws visible stalkers with a
                // translucent render type.
                tint(0.20f, 0.20f, 0.27f, 0.80f);
            }
            case SCREAMER -> {
                // Oversized head thrown back and shaking, arms spread wide and trembling.
                scale(head, 1.45f, 1.45f, 1.45f);
                head.f_104203_ = -0.8f;
                // The head jitters sideways by up to 0.35 and the body yaws by up to 0.05, each
                // driven by its own fast sine, so the two shakes drift out of step.
                head.f_104200_ += Mth.m_14031_(age * 2.9f) * 0.35f;
                body.f_104204_ = Mth.m_14031_(age * 3.3f) * 0.05f;
                rightArm.f_104203_ = 0.0f;
                leftArm.f_104203_ = 0.0f;
                rightArm.f_104205_ = 1.3f + Mth.m_14031_(age * 3.1f) * 0.05f;
                leftArm.f_104205_ = -1.3f - Mth.m_14031_(age * 3.1f) * 0.05f;
                tint(0.92f, 0.92f, 1.0f, 1.0f);
            }
            case SPLITTER -> {
                // Broad body and head, with arms and legs set wider apart.
                scale(body, 1.5f, 1.0f, 1.1f);
                scale(head, 1.3f, 1.0f, 1.0f);
                rightArm.f_104200_ -= 2.2f;
                leftArm.f_104200_ += 2.2f;
                rightLeg.f_104200_ -= 1.0f;
                leftLeg.f_104200_ += 1.0f;
                tint(1.0f, 0.72f, 0.72f, 1.0f);
            }
            case SPLIT_HALF -> {
                // One half of a body: a single arm and leg remain, and the entity id's
                // parity picks which side survives.
                boolean right = (e.m_19879_() & 1) == 0;
                (right ? leftArm : rightArm).f_104207_ = false;
                (right ? leftLeg : rightLeg).f_104207_ = false;
                // Example: id 42 is even, so the right side stays, the left arm and leg hide, and
                // the body and head shift by -2. Id 43 keeps the left side and shifts by +2. The
                // id does not change for an entity, so the side is stable across frames.
                float shift = right ? -2.0f : 2.0f;
                scale(body, 0.5f, 1.0f, 1.0f);
                body.f_104200_ += shift;
                scale(head, 0.5f, 1.0f, 1.0f);
                head.f_104200_ += shift;
                tint(1.0f, 0.72f, 0.72f, 1.0f);
            }
        }

        // Copied after the switch so the hat follows each kind's head changes, not only the zombie
        // pose.
        hat.m_104315_(head);
    }

    @Override
    public void m_7695_(PoseStack pose, VertexConsumer buffer, int light, int overlay,
            float red, float green, float blue, float alpha) {
        // With plain set, the caller's colour passes through, letting the glow layer draw its mask
        // in its own colours.
        if (plain) {
            super.m_7695_(pose, buffer, light, overlay, red, green, blue, alpha);
        } else {
            // Example: a stalker drawn with 1, 1, 1, 1 comes out as 0.20, 0.20, 0.27, 0.80.
            super.m_7695_(pose, buffer, light, overlay, red * tr, green * tg, blue * tb, alpha * ta);
        }
    }
}
