// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package com.mojang.blaze3d.platform;

public class Window {
    private int width, height;
    private double guiScale = 1;

    public Window(int width, int height) { this.width = width; this.height = height; }

    public void setSize(int width, int height) { this.width = width; this.height = height; }
    public void setGuiScale(double scale) { this.guiScale = scale; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public double getGuiScale() { return guiScale; }

    public int m_85445_() { int w = (int) (width / guiScale); return width / guiScale > w ? w + 1 : w; }
    public int m_85446_() { int h = (int) (height / guiScale); return height / guiScale > h ? h + 1 : h; }
}
