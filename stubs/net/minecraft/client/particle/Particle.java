// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

public abstract class Particle {
    protected final ClientLevel level;
    public double xo, yo, zo, x, y, z;
    protected double f_107215_, f_107216_, f_107217_;
    protected boolean f_107219_ = true;
    protected boolean removed;
    protected final RandomSource f_107223_ = RandomSource.m_216327_();
    protected int f_107224_;
    protected int f_107225_;
    protected float f_107226_;
    protected float friction = 0.98f;
    protected float rCol = 1f, gCol = 1f, bCol = 1f, f_107230_ = 1f;
    protected float f_107231_, f_107204_;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.x = this.xo = x;
        this.y = this.yo = y;
        this.z = this.zo = z;
        this.f_107225_ = (int) (4.0f / (f_107223_.m_188501_() * 0.9f + 0.1f));
    }

    public void m_5989_() {
        xo = x;
        yo = y;
        zo = z;
        if (f_107224_++ >= f_107225_) {
            remove();
            return;
        }
        f_107216_ -= 0.04 * f_107226_;
        move(f_107215_, f_107216_, f_107217_);
        f_107215_ *= friction;
        f_107216_ *= friction;
        f_107217_ *= friction;
    }

    /**
     * Moves freely through blocks and ignores the physics flag, where the game's move collides
     * with the level and sets onGround.
     */
    public void move(double dx, double dy, double dz) { x += dx; y += dy; z += dz; }

    public abstract ParticleRenderType m_7556_();

    /**
     * Always 0 here; the game's version reads the light at the particle's block.
     */
    protected int m_6355_(float partialTick) { return 0; }

    public int lightColor(float partialTick) { return m_6355_(partialTick); }
    public int age() { return f_107224_; }
    public int lifetime() { return f_107225_; }
    public float alpha() { return f_107230_; }
    public float roll() { return f_107231_; }
    public void remove() { removed = true; }
    public boolean isAlive() { return !removed; }
}
