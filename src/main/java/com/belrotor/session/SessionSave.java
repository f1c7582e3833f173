/*
 * Keeps one JSON file per world holding the last completed round and one record per player keyed
 * by UUID, plus an in-memory cache of that round. snapshot reads the existing file, overlays a
 * fresh savePlayer record for each listed player and replaces the file through a temporary copy.
 * restore and restoreOne read the file back and hand each record to restorePlayer, which writes
 * the values into the points, bank, tier, perk, melee, medic, armor and skill managers. The cached
 * round is cleared at every server start by forget, filled lazily by savedRound and set directly
 * by snapshot and delete.
 */
package com.belrotor.session;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.belrotor.JZCMod;
import com.belrotor.command.JZCCommands;
import com.belrotor.currency.ArmorSystem;
import com.belrotor.currency.BankAccount;
import com.belrotor.currency.BankManager;
import com.belrotor.currency.MedicSystem;
import com.belrotor.currency.PlayerPoints;
import com.belrotor.currency.PointsManager;
import com.belrotor.melee.Melee;
import com.belrotor.melee.MeleeSystem;
import com.belrotor.perk.Perk;
import com.belrotor.perk.PerkEffectHandler;
import com.belrotor.perk.PerkManager;
import com.belrotor.perk.PlayerPerks;
import com.belrotor.perk.WeaponLane;
import com.belrotor.skill.SkillTree;
import com.belrotor.weapon.Gun;
import com.belrotor.weapon.GunItem;
import com.belrotor.weapon.WeaponTierManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Saves and restores the whole session — every player's progress plus the
 * round that was last completed, stored in the world's data folder.
 *
 * <p>What is saved: each player's lane, perk stages, points, banked money, tiers,
 * the lane gun's magazine and reserve, melee gear, heals used, the armor value
 * they had left and their skill levels.
 */
