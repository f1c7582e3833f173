/*
 * Runs the admin-facing session controls. startNew wipes the save and hands out starter weapons,
 * resume starts a session and restores every saved player through SessionSave, and joinRunning
 * brings a late player into a running session. The session methods first check WaveManager's
 * state. The menu methods read and write the static config values of JZCConfig by reflection,
 * keyed by dotted config path, so the paths openMenu sends are the keys applyTuning expects back.
 */
package com.belrotor.session;

import com.belrotor.JZCConfig;
import com.belrotor.JZCMod;
import com.belrotor.command.JZCCommands;
import com.belrotor.currency.PointsManager;
import com.belrotor.dimension.DimensionManager;
import com.belrotor.network.JZCNetwork;
import com.belrotor.network.PacketStartMenu;
import com.belrotor.perk.PerkEffectHandler;
import com.belrotor.perk.PerkManager;
import com.belrotor.perk.PlayerPerks;
import com.belrotor.perk.WeaponLane;
import com.belrotor.wave.WaveManager;
import com.belrotor.wave.WaveState;
import com.belrotor.weapon.Gun;
import com.belrotor.weapon.GunManager;
import com.belrotor.weapon.WeaponTierManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.network.PacketDistributor;

/**
 * Starting, resuming and re-entering a session, plus the start menu and its
 * config tuning.
 */
public final class SessionStarter {

    private SessionStarter() {
    }

    /**
     * This player may run the global game controls: permission level 2 or the
     * owner of a single-player world.
     */
    public static boolean isAdmin(ServerPlayer player) {
        return player.m_20310_(2) || player.f_8924_.m_7779_(player.m_36316_());
    }

