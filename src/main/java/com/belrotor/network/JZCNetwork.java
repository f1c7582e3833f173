/*
 * Registers the mod's single network channel with all twenty packet types and builds the state
 * snapshot the server pushes to clients. Server handlers such as PacketBuyAmmo call syncPlayer
 * after a change. syncPlayer reads the points, wave, bank, perk, weapon, medic, melee, session and
 * skill managers into one PacketSyncState for that player, and syncAll does this for everyone.
 * Packet ids come only from the order of the register calls, so both sides must run the same
 * register list.
 */
package com.belrotor.network;

import com.belrotor.currency.BankAccount;
import com.belrotor.currency.BankManager;
import com.belrotor.currency.MedicSystem;
import com.belrotor.currency.PlayerPoints;
import com.belrotor.currency.PointsManager;
import com.belrotor.melee.Melee;
import com.belrotor.melee.MeleeSystem;
import com.belrotor.perk.Perk;
import com.belrotor.perk.PerkManager;
import com.belrotor.perk.PlayerPerks;
import com.belrotor.perk.WeaponLane;
import com.belrotor.session.SessionSave;
import com.belrotor.session.SessionStarter;
import com.belrotor.skill.SkillTree;
import com.belrotor.wave.WaveManager;
import com.belrotor.weapon.WeaponTierManager;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class JZCNetwork {
    /**
     * Each side sends this string as its version and accepts a peer only when the peer's string is
     * exactly equal, so a client and server with different strings refuse to connect.
     */
    private static final String PROTOCOL = "14";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("jzc", "main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );

    public static void register() {
        // Ids count up from 0 in call order: PacketSyncState is 0, PacketBuyPerk 1, and so on to
        // PacketBuySkill at 19. Reordering or removing a registration shifts every id after it,
        // while one added at the end leaves existing ids unchanged.
        int id = 0;
        CHANNEL.messageBuilder(PacketSyncState.class,     id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(PacketSyncState::encode).decoder(PacketSyncState::decode)
                .consumerMainThread(PacketSyncState::handle).add();

        CHANNEL.messageBuilder(PacketBuyPerk.class,       id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(PacketBuyPerk::encode).decoder(PacketBuyPerk::decode)
                .consumerMainThread(PacketBuyPerk::handle).add();

        CHANNEL.messageBuilder(PacketBuyUpgrade.class,    id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(PacketBuyUpgrade::encode).decoder(PacketBuyUpgrade::decode)
                .consumerMainThread(PacketBuyUpgrade::handle).add();

        CHANNEL.messageBuilder(PacketBankAction.class,    id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(PacketBankAction::encode).decoder(PacketBankAction::decode)
                .consumerMainThread(PacketBankAction::handle).add();

        CHANNEL.messageBuilder(PacketMedicBuy.class,      id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(PacketMedicBuy::encode).decoder(PacketMedicBuy::decode)
                .consumerMainThread(PacketMedicBuy::handle).add();

        CHANNEL.messageBuilder(PacketDonate.class,        id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(PacketDonate::encode).decoder(PacketDonate::decode)
                .consumerMainThread(PacketDonate::handle).add();

        CHANNEL.messageBuilder(PacketBuyAmmo.class,       id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(PacketBuyAmmo::encode).decoder(PacketBuyAmmo::decode)
                .consumerMainThread(PacketBuyAmmo::handle).add();

        CHANNEL.messageBuilder(PacketSwapLane.class,      id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(PacketSwapLane::encode).decoder(PacketSwapLane::decode)
                .consumerMainThread(PacketSwapLane::handle).add();

        CHANNEL.messageBuilder(PacketGunTrigger.class,    id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(PacketGunTrigger::encode).decoder(PacketGunTrigger::decode)
                .consumerMainThread(PacketGunTrigger::handle).add();

        CHANNEL.messageBuilder(PacketGunReload.class,     id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(PacketGunReload::encode).decoder(PacketGunReload::decode)
                .consumerMainThread(PacketGunReload::handle).add();

        CHANNEL.messageBuilder(PacketPerkGlow.class,      id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(PacketPerkGlow::encode).decoder(PacketPerkGlow::decode)
                .consumerMainThread(PacketPerkGlow::handle).add();

        CHANNEL.messageBuilder(PacketGunRecoil.class,     id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(PacketGunRecoil::encode).decoder(PacketGunRecoil::decode)
                .consumerMainThread(PacketGunRecoil::handle).add();

        CHANNEL.messageBuilder(PacketDash.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(PacketDash::encode).decoder(PacketDash::decode)
                .consumerMainThread(PacketDash::handle).add();

        CHANNEL.messageBuilder(PacketMelee.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(PacketMelee::encode).decoder(PacketMelee::decode)
                .consumerMainThread(PacketMelee::handle).add();

        CHANNEL.messageBuilder(PacketBuyPerkPoint.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(PacketBuyPerkPoint::encode).decoder(PacketBuyPerkPoint::decode)
                .consumerMainThread(PacketBuyPerkPoint::handle).add();

        CHANNEL.messageBuilder(PacketCooldown.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(PacketCooldown::encode).decoder(PacketCooldown::decode)
                .consumerMainThread(PacketCooldown::handle).add();

        CHANNEL.messageBuilder(PacketStartMenu.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(PacketStartMenu::encode).decoder(PacketStartMenu::decode)
                .consumerMainThread(PacketStartMenu::handle).add();
        CHANNEL.messageBuilder(PacketStartChoice.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(PacketStartChoice::encode).decoder(PacketStartChoice::decode)
                .consumerMainThread(PacketStartChoice::handle).add();

        CHANNEL.messageBuilder(PacketSessionAction.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(PacketSessionAction::encode).decoder(PacketSessionAction::decode)
                .consumerMainThread(PacketSessionAction::handle).add();
        CHANNEL.messageBuilder(PacketBuySkill.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(PacketBuySkill::encode).decoder(PacketBuySkill::decode)
                .consumerMainThread(PacketBuySkill::handle).add();
    }

    /**
     * Builds one full snapshot of this player's state and sends it only to them, so the client
     * view is replaced as a whole instead of patched field by field.
     */
    public static void syncPlayer(ServerPlayer player) {
        UUID uuid = player.m_20148_();
        PlayerPoints pts = PointsManager.INSTANCE.getPoints(uuid);
        // A player with no points record is shown 0 spendable and 0 total instead of being
        // skipped.
        int spendable = pts != null ? pts.getSpendable() : 0;
        int totalPoints = pts != null ? pts.getTotalPoints() : 0;

        int currentRound = WaveManager.INSTANCE.getCurrentRound();
        int waveStateOrd = WaveManager.INSTANCE.getState().ordinal();

        BankAccount account = BankManager.INSTANCE.getAccount(uuid);
        int bankBalance = account.getBalance();
        // The interest rate and the withdrawal lock both depend on the current round, which is why
        // the round is read before the bank fields.
        int bankRate = BankAccount.interestPercent(currentRound);
        boolean bankLocked = !account.canWithdraw(currentRound);

        PlayerPerks perks = PerkManager.INSTANCE.getPerks(uuid);
        int perkPoints = perks.getPerkPoints();
        int currentLaneOrd = perks.getCurrentLane().ordinal();

        Perk[] allPerks = Perk.values();
        // These arrays are indexed by enum ordinal, so the client must read them with the same
        // Perk and WeaponLane order; adding or reordering constants changes what each slot means.
        int[] perkStages = new int[allPerks.length];
        for (Perk p : allPerks) perkStages[p.ordinal()] = perks.getStage(p);

        WeaponLane[] allLanes = WeaponLane.values();
        int[] weaponTiers = new int[allLanes.length];
        for (WeaponLane lane : allLanes)
            weaponTiers[lane.ordinal()] = WeaponTierManager.INSTANCE.getTier(uuid, lane);

        int selfMedicCooldown = MedicSystem.INSTANCE.remainingCooldownSeconds(uuid);
        int selfMedicCost     = MedicSystem.INSTANCE.getCostFor(uuid);

        MinecraftServer server = player.m_20194_();
        // Teammates are every other player in the server's list, told apart by UUID, so on a
        // server with one player the three teammate arrays are empty.
        List<ServerPlayer> others = server.m_6846_().m_11314_().stream()
                .filter(p -> !p.m_20148_().equals(uuid))
                .collect(Collectors.toList());
        // Names, UUIDs and medic cooldowns come from the same list in the same order, so index i
        // in each array describes the same teammate.
        String[] teammateNames     = others.stream().map(p -> p.m_7755_().getString()).toArray(String[]::new);
        UUID[]   teammateUUIDs     = others.stream().map(Entity::m_20148_).toArray(UUID[]::new);
        int[]    teammateMedicCooldowns = new int[others.size()];
        for (int i = 0; i < others.size(); i++)
            teammateMedicCooldowns[i] = MedicSystem.INSTANCE.remainingCooldownSeconds(others.get(i).m_20148_());

        // The constructor takes the core fields; the melee, session and skill fields are assigned
        // on the object afterwards and must all be set before the send at the end.
        PacketSyncState packet = new PacketSyncState(
                spendable, totalPoints, currentRound, waveStateOrd,
                bankBalance, bankLocked, bankRate,
                perkPoints, currentLaneOrd, perkStages,
                weaponTiers,
                selfMedicCooldown, selfMedicCost,
                teammateNames, teammateUUIDs, teammateMedicCooldowns,
                PacketSwapLane.swapCost,
                PacketSwapLane.firstTransferCost,
                PacketSwapLane.secondTransferCost,
                WeaponTierManager.INSTANCE.heavyLanesUnlocked(uuid),
                PacketBuyAmmo.costPerMagazine);
        packet.donationFeePercent = PointsManager.INSTANCE.donationFeePercent;
        packet.meleeStage = MeleeSystem.stage(player);
        packet.meleeTechnique = MeleeSystem.technique(player).ordinal();
        int techMask = 0;
        // Each unlocked technique sets the bit at its ordinal, so SHOVE (1) plus FINISHER (3)
        // gives 0b1010 = 10.
        for (Melee.Technique t : MeleeSystem.unlocked(uuid)) techMask |= 1 << t.ordinal();
        packet.techniquesUnlocked = techMask;
        packet.techniquePoints = MeleeSystem.techniquePoints(uuid);
        packet.kills = MeleeSystem.kills(uuid);
        packet.nextTechniqueKills = MeleeSystem.nextTechniqueKills(uuid);
        // The packet gets a copy of the price array, so a later runtime edit to stageCost does not
        // change a packet that is already built.
        packet.meleeCosts = Melee.stageCost.clone();
        // Price of the next extra perk point, based on how many extras this player has already
        // bought.
        packet.nextPerkPointCost = PerkManager.extraCost(perks.getExtraBought());
        packet.savedRound = SessionSave.savedRound(server);
        packet.canManageSession = SessionStarter.isAdmin(player);
        packet.skillLevels = SkillTree.levels(uuid);
        // The multiplier crosses the wire as a whole percent: 1.25 becomes 125 and 1.257 rounds to
        // 126, so finer precision is lost.
        packet.skillCostPercent = (int) Math.round(SkillTree.costMultiplier * 100);
        // Only this player receives the packet; other players see these values only through their
        // own sync.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    /**
     * Resends each connected player their own separately built snapshot, so shared changes such as
     * a new round or a price edit reach everyone. Each snapshot also walks the player list, so the
     * work grows with the square of the player count.
     */
    public static void syncAll(MinecraftServer server) {
        for (ServerPlayer player : server.m_6846_().m_11314_())
            syncPlayer(player);
    }
}
