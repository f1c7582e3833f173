/*
 * Registers the /jzc command tree and implements each subcommand as a static handler. Each handler
 * reads the command source, delegates to a shared singleton manager (WaveManager, SessionStarter,
 * PerkManager or PointsManager) and replies with a chat message. Admin branches are gated by
 * isAdmin through requires, so a non-admin source never reaches those handlers. Most handlers
 * return 0 when session state blocks the action, and the player-only handlers catch the exception
 * from resolving the source as a player to show a message instead. giveStarterWeapon is public and
 * sits outside the command tree; no command here calls it.
 */
package com.belrotor.command;

import com.belrotor.currency.PointsManager;
import com.belrotor.perk.PerkManager;
import com.belrotor.perk.WeaponLane;
import com.belrotor.session.SessionStarter;
import com.belrotor.wave.WaveManager;
import com.belrotor.wave.WaveState;
import com.belrotor.weapon.Gun;
import com.belrotor.weapon.GunManager;
import com.belrotor.weapon.WeaponTierManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class JZCCommands {

    /**
     * The requires checks sit on individual branches, so ready, round and points are open to
     * everyone while round set and perks still need admin. Integer arguments are range-checked by
     * the dispatcher before a handler runs, so setRound only ever sees 1–999 and givePerks only
     * 1–20.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("jzc")

                // /jzc start — open the session menu (new / resume) [op-only] — or, from the
                // console, start a brand-new session directly
                .then(Commands.m_82127_("start")
                        .requires(JZCCommands::isAdmin)
                        .executes(JZCCommands::start)
                        // ... /jzc start new — start a brand-new session
                        .then(Commands.m_82127_("new")
                                .executes(ctx -> startDirect(ctx, false)))
                        // ... /jzc start resume — resume the previous session
                        .then(Commands.m_82127_("resume")
                                .executes(ctx -> startDirect(ctx, true))))

                // /jzc stop — end the current session [op-only]
                .then(Commands.m_82127_("stop")
                        .requires(JZCCommands::isAdmin)
                        .executes(JZCCommands::stop))

                // /jzc ready — signal that you are ready for the next wave
                .then(Commands.m_82127_("ready")
                        .executes(JZCCommands::ready))

                // /jzc round — current round, alive and queued counts
                .then(Commands.m_82127_("round")
                        .executes(JZCCommands::round)
                        .then(Commands.m_82127_("set")
                                .requires(JZCCommands::isAdmin)
                                .then(Commands.m_82129_("round", IntegerArgumentType.integer(1, 999))
                                        .executes(JZCCommands::setRound))))

                // /jzc points — check balance
                .then(Commands.m_82127_("points")
                        .executes(JZCCommands::points))

                // /jzc perks <amount> — give perk points (op)
                .then(Commands.m_82127_("perks")
                        .requires(JZCCommands::isAdmin)
                        .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1, 20))
                                .executes(JZCCommands::givePerks)))
        );
    }

    // ---- Op check ----
    // Admin = a source with permission level 2, or the singleplayer/LAN host owner.
    private static boolean isAdmin(CommandSourceStack src) {
        // A source that meets level 2 passes without needing to be a player; otherwise only a
        // player source can still qualify through the second test.
        if (src.m_6761_(2)) return true;
        ServerPlayer p = src.m_230896_();
        // A null player short-circuits to false before the server lookup, so a non-player source
        // below level 2 is never admin.
        return p != null && src.m_81377_().m_7779_(p.m_36316_());
    }

    // ---- /jzc start ----
    private static int start(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        // Any state other than IDLE counts as a running session, so the menu is never opened over
        // a live one.
        if (WaveManager.INSTANCE.getState() != WaveState.IDLE) {
            src.m_81352_(Component.m_237113_("[JZC] A session is already running. Use /jzc stop first."));
            return 0;
        }
        ServerPlayer player = src.m_230896_();
        // Only this fallback forces resume=false; a console can still resume explicitly with /jzc
        // start resume.
        if (player == null) {
            // Console / command block has no client — fall back to the direct new-session path.
            return startDirect(ctx, false);
        }
        // The menu call returns nothing to check, so a result of 1 here means the menu was opened,
        // not that a session began.
        SessionStarter.openMenu(player);
        return 1;
    }

    // ---- /jzc start new | resume ----
    private static int startDirect(CommandContext<CommandSourceStack> ctx, boolean resume) {
        CommandSourceStack src = ctx.getSource();
        try {
            // Both starter calls report refusal by returning a message string and success by
            // returning null; the string is shown to the source with the [JZC] prefix.
            String err = resume ? SessionStarter.resume(src.m_81377_())
                    : SessionStarter.startNew(src.m_81377_());
            if (err != null) {
                src.m_81352_(Component.m_237113_("[JZC] " + err));
                return 0;
            }
            return 1;
        } catch (Exception e) {
            src.m_81352_(Component.m_237113_("[JZC] Failed to start session: " + e.getMessage()));
            return 0;
        }
    }

    // ---- /jzc stop ----
    private static int stop(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        try {
        // stopSession returns false when nothing was running, which turns into the 0 result.
        if (!WaveManager.INSTANCE.stopSession()) {
            src.m_81352_(Component.m_237113_("[JZC] No session running."));
            return 0;
        }
        return 1;
        } catch (Exception e) {
            src.m_81352_(Component.m_237113_("[JZC] Failed to stop session: " + e.getMessage()));
            return 1;
        }
    }

    // ---- /jzc ready ----
    private static int ready(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        try {
            // Resolving the source as a player throws for console or command-block sources, and
            // the catch below relies on that to show the player-only message.
            ServerPlayer player = src.m_81375_();
            WaveManager.INSTANCE.playerReady(player);
        } catch (Exception e) {
            src.m_81352_(Component.m_237113_("[JZC] You must be a player to use this command."));
        }
        return 1;
    }

    // ---- /jzc round ----
    private static int round(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        int r = WaveManager.INSTANCE.getCurrentRound();
        // Round 0 is read as no session, so the round number doubles as the session-running test
        // and no separate state check is made.
        if (r == 0) {
            src.m_288197_(() -> Component.m_237113_("§e[JZC] No session running."), false);
        } else {
            src.m_288197_(() -> Component.m_237113_(
                    String.format("§e[JZC] Current round: %d | Alive: %d | Queued: %d",
                            r,
                            WaveManager.INSTANCE.getAliveCount(),
                            WaveManager.INSTANCE.getSpawnQueueCount())), false);
        }
        return 1;
    }

    // ---- /jzc round set <round> ----
    // Jumps to the given round; fails when no session is running.
    private static int setRound(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        // n is already within 1–999 from the argument type, and a false result from jumpToRound is
        // reported only as no session running.
        int n = IntegerArgumentType.getInteger(ctx, "round");
        if (!WaveManager.INSTANCE.jumpToRound(n)) {
            src.m_81352_(Component.m_237113_("[JZC] No session running. Use /jzc start first."));
            return 0;
        }
        return 1;
    }

    // ---- /jzc perks <amount> ----
    private static int givePerks(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        try {
            ServerPlayer player = src.m_81375_();
            int amount = IntegerArgumentType.getInteger(ctx, "amount");
            // Points go to the sender's own perk record, never to another player; the amount is
            // 1–20 because of the argument bounds.
            PerkManager.INSTANCE.getPerks(player).awardPerkPoints(amount);
            src.m_288197_(() -> Component.m_237113_(
                    String.format("§a[JZC] Gave %d perk point(s) to %s.", amount,
                            player.m_7755_().getString())), true);
        } catch (Exception e) {
            src.m_81352_(Component.m_237113_("[JZC] You must be a player to use this command."));
        }
        return 1;
    }

    /**
     * Gives the player the tier-1 Pistol, adds two magazines' worth of pistol rounds,
     * awards one perk point and syncs the player's state to their client.
     */
    public static void giveStarterWeapon(ServerPlayer player) {
        // Tier 1 of the pistol lane is the starter gun, and its magazine field sizes the spare
        // ammo below.
        Gun pistol = Gun.forLaneAndTier(WeaponLane.PISTOL, 1);
        WeaponTierManager.give(player, pistol.toGunStack());
        // Two full magazines of spare rounds go to the pistol lane; a magazine of 12, for example,
        // adds 24 rounds.
        GunManager.addRounds(player, WeaponLane.PISTOL, pistol.magazine * 2);
        // Each call also awards a perk point, so calling this twice for one player gives two
        // points and two pistols' worth of ammo.
        PerkManager.INSTANCE.awardPerkPoint(player);
        // The client is sent the new state at once, so it holds the point before the next sync.
        com.belrotor.network.JZCNetwork.syncPlayer(player);
    }

    // ---- /jzc points ----
    private static int points(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        try {
            // Uses the same player-resolve-or-message pattern as ready and givePerks.
            ServerPlayer player = src.m_81375_();
            PointsManager.INSTANCE.sendPointsMessage(player);
        } catch (Exception e) {
            src.m_81352_(Component.m_237113_("[JZC] You must be a player to use this command."));
        }
        return 1;
    }
}
