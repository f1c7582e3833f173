/*
 * Sets ten boolean game rules to fixed values for a session and later restores the world's own
 * values. The old values are kept in a static map and in a name=value text file under the world's
 * data folder. apply records and writes the old values before changing any rule, and does nothing
 * while a session is already recorded. restore, which also runs on server stop, puts the values
 * back, deletes the file and clears the map. On server start, a leftover file is read and applied,
 * which recovers the rules after a session that never reached restore.
 */
package com.belrotor.world;

import com.belrotor.JZCMod;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Boolean game rules JZC sets to fixed values during a session and reverts
 * to the values the world had before.
 *
 * <p>The before-values are also written to the world's {@code data/} folder,
 * so after a crash mid-session the next {@link ServerStartedEvent} puts
 * them back.</p>
 */
@Mod.EventBusSubscriber(modid = "jzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SessionRules {

    private SessionRules() {}

    /** A boolean rule and the value it takes during a session. */
    private record Rule(GameRules.Key<GameRules.BooleanValue> key, boolean session) {}

    private static final List<Rule> RULES = List.of(
            new Rule(GameRules.f_46133_, true),
            new Rule(GameRules.f_46134_, false),
            new Rule(GameRules.f_46124_, false),
            new Rule(GameRules.f_46125_, false),
            new Rule(GameRules.f_220347_, false),
            new Rule(GameRules.f_46155_, false),
            new Rule(GameRules.f_46122_, false),
            new Rule(GameRules.f_46123_, false),
            new Rule(GameRules.f_46121_, false),
            new Rule(GameRules.f_46131_, false));

    /** Values read off the world at session start; null outside a session. */
    private static Map<String, Boolean> before;

    /**
     * The recovery file is data/jzc_session_rules.txt below the folder the server resolves for
     * that level resource.
     */
    private static Path file(MinecraftServer server) {
        return server.m_129843_(LevelResource.f_78182_)
                .resolve("data").resolve("jzc_session_rules.txt");
    }

    /**
     * Sets {@link #RULES} to their session values, remembering the previous
     * values both in memory and in the world folder (crash safety).
     */
    public static void apply(MinecraftServer server) {
        // Ignoring a second apply keeps the recorded originals from being replaced by session
        // values.
        if (before != null) return;
        GameRules rules = server.m_129900_();
        before = new LinkedHashMap<>();
        StringBuilder sb = new StringBuilder();
        for (Rule r : RULES) {
            boolean v = rules.m_46170_(r.key()).m_46223_();
            before.put(r.key().m_46328_(), v);
            // The file gets one line per rule, the rule name then = then true or false, in RULES
            // order.
            sb.append(r.key().m_46328_()).append('=').append(v).append('\n');
        }
        // A write failure is only logged. The rules are still switched, so that session simply has
        // no crash recovery.
        try {
            Files.createDirectories(file(server).getParent());
            Files.writeString(file(server), sb.toString(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            JZCMod.LOGGER.warn("[JZC] could not save the world's game rules before the session", e);
        }
        // The rules change only after the file is written, so a crash at this point leaves the
        // originals on disk.
        for (Rule r : RULES) rules.m_46170_(r.key()).m_46246_(r.session(), server);
        JZCMod.LOGGER.info("[JZC] Session game rules on (were {})", before);
    }

    /** Puts the remembered values back and deletes the crash-recovery file. */
    public static void restore(MinecraftServer server) {
        // Without a prior apply there is nothing to restore, so a stop outside a session changes
        // no rules.
        if (before == null) return;
        put(server, before);
        before = null;
    }

    /**
     * Only rules in RULES are touched. A rule with no recorded value keeps its current value, and
     * unknown names in the file are ignored.
     */
    private static void put(MinecraftServer server, Map<String, Boolean> values) {
        GameRules rules = server.m_129900_();
        for (Rule r : RULES) {
            Boolean v = values.get(r.key().m_46328_());
            if (v == null) continue;
            rules.m_46170_(r.key()).m_46246_(v, server);
        }
        try {
            // The file is removed whether or not any value was applied. A delete failure is
            // ignored.
            Files.deleteIfExists(file(server));
        } catch (Exception ignored) {
            // A leftover file is only re-applied on the next start.
        }
        JZCMod.LOGGER.info("[JZC] World game rules restored: {}", values);
    }

    @SubscribeEvent
    public static void onStopping(ServerStoppingEvent event) {
        restore(event.getServer());
    }

    /**
     * A leftover recovery file at startup means the previous session did not
     * end cleanly — put the recorded values back.
     */
    @SubscribeEvent
    public static void onStarted(ServerStartedEvent event) {
        // Resetting the map first keeps static state left over from an earlier server in the same
        // process from blocking the next apply.
        before = null;
        Path f = file(event.getServer());
        if (!Files.isRegularFile(f)) return;
        try {
            Map<String, Boolean> values = new LinkedHashMap<>();
            for (String line : Files.readAllLines(f, StandardCharsets.UTF_8)) {
                int eq = line.indexOf('=');
                // Lines without '=' or with nothing before it are skipped. parseBoolean reads
                // anything other than true, in any letter case, as false.
                if (eq <= 0) continue;
                values.put(line.substring(0, eq).trim(),
                        Boolean.parseBoolean(line.substring(eq + 1).trim()));
            }
            JZCMod.LOGGER.info("[JZC] Last session did not end cleanly;"
                    + " restoring the world's game rules");
            // put also deletes the file. If reading fails, the file stays in place and the failure
            // is only logged.
            put(event.getServer(), values);
        } catch (Exception e) {
            JZCMod.LOGGER.warn("[JZC] could not read " + f, e);
        }
    }
}
