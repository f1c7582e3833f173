/*
 * Declares the mod's sound register with one entry, music.horde, whose ResourceLocation reuses the
 * registry key. The entry exists only after register has handed SOUNDS to the mod bus.
 */
package com.belrotor;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class JZCSounds {

    public static final net.minecraftforge.registries.DeferredRegister<SoundEvent> SOUNDS =
            net.minecraftforge.registries.DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, JZCMod.MOD_ID);

    public static final RegistryObject<SoundEvent> MUSIC_HORDE =
            SOUNDS.register("music.horde",
                    () -> SoundEvent.m_262824_(
                            new ResourceLocation(JZCMod.MOD_ID, "music.horde")));

    public static void register(IEventBus bus) {
        SOUNDS.register(bus);
    }
}