    /**
     * Start a fresh session. Wipes any saved session — including its upgrades —
     * and begins at round 1. Returns an error message, or null on success.
     */
    public static String startNew(MinecraftServer server) {
        // Checked before the save is deleted, so asking for a new game during a running session
        // leaves the save untouched.
        if (WaveManager.INSTANCE.getState() != WaveState.IDLE) {
            return "A session is already running. Use /jzc stop first.";
        }
        // Deleting also sets the cached saved round to 0, so the start menu then shows no save.
        SessionSave.delete(server); // a new game forgets the save
        // startSession can still refuse, and the same message is returned then.
        if (!WaveManager.INSTANCE.startSession(server, server.m_129783_())) {
            return "A session is already running. Use /jzc stop first.";
        }
        // Only players listed now get a weapon here; anyone arriving later goes through
        // joinRunning.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            JZCCommands.giveStarterWeapon(player); // fresh start: everyone gets a starter weapon
        }
        return null;
    }

    /**
     * Resume the saved session: bring everyone back with their full upgraded
     * state and continue with the round after the saved one. Returns an error
     * message, or null on success.
     */
    public static String resume(MinecraftServer server) {
        if (WaveManager.INSTANCE.getState() != WaveState.IDLE) {
            return "A session is already running. Use /jzc stop first.";
        }
        // Uses the cached round when one is set, so no restore is tried unless a save with a round
        // above 0 exists.
        if (SessionSave.savedRound(server) <= 0) {
            return "There is no saved session in this world.";
        }
        if (!WaveManager.INSTANCE.startSession(server, server.m_129783_())) {
            return "A session is already running. Use /jzc stop first.";
        }
        // Restoring follows startSession, so players get their state back with the session already
        // running; the returned round is the last completed one.
        int round = SessionSave.restore(server);
        // resumeAt receives the completed round while the message shows the next one, so a save at
        // round 5 reads "round 6 is next".
        WaveManager.INSTANCE.resumeAt(round);
        JZCNetwork.syncAll(server); // the restored points/perk state, on their HUDs right away
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            p.m_213846_(Component.m_237113_(
                    String.format("\u00a7a[JZC] Saved session resumed: round %d is next.", round + 1)));
        }
        return null;
    }

    /**
     * Re-enter a running session. A returning player keeps their stored state and
     * gets their ammo topped up; a newcomer gets their saved state back if the save
     * has one, otherwise a starter weapon.
     */
    public static void joinRunning(ServerPlayer player) {
        if (player.m_9232_() || WaveManager.INSTANCE.getState() == WaveState.IDLE) {
            return;
        }
        DimensionManager dims = DimensionManager.INSTANCE;
        // If any of these checks stops the join, the player only gets a HUD sync and nothing else
        // changes.
        if (player.m_5833_() || dims.hasUnfinishedRestore(player) || !dims.bringIn(player)) {
            JZCNetwork.syncPlayer(player); // could not bring them in: just refresh their HUD
            return;
        }
        // An existing points record marks a player who was already in this session; everyone else
        // counts as a newcomer.
        boolean back = PointsManager.INSTANCE.getPoints(player) != null;
        PlayerPerks perks = PerkManager.INSTANCE.getPerks(player);
        if (back) {
            // Same perks and gun; the ammo is topped up.
            WeaponLane lane = perks.getCurrentLane();
            WeaponTierManager.INSTANCE.ensureLaneGun(player);
            Gun gun = Gun.forLaneAndTier(lane, WeaponTierManager.INSTANCE.getTier(player.m_20148_(), lane));
            // Tops up by two magazines of the lane gun at the current tier, so a 30-round magazine
            // adds 60 rounds.
            GunManager.addRounds(player, lane, gun.magazine * 2);
        } else {
            // A newcomer starts at zero unless the save has a record of them (by UUID).
            PointsManager.INSTANCE.addPlayer(player);
            // addPlayer runs first because restorePlayer only sets points on an existing record;
            // if restoreOne fails, the player gets a starter weapon instead.
            if (!SessionSave.restoreOne(player)) {
                JZCCommands.giveStarterWeapon(player);
            }
        }
        // Applied on both paths, so a returning player's passive effects are set again too.
        PerkEffectHandler.applyPassiveEffects(player, perks);
        PerkEffectHandler.refreshDualWield(player);
        for (ServerPlayer p : player.f_8924_.m_6846_().m_11314_()) {
            // The round shown is at least 1, so a session still before its first round reads
            // "round 1".
            p.m_213846_(Component.m_237113_(
                    String.format("\u00a7a[JZC] %s %s the session (round %d).",
                            player.m_7755_().getString(), back ? "is back in" : "joined",
                            Math.max(1, WaveManager.INSTANCE.getCurrentRound()))));
        }
        JZCMod.LOGGER.info("[JZC] {} {} the running session", player.m_7755_().getString(), back ? "rejoined" : "joined");
        JZCNetwork.syncAll(player.f_8924_);
    }

    /**
     * Open the start menu for one player: the saved round and every boolean,
     * integer and decimal config value, each with its config comment.
     */
    public static void openMenu(ServerPlayer player) {
        List<PacketStartMenu.Entry> entries = new ArrayList<>();
        // getFields only returns public fields; non-static ones and values that are not
        // ConfigValue are skipped.
        for (Field f : JZCConfig.class.getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            try {
                Object o = f.get(null);
                if (!(o instanceof ForgeConfigSpec.ConfigValue<?> cv)) {
                    continue;
                }
                Object v = cv.get();
                int type = v instanceof Boolean ? PacketStartMenu.BOOL
                        : v instanceof Integer ? PacketStartMenu.INT
                        : v instanceof Double ? PacketStartMenu.DOUBLE : -1;
                // Any other value type, such as strings or lists, gets -1 and is left out of the
                // menu.
                if (type < 0) {
                    continue;
                }
                String comment = "";
                // The spec is looked up by the same path list; a value without a spec or without a
                // comment is sent with no comment text.
                Object spec = JZCConfig.SPEC.getSpec().get(cv.getPath());
                if (spec instanceof ForgeConfigSpec.ValueSpec vs && vs.getComment() != null) {
                    comment = vs.getComment();
                }
                // Path parts are joined with dots, so a path of section and key becomes
                // "section.key", the same string applyTuning looks changes up under.
                entries.add(new PacketStartMenu.Entry(String.join(".", cv.getPath()), type, String.valueOf(v), comment));
            } catch (Exception ignored) {
                // a value that cannot be read is left out of the menu
            }
        }
        // The saved round comes from the cache when it is set, and is 0 when the world has no
        // save.
        JZCNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new PacketStartMenu(SessionSave.savedRound(player.f_8924_), entries));
    }

    /**
     * Apply typed values by their config paths; returns how many changed. Each
     * value is validated against its spec, so a typo is rejected instead of
     * written to the config.
     */
    public static int applyTuning(Map<String, String> changes) {
        // Returns early so an empty request skips the reflection scan and the config save.
        if (changes.isEmpty()) {
            return 0;
        }
        int applied = 0;
        for (Field f : JZCConfig.class.getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            try {
                Object o = f.get(null);
                if (!(o instanceof ForgeConfigSpec.ConfigValue cv)) {
                    continue;
                }
                // Fields with no matching entry are skipped, and entries that match no field are
                // never looked at.
                String text = changes.get(String.join(".", cv.getPath()));
                if (text == null) {
                    continue;
                }
                Object old = cv.get();
                // Text is parsed by the type of the current value. A number that does not parse
                // throws and is skipped by the catch, and any boolean text other than "true" in
                // any letter case parses as false.
                Object value = old instanceof Boolean ? Boolean.valueOf(Boolean.parseBoolean(text.trim()))
                        : old instanceof Integer ? (Object) Integer.valueOf(Integer.parseInt(text.trim()))
                        : old instanceof Double ? Double.valueOf(Double.parseDouble(text.trim()))
                        : null;
                // Unchanged values are not counted, so the return value counts only real changes.
                if (value == null || value.equals(old)) {
                    continue;
                }
                Object spec = JZCConfig.SPEC.getSpec().get(cv.getPath());
                if (spec instanceof ForgeConfigSpec.ValueSpec vs && !vs.test(value)) {
                    continue; // out of range — rejected, the current value stays
                }
                cv.set(value);
                applied++;
            } catch (Exception ignored) {
                // one bad value never sinks the rest of the tuning
            }
        }
        // The config is saved and re-applied only when something changed, so a batch where every
        // value is rejected leaves the config file untouched.
        if (applied > 0) {
            JZCConfig.SPEC.save();
            JZCConfig.apply();
        }
        return applied;
    }
}
