/*
 * Draws a custom HUD for the length of a session, meaning any wave state other than IDLE, and
 * hides the vanilla status overlays while it does. Two Forge client events work together: the
 * overlay Pre event cancels the listed vanilla overlays, and the GUI Post event draws four regions
 * from the static fields of ClientState on every frame. The regions are round and points at the
 * top right, health and armour at the bottom left, perk tiles at the bottom centre, and gun and
 * ammo at the bottom right. Each scaled or raised draw is wrapped in a pose push/pop pair, and
 * those pairs must stay balanced.
 */
package com.belrotor.hud;

import com.belrotor.client.ClientState;
import com.belrotor.melee.Melee;
import com.belrotor.perk.Perk;
import com.belrotor.perk.WeaponLane;
import com.belrotor.ui.BuyMenuKeyHandler;
import com.belrotor.wave.WaveState;
import com.belrotor.weapon.Gun;
import com.belrotor.weapon.GunItem;
import com.belrotor.weapon.GunManager;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The in-game HUD: round + points, health/armor, the current gun with its ammo and
 * reload state, and the carried perk loadout.
 *
 * <p>While a session runs, the vanilla hotbar, health, armor, food, XP and item-name
 * overlays are hidden.
 */
@Mod.EventBusSubscriber(modid = "jzc", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class JZCHud {

    /** Lane accent colours, indexed by lane ordinal. */
    private static final int[] LANE_COLOUR = {
            0xFFC8C8C8,
            0xFF4FC3F7,
            0xFFFF8A3D,
            0xFF7BD66B,
            0xFFB388FF,
            0xFFE05A5A,
            0xFFFFE066
    };

    /**
     * Edge colour for owned perks that belong to a lane other than the current one.
     */
    private static final int GOLD = 0xFFFFAA00;
    /**
     * Tile size and gap in GUI pixels. A row of n tiles is n*(20+2)-2 wide, so 5 tiles take 108
     * px.
     */
    private static final int TILE_W = 20, TILE_H = 18, TILE_GAP = 2;

    /**
     * Both handlers check this on every frame, so the vanilla HUD returns as soon as the wave
     * state goes back to IDLE.
     */
    private static boolean inSession() {
        return ClientState.waveState != WaveState.IDLE;
    }

    @SubscribeEvent
    public static void onRenderGuiOverlayPre(RenderGuiOverlayEvent.Pre event) {
        if (!inSession())
            return;
        NamedGuiOverlay overlay = event.getOverlay();
        // Overlays are compared by identity against the vanilla overlay types. Any overlay not
        // listed here still draws during a session.
        if (overlay == VanillaGuiOverlay.HOTBAR.type()
                || overlay == VanillaGuiOverlay.PLAYER_HEALTH.type()
                || overlay == VanillaGuiOverlay.ARMOR_LEVEL.type()
                || overlay == VanillaGuiOverlay.FOOD_LEVEL.type()
                || overlay == VanillaGuiOverlay.EXPERIENCE_BAR.type()
                || overlay == VanillaGuiOverlay.ITEM_NAME.type()) {
            // Cancelling the Pre event skips only this overlay, and only for the current frame.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        if (!inSession())
            return;

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // Without a local player there is nothing to read. When the checked option flag is set,
        // the whole custom HUD is skipped too.
        if (player == null || mc.f_91066_.f_92062_)
            return;

        GuiGraphics g = event.getGuiGraphics();
        Font font = mc.f_91062_;
        // w and h are the screen dimensions that every region below is anchored to.
        int w = mc.m_91268_().m_85445_();
        int h = mc.m_91268_().m_85446_();

        // Spectators get the round/score block but not the combat HUD.
        drawRoundAndPoints(g, font, w);
        if (player.m_5833_())
            return;

        // These regions do not overlap, so their order only matters if positions change later.
        drawHealthAndArmor(g, font, player, h);
        drawPerks(g, font, w, h);
        drawGun(g, font, player, w, h);
    }

    // ── Top-right ────────────────────────────────────────────────────────────

    private static void drawRoundAndPoints(GuiGraphics g, Font font, int w) {
        // A round of zero or less shows "-" in place of a number.
        String roundNum = ClientState.currentRound > 0 ? String.valueOf(ClientState.currentRound) : "-";
        float scale = 2.5F;
        // numW is the width after scaling. A 12 px string at 2.5x gives 30, so the number starts
        // at w-38.
        int numW = (int) (font.m_92895_(roundNum) * scale);
        // The push/pop pair keeps the translate and 2.5x scale from leaking into the label and
        // points text that follow.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(w - numW - 8, 6, 0);
        g.m_280168_().m_85841_(scale, scale, 1);
        g.m_280056_(font, roundNum, 0, 0, 0xB01010, true);
        g.m_280168_().m_85849_();

        String roundLbl = "§8ROUND";
        // The label sits 4 px left of the big number. Its y is 6+22-9 = 19, which puts the bottom
        // of the 9 px line level with the bottom of the 22 px scaled digits.
        g.m_280056_(font, roundLbl, w - numW - 12 - font.m_92895_(roundLbl), 6 + (int) (9 * scale) - 9, 0xFFFFFF, true);

        // Total and spendable points beneath the round number.
        int y = 6 + (int) (9 * scale) + 4;
        // The %,d format groups thousands using the default locale, so 12345 prints as "12,345" in
        // English locales.
        String totalStr = String.format("§e%,d", ClientState.totalPoints);
        g.m_280056_(font, totalStr, w - font.m_92895_(totalStr) - 8, y, 0xFFFFFF, true);

        String spendStr = String.format("§7Spendable: §f%,d", ClientState.spendable);
        g.m_280056_(font, spendStr, w - font.m_92895_(spendStr) - 8, y + 12, 0xFFFFFF, true);
    }

    // ── Bottom-left: health/armor ────────────────────────────────────────────


    private static void bar(GuiGraphics g, int x, int y, int barW, int barH, float fill, int colour) {
        // Draws a 1 px dark frame around a grey track, then the coloured fill on top of the track.
        g.m_280509_(x - 1, y - 1, x + barW + 1, y + barH + 1, 0xC0000000);
        g.m_280509_(x, y, x + barW, y + barH, 0xFF2A2A2A);
        // The fill fraction is limited to 0..1 before use, so a value such as 1.4 cannot spill
        // past the track. With barW 110 and fill 0.5, fillW is 55.
        int fillW = Math.round(barW * Mth.m_14036_(fill, 0f, 1f));
        // A zero-width fill is skipped rather than drawn as an empty rectangle.
        if (fillW > 0) {
            g.m_280509_(x, y, x + fillW, y + barH, colour);
        }
    }

    private static void drawHealthAndArmor(GuiGraphics g, Font font, LocalPlayer player, int h) {
        int x = 8;
        int barW = 110;

        // Health — flashes red at or below 30 %
        float hp = player.m_21223_();
        // Flooring max at 1 keeps hp / max from dividing by zero.
        float max = Math.max(1f, player.m_21233_());
        float frac = hp / max;
        boolean low = frac <= 0.3f;
        // The flash flips every 300 ms: the bright shade shows while millis/300 is even.
        boolean flash = low && (System.currentTimeMillis() / 300 % 2 == 0);
        // Three shades are used: bright while flashing, darker red when low, and the normal red
        // otherwise.
        int fill = flash ? 0xFFFF4040 : (low ? 0xFFC02020 : 0xFFB01818);
        bar(g, x, h - 19, barW, 11, frac, fill);
        // Both values are rounded up, so 0.5 health shows as "1" rather than "0".
        String hpLabel = String.format("%d / %d", (int) Math.ceil(hp), (int) Math.ceil(max));
        g.m_280056_(font, hpLabel, x + (barW - font.m_92895_(hpLabel)) / 2, h - 17, 0xFFFFFF, true);

        // Armour
        float armor = player.m_6103_();
        // The armour bar is full at 32 points. Anything above that is capped by bar().
        bar(g, x, h - 28, barW, 5, armor / 32f, 0xFFD8B040);
        // The number beside the bar appears only when there is some armour.
        if (armor > 0) {
            g.m_280056_(font, "§6" + (int) Math.ceil(armor), x + barW + 5, h - 30, 0xFFFFFF, true);
        }
    }

    // ── Bottom-centre: perk tiles ────────────────────────────────────────────

    /** A perk tile queued for drawing. {@code corner} is the short label in the bottom-right. */
    private record Tile(String text, int edge, String corner, Perk perk) {
    }

    /** Per-perk icon stack cache — we hand these to the GUI item renderer. */
    private static final Map<Perk, ItemStack> ICONS = new EnumMap<>(Perk.class);

    /**
     * Builds each perk's icon stack once, on first use, and stores it in ICONS so later frames
     * reuse it. The switch expression has no default, so a new Perk constant without a case here
     * will not compile.
     */
    private static ItemStack icon(Perk perk) {
        return ICONS.computeIfAbsent(perk, k -> {
            Item item = switch (k) {
                case ADRENALINE -> Items.f_42593_;
                case IRON_LUNGS -> Items.f_42416_;
                case LIFELINE -> Items.f_42747_;
                case CLEAR_THE_ROOM -> Items.f_41863_;
                case RIPOSTE -> Items.f_42383_;
                case HIT_AND_RUN -> Items.f_42463_;
                case CHAOS_ROUNDS -> Items.f_42592_;
                case BUCKSHOT_SPREAD -> Items.f_42578_;
                case EXPLOSIVE_ROUNDS -> Items.f_41996_;
                case BREACHING_ROUND -> Items.f_42532_;
                case DEAD_WEIGHT -> Items.f_42146_;
                case PISTOL_WHIP -> Items.f_42398_;
                case DUAL_WIELD -> Items.f_42574_;
                case QUICK_DRAW -> Items.f_42501_;
                case HEADHUNTER -> Items.f_42678_;
                case DASH -> Items.f_42402_;
                case BLAST_JUMP -> Items.f_42613_;
                case RUN_AND_GUN -> Items.f_42412_;
                case CLOSE_QUARTERS -> Items.f_42386_;
                case AFTERBURNER -> Items.f_42688_;
                case GUNSLINGER -> Items.f_42403_;
                case VAMPIRIC -> Items.f_42586_;
                case HIGH_CALIBER -> Items.f_42415_;
                case PRECISION_STRIKE -> Items.f_151059_;
                case SHOULDER_CHARGE -> Items.f_42740_;
                case PARKOUR -> Items.f_42648_;
                case SUPPRESSED -> Items.f_42584_;
                case OVERHEAT -> Items.f_42542_;
                case CONCUSSIVE_ROUNDS -> Items.f_42518_;
                case RALLY -> Items.f_42660_;
                case FIELD_STRIP -> Items.f_42749_;
                case SCAVENGER -> Items.f_151058_;
                case CHAIN_LIGHTNING -> Items.f_151041_;
                case FORTIFIED -> Items.f_42469_;
                case OVERKILL -> Items.f_42396_;
                case GROUND_SLAM -> Items.f_42151_;
                case SHOCKWAVE -> Items.f_220224_;
                case DIG_IN -> Items.f_41999_;
                case SPOOLED_UP -> Items.f_42524_;
                case LAST_STAND_AMMO -> Items.f_42451_;
                case PENETRATOR -> Items.f_42737_;
                case JUGGERNAUT -> Items.f_42481_;
                case IRON_GUARD -> Items.f_42468_;
                case GROUND_IGNITE -> Items.f_42409_;
                case COLD_BLOODED -> Items.f_42452_;
                case SPOTTER -> Items.f_42525_;
                case FARSIGHT -> Items.f_42545_;
                case DEATH_ECHO -> Items.f_42679_;
                case RELOCATE -> Items.f_42730_;
            };
            return new ItemStack(item);
        });
    }

    /** First letters of each word, capped at three — short enough to stay legible. */
    private static String abbr(String name) {
        String[] words = name.split(" ");
        if (words.length == 1) {
            // A single-word name gives its first two letters, so "Dash" becomes "DA". A name
            // shorter than two characters is used whole.
            return name.substring(0, Math.min(2, name.length())).toUpperCase();
        }
        StringBuilder sb = new StringBuilder();
        // Takes each word's initial until three letters are collected. "Chain Lightning" gives
        // "CL", and a four-word name still gives three letters. Empty words from repeated spaces
        // are skipped.
        for (int i = 0; i < words.length && sb.length() < 3; i++) {
            if (!words[i].isEmpty()) {
                sb.append(Character.toUpperCase(words[i].charAt(0)));
            }
        }
        return sb.toString();
    }

    private static void drawPerks(GuiGraphics g, Font font, int w, int h) {
        List<Tile> tiles = new ArrayList<>();
        WeaponLane lane = ClientState.currentLane;

        // Current-lane perks are listed first, with their lane colour; the rest get a gold edge.
        for (int pass = 0; pass < 2; pass++) {
            for (Perk perk : Perk.values()) {
                int stage = ClientState.getPerkStage(perk);
                // Unowned perks (stage of zero or less) are skipped. The comparison keeps perks of
                // the current lane on pass 0 and all other perks on pass 1.
                if (stage <= 0 || (perk.lane == lane) != (pass == 0))
                    continue;

                // The modulo wraps lane ordinals past the seventh colour instead of indexing out
                // of bounds.
                int edge = pass == 0 ? LANE_COLOUR[perk.lane.ordinal() % LANE_COLOUR.length] : GOLD;
                tiles.add(new Tile(abbr(perk.displayName),
                        edge,
                        perk.isMultiStage() ? String.valueOf(stage) : "",
                        perk));
            }
        }

        // Chosen melee technique, if one is active.
        Melee.Technique tech = Melee.Technique.byId(ClientState.meleeTechnique);
        // The technique tile has a white edge and no perk, so it never gets an icon, a cooldown or
        // a stage corner.
        if (tech != Melee.Technique.NONE) {
            tiles.add(new Tile(abbr(tech.label), 0xFFFFFFFF, "", null));
        }

        if (tiles.isEmpty())
            return;

        // Centres the row. With w=320 and 3 tiles, total is 64 and x is 128.
        int total = tiles.size() * (TILE_W + TILE_GAP) - TILE_GAP;
        int x = (w - total) / 2;
        int y = h - TILE_H - 4;

        // One timestamp serves every tile, so all cooldowns are measured against the same instant.
        long now = System.currentTimeMillis();
        for (Tile t : tiles) {
            // The outer rectangle in the edge colour, with the dark inner rectangle inset by 1,
            // leaves a 1 px coloured border.
            g.m_280509_(x, y, x + TILE_W, y + TILE_H, t.edge);
            g.m_280509_(x + 1, y + 1, x + TILE_W - 1, y + TILE_H - 1, 0xE0141414);

            ItemStack icon = t.perk == null ? ItemStack.f_41583_ : icon(t.perk);
            if (!icon.m_41619_()) {
                g.m_280480_(icon, x + 2, y + 1);
            }

            g.m_280168_().m_85836_();
            // Raising z by 200 draws the shade and text above the item icon drawn just before.
            g.m_280168_().m_252880_(0, 0, 200);

            long leftMs = t.perk == null ? 0 : ClientState.cooldownLeftMs(t.perk, now);
            if (leftMs > 0) {
                // On cooldown: shade the tile from the top down and show the seconds left.
                long len = Math.max(1, ClientState.cooldownLengthMs(t.perk));
                // The shade height is out of 16, the inner tile height, and scales with the
                // remaining fraction. 3000 ms left of 10000 gives 4.8, which rounds to 5 px. len
                // is floored at 1 to avoid dividing by zero.
                int dim = Math.round(16 * Mth.m_14036_(leftMs / (float) len, 0f, 1f));
                g.m_280509_(x + 1, y + 1, x + TILE_W - 1, y + 1 + dim, 0xD0000000);

                // Seconds are rounded up: 1001 ms shows "2" and 1000 ms shows "1".
                String secs = String.valueOf((leftMs + 999) / 1000);
                g.m_280056_(font, secs, x + (TILE_W - font.m_92895_(secs)) / 2 + 1, y + 5, 0xFFE040, true);
            } else {
                // The letters appear only when there is no icon, which in practice means the
                // technique tile.
                if (icon.m_41619_()) {
                    g.m_280056_(font, t.text, x + (TILE_W - font.m_92895_(t.text)) / 2 + 1, y + 5, 0xFFFFFF, false);
                }
                // Stage number in the corner.
                if (!t.corner.isEmpty()) {
                    g.m_280168_().m_85836_();
                    // The stage digit is drawn at half scale, anchored 5 px in from the right edge
                    // and 6 px up from the bottom.
                    g.m_280168_().m_252880_(x + TILE_W - 5, y + TILE_H - 6, 0);
                    g.m_280168_().m_85841_(0.5f, 0.5f, 1);
                    g.m_280056_(font, t.corner, 0, 0, 0xFFE040, false);
                    g.m_280168_().m_85849_();
                }
            }
            // This pop matches the z push above and must run on both the cooldown and the normal
            // path.
            g.m_280168_().m_85849_();

            x += TILE_W + TILE_GAP;
        }
    }

    // ── Bottom-right: weapon name + ammo + reload ────────────────────────────

    private static void drawGun(GuiGraphics g, Font font, LocalPlayer player, int w, int h) {
        int right = w - 8;

        // Keybind prompts for the shop, reload and melee.
        String keys = String.format("§8[%s] buy  [%s] reload  [%s] melee",
                BuyMenuKeyHandler.BUY_MENU_KEY.m_90863_().getString(),
                BuyMenuKeyHandler.RELOAD_KEY.m_90863_().getString(),
                BuyMenuKeyHandler.MELEE_KEY.m_90863_().getString());
        // The key prompts sit right-aligned at h-55, above the weapon name, and show whether or
        // not a gun is held.
        g.m_280056_(font, keys, right - font.m_92895_(keys), h - 55, 0xFFFFFF, true);

        ItemStack held = player.m_21205_();
        Gun gun = Gun.fromStack(held);
        // A null gun means the held stack is not a gun, so only the hint is drawn.
        if (gun == null) {
            String hint = "§cNo gun in hand";
            g.m_280056_(font, hint, right - font.m_92895_(hint), h - 18, 0xFFFFFF, true);
            return;
        }

        int loaded = GunItem.getAmmo(held);
        int reserve = GunManager.availableRounds(player, held, gun);
        int full = GunManager.magazineSize(player, gun);

        // Loaded shows red at zero and yellow at or below a quarter of the magazine. With full =
        // 30, full/4 is 7, so 7 or fewer rounds show yellow. The integer division makes that
        // threshold 0 for magazines under 4.
        int loadedColour = loaded == 0 ? 0xFF5555 : (loaded <= full / 4 ? 0xFFFF55 : 0xFFFFFF);

        // Reserve at the right edge, the loaded count drawn large to its left.
        String reserveStr = "§7/ " + reserve;
        int reserveW = font.m_92895_(reserveStr);
        g.m_280056_(font, reserveStr, right - reserveW, h - 15, 0xFFFFFF, true);

        String loadedStr = String.valueOf(loaded);
        int scale = 2;
        int loadedW = font.m_92895_(loadedStr) * scale;
        g.m_280168_().m_85836_();
        // The big loaded count ends 4 px left of the reserve text, and its width is measured at
        // 2x.
        g.m_280168_().m_252880_(right - reserveW - 4 - loadedW, h - 23, 0);
        g.m_280168_().m_85841_(scale, scale, 1);
        g.m_280056_(font, loadedStr, 0, 0, loadedColour, true);
        g.m_280168_().m_85849_();

        // Weapon name.
        String name = "§7" + held.m_41786_().getString();
        g.m_280056_(font, name, right - font.m_92895_(name), h - 36, 0xFFFFFF, true);

        // RELOADING takes priority over NO AMMO. Either label is centred horizontally, 12 px below
        // the middle of the screen.
        if (GunItem.isReloading(held)) {
            String lbl = "§eRELOADING";
            g.m_280056_(font, lbl, (w - font.m_92895_(lbl)) / 2, h / 2 + 12, 0xFFFFFF, true);
        } else if (loaded == 0 && reserve == 0) {
            String lbl = "§cNO AMMO";
            g.m_280056_(font, lbl, (w - font.m_92895_(lbl)) / 2, h / 2 + 12, 0xFFFFFF, true);
        }
    }
}
