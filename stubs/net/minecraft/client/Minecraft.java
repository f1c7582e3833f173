// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.client;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Queue;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;

import org.joml.Matrix4f;

public class Minecraft {
    public static final boolean f_91002_ = System.getProperty("os.name", "").toLowerCase().contains("mac");
    private static Minecraft instance;

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final GameRenderer f_91063_;
    public final File f_91069_;
    private final Window window;
    private final RenderTarget mainRenderTarget;
    private final TextureManager textureManager = new TextureManager();
    private final SoundManager soundManager = new SoundManager();
    private final MusicManager musicManager = new MusicManager(soundManager);
    private final ModelManager modelManager = new ModelManager();
    private final ParticleEngine particleEngine = new ParticleEngine();
    private final EntityRenderDispatcher entityRenderDispatcher;
    private final BlockColors blockColors = new BlockColors();
    private final ItemColors itemColors = new ItemColors();
    private final ResourceManager resourceManager = ResourceManager.of("assets", null);
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final Thread clientThread = Thread.currentThread();
    private ClientPacketListener connection;
    private Player mirror;
    private boolean runningTasks;
    private int frames;
    public boolean creativeInventory;
    public double mouseX, mouseY;

    public Minecraft(File gameDirectory, int windowWidth, int windowHeight) {
        this.f_91069_ = gameDirectory;
        this.window = new Window(windowWidth, windowHeight);
        this.mainRenderTarget = new TextureTarget(windowWidth, windowHeight, true, f_91002_);
        this.f_91063_ = new GameRenderer(this);
        this.entityRenderDispatcher = new EntityRenderDispatcher(f_91063_.m_109153_(), modelManager);
        instance = this;
    }

    public static Minecraft m_91087_() { return instance; }
    public static void setInstance(Minecraft minecraft) { instance = minecraft; }

    public Window m_91268_() { return window; }
    public TextureManager m_91097_() { return textureManager; }
    public SoundManager m_91106_() { return soundManager; }
    public MusicManager m_91397_() { return musicManager; }
    public RenderTarget m_91385_() { return mainRenderTarget; }
    public ClientPacketListener m_91403_() { return connection; }
    public ModelManager getModelManager() { return modelManager; }
    public ParticleEngine particleEngine() { return particleEngine; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
    public BlockColors getBlockColors() { return blockColors; }
    public ItemColors getItemColors() { return itemColors; }

    public ResourceManager getResourceManager() { return resourceManager; }

    public void initClient(IEventBus modBus) {
        modBus.post(new RegisterKeyMappingsEvent(f_91066_));
        modBus.post(new RegisterParticleProvidersEvent(particleEngine));
        particleEngine.loadSprites(resourceManager);
        modBus.post(new RegisterColorHandlersEvent.Block(blockColors));
        modBus.post(new RegisterColorHandlersEvent.Item(itemColors, blockColors));
        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        modBus.post(renderers);
        entityRenderDispatcher.createRenderers(renderers.providers());
    }

    public RegisterShadersEvent loadShaders(IEventBus modBus) {
        RegisterShadersEvent event = new RegisterShadersEvent(resourceManager);
        modBus.post(event);
        return event;
    }

    public void setMirror(Player serverPlayer) { this.mirror = serverPlayer; }
    public Player mirror() { return mirror; }

    public void setConnection(ClientPacketListener connection) { this.connection = connection; }

    public void joinWorld(ClientLevel level, LocalPlayer player) {
        if (connection == null) connection = new ClientPacketListener(this);
        f_91073_ = level;
        f_91074_ = player;
        particleEngine.setLevel(level);
        m_91152_(null);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(player, connection));
    }

    public LocalPlayer joinWorld(Player serverPlayer) {
        Level serverLevel = serverPlayer.m_9236_();
        ClientLevel level = new ClientLevel(serverLevel.m_46472_(), serverLevel);
        LocalPlayer player = new LocalPlayer(this, level, serverPlayer.m_36316_());
        player.syncFrom(serverPlayer);
        mirror = serverPlayer;
        joinWorld(level, player);
        return player;
    }

    private void followMirrorLevel() {
        Level serverLevel = mirror.m_9236_();
        if (serverLevel == null || f_91073_ != null && f_91073_.mirror() == serverLevel) return;
        f_91073_ = new ClientLevel(serverLevel.m_46472_(), serverLevel);
        f_91074_.setLevel(f_91073_);
        particleEngine.setLevel(f_91073_);
    }

