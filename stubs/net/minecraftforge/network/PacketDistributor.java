// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(p -> List.of(p.get()), NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(v -> {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // With no server running, ALL yields no players here, where Forge's ALL would dereference
        // the null server and throw.
        return server == null ? List.of() : List.copyOf(server.m_6846_().m_11314_());
    }, NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>(v -> List.of(), NetworkDirection.PLAY_TO_SERVER);

    private final Function<Supplier<T>, List<ServerPlayer>> targets;
    private final NetworkDirection direction;
    private PacketDistributor(Function<Supplier<T>, List<ServerPlayer>> targets, NetworkDirection direction) { this.targets = targets; this.direction = direction; }

    public PacketTarget with(Supplier<T> input) { return new PacketTarget(() -> targets.apply(input), direction); }
    public PacketTarget noArg() { return new PacketTarget(() -> targets.apply(() -> null), direction); }

    public static class PacketTarget {
        private final Supplier<List<ServerPlayer>> players; private final NetworkDirection direction;
        PacketTarget(Supplier<List<ServerPlayer>> players, NetworkDirection direction) { this.players = players; this.direction = direction; }
        public NetworkDirection getDirection() { return direction; }
        public List<ServerPlayer> players() { return players.get(); }
    }
}
