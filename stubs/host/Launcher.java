// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
// The launcher does Forge's part for the mod: loads it, starts a single-player server with one operator
// player, runs 20 ticks a second and takes each line on standard input as a command that player types
// ("login NAME" / "logout NAME" bring another player in and out, "as NAME COMMAND" types for that one).
package host;

import com.belrotor.JZCMod;
import com.mojang.authlib.GameProfile;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.apache.logging.log4j.core.config.Configurator;

public class Launcher {
    public final MinecraftServer server;
    public final Minecraft client;
    private final UUID playerId;

    private Launcher(Path runDir) {
        Configurator.setRootLevel(org.apache.logging.log4j.Level.INFO);
        client = new Minecraft(runDir.toFile(), 854, 480);
        client.m_91268_().setGuiScale(2);
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModLoader.loadMod(JZCMod.class, runDir.resolve("config"));
        client.initClient(modBus);
        client.loadShaders(modBus);
        server = new MinecraftServer(runDir);
        server.setServerDirectory(runDir.toFile());
        ServerLifecycleHooks.setCurrentServer(server);
        ServerLevel overworld = server.m_129783_();
        overworld.flatLayers = Stream.of("bedrock", "dirt", "dirt", "grass_block")
                .map(id -> BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(id)).m_49966_()).toList();
        overworld.m_8733_(new BlockPos(0, overworld.m_141937_() + 4, 0), 0.0F);
        server.start();
        ServerPlayer first = login("Player");
        playerId = first.m_20148_();
        client.joinWorld(first);
        // Vanilla packets a player's connection sends go to the client when that player is the client's.
        net.minecraft.server.network.ServerGamePacketListenerImpl.clientSink = (p, packet) -> {
            if (client.f_91074_ != null && client.m_91403_() != null && p.m_20148_().equals(client.f_91074_.m_20148_())) client.m_91403_().handle(packet);
        };
    }

    /** The launcher's own player (the client's), as the server holds it now: a respawn replaces it. */
    public ServerPlayer player() { return server.m_6846_().m_11259_(playerId); }

    /** Loads the mod and starts the server in runDir (the world folder), with one operator logged in. */
    public static Launcher boot(Path runDir) { return new Launcher(runDir); }

    /** Logs in another operator player standing on the overworld spawn. */
    public ServerPlayer login(String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name);
        ServerPlayer p = new ServerPlayer(server, server.m_129783_(), profile);
        server.m_6846_().m_5749_(profile);
        server.m_6846_().login(p);
        return p;
    }

    /** Runs a command line as the player types it, with or without its leading slash. */
    public int command(ServerPlayer who, String line) {
        CommandSourceStack src = CommandSourceStack.forPlayer(who);
        return server.m_129892_().m_230957_(src, line.startsWith("/") ? line.substring(1) : line);
    }

    public int command(String line) { return command(player(), line); }

    /** One game tick: the server's, then the client's, which follows the player. */
    public void tick() {
        server.tickServer();
        ServerPlayer p = player();
        if (p != null && client.mirror() != p) client.setMirror(p);
        client.tick();
    }

    public void ticks(int n) { for (int i = 0; i < n; i++) tick(); }

    public void stop() { server.stop(); }

    public static void main(String[] args) throws Exception {
        Launcher game = boot(Path.of(args.length > 0 ? args[0] : "run").toAbsolutePath());
        System.out.println("[host] Loaded. Type commands (e.g. /jzc points); 'stop' ends the run.");
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String l; (l = in.readLine()) != null; ) lines.add(l.trim());
            } catch (Exception ignored) { }
            lines.add("stop");
        }, "stdin");
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        while (true) {
            for (String l; (l = lines.poll()) != null; ) {
                if (l.isEmpty()) continue;
                if (l.equals("stop") || l.equals("/stop")) { game.stop(); System.out.println("[host] Stopped."); return; }
                String[] w = l.split(" ", 3);
                ServerPlayer named = w.length > 1 ? game.server.m_6846_().m_11255_(w[1]) : null;
                if (w[0].equals("login") && w.length == 2) game.login(w[1]);
                else if (w[0].equals("logout") && named != null) game.server.m_6846_().logout(named);
                else if (w[0].equals("as") && named != null && w.length == 3) game.command(named, w[2]);
                else game.command(l);
            }
            game.tick();
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
        }
    }
}
