// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Quaternionf;

public final class ModelPart {
    public float f_104200_, f_104201_, z;
    public float f_104203_, f_104204_, f_104205_;
    public float f_233553_ = 1f, f_233554_ = 1f, f_233555_ = 1f;
    public boolean f_104207_ = true;
    private final float[] initial = new float[6];
    private final Map<String, ModelPart> children = new LinkedHashMap<>();

    /**
     * An unknown name adds and returns a new empty child here, where the game's getChild throws
     * NoSuchElementException.
     */
    public ModelPart m_171324_(String name) { return children.computeIfAbsent(name, n -> new ModelPart()); }
    public Map<String, ModelPart> children() { return children; }

    public void setInitialPose(float x, float y, float z, float xRot, float yRot, float zRot) {
        float[] v = { x, y, z, xRot, yRot, zRot };
        System.arraycopy(v, 0, initial, 0, 6);
        m_233569_();
    }

    public void m_233569_() {
        f_104200_ = initial[0]; f_104201_ = initial[1]; z = initial[2];
        f_104203_ = initial[3]; f_104204_ = initial[4]; f_104205_ = initial[5];
        f_233553_ = f_233554_ = f_233555_ = 1f;
    }

    public void m_104315_(ModelPart other) {
        f_233553_ = other.f_233553_; f_233554_ = other.f_233554_; f_233555_ = other.f_233555_;
        f_104203_ = other.f_104203_; f_104204_ = other.f_104204_; f_104205_ = other.f_104205_;
        f_104200_ = other.f_104200_; f_104201_ = other.f_104201_; z = other.z;
    }

    public void translateAndRotate(PoseStack pose) {
        pose.m_252880_(f_104200_ / 16f, f_104201_ / 16f, z / 16f);
        if (f_104203_ != 0 || f_104204_ != 0 || f_104205_ != 0)
            pose.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        if (f_233553_ != 1 || f_233554_ != 1 || f_233555_ != 1) pose.m_85841_(f_233553_, f_233554_, f_233555_);
    }

    /**
     * Only pushes and pops the pose through the children and writes no vertices, since stub parts
     * hold no cubes.
     */
    public void render(PoseStack pose, VertexConsumer buffer, int light, int overlay, float r, float g, float b, float a) {
        if (!f_104207_) return;
        pose.m_85836_();
        translateAndRotate(pose);
        for (ModelPart child : children.values()) child.render(pose, buffer, light, overlay, r, g, b, a);
        pose.m_85849_();
    }
}
