// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.client.model;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart f_102808_, f_102809_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_;
    public boolean crouching;

    public HumanoidModel(ModelPart root) {
        f_102808_ = root.m_171324_("head");
        f_102809_ = root.m_171324_("hat");
        f_102810_ = root.m_171324_("body");
        f_102811_ = root.m_171324_("right_arm");
        f_102812_ = root.m_171324_("left_arm");
        f_102813_ = root.m_171324_("right_leg");
        f_102814_ = root.m_171324_("left_leg");
    }

    protected List<ModelPart> parts() { return List.of(f_102808_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_, f_102809_); }

    public void m_8009_(boolean visible) { for (ModelPart p : parts()) p.f_104207_ = visible; }

    public void copyPropertiesTo(HumanoidModel<T> other) {
        other.attackTime = attackTime;
        other.crouching = crouching;
        for (int i = 0; i < parts().size(); i++) other.parts().get(i).m_104315_(parts().get(i));
    }

    /**
     * The game's version also poses the body for riding, crouching, attackTime, arm poses and idle
     * arm bob; this stub sets only head turn and walking swing.
     */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        float rad = (float) Math.PI / 180f;
        f_102808_.f_104204_ = netHeadYaw * rad;
        f_102808_.f_104203_ = headPitch * rad;
        f_102810_.f_104204_ = 0f;
        float phase = limbSwing * 0.6662f;
        f_102811_.f_104203_ = (float) Math.cos(phase + Math.PI) * limbSwingAmount;
        f_102812_.f_104203_ = (float) Math.cos(phase) * limbSwingAmount;
        f_102811_.f_104205_ = 0f;
        f_102812_.f_104205_ = 0f;
        f_102813_.f_104203_ = (float) Math.cos(phase) * 1.4f * limbSwingAmount;
        f_102814_.f_104203_ = (float) Math.cos(phase + Math.PI) * 1.4f * limbSwingAmount;
        f_102813_.f_104204_ = f_102814_.f_104204_ = 0f;
        f_102813_.f_104205_ = f_102814_.f_104205_ = 0f;
        f_102809_.m_104315_(f_102808_);
    }

    /**
     * Draws every part at full size even when young is set, where the game scales a young model's
     * head and body.
     */
    @Override
    public void m_7695_(PoseStack pose, VertexConsumer buffer, int light, int overlay, float red, float green, float blue, float alpha) {
        for (ModelPart p : parts()) p.render(pose, buffer, light, overlay, red, green, blue, alpha);
    }
}
