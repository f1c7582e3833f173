/*
 * Identifies the levels where the game runs: the arena dimension, matched by its fixed key, and in
 * cave mode the overworld while a wave session is active.
 */
package com.belrotor.dimension;

import com.belrotor.map.SafeRooms;
import com.belrotor.wave.WaveManager;
import com.belrotor.wave.WaveState;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class JZCDimension {

    public static final ResourceKey<Level> DIMENSION_KEY =
            ResourceKey.m_135785_(Registries.f_256858_,
                    new ResourceLocation("jzc", "arena"));

    public static boolean isJZCDimension(Level level) {
        // Only the dimension key is compared, so any level with the arena key matches.
        return level.m_46472_().equals(DIMENSION_KEY);
    }

    // The arena dimension is always a game level; in cave mode the overworld
    // counts too, but only while the wave manager is not idle.
    public static boolean isGameLevel(Level level) {
        if (isJZCDimension(level)) return true;
        // Outside cave mode, or while waves are idle, the overworld is not a game level.
        return SafeRooms.isCaveMap()
                && level.m_46472_().equals(Level.f_46428_)
                && WaveManager.INSTANCE.getState() != WaveState.IDLE;
    }
}
