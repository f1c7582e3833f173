// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speedOld, speed, position;
    public void setSpeed(float s) { speed = s; }
    public void update(float target, float lerp) { speedOld = speed; speed += (target - speed) * lerp; position += speed; }
    public float speed() { return speed; }
    public float m_267711_(float partial) { return speedOld + (speed - speedOld) * partial; }
    public float position() { return position; }
    public float m_267590_(float partial) { return position - speed * (1.0F - partial); }
    public boolean isMoving() { return speed > 1.0E-5F; }
}
