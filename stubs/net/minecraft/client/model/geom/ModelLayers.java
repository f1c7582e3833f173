// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    public static final ModelLayerLocation f_171223_ = main("zombie");
    public static final ModelLayerLocation f_171226_ = layer("zombie", "inner_armor");
    public static final ModelLayerLocation f_171227_ = layer("zombie", "outer_armor");
    public static final ModelLayerLocation f_171235_ = main("silverfish");
    public static final ModelLayerLocation RAVAGER = main("ravager");
    public static final ModelLayerLocation ZOMBIE_VILLAGER = main("zombie_villager");
    public static final ModelLayerLocation ZOMBIE_VILLAGER_INNER_ARMOR = layer("zombie_villager", "inner_armor");
    public static final ModelLayerLocation ZOMBIE_VILLAGER_OUTER_ARMOR = layer("zombie_villager", "outer_armor");

    /**
     * The game's helpers also add each location to a set of all layers and reject a duplicate;
     * these only build the location.
     */
    private static ModelLayerLocation main(String model) { return layer(model, "main"); }
    private static ModelLayerLocation layer(String model, String layer) { return new ModelLayerLocation(new ResourceLocation("minecraft", model), layer); }
}
