// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.client;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.network.chat.Component;

public class Screenshot {
    public static void m_92295_(File gameDirectory, String name, RenderTarget target, Consumer<Component> callback) {
        File dir = new File(gameDirectory, "screenshots");
        File out = new File(dir, name);
        try {
            dir.mkdirs();
            // Writes a blank transparent image of the target's size, while the game reads the
            // framebuffer's pixels into the saved PNG.
            ImageIO.write(new BufferedImage(Math.max(1, target.f_83915_), Math.max(1, target.f_83916_), BufferedImage.TYPE_INT_ARGB), "png", out);
            callback.accept(Component.m_237113_("Saved screenshot as " + out.getName()));
        } catch (IOException e) {
            callback.accept(Component.m_237113_("Couldn't save screenshot: " + e.getMessage()));
        }
    }
}
