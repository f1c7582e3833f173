// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

public class ClientPacketListener {
    private final Minecraft minecraft;
    private final List<Object> received = new ArrayList<>();

    public ClientPacketListener(Minecraft minecraft) { this.minecraft = minecraft; }

    public Minecraft minecraft() { return minecraft; }
    public void handle(Object packet) {
        received.add(packet);
        // Motion for the client's own player: the client moves its player, here the server entity it mirrors.
        if (packet instanceof net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket m)
            minecraft.execute(() -> { if (minecraft.mirror() != null && m.getId() == minecraft.mirror().m_19879_()) minecraft.mirror().m_20256_(m.motion()); });
    }
    public List<Object> received() { return received; }
}
