// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraftforge.network;

import java.util.UUID;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.registries.ForgeRegistries;

public class PlayMessages {
    // Spawns a mod entity on the client: type, id, UUID, position, rotation, motion and the entity's extra spawn data.
    public static class SpawnEntity implements Packet<ClientGamePacketListener> {
        public final ResourceLocation typeId; public final int entityId; public final UUID uuid;
        public final double x, y, z; public final float yRot, xRot; public final Vec3 motion;
        public final FriendlyByteBuf additionalData;

        public SpawnEntity(Entity e) {
            typeId = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()); entityId = e.m_19879_(); uuid = e.m_20148_();
            x = e.m_20185_(); y = e.m_20186_(); z = e.m_20189_(); yRot = e.m_146908_(); xRot = e.m_146909_(); motion = e.m_20184_();
            additionalData = new FriendlyByteBuf();
            if (e instanceof IEntityAdditionalSpawnData extra) extra.writeSpawnData(additionalData);
        }
        @Override public void m_5779_(FriendlyByteBuf buf) {
            // Angles go out as floats and motion as raw doubles, with no head rotation; Forge's
            // spawn message packs pitch, yaw and head yaw into bytes and clamps motion into
            // shorts.
            buf.m_130085_(typeId); buf.m_130130_(entityId); buf.m_130077_(uuid);
            buf.writeDouble(x); buf.writeDouble(y); buf.writeDouble(z); buf.writeFloat(yRot); buf.writeFloat(xRot);
            buf.writeDouble(motion.f_82479_); buf.writeDouble(motion.f_82480_); buf.writeDouble(motion.f_82481_);
            byte[] extra = new byte[additionalData.readableBytes()];
            additionalData.unwrap().getBytes(additionalData.readerIndex(), extra);
            buf.m_130130_(extra.length); buf.writeBytes(extra);
        }
        @Override public void m_5797_(ClientGamePacketListener handler) { handler.handleSpawnEntity(this); }
    }
}
