// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        private final EntityRenderDispatcher dispatcher;
        private final ModelManager modelManager;

        public Context(EntityRenderDispatcher dispatcher, ModelManager modelManager) {
            this.dispatcher = dispatcher;
            this.modelManager = modelManager;
        }

        public EntityRenderDispatcher getEntityRenderDispatcher() { return dispatcher; }
        public ModelManager m_266367_() { return modelManager; }
        /**
         * Unknown layers differ here: Minecraft's model set throws for a layer with no definition,
         * while the stub model set returns an empty ModelPart.
         */
        public ModelPart m_174023_(ModelLayerLocation layer) { return modelManager.entityModels().bakeLayer(layer); }
    }
}
