/*
 * Carries a player's full HUD and screen state from server to client and hands it to ClientState
 * on the client thread. The constructor fills the core fields; later fields are public mutable
 * members with defaults that the sender sets after construction. encode and decode walk every
 * field in one fixed order: int arrays carry a length prefix, and the teammate UUIDs are sized by
 * the names count. Any added field must therefore be written and read at the same position on both
 * sides.
 */
package com.belrotor.network;

import com.belrotor.client.ClientState;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: sync full player state to drive the HUD and screens.
 */
public class PacketSyncState
{
    // Points
    public final int spendable;
    public final int totalPoints;

    // Wave
    public final int currentRound;
    public final int waveStateOrd; // WaveState ordinal

    // Bank
    public final int bankBalance;
    public final boolean bankLocked;
    public final int bankRate;

    // Perks & weapons
    public final int perkPoints;
    public final int currentLaneOrd;
    public final int[] perkStages;      // indexed by Perk ordinal
    public final int[] weaponTiers;     // indexed by WeaponLane ordinal

    // Teammate Ability
    public final int selfMedicCooldown;
    public final int selfMedicCost;
    /**
     * Runs parallel to teammateUUIDs. The wire format sends one count for both, so the two arrays
     * must be the same length.
     */
    public final String[] teammateNames;
    public final UUID[] teammateUUIDs;
    /**
     * Sent with its own length prefix, so its length is not tied to the names.
     */
    public final int[] teammateMedicCooldowns;

    // Perks: lane swap / transfer / heavy / vending
    public final int swapCost;
    public final boolean heavyUnlocked;
    public final int ammoCostPerMag;
    public final int firstTransferCost;
    public final int secondTransferCost;

    /** Gift-fee % taken when donating. */
    public int donationFeePercent = 10;
    /** Current melee progression stage. */
    public int meleeStage = 1;
    public int meleeTechnique = 0;
    /**
     * Decode replaces this default only with an array of exactly five values.
     */
    public int[] meleeCosts = {0, 0, 750, 1500, 3000};

    /** Cost to buy your next perk point. */
    public int nextPerkPointCost = 7500;

    /** Round of the saved session (0 = none). */
    public int savedRound = 0;
    /** Whether this player may start or end a session. */
    public boolean canManageSession = false;
    /** Skill cost, in percent. */
    public int skillCostPercent = 100;

    /** Skill levels and techniques unlocked. */
    public int[] skillLevels = new int[4];
    public int techniquesUnlocked = 0;
    /** Technique points. */
    public int techniquePoints = 0;
    /** Kills, and the kill count at which the next technique unlocks. */
    public int kills = 0;
    public int nextTechniqueKills = 0;

    /**
     * Arrays are stored as the same references passed in.
     */
    public PacketSyncState(int spendable, int totalPoints, int currentRound, int waveStateOrd,
                           int bankBalance, boolean bankLocked, int bankRate,
                           int perkPoints, int currentLaneOrd,
                           int[] perkStages, int[] weaponTiers,
                           int selfMedicCooldown, int selfMedicCost,
                           String[] teammateNames, UUID[] teammateUUIDs, int[] teammateMedicCooldowns,
                           int swapCost, int firstTransferCost, int secondTransferCost,
                           boolean heavyUnlocked, int ammoCostPerMag)
    {
        this.spendable = spendable;
        this.totalPoints = totalPoints;
        this.currentRound = currentRound;
        this.waveStateOrd = waveStateOrd;
        this.bankBalance = bankBalance;
        this.bankLocked = bankLocked;
        this.bankRate = bankRate;
        this.perkPoints = perkPoints;
        this.currentLaneOrd = currentLaneOrd;
        this.perkStages = perkStages;
        this.weaponTiers = weaponTiers;
        this.selfMedicCooldown = selfMedicCooldown;
        this.selfMedicCost = selfMedicCost;
        this.teammateNames = teammateNames;
        this.teammateUUIDs = teammateUUIDs;
        this.teammateMedicCooldowns = teammateMedicCooldowns;
        this.swapCost = swapCost;
        this.heavyUnlocked = heavyUnlocked;
        this.ammoCostPerMag = ammoCostPerMag;
        this.firstTransferCost = firstTransferCost;
        this.secondTransferCost = secondTransferCost;
    }

