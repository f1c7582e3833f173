package com.belrotor.debug;

import static org.junit.jupiter.api.Assertions.*;

import com.belrotor.world.CaveModeTest;
import host.Launcher;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import net.minecraftforge.fml.loading.FMLEnvironment;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Outside production, marker files in config/ below the working directory (the game folder) run their checks.
 * The markers are read relative to the process's working directory, which every test JVM here shares, so the game
 * runs in a JVM of its own whose working directory is its cave world (test input).
 */
public class SessionSelfTestTest {

    /** In the child JVM: boots the launcher in the working directory, then creates each marker and ticks until the mod deletes it. */
    public static void main(String[] args) throws Exception {
        FMLEnvironment.production = args[0].equals("production");
        Launcher g = Launcher.boot(Path.of("").toAbsolutePath());
        for (int i = 1; i < args.length; i++) {
            Path f = Path.of("config", args[i]);
            Files.writeString(f, "");
            for (int t = 0; t < (FMLEnvironment.production ? 120 : 450) && Files.exists(f); t++) g.tick();
            System.out.println("[test] " + args[i] + (Files.exists(f) ? " left" : " done") + ", server running " + g.server.isRunning());
            if (!g.server.isRunning()) { g.server.start(); g.login("Player"); }
        }
        g.stop();
        System.exit(0);
    }

    static Process dev, production;

    /** Both games start at once, each in its own JVM, and the tests read what each printed. */
    @BeforeAll static void startBoth() throws Exception {
        dev = start("dev", "jzc_debug_pickup", "jzc_debug_quit", "jzc_debug_session");
        production = start("production", "jzc_debug_pickup", "jzc_debug_session");
    }

    static Process start(String... args) throws Exception {
        Path dir = Files.createTempDirectory("jzc-selftest");
        CaveModeTest.writeCaveFiles(dir, null, null);
        Set<String> cp = new LinkedHashSet<>();
        for (ClassLoader l = SessionSelfTestTest.class.getClassLoader(); l != null; l = l.getParent())
            if (l instanceof URLClassLoader u) for (URL url : u.getURLs()) cp.add(new File(url.toURI()).getPath());
        cp.addAll(List.of(System.getProperty("java.class.path").split(File.pathSeparator)));
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", String.join(File.pathSeparator, cp), SessionSelfTestTest.class.getName()));
        cmd.addAll(List.of(args));
        return new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
    }

    static String output(Process p) throws Exception {
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        return out;
    }

    @Test
    void pickupQuitAndSessionMarkersRunTheirChecks() throws Exception {
        String out = output(dev);
        assertTrue(out.contains("diamond at 3.5 picked up true, emerald at 4.5 picked up false; inventory has diamond true"), out);
        assertTrue(out.contains("QUITTING mid-session: iron doors at 2/2 loaded room doors"), out);
        assertTrue(out.contains("[test] jzc_debug_quit done, server running false"), out);
        assertTrue(out.contains("BEFORE session: iron doors at 0/2 loaded room doors"), out);
        assertTrue(out.contains("DURING session: iron doors at 2/2 loaded room doors; near spawn 0 solid look-alikes, 0 real liquid; rooms active true; rules mobSpawning false"), out);
        assertTrue(out.contains("AFTER session: iron doors at 0/2 loaded room doors; near spawn 0 solid look-alikes, 0 real liquid; rooms active false; rules mobSpawning true"), out);
        assertTrue(out.contains("[test] jzc_debug_session done"), out);
    }

    @Test
    void markersAreIgnoredInProduction() throws Exception {
        String out = output(production);
        assertTrue(out.contains("[test] jzc_debug_pickup left") && out.contains("[test] jzc_debug_session left"), out);
        assertFalse(out.contains("[JZC selftest]"), out);
    }
}
