/*
 * Keeps, per player UUID, timed perk flags and the last bitmask sent. It pushes a packet to that
 * player only when the combined mask changes. mark records an expiry time, update merges the
 * caller's state bits with the unexpired marks and sends, and forget and clearAll drop the stored
 * data.
 */
package com.belrotor.perk;

import com.belrotor.network.JZCNetwork;
import com.belrotor.network.PacketPerkGlow;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

/**
 * Tracks per-player perk glow flags and sends them to the player as a bitmask.
 */
public final class PerkGlow {

    private PerkGlow() {}

    // player -> expiry per perk + last sent bitmask (resend only when it changes)
    private static final Map<UUID, Map<Perk, Long>> marks = new HashMap<>();
    private static final Map<UUID, Long> lastSent = new HashMap<>();

    public static long bit(final Perk perk) {
        // One bit per enum ordinal. A long shift wraps at 64, so bits are distinct only for the
        // first 64 perks.
        return 1L << perk.ordinal();
    }

    public static void mark(final ServerPlayer player, final Perk perk, final long ms) {
        // The expiry is wall-clock milliseconds; marking the same perk again replaces the earlier
        // expiry rather than extending it.
        marks.computeIfAbsent(player.m_20148_(), k -> new EnumMap<>(Perk.class))
                .put(perk, System.currentTimeMillis() + ms);
    }

    /** Combines {@code state} with the unexpired timed marks and sends the mask when it changed. */
    static void update(final ServerPlayer player, long state, final long now) {
        final Map<Perk, Long> m = marks.get(player.m_20148_());
        if (m != null) {
            // Expired entries are pruned here before merging. A mark whose expiry equals now still
            // counts for this call.
            m.values().removeIf(until -> until < now);
            for (final Perk p : m.keySet()) state |= bit(p);
        }
        // only send when the state actually changes
        final Long prev = lastSent.get(player.m_20148_());
        // The first call for a player always sends, because prev is null. The comparison unboxes
        // prev, so it compares values.
        if (prev != null && prev == state) return;
        lastSent.put(player.m_20148_(), state);
        JZCNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new PacketPerkGlow(state));
    }

    public static void clearAll() {
        marks.clear();
        lastSent.clear();
    }

    /** Frees all state kept for a player. */
    public static void forget(final UUID uuid) {
        marks.remove(uuid);
        lastSent.remove(uuid);
    }
}