    /**
     * Fields go out as varints and booleans in a fixed order that decode mirrors exactly; changing
     * the order on one side alone misaligns every later read.
     */
    public static void encode(PacketSyncState msg, FriendlyByteBuf buf)
    {
        buf.m_130130_(msg.spendable);
        buf.m_130130_(msg.totalPoints);
        buf.m_130130_(msg.currentRound);
        buf.m_130130_(msg.waveStateOrd);
        buf.m_130130_(msg.bankBalance);
        buf.writeBoolean(msg.bankLocked);
        buf.m_130130_(msg.bankRate);
        buf.m_130130_(msg.perkPoints);
        buf.m_130130_(msg.currentLaneOrd);
        writeIntArray(buf, msg.perkStages);
        writeIntArray(buf, msg.weaponTiers);
        buf.m_130130_(msg.selfMedicCooldown);
        buf.m_130130_(msg.selfMedicCost);
        buf.m_130130_(msg.swapCost);
        buf.m_130130_(msg.firstTransferCost);
        buf.m_130130_(msg.secondTransferCost);
        buf.writeBoolean(msg.heavyUnlocked);
        buf.m_130130_(msg.ammoCostPerMag);
        // Only the names count is written; the UUID loop below relies on it for its own length.
        buf.m_130130_(msg.teammateNames.length);
        for (String name : msg.teammateNames) buf.m_130070_(name);
        // One UUID follows for every listed name.
        for (UUID uuid : msg.teammateUUIDs) buf.m_130077_(uuid);
        writeIntArray(buf, msg.teammateMedicCooldowns);
        buf.m_130130_(msg.donationFeePercent);
        buf.m_130130_(msg.meleeStage);
        buf.m_130130_(msg.meleeTechnique);
        writeIntArray(buf, msg.meleeCosts);
        buf.m_130130_(msg.nextPerkPointCost);
        buf.m_130130_(msg.savedRound);
        buf.writeBoolean(msg.canManageSession);
        writeIntArray(buf, msg.skillLevels);
        buf.m_130130_(msg.skillCostPercent);
        buf.m_130130_(msg.techniquesUnlocked);
        buf.m_130130_(msg.techniquePoints);
        buf.m_130130_(msg.kills);
        // This is the last field written, and decode reads nextTechniqueKills last to match.
        buf.m_130130_(msg.nextTechniqueKills);
    }

    public static PacketSyncState decode(FriendlyByteBuf buf)
    {
        int spendable = buf.m_130242_();
        int total = buf.m_130242_();
        int round = buf.m_130242_();
        int stateOrd = buf.m_130242_();
        int bankBal = buf.m_130242_();
        boolean locked = buf.readBoolean();
        int rate = buf.m_130242_();
        int perkPts = buf.m_130242_();
        int laneOrd = buf.m_130242_();
        int[] stages = readIntArray(buf);
        int[] tiers = readIntArray(buf);
        int medicCd = buf.m_130242_();
        int medicCost = buf.m_130242_();
        int swapCost = buf.m_130242_();
        int transfer1 = buf.m_130242_();
        int transfer2 = buf.m_130242_();
        boolean heavy = buf.readBoolean();
        int ammoCost = buf.m_130242_();
        // This single count sizes both the names array and the UUIDs array, matching the encode
        // side.
        int teammateCount = buf.m_130242_();
        String[] names = new String[teammateCount];
        for (int i = 0; i < teammateCount; i++) names[i] = buf.m_130277_();
        UUID[] uuids = new UUID[teammateCount];
        for (int i = 0; i < teammateCount; i++) uuids[i] = buf.m_130259_();
        int[] teammateCds = readIntArray(buf);

        // The core fields are built first, then the optional fields are read in the order encode
        // wrote them.
        PacketSyncState msg = new PacketSyncState(spendable, total, round, stateOrd,
            bankBal, locked, rate, perkPts, laneOrd, stages, tiers,
            medicCd, medicCost, names, uuids, teammateCds, swapCost, transfer1, transfer2, heavy, ammoCost);
        msg.donationFeePercent = buf.m_130242_();
        msg.meleeStage = buf.m_130242_();
        msg.meleeTechnique = buf.m_130242_();
        int[] costs = readIntArray(buf);
        // An array of the wrong length has still been consumed from the buffer, so later reads
        // stay aligned while meleeCosts keeps its default.
        if (costs.length == 5) msg.meleeCosts = costs;
        msg.nextPerkPointCost = buf.m_130242_();
        msg.savedRound = buf.m_130242_();
        msg.canManageSession = buf.readBoolean();
        int[] skills = readIntArray(buf);
        // Same rule for skill levels: only a four-entry array replaces the default new int[4].
        if (skills.length == msg.skillLevels.length) msg.skillLevels = skills;
        msg.skillCostPercent = buf.m_130242_();
        msg.techniquesUnlocked = buf.m_130242_();
        msg.techniquePoints = buf.m_130242_();
        msg.kills = buf.m_130242_();
        msg.nextTechniqueKills = buf.m_130242_();
        return msg;
    }

    public static void handle(PacketSyncState msg, Supplier<NetworkEvent.Context> ctx)
    {
        // ClientState.update runs on the client's main thread through enqueueWork.
        ctx.get().enqueueWork(() -> ClientState.update(msg));
        ctx.get().setPacketHandled(true);
    }

    private static void writeIntArray(FriendlyByteBuf buf, int[] arr)
    {
        // Writes the length as a varint, then each value; {2, 0, 1} becomes 3, 2, 0, 1.
        buf.m_130130_(arr.length);
        for (int v : arr) buf.m_130130_(v);
    }

    private static int[] readIntArray(FriendlyByteBuf buf)
    {
        int len = buf.m_130242_();
        // A length of 0 yields an empty array and reads nothing more.
        int[] arr = new int[len];
        for (int i = 0; i < len; i++) arr[i] = buf.m_130242_();
        return arr;
    }
}
