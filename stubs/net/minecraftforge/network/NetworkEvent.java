// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    private final Context source;
    public NetworkEvent(Context source) { this.source = source; }
    public Context getSource() { return source; }

    public static class Context {
        private final NetworkDirection direction; private final ServerPlayer sender; private boolean packetHandled;
        public Context(NetworkDirection direction, ServerPlayer sender) { this.direction = direction; this.sender = sender; }
        public NetworkDirection getDirection() { return direction; }
        public ServerPlayer getSender() { return sender; }
        // Single-threaded host: the work runs at once, on the calling (main) thread.
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            try { work.run(); return CompletableFuture.completedFuture(null); }
            catch (RuntimeException e) { System.err.println("[network] packet work failed: " + e); e.printStackTrace(); return CompletableFuture.failedFuture(e); }
        }
        public boolean getPacketHandled() { return packetHandled; }
        public void setPacketHandled(boolean handled) { packetHandled = handled; }
    }
}
