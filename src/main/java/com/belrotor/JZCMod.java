/*
 * Mod entry point. The constructor attaches the setup and config-reload listeners to the mod event
 * bus, registers the COMMON config, and hands each content register that same bus. It then puts
 * this instance on the Forge bus so commands get registered, and gives the wave manager twelve
 * fixed spawn points. Network registration and config application wait until common setup.
 */
package com.belrotor;

import com.belrotor.command.JZCCommands;
import com.belrotor.enemy.JZCEntities;
import com.belrotor.network.JZCNetwork;
import com.belrotor.wave.WaveManager;
import com.belrotor.weapon.JZCItems;
import com.belrotor.weapon.JZCParticles;
import com.belrotor.world.JZCBlocks;
import com.belrotor.world.SolidLiquids;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod("jzc")
public class JZCMod {

    public static final String MOD_ID = "jzc";
    public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

    public JZCMod() {
        var bus = FMLJavaModLoadingContext.get().getModEventBus();
        bus.addListener(this::setup);
        bus.addListener(JZCConfig::onConfigReload);

        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.COMMON,
                JZCConfig.SPEC, "jzc.toml");

        // Items, blocks, entities, particles and sounds all receive the same mod bus.
        // SolidLiquids.init is called in the middle of that sequence and takes no bus.
        JZCItems.register(bus);
        JZCBlocks.register(bus);
        SolidLiquids.init();
        JZCEntities.register(bus);
        JZCParticles.register(bus);
        JZCSounds.register(bus);

        // Registering the instance rather than the class lets the non-static onRegisterCommands
        // receive RegisterCommandsEvent.
        MinecraftForge.EVENT_BUS.register(this);

        // The returned state is discarded; the call only reaches WaveManager.INSTANCE before its
        // spawn points are set.
        WaveManager.INSTANCE.getState();
        // Spawn points: three along each side of the arena.
        java.util.List<net.minecraft.world.phys.Vec3> pts = new java.util.ArrayList<>();
        // Both loops together give 12 points, all at y 114. The first loop puts x = -20, 0, 20 on
        // the z = -28 and z = 28 sides; the second puts z = -20, 0, 20 on the x = -28 and x = 28
        // sides.
        for (int x : new int[]{-20, 0, 20}) { pts.add(new net.minecraft.world.phys.Vec3(x, 114, -28)); pts.add(new net.minecraft.world.phys.Vec3(x, 114, 28)); }
        for (int z : new int[]{-20, 0, 20}) { pts.add(new net.minecraft.world.phys.Vec3(-28, 114, z)); pts.add(new net.minecraft.world.phys.Vec3(28, 114, z)); }
        WaveManager.INSTANCE.setSpawnPoints(pts);
    }

    private void setup(final FMLCommonSetupEvent event) {
        LOGGER.info("[JZC] Jay's ZombieCraft initializing...");
        // enqueueWork runs the lambda on the main thread after parallel setup, so network
        // registration and config application happen in a single-threaded step.
        event.enqueueWork(() -> {
            JZCNetwork.register();
            JZCConfig.apply();
        });
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        JZCCommands.register(event.getDispatcher());
        LOGGER.info("[JZC] Commands registered.");
    }
}
