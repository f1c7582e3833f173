/*
 * Keeps a per-player bank, keyed by UUID, for one server session and moves points between a
 * player's spendable points and their bank account. Deposits take spendable points up to what is
 * available, withdrawals return the whole balance once the account allows it for the current
 * round, and interest is added per finished round to players the server lists. Call startSession
 * before interest can apply, and call stopSession to drop all accounts.
 */
package com.belrotor.currency;

import com.belrotor.wave.WaveManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Per-player bank. Points deposited are locked until the next round.
 * Interest scales with how many rounds have been completed this session.
 */
public class BankManager {

    /**
     * One shared instance holds all accounts, so deposit, withdraw and interest all see the same
     * balances.
     */
    public static final BankManager INSTANCE = new BankManager();
    private BankManager() {}

    private final Map<UUID, BankAccount> accounts = new HashMap<>();
    private MinecraftServer server = null;

    // ── Session lifecycle ─────────────────────────────────────────────────────

    public void startSession(MinecraftServer server) {
        this.server = server;
        // Clearing here means balances never carry over from an earlier session.
        accounts.clear();
    }

    public void stopSession() {
        accounts.clear();
        server = null;
    }

    public BankAccount getAccount(UUID uuid) {
        // A lookup for an unknown UUID creates an empty account, so this never returns null and
        // even a read adds an entry.
        return accounts.computeIfAbsent(uuid, k -> new BankAccount());
    }

    // ── Interest ──────────────────────────────────────────────────────────────

    /**
     * Applies interest to every logged-in player's bank balance.
     * @param completedRound the round number that just finished (1-based).
     */
    public void applyRoundInterest(int completedRound) {
        // Before startSession or after stopSession there is no server, so no interest is paid.
        if (server == null) return;
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            BankAccount account = getAccount(player.m_20148_());
            // Zero or negative balances are skipped and get no message.
            if (account.getBalance() <= 0) continue;

            int interest = account.applyInterest(completedRound);
            if (interest > 0) {
                player.m_213846_(Component.m_237113_(
                        String.format("§6[BANK] §e+%,d §6interest (%d%%). Balance: §e%,d",
                                interest,
                                BankAccount.interestPercent(completedRound),
                                account.getBalance())));
            }
        }
    }

    // ── Deposit ───────────────────────────────────────────────────────────────

    /** Deposits up to {@code amount} spendable points. */
    public boolean deposit(ServerPlayer player, int amount) {
        if (amount <= 0) return false;

        // The round is recorded with the deposit so the account can refuse withdrawals later in
        // the same round.
        int currentRound = WaveManager.INSTANCE.getCurrentRound();

        PlayerPoints pts = PointsManager.INSTANCE.getPoints(player);
        if (pts == null) return false;

        // Caps the deposit at what the player can spend: asking for 500 with 200 spendable
        // deposits 200.
        int actual = Math.min(amount, pts.getSpendable());
        if (actual <= 0) {
            player.m_213846_(Component.m_237113_("§c[BANK] No spendable points to deposit."));
            return false;
        }

        // Points leave spendable before the bank is credited, so the same points cannot be
        // deposited twice.
        pts.spend(actual);
        getAccount(player.m_20148_()).deposit(actual, currentRound);

        player.m_213846_(Component.m_237113_(
                String.format("§6[BANK] Deposited §e%,d§6. Balance: §e%,d§6. Locked until next round.",
                        actual, getAccount(player.m_20148_()).getBalance())));

        return true;
    }

    // ── Withdraw ──────────────────────────────────────────────────────────────

    /** Withdraws the full bank balance back to spendable. */
    public boolean withdraw(ServerPlayer player) {
        int currentRound = WaveManager.INSTANCE.getCurrentRound();
        BankAccount account = getAccount(player.m_20148_());

        // The lock is checked before the points lookup, so a locked player gets the lock message
        // first.
        if (!account.canWithdraw(currentRound)) {
            player.m_213846_(Component.m_237113_(
                    "§c[BANK] Locked — deposited this round. Wait until next round."));
            return false;
        }

        // Without a points record there is nowhere to credit, so the balance stays in the bank.
        PlayerPoints pts = PointsManager.INSTANCE.getPoints(player);
        if (pts == null) return false;
        int amount = account.withdraw(currentRound);
        if (amount <= 0) {
            player.m_213846_(Component.m_237113_("§c[BANK] No balance to withdraw."));
            return false;
        }

        // Spendable is credited only after the account has given up a positive amount.
        pts.addSpendable(amount);

        player.m_213846_(Component.m_237113_(
                String.format("§6[BANK] Withdrew §e%,d §6to spendable.", amount)));
        return true;
    }
}
