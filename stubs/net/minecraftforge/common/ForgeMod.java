// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraftforge.common;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.registries.RegistryObject;

public class ForgeMod {
    private static final ResourceLocation STEP_HEIGHT_ID = new ResourceLocation("forge", "step_height_addition");
    static { BuiltInRegistries.f_256951_.register(STEP_HEIGHT_ID, new RangedAttribute("forge.stepHeight", 0.0D, -512.0D, 512.0D)); }
    public static final RegistryObject<Attribute> STEP_HEIGHT_ADDITION = RegistryObject.create(STEP_HEIGHT_ID, Registries.ATTRIBUTE);
}
