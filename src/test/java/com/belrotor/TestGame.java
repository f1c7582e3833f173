package com.belrotor;

import host.Launcher;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** The mod booted once per test run through the stand-in launcher, with what it prints kept for reading. */
public final class TestGame {
    private static Launcher game;
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();

    public static synchronized Launcher get() {
        if (game == null) {
            PrintStream real = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                @Override public void write(int b) { real.write(b); synchronized (OUT) { OUT.write(b); } }
            }, true, StandardCharsets.UTF_8));
            try { game = Launcher.boot(Files.createTempDirectory("jzc-run")); }
            catch (java.io.IOException e) { throw new IllegalStateException(e); }
        }
        return game;
    }

    /** Everything printed (chat, action bar, log) since the last call. */
    public static String output() {
        synchronized (OUT) { String s = OUT.toString(StandardCharsets.UTF_8); OUT.reset(); return s; }
    }

    /** Runs a command as the launcher's player and returns what was printed meanwhile. */
    public static String command(String line) {
        output();
        get().command(line);
        return output();
    }

    /** Sends a packet from the client through the mod's channel and returns what was printed meanwhile. */
    public static String send(Object msg) {
        output();
        com.belrotor.network.JZCNetwork.CHANNEL.sendToServer(msg);
        return output();
    }

    /** Ends any running session and forgets its save, so that each test starts from none. */
    public static void reset() {
        get().command("/jzc stop");
        Path save = get().server.m_129843_(net.minecraft.world.level.storage.LevelResource.f_78182_).resolve("data/jzc_session.json");
        try { Files.deleteIfExists(save); } catch (java.io.IOException e) { throw new IllegalStateException(e); }
        com.belrotor.session.SessionSave.forget(); // the mod caches the saved round: read the disk again
        output();
    }

    private TestGame() {}
}