@Mod.EventBusSubscriber(modid = "jzc", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SessionSave {

    /**
     * Written into every save as "version"; read does not look at it, since only the "round" and
     * "players" keys decide whether a file is accepted.
     */
    private static final int VERSION = 1;

    /**
     * Clearing the cache before each server start keeps a round cached for one world from being
     * reported for the next world loaded in the same process.
     */
    @SubscribeEvent
    public static void onServerAboutToStart(ServerAboutToStartEvent event) {
        forget();
    }

    private SessionSave() {
    }

    /** Cached round of the save for this world; -1 means the disk has not been read yet. */
    private static int savedRound = -1;

    /**
     * The path is built from the folder the running server returns, so each world has its own
     * data/jzc_session.json.
     */
    private static Path file(MinecraftServer server) {
        return server.m_129843_(LevelResource.f_78182_)
                .resolve("data")
                .resolve("jzc_session.json");
    }

    /** Forget the cached save state, so the next query reads the disk again. */
    public static void forget() {
        savedRound = -1;
    }

    /** The round a save brings back — 0 when there is no save for this world. */
    public static int savedRound(MinecraftServer server) {
        // Only a negative cache triggers a disk read. After one read the answer is reused,
        // including 0 for no valid save, until forget, delete or snapshot changes it; for example,
        // a file with round 5 gives 5, and later calls skip the file.
        if (savedRound < 0) {
            JsonObject root = read(server);
            // A negative saved round is clamped to 0, so it counts as no save.
            savedRound = root == null ? 0 : Math.max(0, root.get("round").getAsInt());
        }
        return savedRound;
    }

    /** Read the save file, or null when it is missing, unreadable or from another format. */
    private static JsonObject read(MinecraftServer server) {
        try {
            Path f = file(server);
            // A missing file is the ordinary case for a world that was never saved, so it returns
            // null without logging.
            if (!Files.exists(f)) {
                return null;
            }
            JsonObject root = JsonParser.parseString(Files.readString(f, StandardCharsets.UTF_8)).getAsJsonObject();
            // Files lacking either key are treated like no save at all, so callers never get a
            // root without "players".
            if (!root.has("round") || !root.has("players")) {
                return null;
            }
            return root;
        } catch (Exception e) {
            JZCMod.LOGGER.warn("[JZC] Could not read the saved session: {}", e.toString());
            return null;
        }
    }

    /** Forget the save completely. */
    public static void delete(MinecraftServer server) {
        try {
            Files.deleteIfExists(file(server));
        } catch (Exception e) {
            JZCMod.LOGGER.warn("[JZC] Could not delete the saved session: {}", e.toString());
        }
        // Set to 0 rather than -1, so later savedRound calls report no save without reading the
        // disk.
        savedRound = 0;
    }

    /**
     * Save the session as it stands now: {@code completedRound} is the round that
     * just ended (0 if none). Merges this server's players over the existing file,
     * so a world keeps the progress of every player who has ever played it and a
     * player who happens to be offline right now is not reset.
     */
    public static void snapshot(MinecraftServer server, int completedRound) {
        if (server == null || completedRound <= 0) {
            return; // nothing has started — keep any existing save intact
        }
        try {
            JsonObject root = new JsonObject();
            root.addProperty("version", VERSION);
            root.addProperty("round", completedRound);
            root.addProperty("savedAt", System.currentTimeMillis());

            JsonObject players = new JsonObject();
            // Earlier records are copied first, and the loop below then puts each listed player
            // under the same UUID key, replacing only their own record. For example, if the file
            // has A and B and only B is listed, A's old record stays and B's is rewritten.
            JsonObject old = read(server);
            if (old != null) {
                for (Map.Entry<String, JsonElement> e : old.getAsJsonObject("players").entrySet()) {
                    players.add(e.getKey(), e.getValue());
                }
            }
            for (ServerPlayer p : server.m_6846_().m_11314_()) {
                players.add(p.m_20148_().toString(), savePlayer(p));
            }
            root.add("players", players);

            Path f = file(server);
            Files.createDirectories(f.getParent());
            // The JSON goes to a sibling .tmp file first and replaces the real file only once
            // fully written, so a failed write leaves the previous save in place.
            Path tmp = f.resolveSibling(f.getFileName() + ".tmp");
            Files.writeString(tmp, new GsonBuilder().setPrettyPrinting().create().toJson(root), StandardCharsets.UTF_8);
            Files.move(tmp, f, StandardCopyOption.REPLACE_EXISTING);
            // The cache is updated only after the move succeeded; on an exception it keeps its
            // earlier value.
            savedRound = completedRound;
            JZCMod.LOGGER.info("[JZC] Session saved at the end of round {} ({} players)", completedRound, players.size());
        } catch (Exception e) {
            // Any failure is logged and swallowed, so a save problem never propagates to the
            // caller that ended the round.
            JZCMod.LOGGER.error("[JZC] Could not save the session", e);
        }
    }

    /**
     * Builds one player's record from every manager that holds their state. The keys written here
     * must match the ones restorePlayer reads, and restorePlayer falls back to a default for any
     * key that is missing.
     */
    private static JsonObject savePlayer(ServerPlayer p) {
        JsonObject o = new JsonObject();
        o.addProperty("name", p.m_7755_().getString()); // readable only — never used to restore

        PlayerPoints pts = PointsManager.INSTANCE.getPoints(p);
        // A player without a points record is stored with 0 total and 0 spendable points.
        o.addProperty("totalPoints", pts == null ? 0 : pts.getTotalPoints());
        o.addProperty("spendable", pts == null ? 0 : pts.getSpendable());

        BankAccount bank = BankManager.INSTANCE.getAccount(p.m_20148_());
        o.addProperty("bank", bank.getBalance());
        o.addProperty("bankDepositRound", bank.getLastDepositRound());

        PlayerPerks perks = PerkManager.INSTANCE.getPerks(p);
        // The current lane decides which gun's ammo is saved below and is written so restore can
        // rebuild that lane's gun.
        WeaponLane lane = perks.getCurrentLane();
        o.addProperty("lane", lane.name());
        o.addProperty("perkPoints", perks.getPerkPoints());
        o.addProperty("perkPointsBought", perks.getExtraBought());
        JsonObject lanePerks = new JsonObject();
        JsonObject carried = new JsonObject();
        // Lane perks and bonus perks go into separate objects, each mapping perk name to stage, so
        // restore can pass them back to PlayerPerks.restore as two maps.
        for (Perk k : perks.getLanePerks()) {
            lanePerks.addProperty(k.name(), perks.getStage(k));
        }
        for (Perk k : perks.getBonusPerks()) {
            carried.addProperty(k.name(), perks.getStage(k));
        }
        o.add("lanePerks", lanePerks);
        o.add("carriedPerks", carried);

        JsonObject tiers = new JsonObject();
        // A tier is written for every lane, not only the current one, so progress in other lanes
        // survives a restore.
        for (WeaponLane l : WeaponLane.values()) {
            tiers.addProperty(l.name(), WeaponTierManager.INSTANCE.getTier(p.m_20148_(), l));
        }
        o.add("tiers", tiers);
        o.addProperty("heavyUnlocked", WeaponTierManager.INSTANCE.heavyLanesUnlocked(p.m_20148_()));

        // The gun they were carrying (and its ammo) — -1 magazine means "give a fresh one".
        int mag = -1;
        int reserve = 0;
        // Scans the inventory list in order and stops at the first gun of the current lane,
        // ignoring guns of other lanes; with no match, magazine stays -1 and reserve stays 0.
        for (ItemStack stack : p.m_150109_().f_35974_) {
            Gun g = Gun.fromStack(stack);
            if (g != null && g.lane == lane) {
                mag = GunItem.getAmmo(stack);
                reserve = GunItem.getReserve(stack);
                break;
            }
        }
        o.addProperty("magazine", mag);
        o.addProperty("reserve", reserve);

        o.addProperty("meleeStage", MeleeSystem.boughtStage(p.m_20148_()));
        o.addProperty("meleeTechnique", MeleeSystem.technique(p).name());
        o.addProperty("kills", MeleeSystem.kills(p.m_20148_()));
        JsonArray techs = new JsonArray();
        for (Melee.Technique t : MeleeSystem.unlocked(p.m_20148_())) {
            techs.add(t.name());
        }
        o.add("techniquesUnlocked", techs);
        o.addProperty("healsUsed", MedicSystem.INSTANCE.getUses(p.m_20148_()));
        // Stored as a float; restorePlayer re-applies it only when it is above 0.
        o.addProperty("armor", p.m_6103_());

        // The level of every skill tree branch.
        JsonObject skills = new JsonObject();
        for (SkillTree.Branch b : SkillTree.Branch.values()) {
            skills.addProperty(b.name(), SkillTree.level(p.m_20148_(), b));
        }
        o.add("skills", skills);
        return o;
    }

    /** Bring every saved player online with their full upgraded state. Returns the round to resume at. */
    public static int restore(MinecraftServer server) {
        // Reads the file fresh rather than trusting the cache, so records always come from disk.
        JsonObject root = read(server);
        if (root == null) {
            return 0;
        }
        JsonObject players = root.getAsJsonObject("players");
        // Only players listed now are restored; records of absent players stay in the file for
        // restoreOne when they join later.
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            JsonElement saved = players.get(p.m_20148_().toString());
            // The try is per player, so one broken record gives that player a starter weapon while
            // the loop goes on with the rest.
            try {
                if (saved != null) {
                    restorePlayer(p, saved.getAsJsonObject());
                } else {
                    JZCCommands.giveStarterWeapon(p); // a player the save has not seen
                }
            } catch (Exception e) {
                JZCMod.LOGGER.error("[JZC] Could not restore " + p.m_7755_().getString()
                        + "; giving a fresh start", e);
                JZCCommands.giveStarterWeapon(p);
            }
        }
        // Clamped like savedRound, so a negative round resumes as 0.
        return Math.max(0, root.get("round").getAsInt());
    }

    /**
     * Bring ONE player back with their saved state. Returns false when the save
     * has no record of them or restoring fails.
     */
    public static boolean restoreOne(ServerPlayer p) {
        // Same read as restore but for a single player. A missing file, a missing record and an
        // exception inside restorePlayer all return false, which joinRunning answers with a
        // starter weapon.
        JsonObject root = read(p.f_8924_);
        if (root == null) {
            return false;
        }
        JsonElement saved = root.getAsJsonObject("players").get(p.m_20148_().toString());
        if (saved == null) {
            return false;
        }
        try {
            restorePlayer(p, saved.getAsJsonObject());
            return true;
        } catch (Exception e) {
            JZCMod.LOGGER.error("[JZC] Could not restore " + p.m_7755_().getString(), e);
            return false;
        }
    }

    /** A saved field, or the given default when the save does not have it. */
    private static int num(JsonObject o, String key, int fallback) {
        // A present key whose value is not a number throws; that exception reaches restore or
        // restoreOne, which log it.
        return o.has(key) ? o.get(key).getAsInt() : fallback;
    }

    /**
     * Turns a saved name back into an enum constant, returning the fallback for any name that is
     * not a constant of that enum. Callers pass null as the fallback to skip unknown keys, so one
     * unrecognised name is dropped instead of failing the whole player.
     */
    private static <E extends Enum<E>> E named(Class<E> type, String name, E fallback) {
        try {
            return Enum.valueOf(type, name);
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * Writes a record back in dependency order: tiers before the gun is built, perk stages before
     * passive effects, and skill levels before session health. Points are only set when the player
     * already has a points record, so callers must create one first.
     */
    private static void restorePlayer(ServerPlayer p, JsonObject o) {
        PlayerPoints pts = PointsManager.INSTANCE.getPoints(p);
        if (pts != null) {
            pts.set(num(o, "totalPoints", 0), num(o, "spendable", 0));
        }
        // A missing deposit round defaults to -1, unlike the other counters, which default to 0.
        BankManager.INSTANCE.getAccount(p.m_20148_()).set(num(o, "bank", 0), num(o, "bankDepositRound", -1));

        // A missing or unknown lane falls back to PISTOL.
        WeaponLane lane = named(WeaponLane.class, o.has("lane") ? o.get("lane").getAsString() : "", WeaponLane.PISTOL);

        // Tiers first: building the lane's gun below needs them.
        if (o.has("tiers")) {
            for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("tiers").entrySet()) {
                WeaponLane l = named(WeaponLane.class, e.getKey(), null);
                if (l != null) {
                    // Each saved tier is clamped to 1..4, so a saved 7 becomes 4 and a saved 0
                    // becomes 1.
                    WeaponTierManager.INSTANCE.setTier(p.m_20148_(), l,
                            Math.max(1, Math.min(4, e.getValue().getAsInt())));
                }
            }
        }
        // This only ever unlocks; a false or absent flag leaves the current state as it is.
        if (o.has("heavyUnlocked") && o.get("heavyUnlocked").getAsBoolean()) {
            WeaponTierManager.INSTANCE.unlockHeavy(p.m_20148_());
        }

        // Perk stages, restored before the passive effects are applied at the end.
        Map<Perk, Integer> lanePerks = new LinkedHashMap<>();
        // LinkedHashMap keeps perks in the order they appear in the file, which is the order
        // savePlayer wrote them.
        Map<Perk, Integer> carried = new LinkedHashMap<>();
        // One loop handles both objects, and the key name picks which map gets each perk; unknown
        // perk names are skipped.
        for (String key : new String[]{"lanePerks", "carriedPerks"}) {
            if (o.has(key)) {
                for (Map.Entry<String, JsonElement> e : o.getAsJsonObject(key).entrySet()) {
                    Perk k = named(Perk.class, e.getKey(), null);
                    if (k != null) {
                        (key.equals("lanePerks") ? lanePerks : carried).put(k, e.getValue().getAsInt());
                    }
                }
            }
        }
        PlayerPerks perks = PerkManager.INSTANCE.getPerks(p);
        perks.restore(lane, num(o, "perkPoints", 0), num(o, "perkPointsBought", 0), lanePerks, carried);

        // The gun: build the lane's gun at their current tier, then load back the
        // magazine and the spare rounds they were carrying.
        Gun gun = Gun.forLaneAndTier(lane, WeaponTierManager.INSTANCE.getTier(p.m_20148_(), lane));
        ItemStack stack = gun.toGunStack();
        // A magazine of -1, or a missing one, keeps whatever ammo toGunStack put in the stack.
        int mag = num(o, "magazine", -1);
        if (mag >= 0) {
            GunItem.setAmmo(stack, mag);
        }
        // A missing reserve defaults to two magazines, so a 30-round magazine gives 60 spare
        // rounds; a negative saved value becomes 0.
        GunItem.setReserve(stack, Math.max(0, num(o, "reserve", gun.magazine * 2)));
        WeaponTierManager.give(p, stack);

        // Melee gear.
        Set<Melee.Technique> techs = new HashSet<>();
        if (o.has("techniquesUnlocked")) {
            for (JsonElement e : o.getAsJsonArray("techniquesUnlocked")) {
                Melee.Technique t = named(Melee.Technique.class, e.getAsString(), null);
                if (t != null) {
                    techs.add(t);
                }
            }
        }
        // Stage defaults to 1, the technique to NONE and kills to 0; unknown names in the unlocked
        // list were already dropped above.
        MeleeSystem.restore(p.m_20148_(), num(o, "meleeStage", 1),
                named(Melee.Technique.class, o.has("meleeTechnique") ? o.get("meleeTechnique").getAsString() : "", Melee.Technique.NONE),
                num(o, "kills", 0), techs);
        MedicSystem.INSTANCE.setUses(p.m_20148_(), num(o, "healsUsed", 0));

        float armor = o.has("armor") ? o.get("armor").getAsFloat() : 0f;
        // Only a positive saved amount is passed to addArmor, with TRUE_MAX as its cap.
        if (armor > 0f) {
            ArmorSystem.INSTANCE.addArmor(p, armor, ArmorSystem.TRUE_MAX);
        }

        // The skill tree levels, then the session health that depends on them.
        if (o.has("skills")) {
            for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("skills").entrySet()) {
                SkillTree.Branch b = named(SkillTree.Branch.class, e.getKey(), null);
                if (b != null) {
                    SkillTree.restore(p.m_20148_(), b, e.getValue().getAsInt());
                }
            }
            // Session health is recomputed only when a skills object was present; a record without
            // one leaves health alone here.
            ArmorSystem.INSTANCE.applySessionHealth(p, true);
        }

        // Runs last so the effects see the lane and perk stages restored above.
        PerkEffectHandler.applyPassiveEffects(p, perks);
        PerkEffectHandler.refreshDualWield(p);
    }

}
