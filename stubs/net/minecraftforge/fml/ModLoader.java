// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraftforge.fml;

import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.DeferredRegister;

// Plumbing: Forge's start-up of one @Mod class, in order: construct it, put its @EventBusSubscriber classes on
// their buses, fill the registries, entity attributes, load the COMMON (and on a client CLIENT) configs, common setup.
public class ModLoader {
    public static Object loadMod(Class<?> modClass, Path configDir) {
        Mod mod = modClass.getAnnotation(Mod.class);
        if (mod == null) throw new IllegalArgumentException(modClass + " is not annotated @Mod");
        ModLoadingContext.get().setActiveModId(mod.value());
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        Object instance;
        try { instance = modClass.getDeclaredConstructor().newInstance(); }
        catch (ReflectiveOperationException e) { throw new IllegalStateException("Cannot construct mod " + mod.value(), e.getCause() != null ? e.getCause() : e); }
        registerSubscribers(modClass, mod.value());
        ForgeMod.STEP_HEIGHT_ADDITION.getId();
        DeferredRegister.registerAll();
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new HashMap<>();
        modBus.post(new EntityAttributeCreationEvent(attributes));
        attributes.forEach(DefaultAttributes::put);
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            // SERVER configs are skipped and never loaded by this loader, while Forge loads them
            // for each world from its serverconfig folder when a server is about to start.
            if (config.getType() == ModConfig.Type.SERVER || config.getType() == ModConfig.Type.CLIENT && FMLEnvironment.dist != net.minecraftforge.api.distmarker.Dist.CLIENT) continue;
            config.loadFrom(configDir);
            modBus.post(new ModConfigEvent.Loading(config));
        }
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        modBus.post(setup);
        setup.runQueuedWork();
        return instance;
    }

    // Finds the classes of the mod's package (in its folder or jar) annotated @Mod.EventBusSubscriber for this mod and dist.
    public static List<Class<?>> registerSubscribers(Class<?> modClass, String modId) {
        List<Class<?>> found = new ArrayList<>();
        // Only the mod class's package and its subpackages, at the mod class's code source, are
        // searched; Forge finds subscribers in the annotation scan of the whole mod file.
        String pkg = modClass.getPackageName().replace('.', '/');
        try {
            URI root = modClass.getProtectionDomain().getCodeSource().getLocation().toURI();
            FileSystem jar = root.getPath().endsWith(".jar") ? FileSystems.newFileSystem(Path.of(root)) : null;
            try {
                Path base = jar != null ? jar.getPath("/") : Path.of(root);
                Path dir = base.resolve(pkg);
                List<String> names;
                try (Stream<Path> files = Files.walk(dir)) {
                    names = files.map(p -> base.relativize(p).toString().replace('\\', '/'))
                            .filter(n -> n.endsWith(".class") && !n.contains("module-info"))
                            .map(n -> n.substring(0, n.length() - 6).replace('/', '.')).sorted().toList();
                }
                for (String name : names) {
                    Class<?> c = Class.forName(name, false, modClass.getClassLoader());
                    Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
                    if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId))) continue;
                    if (!Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) continue;
                    sub.bus().bus().get().register(c);
                    found.add(c);
                }
            } finally { if (jar != null) jar.close(); }
        } catch (Exception e) { throw new IllegalStateException("Cannot scan " + modClass.getPackageName() + " for event subscribers", e); }
        return found;
    }
}
