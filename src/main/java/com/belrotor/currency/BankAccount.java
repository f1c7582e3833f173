/*
 * A plain value object for one player's banked points. Deposits stamp the round they were made in,
 * withdrawals are refused until a later round and then empty the whole account, and applyInterest
 * grows the balance by a rate chosen from the completed round. Callers pass the round number into
 * every call, because the class reads no game state itself.
 */
package com.belrotor.currency;

/**
 * A player's bank — a balance that earns interest per completed round and
 * cannot be withdrawn in the same round a deposit was made.
 */
public class BankAccount {

    private int balance = 0;
    /** The most recent round in which a deposit was made. A withdrawal is only
     *  allowed from a round strictly after this one. */
    private int lastDepositRound = -1;

    // ── queries ──────────────────────────────────────────────────────────

    public int getBalance() { return balance; }
    public int getLastDepositRound() { return lastDepositRound; }

    // ── mutations ────────────────────────────────────────────────────────

    /** Set both fields exactly (e.g. from save data). Clamps a negative balance to 0. */
    public void set(int balance, int lastDepositRound) {
        this.balance = Math.max(0, balance);
        this.lastDepositRound = lastDepositRound;
    }

    /**
     * May the account be withdrawn this round? False while
     * {@code lastDepositRound >= currentRound}.
     */
    public boolean canWithdraw(int currentRound) {
        // With the initial -1, any round from 0 up may withdraw; after a deposit in round 7, round
        // 7 is refused and round 8 is allowed.
        return lastDepositRound < currentRound;
    }

    /** Add a deposit and stamp the round it was made in. */
    public void deposit(int amount, int currentRound) {
        balance += amount;
        // Every deposit moves the lock to the current round, so topping up relocks the whole
        // balance, including money that was already withdrawable.
        lastDepositRound = currentRound;
    }

    /** Release the whole balance. Returns what was released (0 while locked —
     *  callers can check {@link #canWithdraw}). */
    public int withdraw(int currentRound) {
        if (!canWithdraw(currentRound)) return 0;
        int amount = balance;
        balance = 0;
        // Resetting to -1 puts the account back in the never-deposited state, so the next
        // withdrawal check passes in any round.
        lastDepositRound = -1;
        return amount;
    }

    /**
     * Credit interest for the round just completed, added to {@link #balance}.
     * Empty banks earn nothing.
     *
     * @return the amount credited (0 if the balance was empty)
     */
    public int applyInterest(int completedRound) {
        if (balance <= 0) return 0;
        // The cast truncates: 15 at 5% is 0.75 and credits 0, while 200 at 10% credits 20.
        int interest = (int) (balance * interestRate(completedRound));
        balance += interest;
        return interest;
    }

    /** Wipe the account. */
    public void reset() {
        balance = 0;
        lastDepositRound = -1;
    }

    // ── interest schedule ────────────────────────────────────────────────

    /**
     * Per-round interest rate, by the round that just completed:
     * 5% before round 5, 10% from 5, 15% from 10, 20% from 20.
     */
    public static float interestRate(int completedRound) {
        if (completedRound >= 20) return 0.20f;
        if (completedRound >= 10) return 0.15f;
        if (completedRound >= 5) return 0.10f;
        return 0.05f;
    }

    /** Interest rate as a whole percent. */
    public static int interestPercent(int completedRound) {
        return (int) (interestRate(completedRound) * 100);
    }
}
