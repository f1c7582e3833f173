// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.phys.Vec3;

// Motion travels as shorts of 1/8000 block per tick, clamped to +-3.9.
public class ClientboundSetEntityMotionPacket implements Packet<ClientGamePacketListener> {
    private final int id; private final int xa; private final int ya; private final int za;

    public ClientboundSetEntityMotionPacket(int id, Vec3 motion) {
        this.id = id;
        this.xa = (int) (Math.max(-3.9, Math.min(3.9, motion.f_82479_)) * 8000.0);
        this.ya = (int) (Math.max(-3.9, Math.min(3.9, motion.f_82480_)) * 8000.0);
        this.za = (int) (Math.max(-3.9, Math.min(3.9, motion.f_82481_)) * 8000.0);
    }
    public ClientboundSetEntityMotionPacket(FriendlyByteBuf buf) { id = buf.m_130242_(); xa = buf.readShort(); ya = buf.readShort(); za = buf.readShort(); }
    @Override public void m_5779_(FriendlyByteBuf buf) { buf.m_130130_(id); buf.writeShort(xa); buf.writeShort(ya); buf.writeShort(za); }
    @Override public void m_5797_(ClientGamePacketListener handler) { handler.handleSetEntityMotion(this); }
    public int getId() { return id; }
    public int getXa() { return xa; }
    public int getYa() { return ya; }
    public int getZa() { return za; }
    public Vec3 motion() { return new Vec3(xa / 8000.0, ya / 8000.0, za / 8000.0); }
}
