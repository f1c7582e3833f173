// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);
        private final boolean destroy, save;
        RemovalReason(boolean destroy, boolean save) { this.destroy = destroy; this.save = save; }
    }

    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.incrementAndGet();
    protected UUID f_19820_ = UUID.randomUUID();
    private Vec3 position = Vec3.f_82478_;
    private BlockPos blockPosition = BlockPos.f_121853_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    public double f_19854_, f_19855_, f_19856_;
    private float yRot, xRot;
    public float f_19859_, f_19860_;
    private AABB bb;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private Pose pose = Pose.STANDING;
    protected boolean f_19861_;
    public boolean f_19794_, f_19864_, f_19812_;
    public int f_19797_, f_19802_;
    public float f_19789_;
    private int remainingFireTicks;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    protected final SynchedEntityData f_19804_;
    private final Set<String> tags = new HashSet<>();
    private RemovalReason removalReason;
    private Runnable removeCallback;
    private CompoundTag persistentData;
    private boolean noGravity, silent, sprinting, shiftKeyDown;
    private Collection<ItemEntity> captureDrops;

    public Entity(EntityType<?> type, Level level) {
        this.type = type; this.level = level;
        this.dimensions = type.m_20680_();
        this.bb = dimensions.m_20393_(0, 0, 0);
        this.f_19804_ = new SynchedEntityData(this);
        m_8097_();
        m_6034_(0.0, 0.0, 0.0);
        this.eyeHeight = m_6431_(Pose.STANDING, dimensions);
    }

    protected void m_8097_() {}
    protected void m_7378_(CompoundTag tag) {}
    protected void m_7380_(CompoundTag tag) {}

    // identity
    public EntityType<?> m_6095_() { return type; }
    public int m_19879_() { return id; }
    public void m_20234_(int id) { this.id = id; }
    public UUID m_20148_() { return f_19820_; }
    public void m_20084_(UUID uuid) { this.f_19820_ = uuid; }
    public Component m_7755_() { return m_6095_().m_20676_(); }
    public Level m_9236_() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public MinecraftServer m_20194_() { return level == null ? null : level.m_7654_(); }
    public RandomSource m_217043_() { return f_19796_; }
    public SynchedEntityData m_20088_() { return f_19804_; }
    public DamageSources m_269291_() { return level.m_269111_(); }
    public CompoundTag getPersistentData() { if (persistentData == null) persistentData = new CompoundTag(); return persistentData; }

    // position
    public double m_20185_() { return position.f_82479_; }
    public double m_20186_() { return position.f_82480_; }
    public double m_20189_() { return position.f_82481_; }
    public Vec3 m_20182_() { return position; }
    public BlockPos m_20183_() { return blockPosition; }
    public double m_20188_() { return position.f_82480_ + eyeHeight; }
    public float m_20192_() { return eyeHeight; }
    public Vec3 m_146892_() { return new Vec3(m_20185_(), m_20188_(), m_20189_()); }
    public void m_20343_(double x, double y, double z) {
        if (position.f_82479_ != x || position.f_82480_ != y || position.f_82481_ != z) {
            position = new Vec3(x, y, z);
            blockPosition = BlockPos.m_274561_(x, y, z);
        }
    }
    public void m_6034_(double x, double y, double z) { m_20343_(x, y, z); this.bb = dimensions.m_20393_(x, y, z); }
    public void m_7678_(double x, double y, double z, float yaw, float pitch) {
        m_6034_(x, y, z); f_19854_ = x; f_19855_ = y; f_19856_ = z;
        m_146922_(yaw); m_146926_(pitch); f_19859_ = yaw; f_19860_ = pitch;
    }
    public void m_6021_(double x, double y, double z) { m_7678_(x, y, z, yRot, xRot); f_19789_ = 0; }
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yaw) { if (Float.isFinite(yaw)) yRot = yaw; }
    public void m_146926_(float pitch) { if (Float.isFinite(pitch)) xRot = Math.max(-90.0F, Math.min(90.0F, pitch % 360.0F)); }
    public Vec3 m_20154_() { return m_20252_(1.0F); }
    /**
     * The partial tick is ignored in this stub, so this always uses the current rotation;
     * Minecraft interpolates from the previous tick's rotation.
     */
    public Vec3 m_20252_(float partial) { return m_20171_(xRot, yRot); }
    protected final Vec3 m_20171_(float pitch, float yaw) {
        double p = pitch * (Math.PI / 180.0), y = -yaw * (Math.PI / 180.0);
        double cy = Math.cos(y), sy = Math.sin(y), cp = Math.cos(p), sp = Math.sin(p);
        return new Vec3(sy * cp, -sp, cy * cp);
    }

    // distances
    public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); }
    public double m_20280_(Entity e) { return m_20275_(e.m_20185_(), e.m_20186_(), e.m_20189_()); }
    public double m_20238_(Vec3 v) { return m_20275_(v.f_82479_, v.f_82480_, v.f_82481_); }
    public double m_20275_(double x, double y, double z) {
        double dx = m_20185_() - x, dy = m_20186_() - y, dz = m_20189_() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    // box and size
    public AABB m_20191_() { return bb; }
    public float m_20205_() { return dimensions.f_20377_; }
    public float m_20206_() { return dimensions.f_20378_; }
    public EntityDimensions m_6972_(Pose pose) { return type.m_20680_(); }
    protected float m_6431_(Pose pose, EntityDimensions dims) { return dims.f_20378_ * 0.85F; }
    public void m_6210_() {
        dimensions = m_6972_(pose);
        eyeHeight = m_6431_(pose, dimensions);
        bb = dimensions.m_20393_(m_20185_(), m_20186_(), m_20189_());
    }
    public void m_20124_(Pose pose) { this.pose = pose; m_6210_(); }

    // motion
    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 v) { deltaMovement = v; }
    public void m_20334_(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public boolean m_20096_() { return f_19861_; }
    public void m_6853_(boolean onGround) { f_19861_ = onGround; }
    public boolean m_20068_() { return noGravity; }
    public void m_20242_(boolean b) { noGravity = b; }
    /**
     * This stub uses a fixed 0.6 for every entity; Minecraft reads a per-entity step height.
     */
    public float getStepHeight() { return 0.6F; }
    /**
     * Collision here tests single block positions at the feet and head points, not the entity's
     * whole bounding box against block shapes as Minecraft does. Step-up only reaches the top of
     * the current block.
     */
    public void m_6478_(MoverType type, Vec3 move) {
        if (f_19794_ || level == null) { m_6034_(m_20185_() + move.f_82479_, m_20186_() + move.f_82480_, m_20189_() + move.f_82481_); return; }
        double x = m_20185_(), y = m_20186_(), z = m_20189_();
        double nx = x + move.f_82479_, nz = z + move.f_82481_, ny = y + move.f_82480_;
        if ((move.f_82479_ != 0 || move.f_82481_ != 0) && blocked(nx, y, nz) && f_19861_) {
            double top = Math.floor(y) + 1.0;
            if (top - y <= getStepHeight() && !blocked(nx, top, nz) && !blocked(x, top + m_20206_(), z)) { y = top; ny = Math.max(ny, top); }
        }
        if (blocked(nx, y, z)) { nx = x; deltaMovement = new Vec3(0, deltaMovement.f_82480_, deltaMovement.f_82481_); }
        if (blocked(nx, y, nz)) { nz = z; deltaMovement = new Vec3(deltaMovement.f_82479_, deltaMovement.f_82480_, 0); }
        boolean landed = false;
        if (move.f_82480_ < 0) {
            for (int r = (int) Math.floor(y + 1.0E-7) - 1; r >= Math.floor(ny); r--) if (blocked(nx, r + 0.5, nz)) { ny = r + 1.0; landed = true; break; }
        } else if (move.f_82480_ > 0 && blocked(nx, ny + m_20206_(), nz)) ny = y;
        if (landed || move.f_82480_ > 0 && ny == y) deltaMovement = new Vec3(deltaMovement.f_82479_, 0, deltaMovement.f_82481_);
        if (!landed && ny < y) f_19789_ += (float) (y - ny);
        m_6034_(nx, ny, nz);
        boolean wasOnGround = f_19861_;
        f_19861_ = landed || ny == y && blocked(nx, ny - 0.01, nz);
        if (f_19861_ && !wasOnGround && f_19789_ > 0) { m_142535_(f_19789_, 1.0F, m_269291_().fall()); }
        if (f_19861_) f_19789_ = 0;
    }
    private boolean blocked(double x, double y, double z) {
        BlockPos p = BlockPos.m_274561_(x, y, z);
        return level.m_46805_(p) && !level.m_8055_(p).m_60812_(level, p).m_83281_();
    }
    public boolean m_142535_(float distance, float multiplier, DamageSource source) { return false; }

    // state flags
    public boolean m_5833_() { return false; }
    public boolean m_20142_() { return sprinting; }
    public void m_6858_(boolean b) { sprinting = b; }
    public void m_20260_(boolean b) { shiftKeyDown = b; }
    public boolean m_6047_() { return shiftKeyDown; }
    public boolean m_20067_() { return silent; }
    public boolean m_20145_() { return false; }
    public boolean m_142038_() { return false; }
    /**
     * Only a removed entity counts as invulnerable in this stub; Minecraft also checks an
     * invulnerable flag and fire immunity against the damage source.
     */
    public boolean m_6673_(DamageSource source) { return m_213877_(); }
    public boolean m_6087_() { return false; }
    public boolean m_142391_() { return true; }
    public boolean m_6783_(double distSq) { double d = m_20191_().m_82309_() * 64.0; return distSq < d * d; }
    public boolean m_20310_(int level) { return false; }

    // fire
    public void m_20254_(int seconds) { remainingFireTicks = Math.max(remainingFireTicks, seconds * 20); }

    // tags
    public Set<String> m_19880_() { return tags; }
    public boolean m_20049_(String tag) { return tags.size() < 1024 && tags.add(tag); }

    // removal
    public boolean m_6084_() { return !m_213877_(); }
    public boolean m_213877_() { return removalReason != null; }
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    public void m_142687_(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        if (removeCallback != null) { Runnable r = removeCallback; removeCallback = null; r.run(); }
    }
    public void setRemoveCallback(Runnable callback) { this.removeCallback = callback; }

    // tick
    public void m_8119_() { m_6075_(); }
    public void m_6075_() {
        f_19854_ = m_20185_(); f_19855_ = m_20186_(); f_19856_ = m_20189_();
        f_19859_ = yRot; f_19860_ = xRot;
        if (f_19802_ > 0) f_19802_--;
        // In this stub, fire-immune types lose one fire tick per call and take no damage;
        // Minecraft burns those off four ticks at a time. Water, lava and portals are not handled
        // here.
        if (remainingFireTicks > 0 && level != null && !level.f_46443_) {
            if (remainingFireTicks % 20 == 0 && !type.m_20672_()) m_6469_(m_269291_().onFire(), 1.0F);
            remainingFireTicks--;
        }
        if (level != null && m_20186_() < level.m_141937_() - 64) onBelowWorld();
    }

    protected void onBelowWorld() { m_146870_(); }

    // damage and messages
    public boolean m_6469_(DamageSource source, float amount) { if (!m_6673_(source)) f_19864_ = true; return false; }
    public void m_213846_(Component message) {}
    public void m_5496_(SoundEvent sound, float volume, float pitch) {}
    public void m_6123_(Player player) {}

    // drops
    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || level == null || level.f_46443_) return null;
        ItemEntity e = new ItemEntity(level, m_20185_(), m_20186_(), m_20189_(), stack);
        e.m_32060_();
        if (captureDrops != null) captureDrops.add(e); else level.m_7967_(e);
        return e;
    }
    public boolean isMultipartEntity() { return false; }
    public Entity[] getParts() { return null; }
    public Collection<ItemEntity> captureDrops() { return captureDrops; }
    public Collection<ItemEntity> captureDrops(Collection<ItemEntity> value) { Collection<ItemEntity> old = captureDrops; captureDrops = value; return old; }

    /**
     * This stub returns null; in Minecraft each entity supplies a spawn packet for clients.
     */
    public Packet<ClientGamePacketListener> m_5654_() { return null; }

    @Override public String toString() {
        // Unlike Minecraft's format, this string leaves out the level name.
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + ", x=" + String.format("%.2f", m_20185_()) + ", y=" + String.format("%.2f", m_20186_()) + ", z=" + String.format("%.2f", m_20189_()) + "]";
    }
}
