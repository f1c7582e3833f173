// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.client.resources.model;

import net.minecraft.client.model.geom.EntityModelSet;

public class ModelManager {
    private final EntityModelSet entityModels = new EntityModelSet();

    public EntityModelSet entityModels() { return entityModels; }
}
