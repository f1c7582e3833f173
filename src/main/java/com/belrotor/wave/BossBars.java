/*
 * Keeps one server boss bar per tracked boss in a static map keyed by entity UUID. track registers
 * a bar. tick, called repeatedly with a lookup from UUID to entity, copies each boss's health into
 * its bar, adds online players not yet shown it, and drops bars whose boss is gone. clear drops
 * every bar. Callers decide which entities to track, and wantsBar is the test offered for that.
 */
package com.belrotor.wave;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.warden.Warden;

/** Server-side health bars for tracked bosses. Each bar follows its boss's health and
 *  is shown to every online player until the boss is gone. */
final class BossBars {
    private BossBars() {}

    /** Bars by boss UUID. */
    private static final Map<UUID, ServerBossEvent> bars = new HashMap<>();

    /** Ender Dragons, Wardens and Iron Golems with at least 150 max health get a bar. */
    static boolean wantsBar(LivingEntity e) {
        // An Iron Golem at 100 max health gets no bar; one raised to 150 or more does.
        return e instanceof EnderDragon || e instanceof Warden
                || (e instanceof IronGolem && e.m_21233_() >= 150f);
    }

    static void track(LivingEntity boss, String name, BossEvent.BossBarColor colour) {
        // Every bar uses the NOTCHED_10 overlay and the colour given by the caller.
        var bar = new ServerBossEvent(Component.m_237113_(name), colour, BossEvent.BossBarOverlay.NOTCHED_10);
        bar.m_7003_(boss instanceof EnderDragon);
        bars.put(boss.m_20148_(), bar);
    }

    /** Mirror each tracked boss's health into its bar and show the bar to every player.
     *  Un-shows and forgets a boss once it is gone. */
    static void tick(MinecraftServer server, Function<UUID, LivingEntity> find) {
        if (bars.isEmpty()) return;
        // Removals are collected and applied after the loop, because removing from bars while
        // iterating its entrySet would throw ConcurrentModificationException.
        var gone = new HashSet<UUID>();
        for (var e : bars.entrySet()) {
            LivingEntity boss = find.apply(e.getKey());
            var bar = e.getValue();
            // A null from find means the boss could not be resolved, and that ends its bar just as
            // death does.
            if (boss == null || boss.m_213877_() || boss.m_21224_()) {
                bar.m_7706_();
                gone.add(e.getKey());
                continue;
            }
            // Clamped to 0..1, so 300 health over 200 max shows a full bar rather than 1.5.
            bar.m_142711_(Math.max(0f, Math.min(1f, boss.m_21223_() / boss.m_21233_())));
            for (var p : server.m_6846_().m_11314_()) {
                // Only players not already in the bar's set are added, so repeated ticks add each
                // player once, including players who join later.
                if (!bar.m_8324_().contains(p)) bar.m_6543_(p);
            }
        }
        gone.forEach(bars::remove);
    }

    static void clear() {
        for (var bar : bars.values()) bar.m_7706_();
        bars.clear();
    }
}
