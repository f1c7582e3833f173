/*
 * Runs a server-side round loop for a wave-survival session. A session starts in a short break;
 * each break counts down into a round that spawns enemies in paced packs, or a single boss every
 * tenth round, and the round ends when no tracked enemy is left, which starts the next break. The
 * single INSTANCE listens on the Forge event bus, and onServerTick drives the phase methods
 * according to the current WaveState. startSession, stopSession, jumpToRound, resumeAt and
 * playerReady are called from outside. All phases share the aliveEnemies set of UUIDs, which
 * spawning fills and onEnemyDeath and the periodic sweep empty, plus the server and level
 * references, which are null whenever no session is running.
 */
package com.belrotor.wave;

import com.belrotor.JZCConfig;
import com.belrotor.JZCMod;
import com.belrotor.currency.ArmorSystem;
import com.belrotor.currency.BankManager;
import com.belrotor.currency.MedicSystem;
import com.belrotor.currency.PointsManager;
import com.belrotor.dimension.DimensionManager;
import com.belrotor.dimension.JZCDimension;
import com.belrotor.enemy.DragonBrain;
import com.belrotor.enemy.EnemySpawner;
import com.belrotor.enemy.EnemyType;
import com.belrotor.enemy.JZCEntities;
import com.belrotor.enemy.Mutant;
import com.belrotor.enemy.MutantEvents;
import com.belrotor.event.JZCEventHandler;
import com.belrotor.map.DragonArena;
import com.belrotor.map.SafeRooms;
import com.belrotor.melee.MeleeSystem;
import com.belrotor.network.JZCNetwork;
import com.belrotor.perk.MovePerks;
import com.belrotor.perk.PerkGlow;
import com.belrotor.perk.PerkManager;
import com.belrotor.session.SessionSave;
import com.belrotor.skill.SkillTree;
import com.belrotor.weapon.WeaponTierManager;
import com.belrotor.world.SessionRules;
import com.belrotor.world.SolidLiquids;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.monster.warden.WardenAi;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class WaveManager {
    /**
     * Created when the class is first loaded, so the tick and stopping handlers are live from then
     * on; they return early while no session runs.
     */
    public static final WaveManager INSTANCE = new WaveManager();

    /**
     * Private, so INSTANCE stays the only object registered for the tick events; a second instance
     * would drive the loop twice per tick.
     */
    private WaveManager() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    // ── State ────────────────────────────────────────────────────────────────
    private WaveState state    = WaveState.IDLE;
    private int currentRound   = 0;      // which round we're in (0 = not started)
    private int spawnQueueCount = 0;     // enemies left to spawn this round
    private int spawnCooldownTicks = 0;  // ticks until next spawn
    /**
     * Fractional enemies carried between pack windows. Only the whole part becomes packLeft, so
     * accruing 1.4 gives a pack of 1 and leaves 0.4 for the next window.
     */
    private double spawnDebt    = 0;     // accumulated time-based spawn allowance
    private int packLeft        = 0;     // enemies left in the current spawn pack
    /**
     * Chosen by the first spawn of a pack and reused until the pack is drained. A pack interrupted
     * by the alive cap therefore resumes at the same place.
     */
    private net.minecraft.world.phys.Vec3 packPos = null;  // where the current pack appears
    /** Game times of kills, trimmed to the last KILL_WINDOW_TICKS, for the kill rate. */
    private final java.util.ArrayDeque<Long> killTicks = new java.util.ArrayDeque<>();
    /**
     * Game time at which the current round began. killRate uses it to shorten its window during
     * the first 200 ticks of a round, so early kills aren't divided over time that hasn't passed.
     */
    private long roundStartTick = 0L;
    /**
     * At the standard 20 ticks per second this is 10 seconds, so killRate reports kills per second
     * over at most the last 10 seconds.
     */
    private static final int KILL_WINDOW_TICKS = 200;
    /** Player count frozen at round start (for the per-player spawn rate). */
    private int roundPlayers = 1;
    /**
     * Changes only in startNextRound. Players joining or leaving mid-round therefore alter neither
     * that round's spawn rate nor its spitter cap.
     */
    public int roundPlayers() { return roundPlayers; }
    /** True while a session is running and the current round is a boss round. */
    public boolean isBossRoundNow() { return state != WaveState.IDLE && isBossRound(currentRound); }

    /** Connected, non-spectating players this instant — the live player count for spawning. */
    private int playersInSession() {
        // With no session there is no server to count from, so 1 is returned rather than 0.
        if (server == null) return 1;
        int n = 0;
        for (net.minecraft.server.level.ServerPlayer p : server.m_6846_().m_11314_()) {
            if (!p.m_5833_()) n++;
        }
        // Never returns 0, so the per-player enemy count, playerFactor and the spitter cap always
        // see at least one player, even with everyone spectating.
        return Math.max(1, n);
    }
    /**
     * Set by beginBreak and decremented once per tick by tickBreak. playerReady zeroes it to start
     * the round on the next tick.
     */
    private int breakTicksRemaining    = 0;  // ticks until the next round starts
    /**
     * Counts ticks toward the periodic HUD push in onServerTick. It keeps counting across phases
     * and wraps at 100.
     */
    private int syncTickCounter        = 0;
    /** Boss or mini boss still to be spawned this round; null otherwise. */
    private EnemyType pendingSpecialSpawn = null;

    /**
     * Used for the mini boss roll and the small scatter inside a pack. Spawn point choice and cave
     * searches use the level's own random source instead.
     */
    private final Random random = new Random();

    // ── Tracked alive enemies ────────────────────────────────────────────────
    /** UUIDs of every enemy that was spawned and not yet confirmed dead. */
    private final Set<UUID> aliveEnemies = new HashSet<>();

    // ── Ready-vote tracking ──────────────────────────────────────────────────
    /** UUIDs of players who have voted to start the next round early. */
    private final Set<UUID> readyPlayers = new HashSet<>();

    // ── Session references ───────────────────────────────────────────────────
    private MinecraftServer server  = null;
    /**
     * The level where enemies are spawned and looked up by UUID. During a dragon round it becomes
     * the Dragon Hall, so every lookup and helper follows the fight there.
     */
    private ServerLevel level       = null;
    /** The level the session was running in before entering the Dragon Hall — kept so the hall
     * can be exited back to the right place. Null while not in the hall. */
    private ServerLevel homeLevel   = null;
    /** Ticks until the party is carried out of the Dragon Hall (counts down during the break
     * after the Dragon Boss dies). -1 = not counting. */
    private int hallExitTicks        = -1;
    /** Spawn points set via setSpawnPoints (used outside cave mode). */
    private final List<Vec3> spawnPoints = new ArrayList<>();

    /** Tag carried by wave enemies; the session-stop sweep removes anything that has it. */
    public static final String WAVE_TAG = "jzc_wave";

    // ── Spawn composition caps ───────────────────────────────────────────────
    /** Mirrored onto EnemySpawner.*Allowed before each spawn. */
    private static final int MAX_ALIVE_BRUTES             = 2;
    /**
     * Multiplied by roundPlayers, so 3 players allow up to 15 live spitters. Brutes and screamers
     * stay capped at 2 whatever the player count.
     */
    private static final int MAX_SPITTERS_PER_PLAYER      = 5;
    private static final int MAX_ALIVE_SCREAMERS          = 2;

    // ── Pathing stall rescue ─────────────────────────────────────────────────
    /** Ticks between rescue checks. */
    private static final int    RESCUE_EVERY     = 40;
    /** A mob has "stalled" if it has moved less than this many blocks in one full check window. */
    private static final double STUCK_MOVE       = 1.5;
    /** A movement stall only counts while the nearest player is farther than this. */
    private static final double NEAR_PLAYER      = 10.0;
    /** Melee reach; a "no route" check only counts while the player is beyond it. */
    private static final double ATTACK_RANGE     = 3.5;
    /** "Lost contact" distance from the nearest player. */
    private static final double LOST_RANGE       = 48.0;
    /** How many consecutive stall checks before we actually rescue. */
    private static final int    STUCK_CHECKS     = 2;
    /** Consecutive checks where the mob didn't move, has no path that reaches its target and the
     * player is outside melee range. */
    private static final int    NO_ROUTE_CHECKS  = 3;
    /** Same as STUCK_CHECKS but for "far from player". */
    private static final int    LOST_CHECKS      = 3;

    /** Per-UUID history used by the rescue loop (knows where the mob was last check). */
    private static final class Watch {
        /**
         * Null until the mob's first check, which therefore always counts as having moved.
         */
        Vec3 last;          // position at previous check
        int  stuck;         // consecutive "didn't move much" checks
        int  noRoute;       // consecutive "no route to player" checks
        int  lost;          // consecutive "far from player" checks
    }
    /**
     * Keyed by enemy UUID. rescueStuck drops entries whose UUID has left aliveEnemies, and
     * keepOutOfSafeRooms resets the counters after it moves a mob.
     */
    private final java.util.Map<UUID, Watch> watches = new java.util.HashMap<>();

    /** Below this distance a tracked enemy gets no catch-up bonus. */
    private static final double CATCHUP_START = 10.0;
    /** Distance at which the catch-up bonus reaches its max. */
    private static final double CATCHUP_FULL  = 40.0;
    /** Ceiling on the catch-up speed bonus. */
    private static final double CATCHUP_MAX   = 0.6;

    // ── Starting a session ───────────────────────────────────────────────────

    /** Starts a new session. */
    public boolean startSession(MinecraftServer server, ServerLevel level) {
        // A start while any phase is running is refused, so the running session's counters and
        // level aren't overwritten.
        if (state != WaveState.IDLE) return false;
        JZCConfig.apply(); // pull the chosen mode/spawn tuning before the round loop
        this.server = server;
        // Cave mode runs in the overworld; otherwise the JZC arena dimension, falling back to
        // the level passed in.
        ServerLevel arenaLevel = server.m_129880_(JZCDimension.DIMENSION_KEY);
        this.level = SafeRooms.isCaveMap() ? server.m_129783_()
                   : (arenaLevel != null ? arenaLevel : level);
        // These counters are reset before beginBreak because it reads currentRound. With 0 it
        // takes the 100-tick first break and skips bank interest and the checkpoint snapshot.
        this.currentRound = 0;
        this.aliveEnemies.clear();
        this.readyPlayers.clear();
        this.spawnQueueCount = 0;
        this.spawnCooldownTicks = 0;
        this.breakTicksRemaining = 0;
        this.syncTickCounter = 0;

        broadcastToAll(Component.m_237113_(
            "\u00a7a[JZC] Session started! Prepare yourself."));

        PointsManager.INSTANCE.startSession(server);  // reset the point economy for the session
        BankManager.INSTANCE.startSession(server);   // reset the bank for the session
        PerkManager.INSTANCE.startSession(server);
        WeaponTierManager.INSTANCE.startSession(server);
        // Cave mode: open the safe rooms from the configured start room and switch on the
        // session's liquid handling and rules.
        if (SafeRooms.isCaveMap()) {
            SafeRooms.activate(this.level,
                    SafeRooms.indexOf(JZCConfig.CAVE_START_ROOM.get()));
            SolidLiquids.setSession(this.level, true);
            SessionRules.apply(server);
        }
        // Players are sent to the arena before the first break begins. Stray mobs are cleared
        // while aliveEnemies is still empty, so every Mob in the session level is removed,
        // including non-hostile ones.
        DimensionManager.INSTANCE.sendPlayersToArena(server);
        beginBreak();
        // Clear any mobs in the game level that aren't ours.
        clearNormalMobs(this.level);
        MedicSystem.INSTANCE.startSession();
        // The final sync runs after every session system has been started, so the HUD sees the
        // fully reset state together with the BREAK phase.
        JZCNetwork.syncAll(server);
        return true;
    }

    /** World shutting down mid-session: end the session cleanly. */
    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Nothing is left to clean when the state is idle and no server is held. Otherwise the
        // full stopSession path runs, so players are returned and the server's rules restored
        // before the world closes.
        if (state == WaveState.IDLE && server == null) return;
        JZCMod.LOGGER.info("[JZC] World closing mid-session: ending the session");
        stopSession();
    }

    /**
     * Plain membership in aliveEnemies. It turns false as soon as a death is reported or the sweep
     * drops the UUID, and it is false for everything once a session stops.
     */
    public boolean isTracked(UUID uuid) {
        return aliveEnemies.contains(uuid);
    }

    /** Removes every Mob from {@code game} that isn't a tracked wave enemy. */
    private void clearNormalMobs(ServerLevel game) {
        if (game == null) return;
        // Entities are collected first and removed in a second loop, so the level's entity
        // iteration isn't changed while it is running.
        List<net.minecraft.world.entity.Entity> remove = new ArrayList<>();
        for (net.minecraft.world.entity.Entity e : game.m_8583_()) {
            if (!(e instanceof net.minecraft.world.entity.Mob)) continue;
            // Any Mob whose UUID isn't tracked is removed, whatever kind of mob it is.
            if (!aliveEnemies.contains(e.m_20148_())) remove.add(e);
        }
        for (net.minecraft.world.entity.Entity e : remove) e.m_146870_();
        if (!remove.isEmpty()) {
            JZCMod.LOGGER.info("[JZC] Cleared {} normal mobs from {}",
                remove.size(), game.m_46472_().m_135782_());
        }
    }

    /** Stops the current session. */
    public boolean stopSession() {
        // Reset whenever there's something to clean up, even if state is already IDLE.
        if (state == WaveState.IDLE && server == null) return false;

        MinecraftServer stoppedServer = server;   // capture before clearing
        ServerLevel stoppedLevel = level;
        ServerLevel stoppedHome = homeLevel;
        // State goes to IDLE and the references are cleared before any mob is removed. The tick
        // handler then returns at once, and checkWaveClear can no longer start a break while the
        // cleanup runs.
        state = WaveState.IDLE;
        server = null;
        level = null;

        // Despawn the tracked wave mobs from the game level.
        if (stoppedLevel != null) {
            // Tracked mobs are discarded by UUID first. The tag sweep below then catches tagged
            // mobs that dropped out of aliveEnemies or were left in the home level after a Dragon
            // Hall round.
            for (UUID uuid : aliveEnemies) {
                net.minecraft.world.entity.Entity entity = stoppedLevel.m_8791_(uuid);
                if (entity != null) {
                    entity.m_142687_(Entity.RemovalReason.DISCARDED);
                }
            }
        }
        // Sweep both the fight level and the home level for anything still carrying the wave tag.
        for (ServerLevel lv : new ServerLevel[] { stoppedLevel, stoppedHome }) {
            if (lv == null) continue;
            // Same collect-then-remove pattern as clearNormalMobs, applied to every entity
            // carrying WAVE_TAG.
            List<net.minecraft.world.entity.Entity> left = new ArrayList<>();
            for (net.minecraft.world.entity.Entity e : lv.m_8583_()) {
                if (e.m_19880_().contains(WaveManager.WAVE_TAG)) left.add(e);
            }
            for (net.minecraft.world.entity.Entity e : left) e.m_146870_();
        }
        // Once the mobs are gone, every per-session structure is emptied, so the next startSession
        // begins from nothing.
        EnemySpawner.miniBossWitchUUIDs.clear();
        JZCEventHandler.clearSession();
        aliveEnemies.clear();
        readyPlayers.clear();
        spawnQueueCount = 0;
        currentRound = 0;

        pendingSpecialSpawn = null;
        BossBars.clear();
        DragonBrain.forgetAll();
        // The reset receives the captured server because the field was already cleared above.
        // homeLevel is nulled after it, so the hall state and the saved level are dropped
        // together.
        DragonArena.reset(stoppedServer);
        homeLevel = null;
        hallExitTicks = -1;

        // Tell connected players that the session has been stopped.
        if (stoppedServer != null) {
            for (net.minecraft.server.level.ServerPlayer p : stoppedServer.m_6846_().m_11314_()) {
                p.m_213846_(Component.m_237113_("\u00a7c[JZC] Session stopped."));
            }
        }

        PointsManager.INSTANCE.stopSession();   // wipe in-memory points
        BankManager.INSTANCE.stopSession();
        PerkManager.INSTANCE.stopSession();
        WeaponTierManager.INSTANCE.stopSession();
        MedicSystem.INSTANCE.stopSession();
        PerkGlow.clearAll();                    // drop all perk glow effects
        MovePerks.clearAll();
        MeleeSystem.clearAll();
        SkillTree.clearAll();
        MutantEvents.clearAll();
        BossBounty.clearAll();
        // ArmorSystem also gets the captured server, since the field is already null at this
        // point.
        ArmorSystem.INSTANCE.stopSession(stoppedServer);

        // Send everyone back to the overworld.
        DimensionManager.INSTANCE.returnPlayersToOverworld(stoppedServer);
        // Shut the safe rooms, lift the liquid handling, restore the server's rules and push the
        // stopped state to the HUD.
        if (stoppedServer != null) {
            SafeRooms.deactivate(stoppedServer.m_129783_());
            SolidLiquids.setSession(stoppedServer.m_129783_(), false);
            SessionRules.restore(stoppedServer);   // put the server's generic rules back
            JZCNetwork.syncAll(stoppedServer);
        }
        // Returns true whenever cleanup ran, including the case where the state was already IDLE
        // but a server reference remained.
        return true;
    }

    /** Votes to start the next round early. */
    public void playerReady(ServerPlayer player) {
        // Votes count only during BREAK. A vote from an earlier break doesn't carry over, because
        // beginBreak clears readyPlayers.
        if (state != WaveState.BREAK) {
            player.m_213846_(Component.m_237113_("\u00a7e[JZC] No break in progress."));
            return;
        }
        readyPlayers.add(player.m_20148_());
        // The total comes from the server, while ready counts distinct UUIDs, so a repeated vote
        // from the same player adds nothing. With 3 on the server, the third distinct vote makes 3
        // >= 3 and ends the break.
        int total = server.m_7416_();
        int ready = readyPlayers.size();
        broadcastToAll(Component.m_237113_(
            String.format("\u00a7e[JZC] %s is ready! (%d/%d)",
                player.m_7755_().getString(), ready, total)));

        if (ready >= total) {
            broadcastToAll(Component.m_237113_("\u00a7a[JZC] All players ready — starting early!"));
            breakTicksRemaining = 0; // tickBreak() starts the round on the next tick
        }
    }

    // ── Enemy bookkeeping ────────────────────────────────────────────────────

    /** Called when any tracked enemy dies. */
    public void onEnemyDeath(UUID entityUUID) {
        // Record the kill for the time-based spawn rate (only enemies we actually spawned).
        if (level != null && aliveEnemies.contains(entityUUID)) {
            // Kill times are stored as game time, the same clock killRate and roundStartTick read,
            // so the window arithmetic stays consistent.
            killTicks.add(level.m_46467_());
        }
        // Removal runs for any UUID; an unknown one changes nothing but still leads to the clear
        // check.
        aliveEnemies.remove(entityUUID);
        // An empty set ends the round only while ACTIVE. During SPAWNING the queue still holds
        // enemies, so the round keeps going.
        checkWaveClear();
    }

    /**
     * Positions of every tracked enemy that is alive in the game level.
     *
     * @return a new list of positions; empty when no session is running.
     */
    public List<Vec3> getAliveEnemyPositions() {
        // Tests level rather than state, so nothing is returned once stopSession has cleared the
        // reference.
        if (level == null) return List.of();
        List<Vec3> out = new ArrayList<>();
        for (UUID uuid : aliveEnemies) {
            // UUIDs whose entity isn't found or isn't alive are skipped, so the list can be
            // shorter than getAliveCount().
            Entity e = level.m_8791_(uuid);
            if (e != null && e.m_6084_()) out.add(e.m_20182_());
        }
        return out;
    }

    /** Ends the round once it is ACTIVE and no tracked enemies are left. */
    private void checkWaveClear() {
        // Called from onEnemyDeath, the ACTIVE sweep and the empty-queue path in tickSpawning. The
        // state test keeps it from firing twice, because beginBreak leaves ACTIVE straight away.
        if (state == WaveState.ACTIVE && aliveEnemies.isEmpty()) {
            broadcastToAll(Component.m_237113_(
                String.format("\u00a7a[JZC] Round %d cleared!", currentRound)));
            roundSound(false);
            beginBreak();
        }
    }

    /**
     * Starts the break phase between rounds. Round 0 (the initial start) gets a short
     * 5-second countdown so players can position; subsequent breaks use the config duration.
     */
    private void beginBreak() {
        // readyPlayers is cleared on entry, so votes never carry from one break into the next.
        state = WaveState.BREAK;
        readyPlayers.clear();
        // Round just cleared → apply interest + snapshot the checkpoint at this round boundary.
        if (currentRound > 0) { BankManager.INSTANCE.applyRoundInterest(currentRound); SessionSave.snapshot(server, currentRound); }
        WaveConfig cfg = WaveConfig.INSTANCE;
        // The first break is a fixed 100 ticks; later ones use the config. For example, 600 ticks
        // is announced as 30 seconds by the message below.
        breakTicksRemaining = (currentRound == 0) ? 100   // 5 s for first-round prep
                                                  : cfg.breakDurationTicks;
        // A still-active DragonArena means the round just cleared was fought in the hall.
        // tickBreak counts hallExitTicks down and calls leaveDragonHall when it reaches 0.
        if (DragonArena.isActive()) {
            hallExitTicks = 100;   // carry everyone out of the hall 5 s into the break
            broadcastToAll(Component.m_237113_("\u00a75[JZC] The Dragon falls! Leaving the hall in 5 seconds..."));
        }
        if (currentRound == 0) {
            broadcastToAll(Component.m_237113_("\u00a7e[JZC] Game starting in 5 seconds..."));
        } else {
            // Integer division drops part-seconds, so a 610-tick break is announced as 30s.
            int seconds = cfg.breakDurationTicks / 20;
            broadcastToAll(Component.m_237113_(
                String.format("\u00a7e[JZC] Next round in %ds. Type /jzc ready to vote early start.", seconds)));
        }
        // The HUD is synced here as well as on the periodic push, so clients see the break at once
        // rather than up to 100 ticks later.
        if (server != null) JZCNetwork.syncAll(server);   // push the break state to the HUD
    }

    /** Round start and round-clear sound cues for every player; boss rounds add a second
     * tone at the start. */
    private void roundSound(boolean begin) {
        if (server == null) return;
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            if (begin) {
                p.m_6330_(net.minecraft.sounds.SoundEvents.f_12355_.get(),
                        net.minecraft.sounds.SoundSource.MASTER, 0.9f, 0.7f);
                // The extra tone is tested against the round being started, because startNextRound
                // increments currentRound before calling this. The clear cue is the same for every
                // round.
                if (isBossRound(currentRound))
                    p.m_6330_(net.minecraft.sounds.SoundEvents.f_12563_,
                            net.minecraft.sounds.SoundSource.MASTER, 0.35f, 0.6f);
            } else {
                p.m_6330_(net.minecraft.sounds.SoundEvents.f_11699_,
                        net.minecraft.sounds.SoundSource.MASTER, 0.9f, 0.5f);
                p.m_6330_(net.minecraft.sounds.SoundEvents.f_11700_,
                        net.minecraft.sounds.SoundSource.MASTER, 0.7f, 0.6f);
            }
        }
    }

    /**
     * Move the round counter so the next round started is N+1 — i.e. resume as if rounds
     * 1..N had already been cleared. Does nothing while no session is running.
     */
    public void resumeAt(int completedRound) {
        // Only the counter moves; the current phase and any alive enemies are left as they are.
        // The next startNextRound increments from here, so resumeAt(12) makes the next round 13.
        if (state == WaveState.IDLE) return;
        // Negative input is clamped to 0, which makes the next round 1.
        this.currentRound = Math.max(0, completedRound);
        broadcastToAll(Component.m_237113_(
            String.format("\u00a7e[JZC] Carrying on from the end of round %d.",
                currentRound)));
    }

    /**
     * Cheat: jump directly to the start of round {@code n}.
     * Removes all currently-alive enemies, sets the counter and starts round {@code n}
     * right away. Returns false when no session is running.
     */
    public boolean jumpToRound(int n) {
        // Needs both a running session and a level, because enemies are discarded by looking them
        // up in the level.
        if (state == WaveState.IDLE || level == null) return false;
        // Discard all living enemies.
        for (UUID uuid : aliveEnemies) {
            net.minecraft.world.entity.Entity e = level.m_8791_(uuid);
            if (e != null) e.m_146870_();
        }
        aliveEnemies.clear();
        spawnQueueCount = 0;
        pendingSpecialSpawn = null;
        BossBars.clear();

        // Set counter so startNextRound() increments to exactly n.
        currentRound = n - 1;
        broadcastToAll(Component.m_237113_(
            String.format("\u00a7e[JZC] Jumping to round %d...", n)));
        // Works from any phase, since startNextRound resets the pacing state. An n of 10, 20 and
        // so on makes a boss round, and a multiple of ten from 40 up enters the Dragon Hall first.
        startNextRound(); // increments to n, triggers SPAWNING with pendingSpecialSpawn if boss
        return true;
    }

    /** Advances to the next round — called when the break timer hits zero. */
    private void startNextRound() {
        // Still in the Dragon Hall (e.g. cheat jump) → get out before anything changes.
        if (DragonArena.isActive()) leaveDragonHall();
        // currentRound is incremented before anything reads it, so every check below and the
        // announcements use the new round.
        currentRound++;
        state = WaveState.SPAWNING;
        roundSound(true);   // round begin
        // Push the new round to the HUD.
        if (server != null) { JZCNetwork.syncAll(server); }
        // UUIDs still tracked are forgotten here without removing their entities. jumpToRound
        // discards them itself before calling, and after a normal clear the set is already empty.
        aliveEnemies.clear();
        // Reset every per-round spawn-pacing accumulator so a leftover debt can't carry into the new round.
        spawnCooldownTicks = 0; spawnDebt = 0; packLeft = 0; packPos = null;
        killTicks.clear();
        roundStartTick = level != null ? level.m_46467_() : 0L;
        pendingSpecialSpawn = null;
        SkillTree.onRoundStart(server);
        roundPlayers = playersInSession();  // freeze this round's player count for the spawn rate

        // Boss rounds leave spawnQueueCount at 0, so tickSpawning moves to ACTIVE as soon as the
        // boss is placed.
        if (isBossRound(currentRound)) {
            // Boss round — skip the normal queue, spawn the boss only.
            spawnQueueCount = 0;
            pendingSpecialSpawn = bossForRound(currentRound);
            // The hall is entered before the first spawn tick, so randomSpawnPoint returns the
            // hall's dragon spawn and the boss appears there.
            if (pendingSpecialSpawn == EnemyType.DRAGON_BOSS) enterDragonHall();
            broadcastToAll(Component.m_237113_(String.format(
                "\u00a74\u00a7l[JZC] \u2550\u2550 BOSS ROUND %d \u2550\u2550 %s!",
                currentRound, bossDisplayName(currentRound))));
        } else {
            WaveConfig cfg = WaveConfig.INSTANCE;
            // WaveConfig turns the round and the frozen player count into the queue length. A mini
            // boss is spawned separately and never reduces this count.
            spawnQueueCount = cfg.computeEnemyCount(currentRound, roundPlayers);
            // Maybe this round brings a mini boss (see rollMiniBoss).
            pendingSpecialSpawn = rollMiniBoss(currentRound);
            if (pendingSpecialSpawn != null) {
                broadcastToAll(Component.m_237113_(String.format(
                    "\u00a7c[JZC] \u2014 ROUND %d \u2014 (%d enemies) \u00a74[MINI BOSS]",
                    currentRound, spawnQueueCount)));
            } else {
                broadcastToAll(Component.m_237113_(String.format(
                    "\u00a7c[JZC] \u2014 ROUND %d \u2014 (%d enemies)", currentRound, spawnQueueCount)));
            }
        }
    }

    /** Every 10th round is a boss round. */
    private boolean isBossRound(int round) {
        // Round 0 is excluded, so the initial break is never treated as a boss round; 10, 20, 30
        // and so on are.
        return round > 0 && round % 10 == 0;
    }

    /** Returns the boss type that should spawn on this round. */
    private EnemyType bossForRound(int round) {
        // Worked: round 10 gives the Iron Golem, 20 the Warden and 30 the Wither. Round 40 and
        // every later boss round gives the Dragon.
        if (round >= 40) return EnemyType.DRAGON_BOSS;
        if (round >= 30) return EnemyType.WITHER_BOSS;
        if (round >= 20) return EnemyType.WARDEN_BOSS;
        return EnemyType.IRON_GOLEM_BOSS;
    }

    private String bossDisplayName(int round) {
        // Names follow bossForRound, so moving a threshold there also changes the announced name.
        // The default arm covers any other type.
        return switch (bossForRound(round)) {
            case IRON_GOLEM_BOSS -> "Iron Golem";
            case WARDEN_BOSS     -> "The Warden";
            case WITHER_BOSS     -> "Wither";
            case DRAGON_BOSS     -> "Ender Dragon";
            default              -> "Boss";
        };
    }

    /**
     * Maybe spawns a mini boss this round. Returns the type or {@code null} for no mini boss.
     * Gated by round: no mini bosses below round 15; a mini boss appears only on rounds
     * that are multiples of 5. Chance is 25% at round 15, +10% per 5 rounds past 15,
     * capped at 75%.
     */
    private EnemyType rollMiniBoss(int round) {
        // Multiples of ten never reach here from startNextRound, since those are boss rounds. The
        // rolls therefore happen on rounds 15, 25, 35, 45 and so on.
        if (round < 15 || round % 5 != 0) return null;
        int stepsAbove15 = (round - 15) / 5;
        // Worked: round 15 is 0 steps, giving 25; round 25 is 2 steps, giving 45; round 35 gives
        // 65; round 45 would give 85 but is capped at 75.
        int chance = Math.min(25 + stepsAbove15 * 10, 75);
        // nextInt(100) returns 0 to 99, so a chance of 45 succeeds on 45 of the 100 values.
        if (random.nextInt(100) >= chance) return null;
        // Pick one of the mini boss types at random.
        EnemyType[] miniBosses = {
            EnemyType.WITCH_MINI,
            EnemyType.RAVAGER_MINI,
            EnemyType.VINDICATOR_MINI,
        };
        // Each of the three types is equally likely.
        return miniBosses[random.nextInt(miniBosses.length)];
    }

    // ── Main server tick ─────────────────────────────────────────────────────

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase runs, so each server tick is handled once.
        if (event.phase != TickEvent.Phase.END) return;
        // stopSession clears server and level, so this guard also stops all ticking as soon as a
        // stop begins.
        if (state == WaveState.IDLE || server == null || level == null) return;

        syncTickCounter++;
        // Push HUD state every 5 seconds (100 ticks).
        if (syncTickCounter >= 100) {
            syncTickCounter = 0;
            JZCNetwork.syncAll(server);
        }

        // BREAK runs only its countdown. SPAWNING and ACTIVE share the movement, warden and dragon
        // helpers and differ only in the first call.
        switch (state) {
            case BREAK  -> tickBreak();
            case SPAWNING -> { tickSpawning(); rescueStuck(); catchUpSpeed(); keepOutOfSafeRooms(); backOffSafeRooms(); keepWardensHunting(); tickDragons(); }
            case ACTIVE -> { tickActive(); rescueStuck(); catchUpSpeed(); keepOutOfSafeRooms(); backOffSafeRooms(); keepWardensHunting(); tickDragons(); }
        }

        // Boss bars. Runs during BREAK too.
        if (level != null) {
            // Captured in a local so the lookup lambda uses this tick's level, even though the
            // field can change to or from the Dragon Hall.
            ServerLevel tickLevel = level;
            BossBars.tick(server, uuid -> {
                Entity found = tickLevel.m_8791_(uuid);
                // Missing or non-living entities are reported to BossBars as null.
                return found instanceof LivingEntity le ? le : null;
            });
        }
    }

    /** Run the Dragon Brain for each tracked ender dragon. */
    private void tickDragons() {
        // Iterates a copy of aliveEnemies, so the set can change while DragonBrain runs.
        for (UUID uuid : new ArrayList<>(aliveEnemies)) {
            if (level.m_8791_(uuid) instanceof EnderDragon d) DragonBrain.tick(level, d);
        }
    }

    /** The Dragon Round boss is fought in the Dragon Hall; move the session's level there. */
    private void enterDragonHall() {
        // Entering again while the hall is active does nothing, so homeLevel keeps the original
        // level instead of the hall.
        if (DragonArena.isActive() || server == null) return;
        ServerLevel hall = DragonArena.enter(server);
        if (hall == null) return;   // hall unavailable — stay where we are
        homeLevel = level;          // remember where to bring everyone back to
        level = hall;               // the spawner reads `level` wherever it's called from
    }

    /** Leave the Dragon Hall and return the session to its home level. */
    private void leaveDragonHall() {
        // The exit countdown is cancelled even when the hall isn't active, so a stale countdown
        // can't fire later.
        hallExitTicks = -1;
        if (!DragonArena.isActive() || server == null) return;
        DragonArena.leave(server, homeLevel);
        if (homeLevel != null) level = homeLevel;   // back where the rest of the round runs
        homeLevel = null;
    }

    private void tickBreak() {
        // Pre-decrement: with hallExitTicks at 100 the hall is left on the 100th break tick.
        // Values of -1 and 0 never count down.
        if (hallExitTicks > 0 && --hallExitTicks == 0) leaveDragonHall();
        // For example, a 600-tick break posts the 10-second notice when the counter reaches 200
        // and the 5-second notice at 100.
        breakTicksRemaining--;

        // Countdown milestones
        if (breakTicksRemaining == 200) {
            broadcastToAll(Component.m_237113_("\u00a7e[JZC] Next round in 10 seconds..."));
        } else if (breakTicksRemaining == 100) {
            broadcastToAll(Component.m_237113_("\u00a7e[JZC] Next round in 5 seconds..."));
        }

        // Using <= 0 also covers a break zeroed by playerReady, which has already been decremented
        // to -1 when it gets here.
        if (breakTicksRemaining <= 0) {
            startNextRound();
        }
    }

    private void tickSpawning() {
        // ── Boss / mini boss — spawn it first ─────────────────────────────────
        if (pendingSpecialSpawn != null) {
            EnemyType special = pendingSpecialSpawn;
            // Cleared before the attempt, so a failed spawner call is not retried forever; only
            // the cave branch below puts it back.
            pendingSpecialSpawn = null;
            Vec3 pos = randomSpawnPoint();
            if (pos == null) {
                if (SafeRooms.isCaveMap()) pendingSpecialSpawn = special; // no safe spot near the party yet — keep trying
                // otherwise (arena) there are no spawn points at all — fall through to the queue.
            } else {
                java.util.UUID uuid = EnemySpawner.spawnSpecial(level, pos, currentRound, special);
                // If the spawner returns null, the special is dropped and the round carries on
                // with the queue alone.
                if (uuid != null) {
                    aliveEnemies.add(uuid);
                    // Boss bar (boss rounds only — mini bosses don't get one). BLUE for the
                    // Warden boss, PURPLE for the Dragon boss, WHITE otherwise.
                    if (level.m_8791_(uuid) instanceof LivingEntity boss && isBossRound(currentRound) && BossBars.wantsBar(boss)) {
                        String name = bossDisplayName(currentRound);
                        net.minecraft.world.BossEvent.BossBarColor color = switch (special) {
                            case WARDEN_BOSS -> net.minecraft.world.BossEvent.BossBarColor.BLUE;
                            case DRAGON_BOSS -> net.minecraft.world.BossEvent.BossBarColor.PURPLE;
                            default          -> net.minecraft.world.BossEvent.BossBarColor.WHITE;
                        };
                        BossBars.track(boss, name, color);
                    }
                    // big is true for both bosses and mini bosses, giving them the larger spawn
                    // burst.
                    onEnemySpawned(uuid, pos, true);
                }
            }
            // Fall through — if there are also queued extras, keep spawning.
        }

        // Normal spawn queue; a boss round has an empty queue.
        if (spawnQueueCount <= 0) {
            if (pendingSpecialSpawn != null) return; // still waiting to spawn boss
            // With the queue empty and no special pending, the round switches to ACTIVE. From here
            // only deaths and the periodic sweep can end it.
            state = WaveState.ACTIVE;
            // 0-enemy rounds have nothing to kill, so they would otherwise hang in ACTIVE
            // waiting on a death that can't happen.
            checkWaveClear();
            return;
        }

        // Decremented before the test, so the cooldown of 0 set at round start spawns on the first
        // SPAWNING tick.
        spawnCooldownTicks--;
        if (spawnCooldownTicks > 0) return;

        WaveConfig cfg = WaveConfig.INSTANCE;

        // Cave mode spawns around the players; arena mode needs registered points.
        if (!SafeRooms.isCaveMap() && spawnPoints.isEmpty()) {
            System.err.println("[JZC] WaveManager.tickSpawning: no spawn points registered!");
            // Zeroing the queue lets the next tick move to ACTIVE instead of printing this message
            // every tick.
            spawnQueueCount = 0;
            return;
        }

        // ── Pack scheduler ──
        // Spawn allowance accrues at a time-based rate and is dumped as a clump in one place.
        int interval = cfg.isEarly(currentRound) ? cfg.spawnIntervalEarlyTicks
                                                 : Math.max(1, cfg.packIntervalTicks);
        // A new pack is planned only after the previous one has been fully spawned. The interval
        // outside early rounds is floored at 1 tick.
        if (packLeft <= 0) {
            double rate = spawnRate();                       // enemies/sec for this player count
            // Worked: 1.5 enemies/s over a 40-tick window adds 3.0, a pack of 3 with nothing
            // carried. At 0.7/s the window adds 1.4, a pack of 1 with 0.4 carried, then 1.8 gives
            // 1 with 0.8, then 2.2 gives 2 with 0.2.
            spawnDebt += rate * interval / 20.0;             // allowance accrued over one window
            packLeft = (int) spawnDebt;
            spawnDebt -= packLeft;
            packPos = null;
            if (packLeft <= 0) { spawnCooldownTicks = interval; return; } // not yet enough → keep accruing
        }

        // Drain a clump from one chosen position; respect the alive cap.
        while (packLeft > 0 && spawnQueueCount > 0) {
            // The cap is checked before every member of the pack. The remaining count and position
            // are kept, and the pack resumes after 5 ticks.
            if (aliveEnemies.size() >= cfg.maxAliveAtOnce) { spawnCooldownTicks = 5; return; } // wall full
            if (packPos == null) {
                packPos = randomSpawnPoint();
                // In cave mode a failed search also retries every 5 ticks without losing the
                // pack's count.
                if (packPos == null) { spawnCooldownTicks = 5; return; }
            }
            // Each spawn is scattered by up to 0.3 blocks in x and z around packPos, so the pack
            // doesn't stack on one point.
            spawnEnemyAt(packPos.m_82520_((random.nextDouble() - 0.5) * 0.6, 0, (random.nextDouble() - 0.5) * 0.6));
            packLeft--;
            spawnQueueCount--;
        }
        // If the queue ran out first, any leftover pack allowance is dropped rather than carried
        // into the next window.
        packLeft = 0;
        spawnCooldownTicks = interval;   // before the next clump
    }

    /** Kills recorded in the trailing {@link #KILL_WINDOW_TICKS}, as a per-second rate. Returns
     * -1 (unknown — caller falls back to the own-rate) until enough window has elapsed to trust it. */
    private double killRate() {
        if (level == null) return -1;
        long now = level.m_46467_();
        while (!killTicks.isEmpty() && now - killTicks.peekFirst() > KILL_WINDOW_TICKS) killTicks.pollFirst();
        // Kills older than 200 ticks were just trimmed. Early in a round the divisor is the
        // elapsed time, so 5 kills in the first 100 ticks give 5 / 5 s = 1.0 per second rather
        // than being spread over 10 s.
        long window = Math.min(KILL_WINDOW_TICKS, now - roundStartTick); // only what's elapsed so far
        if (window < 60) return -1;   // need ~3 s before trusting the observed rate
        return killTicks.size() / (window / 20.0);
    }

    /** Enemies/sec to target this window. The per-player schedule sets the target rate; when
     * {@code adaptiveSpawn} is on (and past the early rounds), it's shaped by the measured kill
     * rate but clamped between the min and max shares of the schedule, and never below the
     * schedule while the arena is under a third full. Off = the raw schedule. */
    private double spawnRate() {
        WaveConfig cfg = WaveConfig.INSTANCE;
        // Scaled by playerFactor of the frozen roundPlayers, so the rate matches the player count
        // spawnQueueCount was computed for.
        double schedule = cfg.scheduleRate(currentRound) * cfg.playerFactor(roundPlayers);
        double kills = killRate();
        double rate = schedule;
        if (cfg.adaptiveSpawn && !cfg.isEarly(currentRound) && kills >= 0) {
            // Worked with illustrative settings of schedule 2/s, min share 0.5, max share 1.5 and
            // pressure 1: kills at 4/s give min(3, 4) = 3, then max(1, 3) = 3 per second. Kills at
            // 0.2/s are lifted to the floor of 1.
            rate = Math.max(schedule * cfg.adaptiveMinShare,
                            Math.min(schedule * cfg.adaptiveMaxShare, kills * cfg.spawnPressure));
            // A near-empty arena must never be starved below the schedule.
            if (aliveEnemies.size() < cfg.maxAliveAtOnce / 3) rate = Math.max(rate, schedule);
        }
        // Logs only when game time falls in the first packIntervalTicks of each 200-tick span.
        // Since spawnRate runs once per pack, this gives roughly one line per 200 ticks.
        if (level != null && level.m_46467_() % 200 < Math.max(1, cfg.packIntervalTicks)) {
            JZCMod.LOGGER.info("[JZC spawn] round {}: own rate {}/s, kills {}/s, spawning {}/s, alive {}, still to come {}",
                    currentRound, String.format("%.2f", schedule),
                    kills < 0 ? "?" : String.format("%.2f", kills),
                    String.format("%.2f", rate), aliveEnemies.size(), spawnQueueCount);
        }
        return rate;
    }

    // ── Active combat — verify kills and advance when all dead ───────────────

    private void tickActive() {
        // Periodic dead-UUID sweep — every 2 seconds, removes UUIDs of entities
        // that are no longer alive (safety net for any missed death events).
        if (level.m_7654_().m_129921_() % 40 == 0) {
            aliveEnemies.removeIf(uuid -> {
                net.minecraft.world.entity.Entity e = level.m_8791_(uuid);
                return e == null || !e.m_6084_();
            });
            // After the sweep, checkWaveClear ends the round if nothing tracked is left.
            checkWaveClear();
        }
    }

    // ── Spawn helpers ────────────────────────────────────────────────────────

    /** Live, tracked brutes (Ravagers other than the Ravager mini boss) right now. */
    private int aliveBrutes() {
        int n = 0;
        for (UUID uuid : aliveEnemies) {
            // Entities not found in the level fail the instanceof test and aren't counted.
            net.minecraft.world.entity.Entity e = level.m_8791_(uuid);
            if (e instanceof net.minecraft.world.entity.monster.Ravager
                    && !(e instanceof JZCEntities.RavagerMini) && e.m_6084_()) n++;
        }
        return n;
    }

    /** Spawn one enemy at an exact point — used for a pack clump so the spawns cluster.
     * Registers the mob and any extra mobs the spawner created, with the spawn burst. */
    private void spawnEnemyAt(Vec3 pos) {
        // Caps are recomputed before every spawn, so each member of a pack sees the enemies
        // spawned just before it.
        updateSpawnCaps();
        UUID uuid = EnemySpawner.spawnEnemy(level, pos, currentRound);
        // A null from the spawner means nothing is tracked for this spawn; tickSpawning still
        // counts it against the queue.
        if (uuid != null) { aliveEnemies.add(uuid); onEnemySpawned(uuid, pos, false); }
        // Extra mobs created alongside this spawn — register them too.
        for (UUID extra : EnemySpawner.takeExtra()) { aliveEnemies.add(extra); onEnemySpawned(extra, pos, false); }
    }

    /** Brutes are counted as Ravagers; spitters and screamers by {@link Mutant#kind}. The
     * spitter cap scales with the round's player count, the other two are fixed. */
    private void updateSpawnCaps() {
        // Only live Mutant entities are counted. Any other kind is ignored for both caps.
        int spitters = 0, screamers = 0;
        for (UUID uuid : aliveEnemies) {
            if (level.m_8791_(uuid) instanceof Mutant m && m.m_6084_()) {
                if (m.kind == Mutant.Kind.SPITTER) spitters++;
                else if (m.kind == Mutant.Kind.SCREAMER) screamers++;
            }
        }
        // Each flag is true while its count is below its cap; for example, 2 live brutes make
        // bruteAllowed false until one dies.
        EnemySpawner.bruteAllowed = aliveBrutes() < MAX_ALIVE_BRUTES;
        EnemySpawner.spitterAllowed = spitters < MAX_SPITTERS_PER_PLAYER * Math.max(1, roundPlayers);
        EnemySpawner.screamerAllowed = screamers < MAX_ALIVE_SCREAMERS;
    }

    /** Track an externally-created enemy as part of the alive set. */
    public void adopt(Mob mob) {
        // Ignored while idle. Tracking uses a set, so adopting the same mob twice doesn't change
        // the alive count.
        if (state == WaveState.IDLE) return;
        aliveEnemies.add(mob.m_20148_());
        // Gets the same setup as onEnemySpawned, except for the spawn burst.
        mob.m_21530_();
        EnemyPathing.equip(mob);
        ServerPlayer nearest = EnemyPathing.nearestPlayer(mob);
        if (nearest != null) mob.m_6710_(nearest);
    }

    /** Replace a living enemy with another on the board without changing the alive count. */
    public void swap(LivingEntity old, Mob replacement) {
        // The old UUID leaves the set before the replacement is added, so getAliveCount ends where
        // it started. No clear check runs between the two steps.
        aliveEnemies.remove(old.m_20148_());
        old.m_146870_();
        adopt(replacement);
    }

    /** Spawns one enemy at a random spawn point. Returns false only if no spawn position was found. */
    private boolean spawnEnemy() {
        // Returns true here even though nothing spawned, so a caller treating false as "retry"
        // stops retrying. The queue is zeroed so the round can finish.
        if (!SafeRooms.isCaveMap() && spawnPoints.isEmpty()) {
            System.err.println("[JZC] WaveManager.spawnEnemy: no spawn points registered!");
            spawnQueueCount = 0; // stop the round gracefully
            return true; // don't retry infinitely
        }

        Vec3 pos = randomSpawnPoint();
        // False only when no position was found, for example when the cave search fails.
        if (pos == null) return false;

        updateSpawnCaps();
        UUID uuid = EnemySpawner.spawnEnemy(level, pos, currentRound);
        if (uuid != null) {
            aliveEnemies.add(uuid);
            onEnemySpawned(uuid, pos, false);
        }
        return true;
    }

    /**
     * Per-spawn behavior for any newly-created enemy: a spawn burst at the position (big for
     * bosses and mini bosses), then gear and an initial target on the nearest player.
     */
    private void onEnemySpawned(UUID uuid, Vec3 pos, boolean big) {
        // The burst plays at the position even if the entity can't be looked up afterwards.
        EnemyPathing.spawnBurst(level, pos, big);
        net.minecraft.world.entity.Entity entity = level.m_8791_(uuid);
        // Only Mob entities get equipment and an initial target; any other entity gets the burst
        // alone.
        if (entity instanceof Mob m) {
            m.m_21530_();
            EnemyPathing.equip(m);
            ServerPlayer nearest = EnemyPathing.nearestPlayer(m);
            if (nearest != null) m.m_6710_(nearest);
        }
    }

    // ── Catch-up speed ───────────────────────────────────────────────────────
    // A mob far from the nearest player gets a speed bonus that ramps up with distance, so it
    // can't be left behind. No bonus within CATCHUP_START; capped at CATCHUP_MAX.

    /** Stable UUID for the catch-up modifier so it can be found and removed. */
    private static final UUID CATCHUP_ID =
        java.util.UUID.fromString("7c2e4d1a-5b3f-4e6a-8d9c-1f0e2a3b4c5d");

    private void catchUpSpeed() {
        // Runs on every 10th server tick.
        if (level.m_7654_().m_129921_() % 10 != 0) return;   // a few Hz is plenty
        for (UUID uuid : aliveEnemies) {
            if (!(level.m_8791_(uuid) instanceof Mob mob) || !mob.m_6084_()) continue;
            // Wardens and the two flying bosses never get the bonus; a modifier is never added to
            // them here.
            if (mob instanceof net.minecraft.world.entity.monster.warden.Warden) continue;
            if (mob instanceof net.minecraft.world.entity.boss.enderdragon.EnderDragon) continue; // flies
            if (mob instanceof net.minecraft.world.entity.boss.wither.WitherBoss) continue;       // flies
            AttributeInstance speed = mob.m_21051_(Attributes.f_22279_);
            if (speed == null) continue;

            ServerPlayer near = EnemyPathing.nearestPlayer(mob);
            // A mob with no nearest player gets distance 0 and so no bonus; any modifier it still
            // has is removed below.
            double d = (near == null) ? 0 : near.m_20270_(mob);
            // 0 → CATCHUP_MAX bonus as distance rises from CATCHUP_START to CATCHUP_FULL; capped.
            double t = Math.max(0, Math.min(1, (d - CATCHUP_START) / (CATCHUP_FULL - CATCHUP_START)));
            // Quantize to 5% steps so unchanged distance produces no modifier write.
            double bonus = Math.round(t * CATCHUP_MAX * 20.0) / 20.0;

            AttributeModifier old = speed.m_22111_(CATCHUP_ID);
            // The exact double comparison holds because both values come out of the same rounding
            // step.
            if (old != null && old.m_22218_() == bonus) continue;   // no change — skip
            if (old != null) speed.m_22120_(CATCHUP_ID);
            // MULTIPLY_TOTAL scales the final speed by 1 + bonus, so the 0.6 ceiling means 160%
            // speed. A zero bonus leaves the modifier removed, not re-added.
            if (bonus > 0) speed.m_22118_(new AttributeModifier(CATCHUP_ID, "jzc catch-up", bonus,
                    AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
    }

    // ── Safe rooms, wardens and stall rescue ─────────────────────────────────

    /** Cave mode: mobs back off to BACKOFF_TO when within BACKOFF_NEAR of an occupied room's door. */
    private static final double BACKOFF_NEAR = 24.0, BACKOFF_TO = 28.0;

    /** Cave spawns: horizontal distance band from the chosen player, and how far above the
     * player the downward search starts. */
    private static final int CAVE_SPAWN_MIN = 16, CAVE_SPAWN_MAX = 40, CAVE_SPAWN_DY = 12;

    /** Cave spawns keep at least this far from every safe room's inside point. */
    private static final double SAFE_ROOM_CLEAR = 9.0;

    /** Once a second, refresh each Warden's brain activity and turn its anger on the nearest player. */
    private void keepWardensHunting() {
        // Runs on every 20th server tick.
        if (level.m_7654_().m_129921_() % 20 != 0) return;
        for (UUID uuid : aliveEnemies) {
            if (level.m_8791_(uuid) instanceof Warden warden && warden.m_6084_()) {
                WardenAi.m_219505_(warden);
                ServerPlayer near = EnemyPathing.nearestPlayer(warden);
                // Only done when a nearest player exists; a warden with none keeps whatever anger
                // it already has.
                if (near != null) warden.m_219387_(near, 40, false);
            }
        }
    }

    /** Cave mode: any tracked mob found inside a safe room is put back outside it. */
    private void keepOutOfSafeRooms() {
        // Cave mode only, every 5 ticks.
        if (!SafeRooms.isCaveMap() || level.m_7654_().m_129921_() % 5 != 0) return;
        for (UUID uuid : aliveEnemies) {
            Entity e = level.m_8791_(uuid);
            if (!(e instanceof Mob mob) || !mob.m_6084_()) continue;
            int room = SafeRooms.roomAt(mob.m_20182_());
            // A negative roomAt result means the mob isn't inside any room.
            if (room < 0) continue;
            Vec3 out = SafeRooms.outside(room);
            // Navigation is stopped before the move, so the mob doesn't resume a path that leads
            // back inside.
            mob.m_21573_().m_26573_();
            mob.m_6021_(out.f_82479_, out.f_82480_, out.f_82481_);
            Watch w = watches.get(uuid);
            // The watch restarts at the outside point, so rescueStuck neither reads the move as
            // progress nor keeps stall counts from inside.
            if (w != null) { w.last = out; w.lost = 0; w.noRoute = 0; w.stuck = 0; }
        }
    }

    /** Cave mode: mobs drop targets that are inside a safe room, and idle mobs near an occupied
     * room's door walk away from it. */
    private void backOffSafeRooms() {
        // Cave mode only, every 10 ticks.
        if (!SafeRooms.isCaveMap() || level.m_7654_().m_129921_() % 10 != 0) return;
        List<Vec3> occupied = new ArrayList<>();
        // Each room holding a live, non-spectating player adds its outside point as a door for
        // mobs to avoid.
        for (ServerPlayer p : level.m_6907_()) {
            if (!p.m_6084_() || p.m_5833_()) continue;
            int room = SafeRooms.roomAt(p.m_20182_());
            if (room >= 0) occupied.add(SafeRooms.outside(room));
        }
        for (UUID uuid : aliveEnemies) {
            // Dragons are skipped because their movement is handled by DragonBrain.
            if (!(level.m_8791_(uuid) instanceof Mob mob) || !mob.m_6084_() || mob instanceof EnderDragon) continue;
            // A mob whose target player stands in a safe room loses that target. A warden also
            // gets a separate call with that player.
            if (mob.m_5448_() instanceof ServerPlayer t && SafeRooms.roomAt(t.m_20182_()) >= 0) {
                mob.m_6710_(null);
                if (mob instanceof Warden w) w.m_219428_(t);
            }
            // Only pathfinding mobs without a target are steered, so a mob chasing a player
            // outside the room isn't pulled away.
            if (!occupied.isEmpty() && mob instanceof PathfinderMob pm && mob.m_5448_() == null) {
                Vec3 door = null;
                for (Vec3 d : occupied) {
                    // Squared distances are compared against 24² = 576, and the first door in
                    // range wins.
                    if (d.m_82557_(mob.m_20182_()) < BACKOFF_NEAR * BACKOFF_NEAR) { door = d; break; }
                }
                // Only re-route when idle or when the current route still ends near the door.
                if (door != null && (pm.m_21573_().m_26571_() || pm.m_21573_().m_26567_() == null
                        || Vec3.m_82512_(pm.m_21573_().m_26567_()).m_82557_(door) <= BACKOFF_NEAR * BACKOFF_NEAR)) {
                    // The random-position helpers get the door as the reference, with a 28-block
                    // horizontal and 8-block vertical range. If both return null, the mob keeps
                    // its current route.
                    Vec3 away = DefaultRandomPos.m_148407_(pm, (int) BACKOFF_TO, 8, door);
                    if (away == null) away = LandRandomPos.m_148521_(pm, (int) BACKOFF_TO, 8, door);
                    if (away != null) pm.m_21573_().m_26519_(away.f_82479_, away.f_82480_, away.f_82481_, 1.0);
                }
            }
        }
    }

    /**
     * Every {@link #RESCUE_EVERY} ticks, check every tracked ground mob against its nearest
     * player. Counters build up while it hasn't moved {@link #STUCK_MOVE} blocks with the player
     * beyond {@link #NEAR_PLAYER}, while it hasn't moved and has no reaching path with the player
     * beyond {@link #ATTACK_RANGE}, or while it is beyond {@link #LOST_RANGE}. A stalled mob on
     * the ground jumps; once a counter reaches its limit the mob is moved to a fresh spawn point
     * and retargeted. Mobs whose nearest player is inside a safe room, and Mutants holding their
     * position, are left alone.
     */
    private void rescueStuck() {
        // Runs every 40 ticks. STUCK_CHECKS of 2 therefore means about 80 ticks without moving,
        // and the other two limits about 120 ticks.
        if (level.m_7654_().m_129921_() % RESCUE_EVERY != 0) return;
        // Prunes watches whose UUID is no longer tracked, so the map never outgrows the alive set.
        watches.keySet().retainAll(aliveEnemies);
        for (UUID uuid : new ArrayList<>(aliveEnemies)) {
            Entity e = level.m_8791_(uuid);
            if (!(e instanceof Mob mob) || !mob.m_6084_()) continue;
            // Mobs with flying navigation and the flying bosses are left alone.
            if (mob.m_21573_() instanceof FlyingPathNavigation) continue;
            if (mob instanceof EnderDragon || mob instanceof WitherBoss) continue;
            // A Mutant holding its position on purpose (a planted Spitter) is left where it stands.
            if (mob instanceof Mutant m && m.holdsPosition()) { watches.remove(uuid); continue; }
            ServerPlayer near = EnemyPathing.nearestPlayer(mob);
            if (near == null) continue;
            double toPlayer = near.m_20270_(mob);
            // While the nearest player is in a safe room the watch is dropped, so all counters
            // restart from zero when they come out.
            if (SafeRooms.roomAt(near.m_20182_()) >= 0) { watches.remove(uuid); continue; }
            Watch w = watches.computeIfAbsent(uuid, k -> new Watch());
            Vec3 now = mob.m_20182_();
            // Squared comparison: moved means more than 1.5 blocks (2.25 squared) since the
            // previous check.
            boolean moved = w.last == null || w.last.m_82557_(now) > STUCK_MOVE * STUCK_MOVE;
            w.last = now;
            Path path = mob.m_21573_().m_26570_();
            // No path at all, or a path whose m_77403_ is false, counts as no route.
            boolean noRoute = path == null || !path.m_77403_();
            // Each counter drops to 0 as soon as its condition fails, so only consecutive checks
            // add up.
            w.stuck = !moved && toPlayer > NEAR_PLAYER ? w.stuck + 1 : 0;
            w.noRoute = !moved && noRoute && toPlayer > ATTACK_RANGE ? w.noRoute + 1 : 0;
            w.lost = toPlayer > LOST_RANGE ? w.lost + 1 : 0;
            if (!moved && mob.m_20096_()) mob.m_21569_().m_24901_();
            // Worked: a mob that stays put 20 blocks from a player reaches stuck 2 on the second
            // check and is moved. One walking but 50 blocks away reaches lost 3 on the third
            // check.
            if (w.stuck < STUCK_CHECKS && w.noRoute < NO_ROUTE_CHECKS && w.lost < LOST_CHECKS) continue;
            Vec3 spot = randomSpawnPoint();
            // Without a spawn point the counters stay high, so the move is tried again on the next
            // check.
            if (spot == null) continue;
            mob.m_21573_().m_26573_();
            mob.m_6021_(spot.f_82479_, spot.f_82480_, spot.f_82481_);
            mob.m_6710_(near);
            EnemyPathing.spawnBurst(level, spot, false);
            // Counters restart from the new spot, so the teleport isn't counted as movement and
            // stalling is measured afresh.
            w.last = spot; w.lost = 0; w.noRoute = 0; w.stuck = 0;
        }
    }

    public void setSpawnPoints(List<Vec3> points) {
        // Replaces the whole list, and it is used from the next spawn on. In cave mode and in the
        // Dragon Hall these points are not read.
        spawnPoints.clear();
        spawnPoints.addAll(points);
    }

    private Vec3 randomSpawnPoint() {
        // Dragon Round: the hall's dragon spawn point.
        if (DragonArena.isActive()) return DragonArena.dragonSpawn();
        // Cave mode is dynamic: enemies spawn around the players.
        if (SafeRooms.isCaveMap()) return caveSpawnPoint();
        // Arena mode with no points returns null; callers treat that as "no spot found".
        if (spawnPoints.isEmpty()) return null;
        // Each point is equally likely and is drawn with the level's random source.
        return spawnPoints.get(level.m_213780_().m_188503_(spawnPoints.size()));
    }

    /** A standable point 16–40 blocks horizontally from a random player, searched downward from
     * above them: away from safe rooms and at least 16 blocks from every player. */
    private Vec3 caveSpawnPoint() {
        List<ServerPlayer> players = new ArrayList<>();
        // Only live, non-spectating players serve as anchors and as distance checks.
        for (ServerPlayer p : level.m_6907_()) if (p.m_6084_() && !p.m_5833_()) players.add(p);
        if (players.isEmpty()) return null;
        RandomSource rng = level.m_213780_();
        // Up to 48 columns are tried, each around a randomly chosen player; after that, null is
        // returned.
        for (int attempt = 0; attempt < 48; attempt++) {
            ServerPlayer target = players.get(rng.m_188503_(players.size()));
            double angle = rng.m_188500_() * Math.PI * 2;
            // The distance is uniform between 16 and 40 blocks, and the angle is uniform around
            // the player.
            double dist = CAVE_SPAWN_MIN + rng.m_188500_() * (CAVE_SPAWN_MAX - CAVE_SPAWN_MIN);
            int x = Mth.m_14107_(target.m_20185_() + Math.cos(angle) * dist);
            int z = Mth.m_14107_(target.m_20189_() + Math.sin(angle) * dist);
            // A player at y 30 gives a top of 42, and the scan covers y 42 down to 18.
            int top = Mth.m_14107_(target.m_20186_()) + CAVE_SPAWN_DY;
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, top, z);
            // Columns the level check rejects are skipped without a scan.
            if (!level.m_46805_(pos)) continue;
            for (int y = top; y >= top - 24; y--) {
                pos.m_142448_(y);
                // The first standable y from the top is the only candidate in a column; later
                // rejections move on to another column.
                if (!standable(pos)) continue;
                Vec3 spot = new Vec3(x + 0.5, y, z + 0.5);
                if (nearSafeRoom(spot)) break;   // too close to a safe room — try another column
                boolean tooClose = false;
                for (ServerPlayer p : players) {
                    // Squared 3D distance below 256 rejects the spot, and it is checked against
                    // every player, not only the chosen one.
                    if (p.m_20182_().m_82557_(spot) < CAVE_SPAWN_MIN * CAVE_SPAWN_MIN) { tooClose = true; break; }
                }
                if (!tooClose) return spot;
                break;   // too close to a player — try another column
            }
        }
        return null;
    }

    /** A sturdy top face below and three blocks of collision-free, fluid-free space above. */
    private boolean standable(BlockPos pos) {
        BlockPos below = pos.m_7495_();
        // The block below must be sturdy on its upward face.
        if (!level.m_8055_(below).m_60783_(level, below, Direction.UP)) return false;
        // Three blocks are checked, starting at pos itself, and each must have an empty collision
        // shape and an empty fluid state.
        for (int dy = 0; dy < 3; dy++) {
            BlockPos p = pos.m_6630_(dy);
            BlockState st = level.m_8055_(p);
            if (!st.m_60812_(level, p).m_83281_() || !st.m_60819_().m_76178_()) return false;
        }
        return true;
    }

    /** Within {@link #SAFE_ROOM_CLEAR} blocks of any safe room's inside point. */
    private static boolean nearSafeRoom(Vec3 spot) {
        int n = SafeRooms.ids().length;
        for (int i = 0; i < n; i++) {
            // Squared distance below 81 means within 9 blocks of that room's inside point.
            if (SafeRooms.inside(i).m_82557_(spot) < SAFE_ROOM_CLEAR * SAFE_ROOM_CLEAR) return true;
        }
        return false;
    }

    private void broadcastToAll(Component message) {
        // Without a session server there is nobody to send to.
        if (server == null) return;
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            player.m_213846_(message);
        }
    }

    // ── Accessors ────────────────────────────────────────────────────────────

    public WaveState getState()             { return state; }
    public int getCurrentRound()            { return currentRound; }
    /**
     * May still include UUIDs of mobs that died without a reported death, until the ACTIVE sweep
     * removes them.
     */
    public int getAliveCount()              { return aliveEnemies.size(); }
    public int getSpawnQueueCount()         { return spawnQueueCount; }

}
