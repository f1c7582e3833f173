// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class EntityModelSet {
    private final Map<ModelLayerLocation, Supplier<ModelPart>> definitions = new HashMap<>();

    public void define(ModelLayerLocation layer, Supplier<ModelPart> definition) { definitions.put(layer, definition); }

    public ModelPart bakeLayer(ModelLayerLocation layer) {
        Supplier<ModelPart> def = definitions.get(layer);
        return def != null ? def.get() : new ModelPart();
    }
}
