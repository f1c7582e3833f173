// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.monster.Ravager;

/**
 * No prepareMobModel override, so the neck and mouth never move for attack, stun or roar as they
 * do in the game's ravager model.
 */
public class RavagerModel extends HierarchicalModel<Ravager> {
    private final ModelPart root, head;
    private final ModelPart[] legs;

    public RavagerModel(ModelPart root) {
        this.root = root;
        this.head = root.m_171324_("neck").m_171324_("head");
        this.legs = new ModelPart[] { root.m_171324_("right_hind_leg"), root.m_171324_("left_hind_leg"),
                root.m_171324_("right_front_leg"), root.m_171324_("left_front_leg") };
    }

    @Override public ModelPart root() { return root; }

    @Override
    public void m_6973_(Ravager entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        head.f_104203_ = headPitch * ((float) Math.PI / 180f);
        head.f_104204_ = netHeadYaw * ((float) Math.PI / 180f);
        float swing = 0.4f * limbSwingAmount;
        for (int i = 0; i < legs.length; i++)
            legs[i].f_104203_ = (float) Math.cos(limbSwing * 0.6662f + (i == 0 || i == 3 ? 0 : Math.PI)) * swing;
    }
}
