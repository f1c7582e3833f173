// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.level.ChunkDataEvent;
import net.minecraftforge.event.level.ChunkEvent;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private BlockPos spawnPos = new BlockPos(0, 64, 0);
    private float spawnAngle;
    private int chunkRadius = 3;
    private long particlesSent;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) { this(server, dimension, -64, 384); }
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int minBuildHeight, int height) {
        super(dimension, false, minBuildHeight, height);
        this.server = server;
        this.gameRules = server.m_129900_();
    }

    @Override public MinecraftServer m_7654_() { return server; }
    @Override public ServerLevel m_6018_() { return this; }
    @Override protected ChunkSource createChunkSource() { return new ServerChunkCache(this); }
    @Override public ServerChunkCache m_7726_() { return (ServerChunkCache) super.m_7726_(); }
    public LevelChunk loadedChunk(int x, int z) { return loadedChunks.get(ChunkPos.m_45589_(x, z)); }
    public BlockPos m_220360_() { return spawnPos; }
    public float spawnAngle() { return spawnAngle; }
    public void m_8733_(BlockPos pos, float angle) { spawnPos = pos.m_7949_(); spawnAngle = angle; }
    public void m_8615_(long time) { dayTime = time; }
    public void setChunkRadius(int radius) { chunkRadius = radius; }

    // entities
    public Entity m_8791_(UUID uuid) { return entityByUuid(uuid); }
    public Iterable<Entity> m_8583_() { return entityList(); }
    @Override public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entityList()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }
    @Override public boolean m_7967_(Entity e) {
        if (e.m_213877_()) return false;
        e.setLevel(this);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(e, this))) return false;
        return addEntity(e);
    }
    public boolean m_8847_(Entity e) { return m_7967_(e); }
    public void m_8834_(ServerPlayer player) {
        player.setLevel(this);
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(player, this));
        addEntity(player);
    }
    public void addPlayerAfterTeleport(ServerPlayer player) { m_8834_(player); }
    public void removePlayerForTeleport(ServerPlayer player) { removeEntity(player); }
    /**
     * The reason is ignored here; the game's method passes it on to the player's removal.
     */
    public void m_143261_(ServerPlayer player, Entity.RemovalReason reason) { removeEntity(player); }

    // particles reach every player of the level; drawing them is the client's business
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particlesSent += Math.max(1, count);
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        if (mc != null && mc.mirror() instanceof ServerPlayer p && m_6907_().contains(p))
            mc.tell(() -> mc.particleEngine().receive(particle, x, y, z, count, dx, dy, dz, speed));
        return m_6907_().size();
    }
    public long particlesSent() { return particlesSent; }

    // ticking: time, chunks around players, then every non-player entity
    public void m_8793_(BooleanSupplier haveTime) {
        gameTime++;
        if (gameRules.m_46207_(GameRules.RULE_DAYLIGHT)) dayTime++;
        for (ServerPlayer p : m_6907_()) {
            int cx = p.m_20183_().m_123341_() >> 4, cz = p.m_20183_().m_123343_() >> 4;
            for (int x = cx - chunkRadius; x <= cx + chunkRadius; x++) for (int z = cz - chunkRadius; z <= cz + chunkRadius; z++) m_6325_(x, z);
        }
        tickEntities();
    }

    @Override protected void onChunkLoaded(LevelChunk chunk, boolean newChunk) { MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, this, newChunk)); }
    @Override protected void onChunkSaving(LevelChunk chunk, CompoundTag data) { MinecraftForge.EVENT_BUS.post(new ChunkDataEvent.Save(chunk, this, data)); }
    @Override protected void onChunkUnloading(LevelChunk chunk, CompoundTag data) { MinecraftForge.EVENT_BUS.post(new ChunkEvent.Unload(chunk, this)); }
}
