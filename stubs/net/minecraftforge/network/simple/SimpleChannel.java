// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraftforge.network.simple;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

// Single-player host: every message is encoded to bytes, decoded again and handled at once on the receiving side.
public class SimpleChannel {
    public record Sent(NetworkDirection direction, ServerPlayer player, Object message) {}
    private static final int LOG_SIZE = 1000;
    // Plumbing: UUID of the player the local client plays (null when no client runs here).
    public static Supplier<UUID> localClientPlayer = SimpleChannel::clientPlayerId;

    private final ResourceLocation name;
    private final Map<Integer, Spec<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Spec<?>> byClass = new HashMap<>();
    private final Deque<Sent> sent = new ArrayDeque<>();

    private static final class Spec<M> {
        final int index; final Class<M> type; final NetworkDirection direction;
        BiConsumer<M, FriendlyByteBuf> encoder; Function<FriendlyByteBuf, M> decoder; BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;
        Spec(int index, Class<M> type, NetworkDirection direction) { this.index = index; this.type = type; this.direction = direction; }
    }

    public SimpleChannel(ResourceLocation name) { this.name = name; }
    public ResourceLocation getName() { return name; }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int index) { return new MessageBuilder<>(this, new Spec<>(index, type, null)); }
    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int index, NetworkDirection direction) { return new MessageBuilder<>(this, new Spec<>(index, type, direction)); }

    private void add(Spec<?> spec) {
        if (byIndex.containsKey(spec.index)) throw new IllegalArgumentException("Duplicate message index " + spec.index + " on " + name);
        if (byClass.containsKey(spec.type)) throw new IllegalArgumentException("Message " + spec.type.getName() + " registered twice on " + name);
        byIndex.put(spec.index, spec);
        byClass.put(spec.type, spec);
    }

    public <M> void sendToServer(M message) {
        byte[] wire = encode(message);
        record(new Sent(NetworkDirection.PLAY_TO_SERVER, null, message));
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) { System.err.println("[network] " + name + ": no server running, dropped " + message.getClass().getSimpleName()); return; }
        UUID id = localClientPlayer.get();
        receive(wire, NetworkDirection.PLAY_TO_SERVER, id == null ? null : server.m_6846_().m_11259_(id));
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (target.getDirection() == NetworkDirection.PLAY_TO_SERVER) { sendToServer(message); return; }
        UUID client = localClientPlayer.get();
        for (ServerPlayer player : target.players()) {
            byte[] wire = encode(message);
            record(new Sent(NetworkDirection.PLAY_TO_CLIENT, player, message));
            // Only the local client's player gets the message handled; for every other player the
            // bytes are just decoded and dropped, unlike Forge, which sends the packet to that
            // player's connection to be handled on their client.
            if (client != null && player != null && client.equals(player.m_20148_())) receive(wire, NetworkDirection.PLAY_TO_CLIENT, null);
            else decode(wire);
        }
    }

    @SuppressWarnings("unchecked")
    private <M> byte[] encode(M message) {
        Spec<M> spec = (Spec<M>) byClass.get(message.getClass());
        if (spec == null) throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.m_130130_(spec.index);
        spec.encoder.accept(message, buf);
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        return bytes;
    }

    private Object[] decode(byte[] wire) {
        FriendlyByteBuf buf = new FriendlyByteBuf(io.netty.buffer.Unpooled.wrappedBuffer(wire));
        int index = buf.m_130242_();
        Spec<?> spec = byIndex.get(index);
        if (spec == null) throw new IllegalStateException("Unknown message index " + index + " on " + name);
        Object msg = spec.decoder.apply(buf);
        if (buf.readableBytes() > 0)
            System.err.println("[network] " + name + ": " + buf.readableBytes() + " bytes left after decoding " + spec.type.getSimpleName());
        return new Object[] { spec, msg };
    }

    @SuppressWarnings("unchecked")
    private <M> void receive(byte[] wire, NetworkDirection direction, ServerPlayer sender) {
        Object[] decoded = decode(wire);
        Spec<M> spec = (Spec<M>) decoded[0];
        if (spec.direction != null && spec.direction != direction) {
            System.err.println("[network] " + name + ": " + spec.type.getSimpleName() + " received in the wrong direction " + direction + ", dropped");
            return;
        }
        NetworkEvent.Context ctx = new NetworkEvent.Context(direction, sender);
        // The consumer runs at once on the sending thread, inside the send call, unlike Forge,
        // which handles the message later on the receiving side's network thread.
        if (spec.consumer != null) spec.consumer.accept((M) decoded[1], () -> ctx);
    }

    private void record(Sent s) { synchronized (sent) { sent.addLast(s); while (sent.size() > LOG_SIZE) sent.removeFirst(); } }
    // Plumbing: the last messages sent on this channel (oldest first), and clearing them.
    public List<Sent> sentMessages() { synchronized (sent) { return new ArrayList<>(sent); } }
    public void clearSent() { synchronized (sent) { sent.clear(); } }

    private static UUID clientPlayerId() {
        if (FMLEnvironment.dist != Dist.CLIENT) return null;
        Minecraft mc = Minecraft.m_91087_();
        return mc == null || mc.f_91074_ == null ? null : mc.f_91074_.m_20148_();
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel; private final Spec<M> spec;
        MessageBuilder(SimpleChannel channel, Spec<M> spec) { this.channel = channel; this.spec = spec; }
        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) { spec.encoder = encoder; return this; }
        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) { spec.decoder = decoder; return this; }
        public MessageBuilder<M> consumerNetworkThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) { spec.consumer = handler; return this; }
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            spec.consumer = (msg, ctx) -> { ctx.get().enqueueWork(() -> handler.accept(msg, ctx)); ctx.get().setPacketHandled(true); };
            return this;
        }
        public void add() {
            if (spec.encoder == null || spec.decoder == null) throw new IllegalStateException("Message " + spec.type.getName() + " needs an encoder and a decoder");
            channel.add(spec);
        }
    }
}