    public void disconnect() {
        if (f_91074_ != null || connection != null)
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(f_91074_, connection));
        soundManager.stopAll();
        f_91074_ = null;
        f_91073_ = null;
        mirror = null;
        connection = null;
        particleEngine.setLevel(null);
        KeyMapping.releaseAll();
        m_91152_(null);
    }

    /**
     * A null screen just closes the current one here; the game instead opens the title screen when
     * no level is loaded, or the death screen when the player is dead.
     */
    public void m_91152_(Screen screen) {
        if (screen != null) {
            ScreenEvent.Opening event = new ScreenEvent.Opening(f_91080_, screen);
            if (MinecraftForge.EVENT_BUS.post(event)) return;
            screen = event.getNewScreen();
        }
        Screen old = f_91080_;
        if (old != null && screen != old) {
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Closing(old));
            old.removed();
        }
        f_91080_ = screen;
        if (screen != null) {
            KeyMapping.releaseAll();
            screen.init(this, window.m_85445_(), window.m_85446_());
        }
    }

    public void execute(Runnable task) {
        if (Thread.currentThread() == clientThread && !runningTasks) task.run();
        else tell(task);
    }

    public void tell(Runnable task) { synchronized (tasks) { tasks.add(task); } }

    public void runAllTasks() {
        runningTasks = true;
        try {
            Runnable task;
            while ((task = pollTask()) != null) task.run();
        } finally {
            runningTasks = false;
        }
    }

    private Runnable pollTask() { synchronized (tasks) { return tasks.poll(); } }

    /**
     * Unlike the game, which learns the player's state from server packets, this copies it from
     * the server player before the tick and writes it back after.
     */
    public void tick() {
        runAllTasks();
        if (f_91074_ != null && mirror != null) {
            followMirrorLevel();
            f_91074_.syncFrom(mirror);
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) f_91080_.tick();
        if (f_91080_ == null && f_91074_ != null) handleKeybinds();
        particleEngine.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        if (f_91074_ != null && mirror != null) f_91074_.syncTo(mirror);
    }

    private void handleKeybinds() {
        while (f_91066_.f_92092_.m_90859_()) {
            m_91152_(creativeInventory ? new CreativeModeInventoryScreen(f_91074_) : new InventoryScreen(f_91074_));
            if (f_91080_ != null) return;
        }
        // Only the Forge event is posted; when that event is not cancelled, the game's attack key
        // also swings the arm and attacks an entity or starts breaking a block.
        while (f_91066_.f_92096_.m_90859_())
            MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(0, f_91066_.f_92096_, InteractionHand.MAIN_HAND));
        while (f_91066_.f_92095_.m_90859_())
            for (InteractionHand hand : InteractionHand.values())
                if (!MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(1, f_91066_.f_92095_, hand))) break;
    }

    /**
     * No InputEvent.Key or ScreenEvent.KeyPressed events are posted, unlike the game's keyboard
     * handler; an open screen gets the key directly.
     */
    public void keyPress(int keyCode) {
        InputConstants.Key key = InputConstants.Type.KEYSYM.getOrCreate(keyCode);
        if (f_91080_ != null) {
            f_91080_.m_7933_(keyCode, 0, 0);
            return;
        }
        KeyMapping.set(key, true);
        KeyMapping.click(key);
        if (keyCode == 256) m_91152_(new PauseScreen(true));
    }

    public void keyRelease(int keyCode) { KeyMapping.set(InputConstants.Type.KEYSYM.getOrCreate(keyCode), false); }

    /**
     * Likewise, no InputEvent.MouseButton or ScreenEvent.MouseButtonPressed events are posted
     * here.
     */
    public void mousePress(int button) {
        if (f_91080_ != null) {
            f_91080_.m_6375_(mouseX, mouseY, button);
            return;
        }
        InputConstants.Key key = InputConstants.Type.MOUSE.getOrCreate(button);
        KeyMapping.set(key, true);
        KeyMapping.click(key);
    }

    public void mouseRelease(int button) { KeyMapping.set(InputConstants.Type.MOUSE.getOrCreate(button), false); }

    public boolean click(double x, double y, int button) {
        mouseX = x;
        mouseY = y;
        return f_91080_ != null && f_91080_.m_6375_(x, y, button);
    }

    public void typeText(String text) {
        if (f_91080_ != null) for (char c : text.toCharArray()) f_91080_.charTyped(c, 0);
    }

    public GuiGraphics renderFrame(float partialTick) {
        frames++;
        GuiGraphics graphics = new GuiGraphics();
        if (f_91073_ != null && f_91074_ != null) {
            f_91063_.m_109153_().setup(f_91074_.m_146892_(), f_91074_.m_146908_(), f_91074_.m_146909_());
            f_91063_.computeFov(partialTick);
            Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(f_91063_.fov()),
                    (float) window.getWidth() / Math.max(1, window.getHeight()), 0.05f, f_91063_.m_172790_());
            PoseStack pose = new PoseStack();
            Frustum frustum = new Frustum(pose.m_85850_().m_252922_(), projection);
            // Only the AFTER_LEVEL stage is posted, with a fresh pose stack holding no camera
            // rotation; Forge posts one event for each stage while the level draws.
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_LEVEL, pose, projection,
                    frames, partialTick, f_91063_.m_109153_(), frustum));
            // One event for the main hand only, with full-bright light and zero swing and equip
            // progress; the game posts one per rendered hand.
            MinecraftForge.EVENT_BUS.post(new RenderHandEvent(InteractionHand.MAIN_HAND, new PoseStack(), new MultiBufferSource.BufferSource(),
                    0xF000F0, partialTick, f_91074_.m_146909_(), 0f, 0f, f_91074_.m_21205_()));
            if ((!f_91066_.f_92062_ || f_91080_ != null) && !MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(window, graphics, partialTick))) {
                // Only vanilla overlays are drawn, in enum order; no RegisterGuiOverlaysEvent is
                // posted, so overlays a mod registers never render here.
                for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
                    if (MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(window, graphics, partialTick, overlay.type()))) continue;
                    overlay.type().overlay().render(graphics, partialTick, window.m_85445_(), window.m_85446_());
                    MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(window, graphics, partialTick, overlay.type()));
                }
                MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(window, graphics, partialTick));
            }
        }
        // Drawn without Forge's ScreenEvent.Render.Pre and Post events around it.
        if (f_91080_ != null) f_91080_.m_88315_(graphics, (int) mouseX, (int) mouseY, partialTick);
        return graphics;
    }
}
