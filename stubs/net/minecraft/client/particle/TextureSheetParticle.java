// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class TextureSheetParticle extends SingleQuadParticle {
    protected TextureAtlasSprite sprite;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) { super(level, x, y, z); }

    public TextureAtlasSprite sprite() { return sprite; }
    protected void setSprite(TextureAtlasSprite sprite) { this.sprite = sprite; }
    protected void m_108335_(SpriteSet sprites) { setSprite(sprites.get(f_107223_)); }
    public void setSpriteFromAge(SpriteSet sprites) { if (!removed) setSprite(sprites.get(f_107224_, f_107225_)); }
}
