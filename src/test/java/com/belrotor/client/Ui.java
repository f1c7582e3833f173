package com.belrotor.client;

import com.belrotor.TestGame;
import com.belrotor.network.JZCNetwork;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

/** Drives the stand-in client the way a player does: keys, clicks on what a frame drew, and the messages sent. */
public final class Ui {
    public static Minecraft mc() { return TestGame.get().client; }

    public static GuiGraphics frame() { return mc().renderFrame(0f); }

    /** A new session with its state on the client, and no message left to read. */
    public static void session() {
        TestGame.reset();
        TestGame.command("/jzc start new");
        TestGame.get().ticks(2);
        sent();
    }

    /** Presses and releases a key, then runs a tick. */
    public static void press(int key) { mc().keyPress(key); mc().keyRelease(key); TestGame.get().tick(); }

    /** Clicks just inside the first drawn text containing label; false when no such text was drawn. */
    public static boolean click(String label) {
        for (GuiGraphics.DrawnString s : frame().strings())
            if (s.plain().contains(label)) { mc().click(s.x() + 1, s.y() + 1, 0); return true; }
        return false;
    }

    /** The messages the client sent to the server since the last call, cleared. */
    public static List<Object> sent() {
        List<Object> out = JZCNetwork.CHANNEL.sentMessages().stream().filter(m -> m.direction() == net.minecraftforge.network.NetworkDirection.PLAY_TO_SERVER).map(m -> m.message()).toList();
        JZCNetwork.CHANNEL.clearSent();
        return out;
    }

    /** The last message of type t the client sent since the last sent() call, or null. */
    public static <T> T last(Class<T> t) {
        Object hit = null;
        for (Object m : sent()) if (t.isInstance(m)) hit = m;
        return t.cast(hit);
    }

    /** A private field of a message, read as the server would decode it. */
    public static Object field(Object msg, String name) {
        try { var f = msg.getClass().getDeclaredField(name); f.setAccessible(true); return f.get(msg); }
        catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
    }

    private Ui() {}
}
