// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.PalettedContainer;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_end"));
    private static final com.mojang.serialization.Codec<PalettedContainer<BlockState>> SECTION_CODEC =
        PalettedContainer.m_238371_(Block.f_49791_, BlockState.f_61039_, PalettedContainer.Strategy.f_188137_, Blocks.f_50016_.m_49966_());

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final ResourceKey<Level> dimension;
    private final int minBuildHeight, height;
    private final WorldBorder worldBorder = new WorldBorder();
    private final DamageSources damageSources = new DamageSources();
    protected GameRules gameRules = new GameRules();
    protected long gameTime, dayTime;
    private ResourceKey<Biome> biome = Biomes.PLAINS;
    private Difficulty difficulty = Difficulty.NORMAL;
    private final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
    private final Map<UUID, Entity> entitiesByUuid = new LinkedHashMap<>();
    protected final Map<Long, LevelChunk> loadedChunks = new LinkedHashMap<>();
    protected final Map<Long, CompoundTag> storedChunks = new LinkedHashMap<>();
    private ChunkSource chunkSource;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) { this(dimension, isClientSide, -64, 384); }
    protected Level(ResourceKey<Level> dimension, boolean isClientSide, int minBuildHeight, int height) {
        this.dimension = dimension; this.f_46443_ = isClientSide; this.minBuildHeight = minBuildHeight; this.height = height;
    }

    // identity, time, rules
    public ResourceKey<Level> m_46472_() { return dimension; }
    @Override public boolean m_5776_() { return f_46443_; }
    @Override public RandomSource m_213780_() { return f_46441_; }
    @Override public MinecraftServer m_7654_() { return null; }
    public long m_46467_() { return gameTime; }
    public long m_46468_() { return dayTime; }
    public void setGameTime(long t) { gameTime = t; }
    public void setDayTimeRaw(long t) { dayTime = t; }
    /**
     * Minecraft's isDay depends on the dimension having no fixed time and on how dark the sky is.
     * This stub only checks dayTime modulo 24000 against fixed bounds, so 13000 counts as night in
     * every dimension.
     */
    public boolean m_46461_() { long t = dayTime % 24000L; return t < 12300L || t > 23850L; }
    public boolean m_46462_() { return !m_46461_(); }
    /**
     * Rain and thunder are always off here, while Minecraft derives them from the level's rain and
     * thunder levels.
     */
    public boolean m_46471_() { return false; }
    public boolean m_46470_() { return false; }
    public GameRules m_46469_() { return gameRules; }
    public WorldBorder m_6857_() { return worldBorder; }
    public DamageSources m_269111_() { return damageSources; }
    public Difficulty m_46791_() { return difficulty; }
    public void setDifficulty(Difficulty d) { difficulty = d; }
    /**
     * Minecraft works out local difficulty from the chunk's inhabited time and the moon phase.
     * Here both are fixed, at 0 and 0.5.
     */
    public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(difficulty, dayTime, 0L, 0.5F); }
    @Override public int m_141937_() { return minBuildHeight; }
    @Override public int m_141928_() { return height; }
    public boolean m_151570_(BlockPos pos) { return pos.m_123342_() < minBuildHeight || pos.m_123342_() >= minBuildHeight + height; }
    public <T> HolderLookup<T> m_246945_(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<T> r = BuiltInRegistries.byKey(key);
        if (r == null) throw new IllegalStateException("Unknown registry " + key);
        return r;
    }
    /**
     * One biome, set by setBiome, covers the whole level whatever the position, unlike Minecraft's
     * per-position lookup.
     */
    public Holder<Biome> m_204166_(BlockPos pos) { return BuiltInRegistries.BIOME.m_203636_(biome).map(h -> (Holder<Biome>) h).orElseThrow(); }
    public void setBiome(ResourceKey<Biome> biome) { this.biome = biome; }

    // chunks and blocks
    public ChunkSource m_7726_() { if (chunkSource == null) chunkSource = createChunkSource(); return chunkSource; }
    protected ChunkSource createChunkSource() {
        return new ChunkSource() {
            @Override public LevelChunk m_7131_(int x, int z) { return loadedChunks.get(ChunkPos.m_45589_(x, z)); }
            @Override public LevelChunk getChunk(int x, int z, boolean load) { return load ? m_6325_(x, z) : m_7131_(x, z); }
            @Override public Level m_7653_() { return Level.this; }
            @Override public int m_8482_() { return loadedChunks.size(); }
        };
    }
    public List<BlockState> flatLayers = List.of(); // plumbing: a flat world's layers from the bottom up, laid in each new chunk
    public LevelChunk m_6325_(int x, int z) {
        long key = ChunkPos.m_45589_(x, z);
        LevelChunk chunk = loadedChunks.get(key);
        if (chunk != null) return chunk;
        chunk = new LevelChunk(this, new ChunkPos(x, z));
        CompoundTag stored = storedChunks.get(key);
        if (stored != null) readChunk(chunk, stored);
        else for (int y = 0; y < flatLayers.size(); y++)
            for (int i = 0; i < 256; i++) chunk.m_6978_(new BlockPos((x << 4) + (i & 15), m_141937_() + y, (z << 4) + (i >> 4)), flatLayers.get(y), false);
        loadedChunks.put(key, chunk);
        chunk.m_62913_(true);
        onChunkLoaded(chunk, stored == null);
        return chunk;
    }
    public LevelChunk m_46745_(BlockPos pos) { return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }
    protected void onChunkLoaded(LevelChunk chunk, boolean newChunk) {}
    protected void onChunkUnloading(LevelChunk chunk, CompoundTag data) {}
    protected void onChunkSaving(LevelChunk chunk, CompoundTag data) {}
    public Collection<LevelChunk> loadedChunks() { return new ArrayList<>(loadedChunks.values()); }
    public void unloadChunk(int x, int z) {
        LevelChunk chunk = loadedChunks.get(ChunkPos.m_45589_(x, z));
        if (chunk == null) return;
        CompoundTag data = writeChunk(chunk);
        onChunkSaving(chunk, data);
        storedChunks.put(chunk.m_7697_().m_45588_(), data);
        onChunkUnloading(chunk, data);
        loadedChunks.remove(chunk.m_7697_().m_45588_());
        chunk.m_62913_(false);
    }
    public void saveChunks() {
        for (LevelChunk chunk : loadedChunks()) {
            CompoundTag data = writeChunk(chunk);
            onChunkSaving(chunk, data);
            storedChunks.put(chunk.m_7697_().m_45588_(), data);
            chunk.m_8092_(false);
        }
    }
    public CompoundTag storedChunk(int x, int z) { return storedChunks.get(ChunkPos.m_45589_(x, z)); }
    public CompoundTag writeChunk(LevelChunk chunk) {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("xPos", chunk.m_7697_().f_45578_);
        tag.m_128405_("zPos", chunk.m_7697_().f_45579_);
        tag.m_128405_("yPos", minBuildHeight >> 4);
        tag.m_128359_("Status", "minecraft:full");
        tag.m_128379_("isLightOn", true);
        ListTag sections = new ListTag();
        LevelChunkSection[] all = chunk.m_7103_();
        for (int i = 0; i < all.length; i++) {
            CompoundTag sec = new CompoundTag();
            sec.m_128344_("Y", (byte) ((minBuildHeight >> 4) + i));
            SECTION_CODEC.encodeStart(NbtOps.f_128958_, all[i].m_63019_()).result().ifPresent(t -> sec.m_128365_("block_states", t));
            sections.add(sec);
        }
        tag.m_128365_("sections", sections);
        return tag;
    }
    public void readChunk(LevelChunk chunk, CompoundTag tag) {
        ListTag sections = tag.m_128437_("sections", 10);
        for (int i = 0; i < sections.size(); i++) {
            CompoundTag sec = sections.m_128728_(i);
            int index = sec.m_128445_("Y") - (minBuildHeight >> 4);
            if (index < 0 || index >= chunk.m_7103_().length || !sec.m_128425_("block_states", 10)) continue;
            Tag states = sec.m_128469_("block_states");
            SECTION_CODEC.parse(NbtOps.f_128958_, states).result().ifPresent(c -> chunk.m_7103_()[index].setStates(c));
        }
    }

    @Override public boolean m_46805_(BlockPos pos) { return !m_151570_(pos) && loadedChunks.containsKey(ChunkPos.m_45589_(pos.m_123341_() >> 4, pos.m_123343_() >> 4)); }
    public boolean m_46749_(BlockPos pos) { return m_46805_(pos); }
    /**
     * Outside the build height this stub gives plain air, where Minecraft gives void air.
     */
    @Override public BlockState m_8055_(BlockPos pos) {
        if (m_151570_(pos)) return Blocks.f_50016_.m_49966_();
        return m_46745_(pos).m_8055_(pos);
    }
    @Override public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }
    public boolean m_46859_(BlockPos pos) { return m_8055_(pos).m_60795_(); }
    /**
     * Minecraft's setBlock also sends neighbour and shape updates, lighting and client sync as the
     * flags ask. This stub only swaps the state in the chunk, reads no flag but 64, and reports
     * the change to onBlockChanged.
     */
    @Override public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (m_151570_(pos)) return false;
        BlockState old = m_46745_(pos).m_6978_(pos, state, (flags & 64) != 0);
        if (old != null) onBlockChanged(pos.m_7949_(), old, state, flags);
        return old != null;
    }
    protected void onBlockChanged(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}
    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }
    /**
     * Minecraft's removeBlock puts the fluid's own block in place, so a waterlogged block leaves
     * water behind. This stub always sets air.
     */
    public boolean m_7471_(BlockPos pos, boolean isMoving) { return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3 | (isMoving ? 64 : 0)); }
    public boolean m_46961_(BlockPos pos, boolean drop) { return m_7740_(pos, drop, null); }
    /**
     * Minecraft plays the break effect, drops items when drop is true and leaves the fluid's block
     * behind. This stub ignores drop and breaker, and for a block holding fluid it writes the same
     * state back.
     */
    public boolean m_7740_(BlockPos pos, boolean drop, Entity breaker) {
        BlockState s = m_8055_(pos);
        if (s.m_60795_()) return false;
        return m_7731_(pos, s.m_60819_().m_76178_() ? Blocks.f_50016_.m_49966_() : s, 3);
    }

    public BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.m_45693_(), to = ctx.m_45702_();
        Vec3 d = to.m_82546_(from);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(from.f_82479_, from.f_82480_, from.f_82481_);
        int stepX = (int) Math.signum(d.f_82479_), stepY = (int) Math.signum(d.f_82480_), stepZ = (int) Math.signum(d.f_82481_);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0 / d.f_82479_);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0 / d.f_82480_);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0 / d.f_82481_);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : tDeltaX * (stepX > 0 ? 1.0 - frac(from.f_82479_) : frac(from.f_82479_));
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : tDeltaY * (stepY > 0 ? 1.0 - frac(from.f_82480_) : frac(from.f_82480_));
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : tDeltaZ * (stepZ > 0 ? 1.0 - frac(from.f_82481_) : frac(from.f_82481_));
        int guard = 0;
        while (guard++ < 100000) {
            BlockHitResult hit = clipBlock(ctx, from, to, pos);
            if (hit != null) return hit;
            if (tMaxX > 1.0 && tMaxY > 1.0 && tMaxZ > 1.0) break;
            if (tMaxX < tMaxY && tMaxX < tMaxZ) { pos.m_142451_(pos.m_123341_() + stepX); tMaxX += tDeltaX; }
            else if (tMaxY < tMaxZ) { pos.m_142448_(pos.m_123342_() + stepY); tMaxY += tDeltaY; }
            else { pos.m_142443_(pos.m_123343_() + stepZ); tMaxZ += tDeltaZ; }
        }
        return BlockHitResult.m_82426_(to, Direction.m_122372_(d.f_82479_, d.f_82480_, d.f_82481_).m_122424_(), BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_));
    }
    private static double frac(double v) { return v - Math.floor(v); }
    private BlockHitResult clipBlock(ClipContext ctx, Vec3 from, Vec3 to, BlockPos pos) {
        if (m_151570_(pos) || !m_46805_(pos)) return null;
        BlockState state = m_8055_(pos);
        BlockHitResult best = clipShape(ctx.m_45694_(state, this, pos), from, to, pos, null);
        return clipShape(ctx.m_45698_(m_6425_(pos), this, pos), from, to, pos, best);
    }
    private static BlockHitResult clipShape(VoxelShape shape, Vec3 from, Vec3 to, BlockPos pos, BlockHitResult best) {
        double bestT = best == null ? Double.MAX_VALUE : best.m_82450_().m_82557_(from);
        for (AABB box : shape.m_83299_()) {
            AABB b = box.m_82338_(pos);
            double[] t = {1.0};
            if (b.m_82393_(from.f_82479_, from.f_82480_, from.f_82481_)) {
                return new BlockHitResult(from, Direction.m_122372_(from.f_82479_ - to.f_82479_, from.f_82480_ - to.f_82480_, from.f_82481_ - to.f_82481_), pos.m_7949_(), true);
            }
            Direction face = b.clipFace(from, to, t);
            if (face == null) continue;
            Vec3 at = from.m_82549_(to.m_82546_(from).m_82490_(t[0]));
            double dist = at.m_82557_(from);
            if (dist < bestT) { bestT = dist; best = new BlockHitResult(at, face, pos.m_7949_(), false); }
        }
        return best;
    }

    // entities
    protected boolean addEntity(Entity e) {
        if (entitiesByUuid.containsKey(e.m_20148_())) return false;
        e.setLevel(this);
        entitiesById.put(e.m_19879_(), e);
        entitiesByUuid.put(e.m_20148_(), e);
        e.setRemoveCallback(() -> removeEntity(e));
        return true;
    }
    protected void removeEntity(Entity e) {
        if (entitiesById.get(e.m_19879_()) == e) entitiesById.remove(e.m_19879_());
        if (entitiesByUuid.get(e.m_20148_()) == e) entitiesByUuid.remove(e.m_20148_());
    }
    public boolean m_7967_(Entity e) { return addEntity(e); }
    public Entity m_6815_(int id) { return entitiesById.get(id); }
    public Entity entityByUuid(UUID uuid) { return entitiesByUuid.get(uuid); }
    public List<Entity> entityList() { return new ArrayList<>(entitiesById.values()); }
    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entitiesById.values()) if (e instanceof Player p) out.add(p);
        return out;
    }
    public <T extends Entity> List<T> m_6443_(Class<T> cls, AABB box, Predicate<? super T> pred) {
        List<T> out = new ArrayList<>();
        for (Entity e : withParts()) if (cls.isInstance(e) && e.m_20191_().m_82381_(box) && pred.test(cls.cast(e))) out.add(cls.cast(e));
        return out;
    }
    public <T extends Entity> List<T> m_45976_(Class<T> cls, AABB box) { return m_6443_(cls, box, e -> !e.m_5833_()); }
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> pred) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : withParts()) if (e != except && e.m_20191_().m_82381_(box) && pred.test(e)) out.add(e);
        return out;
    }
    public List<Entity> m_45933_(Entity except, AABB box) { return m_6249_(except, box, e -> !e.m_5833_()); }
    private List<Entity> withParts() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entitiesById.values()) {
            out.add(e);
            if (e.isMultipartEntity() && e.getParts() != null) for (Entity part : e.getParts()) out.add(part);
        }
        return out;
    }
    public Player m_45930_(Entity from, double maxDist) { return m_45924_(from.m_20185_(), from.m_20186_(), from.m_20189_(), maxDist, false); }
    public Player m_45924_(double x, double y, double z, double maxDist, boolean creativeToo) {
        return m_5788_(x, y, z, maxDist, e -> !e.m_5833_() && (creativeToo || !(e instanceof Player p && p.m_7500_())));
    }
    public Player m_5788_(double x, double y, double z, double maxDist, Predicate<Entity> pred) {
        Player best = null;
        double bestD = Double.MAX_VALUE;
        for (Player p : m_6907_()) {
            // The alive check is this stub's own; Minecraft's lookup filters only by the
            // predicate.
            if (!p.m_6084_() || pred != null && !pred.test(p)) continue;
            double d = p.m_20275_(x, y, z);
            if ((maxDist < 0 || d < maxDist * maxDist) && d < bestD) { bestD = d; best = p; }
        }
        return best;
    }

    protected void tickEntities() {
        for (Entity e : entityList()) {
            if (e.m_213877_() || e instanceof Player) continue;
            e.f_19797_++;
            e.m_8119_();
        }
    }

    // explosions
    public Explosion m_255391_(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        return m_254877_(source, null, null, x, y, z, radius, fire, interaction);
    }
    public Explosion m_254849_(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        return m_255391_(source, x, y, z, radius, false, interaction);
    }
    /**
     * Forge's explode posts a cancellable ExplosionEvent.Start before exploding and finalizes with
     * the client-side flag. This stub posts no such event, ignores calculator, decides MOB from
     * the mobGriefing rule without Forge's mob griefing event, and always passes true to m_46075_.
     */
    public Explosion m_254877_(Entity source, DamageSource damage, Object calculator, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        Explosion.BlockInteraction bi = switch (interaction) {
            case NONE -> Explosion.BlockInteraction.KEEP;
            case BLOCK -> Explosion.BlockInteraction.DESTROY;
            case MOB -> gameRules.m_46207_(GameRules.f_46132_) ? Explosion.BlockInteraction.DESTROY : Explosion.BlockInteraction.KEEP;
            case TNT -> Explosion.BlockInteraction.DESTROY_WITH_DECAY;
        };
        Explosion explosion = new Explosion(this, source, damage, x, y, z, radius, fire, bi);
        explosion.m_46061_();
        explosion.m_46075_(true);
        return explosion;
    }

    // effects (no-ops: nothing to draw or hear)
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void m_6269_(Player except, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {}
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}
    public void m_7107_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}
    public void m_5898_(Player except, int event, BlockPos pos, int data) {}
    public void m_7605_(Entity entity, byte event) {}

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }

    @Override public String toString() { return getClass().getSimpleName() + "[" + dimension.m_135782_() + "]"; }
}
