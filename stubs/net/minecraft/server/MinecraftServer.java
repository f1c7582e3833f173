// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.stream.Stream;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.LogicalSide;

public class MinecraftServer implements Executor {
    private final Path worldDir;
    private File serverDir = new File(".");
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final GameRules gameRules = new GameRules();
    private final Deque<TickTask> tasks = new ArrayDeque<>();
    private final ResourceManager resourceManager;
    private int tickCount;
    private boolean running;
    private String singleplayerOwner;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        this.resourceManager = ResourceManager.of("data", worldDir.resolve("datapacks"));
        this.playerList = new PlayerList(this);
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_));
    }

    // levels
    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }
    /**
     * This returns a copy, so a level added during a loop does not disturb it; the game's method
     * returns the live values of its level map.
     */
    public Iterable<ServerLevel> m_129785_() { return new ArrayList<>(levels.values()); }
    public Set<ResourceKey<Level>> m_129784_() { return Collections.unmodifiableSet(levels.keySet()); }
    public ServerLevel addLevel(ResourceKey<Level> key, int minBuildHeight, int height) {
        ServerLevel level = new ServerLevel(this, key, minBuildHeight, height);
        levels.put(key, level);
        if (running) MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(level));
        return level;
    }

    // players, rules, files
    public PlayerList m_6846_() { return playerList; }
    public int m_7416_() { return playerList.m_11309_(); }
    public int m_7418_() { return playerList.m_11310_(); }
    public GameRules m_129900_() { return gameRules; }
    public Path m_129843_(LevelResource resource) { return worldDir.resolve(resource.m_78187_()).normalize(); }
    public File m_6237_() { return serverDir; }
    public void setServerDirectory(File dir) { serverDir = dir; }
    public ResourceManager m_177941_() { return resourceManager; }
    public boolean m_7779_(GameProfile profile) { return singleplayerOwner != null && profile != null && singleplayerOwner.equals(profile.getName()); }
    public void setSingleplayerOwner(String name) { singleplayerOwner = name; }
    public boolean m_6982_() { return singleplayerOwner == null; }
    /**
     * The value is fixed at 4 here, whatever the settings; a dedicated server takes it from its
     * op-permission-level setting.
     */
    public int m_7022_() { return 4; }
    public boolean isRunning() { return running; }
    // commands (helper D): built with the server, which fires RegisterCommandsEvent; console source prints to stdout
    private final net.minecraft.commands.Commands commands = new net.minecraft.commands.Commands();
    public net.minecraft.commands.Commands m_129892_() { return commands; }
    public net.minecraft.commands.CommandSourceStack m_129893_() { return net.minecraft.commands.CommandSourceStack.console(this); }

    // tasks and ticks
    public int m_129921_() { return tickCount; }
    public void m_6937_(TickTask task) { synchronized (tasks) { tasks.add(task); } }
    @Override public void execute(Runnable r) { m_6937_(r instanceof TickTask t ? t : new TickTask(tickCount, r)); }
    /**
     * This is always true here, on any thread; the game's check is true only on the server's own
     * thread.
     */
    public boolean m_18695_() { return true; }
    /**
     * Queued tasks run only here, once per tickServer call, for at most 100000 polls; the game's
     * server also runs queued tasks while it waits for the next tick.
     */
    public void runAllTasks() {
        List<TickTask> later = new ArrayList<>();
        for (int guard = 0; guard < 100000; guard++) {
            TickTask t;
            synchronized (tasks) { t = tasks.poll(); }
            if (t == null) break;
            if (t.m_136254_() > tickCount) later.add(t); else t.run(); // a task waits for the tick it names
        }
        synchronized (tasks) { tasks.addAll(later); }
    }
    public void tickServer() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, () -> true, this));
        for (ServerLevel level : m_129785_()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, level, () -> true));
            level.m_8793_(() -> true);
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, level, () -> true));
        }
        for (ServerPlayer p : new ArrayList<>(playerList.m_11314_())) {
            if (p.m_9232_()) continue;
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
            p.f_19797_++;
            p.m_8119_();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
        }
        runAllTasks();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, () -> true, this));
    }

    // lifecycle (plumbing): start loads data-pack dimensions and fires the Forge server events
    public void start() {
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(this));
        loadDataPackDimensions();
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(this));
        running = true;
        for (ServerLevel level : m_129785_()) MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(level));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }
    /**
     * The flag is ignored and shutdown runs at once on the calling thread; the game's method asks
     * the server loop to stop and waits for its thread only when the flag is set.
     */
    public void m_7570_(boolean waitForShutdown) { stop(); }
    public void stop() {
        if (!running) return;
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        playerList.m_11302_();
        for (ServerLevel level : m_129785_()) {
            for (net.minecraft.world.level.chunk.LevelChunk c : level.loadedChunks()) level.unloadChunk(c.m_7697_().f_45578_, c.m_7697_().f_45579_); // the level closes: chunks saved and unloaded
            MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        }
        running = false;
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }

    /**
     * Levels come from dimension JSON files found on the class path and in the world's datapacks
     * folder, whereas the game builds them from its dimension registry. A type given inline as an
     * object, or one whose file sits under another data root, keeps the -64 and 384 defaults.
     */
    private void loadDataPackDimensions() {
        List<Path> roots = new ArrayList<>();
        List<FileSystem> opened = new ArrayList<>();
        try {
            Enumeration<URL> urls = MinecraftServer.class.getClassLoader().getResources("data");
            while (urls.hasMoreElements()) {
                URI uri = urls.nextElement().toURI();
                if ("jar".equals(uri.getScheme())) {
                    FileSystem fs = FileSystems.newFileSystem(uri, Map.of());
                    opened.add(fs);
                    roots.add(fs.getPath("data"));
                } else roots.add(Path.of(uri));
            }
            Path packs = worldDir.resolve("datapacks");
            if (Files.isDirectory(packs)) try (Stream<Path> s = Files.list(packs)) { s.map(p -> p.resolve("data")).filter(Files::isDirectory).forEach(roots::add); }
            for (Path root : roots) {
                try (Stream<Path> namespaces = Files.list(root)) {
                    for (Path ns : namespaces.toList()) {
                        Path dims = ns.resolve("dimension");
                        if (!Files.isDirectory(dims)) continue;
                        try (Stream<Path> files = Files.list(dims)) {
                            for (Path f : files.filter(p -> p.toString().endsWith(".json")).toList()) addDimension(ns, f);
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("[server] could not scan data pack dimensions: " + e);
        } finally {
            for (FileSystem fs : opened) try { fs.close(); } catch (IOException ignored) {}
        }
    }
    private void addDimension(Path nsDir, Path file) throws IOException {
        String ns = nsDir.getFileName().toString().replace("/", "");
        String name = file.getFileName().toString().replace(".json", "");
        ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(ns, name));
        if (levels.containsKey(key)) return;
        int minY = -64, height = 384;
        try (Reader r = Files.newBufferedReader(file)) {
            JsonObject dim = JsonParser.parseReader(r).getAsJsonObject();
            if (dim.has("type") && dim.get("type").isJsonPrimitive()) {
                ResourceLocation type = new ResourceLocation(dim.get("type").getAsString());
                Path typeFile = nsDir.getParent().resolve(type.m_135827_()).resolve("dimension_type").resolve(type.m_135815_() + ".json");
                if (Files.isRegularFile(typeFile)) try (Reader tr = Files.newBufferedReader(typeFile)) {
                    JsonObject t = JsonParser.parseReader(tr).getAsJsonObject();
                    if (t.has("min_y")) minY = t.get("min_y").getAsInt();
                    if (t.has("height")) height = t.get("height").getAsInt();
                }
            }
        }
        addLevel(key, minY, height);
    }
}
