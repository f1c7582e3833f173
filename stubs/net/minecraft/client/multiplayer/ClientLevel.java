// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final Level mirror;

    public ClientLevel(ResourceKey<Level> dimension, Level mirror) {
        super(dimension, true);
        this.mirror = mirror;
    }

    public Level mirror() { return mirror; }

    @Override public BlockState m_8055_(BlockPos pos) { return mirror != null ? mirror.m_8055_(pos) : super.m_8055_(pos); }
    @Override public Holder<Biome> m_204166_(BlockPos pos) { return mirror != null ? mirror.m_204166_(pos) : super.m_204166_(pos); }
}
