// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

public class SilverfishModel<T extends Entity> extends HierarchicalModel<T> {
    private final ModelPart root;
    private final ModelPart[] segments = new ModelPart[7];

    public SilverfishModel(ModelPart root) {
        this.root = root;
        for (int i = 0; i < segments.length; i++) segments[i] = root.m_171324_("segment" + i);
    }

    @Override public ModelPart root() { return root; }

    /**
     * The game's model also turns its three fur layers to follow body segments; this stub has no
     * layers.
     */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        for (int i = 0; i < segments.length; i++) {
            float wave = ageInTicks * 0.9f + i * 0.15f * (float) Math.PI;
            segments[i].f_104204_ = (float) Math.cos(wave) * (float) Math.PI * 0.05f * (1 + Math.abs(i - 2));
            segments[i].f_104200_ = (float) Math.sin(wave) * (float) Math.PI * 0.2f * Math.abs(i - 2);
        }
    }
}
