// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;
import net.minecraftforge.network.PlayMessages;

public interface ClientGamePacketListener extends PacketListener {
    default void handleSetEntityMotion(ClientboundSetEntityMotionPacket packet) {}
    default void handleSpawnEntity(PlayMessages.SpawnEntity packet) {}
}
