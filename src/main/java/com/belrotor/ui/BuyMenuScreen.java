/*
 * Draws a fixed-size shop panel, centred on screen, and handles its clicks. A tab strip selects
 * one of nine pages: weapon tier upgrades, ammo, lane perks, melee stages and techniques, skill
 * ladders, lane swapping with perk transfer, banking, donations and healing. Every number shown,
 * such as points, tiers, stages, costs, cooldowns and teammate names, is read from ClientState on
 * every frame. The screen itself keeps only UI choices: the active tab, skill branch, teammate
 * page, donate and medic targets, and the chosen swap lane and transfer perks. Rendering and
 * clicking are separate passes that each recompute the same coordinates from menuX, menuY and
 * fixed offsets, so a layout change must be made in a tab's render method and in its block of
 * m_6375_. A click never changes points locally; it only sends a packet on JZCNetwork.CHANNEL, and
 * the result shows up once ClientState changes.
 */
package com.belrotor.ui;

import com.belrotor.client.ClientState;
import com.belrotor.currency.PlayerPoints;
import com.belrotor.melee.Melee;
import com.belrotor.network.JZCNetwork;
import com.belrotor.network.PacketBankAction;
import com.belrotor.network.PacketBuyAmmo;
import com.belrotor.network.PacketBuyPerk;
import com.belrotor.network.PacketBuyPerkPoint;
import com.belrotor.network.PacketBuySkill;
import com.belrotor.network.PacketBuyUpgrade;
import com.belrotor.network.PacketDonate;
import com.belrotor.network.PacketMedicBuy;
import com.belrotor.network.PacketMelee;
import com.belrotor.network.PacketSwapLane;
import com.belrotor.perk.Perk;
import com.belrotor.perk.WeaponLane;
import com.belrotor.skill.SkillTree;
import com.belrotor.weapon.Gun;
import com.belrotor.weapon.JZCItems;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;

/**
 * Buy menu with tabs: upgrade, ammo, perks, melee, skills, lane swap,
 * bank, donate and medic.
 */
public class BuyMenuScreen extends Screen {

    // -----------------------------------------------------------------------
    // Tab enum
    // -----------------------------------------------------------------------

    private enum Tab {
        /**
         * Declaration order sets the left-to-right order of the tab strip, and each tab's x
         * position is taken from its index, both when drawing and when testing clicks.
         */
        UPGRADE("Upgrd"),
        AMMO("Ammo"),
        PERKS("Perks"),
        MELEE("Melee"),
        SKILLS("Skill"),
        SWAP_LANE("Swap"),
        BANK("Bank"),
        DONATE("Give"),
        MEDIC("Medic");

        /**
         * Drawn centred inside a single tab, so it must fit in TAB_WIDTH, which is 31 pixels.
         */
        final String label;
        Tab(String label) { this.label = label; }
    }

    /**
     * Each new screen instance opens on UPGRADE; after that it changes only through a click on the
     * tab strip.
     */
    private Tab activeTab = Tab.UPGRADE;
    /**
     * Indexes both SkillTree.Branch.values() and ClientState.skillLevels. Only a click on a branch
     * button sets it, so it stays within the branch count.
     */
    private int skillBranch = 0;
    // 0-based page into the 3-slot teammate grid
    private int teamPage = 0;

    /** The names on the current page of the teammate grid. */
    private List<String> teamPageNames(List<String> all) {
        // Ceiling division by 3 with at least one page: 0 names give 1 page, 3 give 1, 4 give 2
        // and 7 give 3.
        int pages = Math.max(1, (all.size() + 3 - 1) / 3);
        // Clamps the stored page because the teammate list can shrink between frames. For example,
        // on the third page of 7 names, if the list drops to 5, teamPage becomes 1. This getter
        // has a side effect, so any call can move teamPage.
        teamPage = Math.max(0, Math.min(teamPage, pages - 1));
        // Returns a view of the list, not a copy. With 7 names, page 1 covers indexes 3 to 5 and
        // page 2 covers index 6 only.
        return all.subList(teamPage * 3,
                Math.min(all.size(), teamPage * 3 + 3));
    }

    /** < page > control, drawn above whichever tab needs the grid. */
    private void renderTeamPager(GuiGraphics graphics, int px, int py) {
        // Hides the pager when one page holds everyone. clickTeamPager uses the same n <= 3 test,
        // so hidden buttons never react to clicks.
        int n = ClientState.getTeammateList().size();
        if (n <= 3) return;
        int pages = (n + 3 - 1) / 3;
        // The left button spans px to px + 12, the page label sits in a 24-pixel slot from px +
        // 16, and the right button spans px + 44 to px + 56. clickTeamPager tests exactly these
        // spans.
        graphics.m_280509_(px, py, px + 12, py + 11, 0xCC333333);
        graphics.m_280056_(f_96547_, "<", px + 3, py + 2, 0xFFFFFF, false);
        // The page is shown counting from 1, so teamPage 0 of 3 pages reads 1/3.
        String label = (teamPage + 1) + "/" + pages;
        graphics.m_280056_(f_96547_, label,
                px + 16 + (24 - f_96547_.m_92895_(label)) / 2, py + 2, 0xAAAAAA, false);
        graphics.m_280509_(px + 44, py, px + 56, py + 11, 0xCC333333);
        graphics.m_280056_(f_96547_, ">", px + 47, py + 2, 0xFFFFFF, false);
    }

    /** Click handler for renderTeamPager. */
    private boolean clickTeamPager(double mouseX, double mouseY, int px, int py) {
        int n = ClientState.getTeammateList().size();
        // Only the pager's 11-pixel row can match. A miss returns false, so the caller goes on to
        // test its other buttons.
        if (n <= 3 || mouseY < py || mouseY >= py + 11) return false;
        int pages = (n + 3 - 1) / 3;
        if (mouseX >= px && mouseX < px + 12) {
            // Steps back with wraparound. Adding pages - 1 before the modulo keeps the result
            // non-negative, so page 0 of 3 goes to 2.
            teamPage = (teamPage + pages - 1) % pages;
            return true;
        }
        if (mouseX >= px + 44 && mouseX < px + 56) {
            // Steps forward with wraparound, so the last page, 2 of 3, goes back to 0.
            teamPage = (teamPage + 1) % pages;
            return true;
        }
        return false;
    }

    // --- Donate tab state ---
    private String selectedDonateTarget = null;
    /**
     * Starts at the first preset, and only a click on a preset changes it, so it always equals one
     * of DONATE_PRESETS.
     */
    private int donateAmount = 100;
    /**
     * Drawn left to right at 66-pixel steps. The donate render and the donate click both index
     * this one array, so a new preset appears in both.
     */
    private static final int[] DONATE_PRESETS = { 100, 500, 1000 };

    // --- Medic tab state ---
    private String selectedMedicTarget = null;

    // Swap-lane tab state
    private WeaponLane selectedSwapLane = null;
    /**
     * Rebuilt on every draw of the swap tab: it is reset to null, then set to the perk whose row
     * is under the mouse. A non-null value replaces the confirm button with the perk info panel.
     */
    private Perk hoveredSwapPerk = null;
    /**
     * Holds at most two perks; the click handler enforces the limit. It is cleared on every tab
     * change and after a swap is sent, and perks that cannot go to a newly chosen lane are removed
     * from it.
     */
    private final List<Perk> selectedTransferPerks = new ArrayList<>();

    private static final int MENU_WIDTH = 280;
    private static final int MENU_HEIGHT = 220;
    private static final int TAB_HEIGHT = 20;
    /**
     * Integer division: 280 / 9 = 31, so the nine tabs span 279 pixels and the panel's last pixel
     * column has no tab over it.
     */
    private static final int TAB_WIDTH = MENU_WIDTH / Tab.values().length;

    /**
     * Top-left corner of the panel. Every render offset and click region is measured from menuX
     * and menuY.
     */
    private int menuX;
    private int menuY;

    public BuyMenuScreen() {
        super(Component.m_237113_("Buy Menu"));
    }

    @Override
    protected void m_7856_() {
        // Centres the panel in f_96543_ by f_96544_. For example, a width of 480 gives menuX =
        // (480 - 280) / 2 = 100.
        menuX = (f_96543_ - MENU_WIDTH) / 2;
        menuY = (f_96544_ - MENU_HEIGHT) / 2;
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        // The key that opens the menu (BuyMenuKeyHandler.BUY_MENU_KEY) or the binding
        // f_96541_.f_91066_.f_92092_ closes the screen through m_7379_ and consumes the press. Any
        // other key goes to the superclass.
        InputConstants.Key input = InputConstants.m_84827_(key, scan);
        // When f_96541_ is null, neither binding is tested and the key falls through to the
        // superclass.
        if (f_96541_ != null && (f_96541_.f_91066_.f_92092_.isActiveAndMatches(input)
                || BuyMenuKeyHandler.BUY_MENU_KEY.isActiveAndMatches(input))) {
            m_7379_();
            return true;
        }
        return super.m_7933_(key, scan, modifiers);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Drawing order decides what ends up on top: m_280273_ first, then the panel body and its
        // edges, then the tabs, the tab body, the points line, and the superclass last.
        m_280273_(graphics);

        // The panel body is translucent black. The next four lines lay 1-pixel gold strips along
        // the top, bottom, left and right edges.
        graphics.m_280509_(menuX, menuY, menuX + MENU_WIDTH, menuY + MENU_HEIGHT, 0xCC000000);
        graphics.m_280509_(menuX, menuY, menuX + MENU_WIDTH, menuY + 1, 0xFFFFAA00);
        graphics.m_280509_(menuX, menuY + MENU_HEIGHT - 1, menuX + MENU_WIDTH, menuY + MENU_HEIGHT, 0xFFFFAA00);
        graphics.m_280509_(menuX, menuY, menuX + 1, menuY + MENU_HEIGHT, 0xFFFFAA00);
        graphics.m_280509_(menuX + MENU_WIDTH - 1, menuY, menuX + MENU_WIDTH, menuY + MENU_HEIGHT, 0xFFFFAA00);

        renderTabs(graphics, mouseX, mouseY);
        renderTabContent(graphics, mouseX, mouseY);
        // Drawn after the tab body so the totals sit on top of any tab content. perkInfo keeps the
        // bottom 16 pixels clear for this line.
        renderPointsBar(graphics);

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    // -----------------------------------------------------------------------
    // Tab bar
    // -----------------------------------------------------------------------

    private void renderTabs(GuiGraphics graphics, int mouseX, int mouseY) {
        Tab[] tabs = Tab.values();
        for (int i = 0; i < tabs.length; i++) {
            Tab tab = tabs[i];
            // Tab i starts at menuX + i * 31. m_6375_ uses the same formula to hit-test the strip.
            int x = menuX + i * TAB_WIDTH;
            int y = menuY;
            boolean isActive = (tab == activeTab);
            boolean isHovered = mouseX >= x && mouseX < x + TAB_WIDTH
                    && mouseY >= y && mouseY < y + TAB_HEIGHT;

            // The active tab is gold with black text. Other tabs use a lighter grey while the
            // mouse is over them.
            int bgColor = isActive ? 0xCCFFAA00 : (isHovered ? 0xCC444444 : 0xCC222222);
            graphics.m_280509_(x, y, x + TAB_WIDTH, y + TAB_HEIGHT, bgColor);

            int textColor = isActive ? 0x000000 : 0xFFFFFF;
            // Centres the label with (31 - text width) / 2; a label wider than the tab would get a
            // negative offset and spill to the left.
            int textX = x + (TAB_WIDTH - f_96547_.m_92895_(tab.label)) / 2;
            int textY = y + 6;
            graphics.m_280056_(f_96547_, tab.label, textX, textY, textColor, false);
        }
    }

    // -----------------------------------------------------------------------
    // Tab content dispatch
    // -----------------------------------------------------------------------

    private void renderTabContent(GuiGraphics graphics, int mouseX, int mouseY) {
        // Every tab body is laid out from this origin, 8 pixels in from the left and 8 below the
        // tab strip. Each click block in m_6375_ rebuilds the same origin as cx and cy.
        int contentX = menuX + 8;
        int contentY = menuY + TAB_HEIGHT + 8;

        switch (activeTab) {
            case UPGRADE  -> renderUpgradeTab(graphics, contentX, contentY);
            case AMMO     -> renderAmmoTab(graphics, contentX, contentY);
            case PERKS    -> renderPerksTab(graphics, contentX, contentY, mouseX, mouseY);
            case MELEE    -> renderMeleeTab(graphics, contentX, contentY);
            case SKILLS   -> renderSkillsTab(graphics, contentX, contentY, mouseX, mouseY);
            case SWAP_LANE -> renderSwapLaneTab(graphics, contentX, contentY, mouseX, mouseY);
            case BANK     -> renderBankTab(graphics, contentX, contentY);
            case DONATE   -> renderDonateTab(graphics, contentX, contentY);
            case MEDIC    -> renderMedicTab(graphics, contentX, contentY);
        }
    }

    // -----------------------------------------------------------------------
    // Upgrade tab — tiers of the HELD gun's lane, owned/next/locked
    // -----------------------------------------------------------------------

    private void renderUpgradeTab(GuiGraphics graphics, int x, int y) {
        // Uses the lane of the held gun rather than ClientState.currentLane, so this tab can show
        // a different lane from the Perks and Ammo tabs. The click path calls getHeldLaneClient
        // again, so it buys for the lane that was drawn as long as the held item has not changed.
        WeaponLane displayLane = getHeldLaneClient();
        graphics.m_280056_(f_96547_, "\u00a7eWeapon Upgrade \u2014 " + displayLane.displayName, x, y, 0xFFFFFF, false);
        graphics.m_280509_(x, y + 12, x + MENU_WIDTH - 16, y + 13, 0xFF444444);

        // Rows are drawn in table order at 26-pixel steps. The upgrade click finds the row from
        // nextTier - 1, so the button and its click area line up only while the table lists tiers
        // from 1 in ascending order.
        Gun[] table = Gun.tableFor(displayLane);
        int ownedTier = ClientState.getWeaponTier(displayLane);
        int spendable = ClientState.spendable;

        for (int i = 0; i < table.length; i++) {
            Gun weapon = table[i];
            int rowY = y + 18 + i * 26;
            // Only the NEXT tier can be bought
            boolean owned  = weapon.tier <= ownedTier;
            boolean isNext = weapon.tier == ownedTier + 1;
            int tierCost = Gun.costForTier(weapon.tier);
            boolean canAfford = spendable >= tierCost;

            int badgeColor = owned ? 0xCC005500 : (isNext ? 0xCC444400 : 0xCC222222);
            graphics.m_280509_(x, rowY, x + 20, rowY + 18, badgeColor);
            graphics.m_280056_(f_96547_, "T" + weapon.tier, x + 3, rowY + 5,
                    owned ? 0x00FF00 : 0xAAAAAA, false);

            String nameColor = owned ? "\u00a7a" : (isNext ? "\u00a7e" : "\u00a78");
            graphics.m_280056_(f_96547_, nameColor + weapon.name, x + 24, rowY + 5, 0xFFFFFF, false);

            if (owned) {
                // Only the highest owned tier is marked equipped; lower owned tiers are marked
                // owned.
                String badge = (weapon.tier == ownedTier) ? "\u00a7a[EQUIPPED]" : "\u00a72[OWNED]";
                graphics.m_280056_(f_96547_, badge, x + 180, rowY + 5, 0xFFFFFF, false);
            } else if (isNext) {
                int btnColor = canAfford ? 0xCC005500 : 0xCC333333;
                graphics.m_280509_(x + 178, rowY + 1, x + 258, rowY + 17, btnColor);
                // The price is shown whether or not it can be paid; only the colour and the word
                // Upgrade depend on affordability. %,d groups thousands, so 12500 prints as
                // 12,500.
                String btnText = canAfford
                        ? String.format("\u00a7fUpgrade %,d pts", tierCost)
                        : String.format("\u00a7c%,d pts", tierCost);
                graphics.m_280056_(f_96547_, btnText, x + 181, rowY + 5, 0xFFFFFF, false);
            } else {
                graphics.m_280056_(f_96547_, String.format("\u00a78%,d pts", tierCost),
                        x + 178, rowY + 5, 0xFFFFFF, false);
            }
        }
    }

    /**
     * Perk info panel, bottom-anchored: it grows upward as text wraps,
     * so it can never paint over the point counters at the bottom edge.
     */
    private void perkInfo(GuiGraphics graphics, Perk perk, int x) {
        // The panel spans the content width, 264 pixels. Text wraps at w - 8, leaving 4 pixels of
        // padding on each side.
        final int w = MENU_WIDTH - 16;
        List<FormattedCharSequence> lines =
                new ArrayList<>(f_96547_.m_92923_(
                        Component.m_237113_(perk.description()), w - 8));
        // The transfer note is added as extra wrapped lines only when it is not empty, so perks
        // without one get a shorter panel.
        String note = perk.transferNote();
        if (!note.isEmpty()) {
            lines.addAll(f_96547_.m_92923_(
                    Component.m_237113_("\u00a78" + note), w - 8));
        }
        // A 13-pixel title band plus 10 pixels per line, plus 1. For example, 3 lines give h = 44
        // and top = menuY + 220 - 16 - 44 = menuY + 160, so the panel's bottom edge stays at menuY
        // + 204.
        int h = 14 + lines.size() * 10;
        int top = menuY + MENU_HEIGHT - 16 - h;   // the footer strip keeps its bar to itself
        graphics.m_280509_(x, top, x + w, top + h, 0xEE1A1A1A);
        graphics.m_280509_(x, top, x + w, top + 1, 0xFFFFAA00);
        graphics.m_280056_(f_96547_, "\u00a7e" + perk.displayName, x + 4, top + 3, 0xFFFFFF, false);
        // Lines start at top + 13, just under the title drawn at top + 3, and are spaced 10 pixels
        // apart to match the height used for h.
        for (int i = 0; i < lines.size(); i++)
            graphics.m_280649_(f_96547_, lines.get(i), x + 4, top + 13 + i * 10, 0xCCCCCC, false);
    }

    // -----------------------------------------------------------------------
    // Perks tab — catalog for the CURRENT lane, points spend
    // -----------------------------------------------------------------------

    private void renderPerksTab(GuiGraphics graphics, int x, int y, int mouseX, int mouseY) {
        // Unlike the Upgrade tab, this tab always shows the current lane, whatever gun is held.
        WeaponLane lane = ClientState.currentLane;
        int points = ClientState.perkPoints;
        String header = String.format("\u00a7e%s Lane  \u00a77|  Points: \u00a7e%d", lane.displayName, points);
        graphics.m_280056_(f_96547_, header, x, y, 0xFFFFFF, false);
        graphics.m_280509_(x, y + 12, x + MENU_WIDTH - 16, y + 13, 0xFF444444);

        // Buy a point: right column, level with the header, only from T4 on.
        if (ClientState.getWeaponTier(lane) >= 4) {
            // The price is ClientState.nextPerkPointCost as stored. The click in m_6375_ repeats
            // the tier >= 4 test, so below T4 this corner shows only text and does not react to
            // clicks.
            int cost = ClientState.nextPerkPointCost;
            boolean canAfford = ClientState.spendable >= cost;
            graphics.m_280509_(x + 172, y - 2, x + 258, y + 10,
                    canAfford ? 0xCC005500 : 0xCC333333);
            graphics.m_280056_(f_96547_,
                    String.format(canAfford ? "\u00a7f+1 for %,d" : "\u00a7c+1 for %,d", cost),
                    x + 175, y, 0xFFFFFF, false);
        } else {
            graphics.m_280056_(f_96547_, "\u00a78buy more at T4", x + 178, y, 0xFFFFFF, false);
        }

        // Row i sits at y + 16 + 14 * i. The perk click loop walks Perk.forLane in the same order
        // and must keep the same spacing.
        List<Perk> lanePerks = Perk.forLane(lane);
        for (int i = 0; i < lanePerks.size(); i++) {
            Perk perk = lanePerks.get(i);
            int rowY = y + 16 + i * 14;
            // Stage 0 means the perk is not owned. A stage of maxStages or more means maxed: no
            // button is drawn and clicks skip the row.
            int stage = ClientState.getPerkStage(perk);
            boolean owned = stage > 0;
            boolean maxed = stage >= perk.maxStages;

            String nameStr = owned ? "\u00a7e" + perk.displayName : "\u00a77" + perk.displayName;
            graphics.m_280056_(f_96547_, nameStr, x, rowY, 0xFFFFFF, false);

            // Multi-stage perks show their level
            if (perk.isMultiStage()) {
                String stageStr = owned
                        ? String.format("\u00a7e%d\u00a77/%d", stage, perk.maxStages)
                        : String.format("\u00a780/%d", perk.maxStages);
                graphics.m_280056_(f_96547_, stageStr, x + 170, rowY, 0xFFFFFF, false);
            }

            // Hovering anywhere in the row's 14-pixel band opens the info panel for that perk.
            if (mouseX >= x && mouseX < x + MENU_WIDTH - 16
                    && mouseY >= rowY - 2 && mouseY < rowY + 12) {
                perkInfo(graphics, perk, x);
            }

            if (maxed) {
                graphics.m_280056_(f_96547_, "\u00a7aMAX", x + 205, rowY, 0xFFFFFF, false);
            } else {
                // canBuy sets only the button colour: green needs a spare perk point and a stage
                // below the maximum. The click path skips only maxed perks.
                boolean canBuy = points > 0 && stage < perk.maxStages;
                int btnColor = canBuy ? 0xCC005500 : 0xCC333333;
                graphics.m_280509_(x + 198, rowY - 1, x + 252, rowY + 11, btnColor);
                graphics.m_280056_(f_96547_, owned ? "Upgrade" : "Buy", x + 202, rowY + 2, 0xFFFFFF, false);
            }
        }
    }

    // -----------------------------------------------------------------------
    // Melee tab — gun-strike stages + kill-earned techniques
    // -----------------------------------------------------------------------

    /** Melee stage clamped to the current lane's gun tier, at least 1. */
    private static int meleeStageClient() {
        // For example, meleeStage 3 with a T2 gun gives 2. meleeStage 0, or a gun tier of 0, gives
        // 1, so stage 1 always counts as owned.
        return Math.max(1, Math.min(ClientState.meleeStage,
                ClientState.getWeaponTier(ClientState.currentLane)));
    }

    private void renderMeleeTab(GuiGraphics graphics, int x, int y) {
        int stage = meleeStageClient();
        int gunTier = ClientState.getWeaponTier(ClientState.currentLane);
        // Text of BuyMenuKeyHandler.MELEE_KEY, shown in the header next to the word key.
        String key = BuyMenuKeyHandler.MELEE_KEY.m_90863_().getString();
        graphics.m_280056_(f_96547_, "\u00a7eMelee: gun strike  \u00a77key \u00a7f" + key, x, y, 0xFFFFFF, false);
        graphics.m_280509_(x, y + 12, x + MENU_WIDTH - 16, y + 13, 0xFF444444);

        // Four fixed stages drawn at 17-pixel steps. Melee.STAGE_NAME and STAGE_NOTE are indexed
        // from 1, so their index 0 is never read here.
        for (int s = 1; s <= Melee.MAX_STAGE; s++) {
            int rowY = y + 17 + (s - 1) * 17;
            boolean owned = s <= stage;
            boolean isNext = s == stage + 1;

            graphics.m_280509_(x, rowY - 2, x + 16, rowY + 11,
                    owned ? 0xCC005500 : (isNext ? 0xCC444400 : 0xCC222222));
            graphics.m_280056_(f_96547_, String.valueOf(s), x + 5, rowY + 1,
                    owned ? 0x00FF00 : 0xAAAAAA, false);

            String name = (owned ? "\u00a7a" : (isNext ? "\u00a7e" : "\u00a78")) + Melee.STAGE_NAME[s];
            graphics.m_280056_(f_96547_, name, x + 20, rowY + 1, 0xFFFFFF, false);
            int noteX = x + 20 + f_96547_.m_92895_(name) + 5;
            String note = "\u00a78" + Melee.STAGE_NOTE[s];
            // The note is drawn only if it ends left of x + 174, so it never runs into the status
            // column at x + 180. With a long stage name, the note is simply dropped.
            if (noteX + f_96547_.m_92895_(note) < x + 174)
                graphics.m_280056_(f_96547_, note, noteX, rowY + 1, 0xFFFFFF, false);

            // Stages beyond the end of ClientState.meleeCosts get a cost of 0 instead of an index
            // error.
            int cost = s < ClientState.meleeCosts.length ? ClientState.meleeCosts[s] : 0;
            if (owned) {
                graphics.m_280056_(f_96547_, s == stage ? "\u00a7a[ACTIVE]" : "\u00a72[OWNED]",
                        x + 180, rowY + 1, 0xFFFFFF, false);
            } else if (isNext && gunTier < s) {
                graphics.m_280056_(f_96547_, "\u00a7cneeds a T" + s + " gun", x + 180, rowY + 1, 0xFFFFFF, false);
            } else if (isNext) {
                boolean canAfford = ClientState.spendable >= cost;
                graphics.m_280509_(x + 178, rowY - 2, x + 258, rowY + 11,
                        canAfford ? 0xCC005500 : 0xCC333333);
                graphics.m_280056_(f_96547_,
                        canAfford ? String.format("\u00a7fBuy %,d pts", cost)
                                  : String.format("\u00a7c%,d pts", cost),
                        x + 181, rowY + 1, 0xFFFFFF, false);
            } else {
                graphics.m_280056_(f_96547_, String.format("\u00a78%,d pts", cost),
                        x + 180, rowY + 1, 0xFFFFFF, false);
            }
        }

        // --- techniques: earned by kills, bought with a spendable technique point ---
        int ty = y + 90;
        // Techniques start at a fixed y + 90, below the fourth stage row. A nextTechniqueKills of
        // 0 or less is shown as all techniques earned.
        String techHead = String.format("\u00a7eTechniques \u00a77points: \u00a7e%d \u00a77| %s",
                ClientState.techniquePoints,
                ClientState.nextTechniqueKills > 0
                        ? String.format("next at %,d kills (%,d)",
                                ClientState.nextTechniqueKills, ClientState.kills)
                        : String.format("all earned (%,d kills)", ClientState.kills));
        graphics.m_280056_(f_96547_, techHead, x, ty, 0xFFFFFF, false);
        graphics.m_280509_(x, ty + 11, x + MENU_WIDTH - 16, ty + 12, 0xFF444444);

        Melee.Technique[] techs = Melee.Technique.values();
        // Starts at 1, so technique 0 is never listed. The index i is also the value compared with
        // ClientState.meleeTechnique and the bit tested in techniquesUnlocked.
        for (int i = 1; i < techs.length; i++) {
            int rowY = ty + 16 + (i - 1) * 22;
            boolean active = ClientState.meleeTechnique == i;
            graphics.m_280056_(f_96547_, (active ? "\u00a7a" : "\u00a7f") + techs[i].label, x, rowY, 0xFFFFFF, false);
            graphics.m_280056_(f_96547_, "\u00a78" + techs[i].note, x, rowY + 10, 0xFFFFFF, false);
            if (active) {
                graphics.m_280056_(f_96547_, "\u00a7a[ACTIVE]", x + 200, rowY + 4, 0xFFFFFF, false);
            } else {
                // Bit i of the mask marks technique i as unlocked; a mask of 6 (binary 110)
                // unlocks techniques 1 and 2. An unlocked technique gets a blue Use button; a
                // locked one gets Unlock, which is green only while a technique point is
                // available.
                boolean owned = (ClientState.techniquesUnlocked & (1 << i)) != 0;
                graphics.m_280509_(x + 198, rowY + 2, x + 252, rowY + 15,
                        owned ? 0xCC004488 : (ClientState.techniquePoints > 0 ? 0xCC005500 : 0xCC333333));
                graphics.m_280056_(f_96547_, owned ? "Use" : "Unlock", x + 202, rowY + 5, 0xFFFFFF, false);
            }
        }
    }

    // -----------------------------------------------------------------------
    // Skills tab — branch strip, ordered upgrade ladder
    // -----------------------------------------------------------------------

    private void renderSkillsTab(GuiGraphics graphics, int x, int y, int mouseX, int mouseY) {
        SkillTree.Branch[] branches = SkillTree.Branch.values();
        for (int i = 0; i < branches.length; i++) {
            // Branch buttons are 63 pixels wide at 66-pixel steps, and the skills click block
            // tests the same numbers.
            int bx = x + i * 66;
            boolean selected = i == skillBranch;
            graphics.m_280509_(bx, y - 2, bx + 63, y + 11,
                    selected ? 0xCCFFAA00 : 0xCC333333);
            // Each label shows the branch level out of the 8 steps the ladder loop below always
            // draws.
            String label = branches[i].label + " " + ClientState.skillLevels[i] + "/" + SkillTree.STEPS;
            graphics.m_280056_(f_96547_, label,
                    bx + (63 - f_96547_.m_92895_(label)) / 2, y,
                    selected ? 0x000000 : 0xFFFFFF, false);
        }

        SkillTree.Branch branch = branches[skillBranch];
        int level = ClientState.skillLevels[skillBranch];
        // skillCostPercent as a fraction, so 75 becomes 0.75; the same factor is passed to
        // SkillTree.cost for every step.
        double mult = ClientState.skillCostPercent / 100.0;
        // Default text for the info line. It is replaced by a step's note while the mouse is over
        // that step's row.
        String info = branch.built ? "\u00a77Bought in order with points. Kept for the whole session."
                                   : "\u00a78Planned, not built yet: you can read it but not buy it.";

        for (int s = 1; s <= SkillTree.STEPS; s++) {
            int rowY = y + 30 + (s - 1) * 16;
            SkillTree.Step step = branch.steps[s - 1];
            // Steps up to the branch level are owned. Only the step right after the level can
            // become isNext, and only on a built branch.
            boolean owned = s <= level;
            // locked steps only open on a built branch and only one at a time
            boolean isNext = s == level + 1 && branch.built;

            if (mouseX >= x && mouseX < x + MENU_WIDTH - 16
                    && mouseY >= rowY - 2 && mouseY < rowY + 13)
                info = "\u00a7f" + step.note();

            graphics.m_280509_(x, rowY - 2, x + 14, rowY + 11,
                    owned ? 0xCC005500 : (isNext ? 0xCC444400 : 0xCC222222));
            graphics.m_280056_(f_96547_, String.valueOf(s), x + 4, rowY + 1,
                    owned ? 0x00FF00 : 0xAAAAAA, false);
            graphics.m_280056_(f_96547_,
                    (owned ? "\u00a7a" : (isNext ? "\u00a7e" : "\u00a78")) + step.name(),
                    x + 19, rowY + 1, 0xFFFFFF, false);

            // The cost is also computed for owned and locked steps, because locked steps still
            // show a grey price.
            int cost = SkillTree.cost(s, mult);
            if (owned) {
                graphics.m_280056_(f_96547_, "\u00a72[OWNED]", x + 180, rowY + 1, 0xFFFFFF, false);
            } else if (isNext) {
                boolean canAfford = ClientState.spendable >= cost;
                graphics.m_280509_(x + 178, rowY - 2, x + 258, rowY + 11,
                        canAfford ? 0xCC005500 : 0xCC333333);
                graphics.m_280056_(f_96547_,
                        canAfford ? String.format("\u00a7fBuy %,d", cost)
                                  : String.format("\u00a7c%,d pts", cost),
                        x + 181, rowY + 1, 0xFFFFFF, false);
            } else {
                graphics.m_280056_(f_96547_, String.format("\u00a78%,d pts", cost),
                        x + 180, rowY + 1, 0xFFFFFF, false);
            }
        }

        // Info line for the hovered step (or the branch note), wrapped so long notes read
        List<FormattedCharSequence> wrapped =
                f_96547_.m_92923_(Component.m_237113_(info), 260);
        // Only two wrapped lines fit between the branch strip and the first step row at y + 30;
        // any further text is not drawn.
        for (int i = 0; i < Math.min(2, wrapped.size()); i++)
            graphics.m_280649_(f_96547_, wrapped.get(i), x, y + 13 + i * 8, 0xFFFFFF, false);
    }

    // -----------------------------------------------------------------------
    // Bank tab — deposit / withdraw
    // -----------------------------------------------------------------------

    private void renderBankTab(GuiGraphics graphics, int x, int y) {
        // All three values come from ClientState. The screen only reads the bank and sends
        // requests to change it.
        int balance = ClientState.bankBalance;
        boolean locked = ClientState.bankLocked;
        int rate = ClientState.bankRate;

        graphics.m_280056_(f_96547_, "\u00a7eBanking", x, y, 0xFFFFFF, false);
        graphics.m_280056_(f_96547_, String.format("\u00a77Balance: \u00a7f%,d pts", balance), x, y + 14, 0xFFFFFF, false);
        graphics.m_280056_(f_96547_, String.format("\u00a77Rate: \u00a7e%d%%\u00a77 per round end", rate), x, y + 24, 0xFFFFFF, false);

        String statusText = locked
                ? "\u00a7cLOCKED \u2014 survive this round"
                : "\u00a7aAvailable to withdraw";
        graphics.m_280056_(f_96547_, statusText, x, y + 34, 0xFFFFFF, false);

        // Button positions here are repeated by hand in the bank click block, and the two must be
        // kept in step.
        int btnY = y + 50;

        // Deposit 100
        graphics.m_280509_(x, btnY, x + 72, btnY + 12, 0xCC005500);
        graphics.m_280056_(f_96547_, "Deposit 100", x + 4, btnY + 2, 0xFFFFFF, false);

        // Deposit 500
        graphics.m_280509_(x + 78, btnY, x + 150, btnY + 12, 0xCC005500);
        graphics.m_280056_(f_96547_, "Deposit 500", x + 82, btnY + 2, 0xFFFFFF, false);

        // Deposit All
        graphics.m_280509_(x + 156, btnY, x + 228, btnY + 12, 0xCC005500);
        graphics.m_280056_(f_96547_, "Deposit All", x + 160, btnY + 2, 0xFFFFFF, false);

        // Withdraw All
        int wBtnY = btnY + 18;
        // The withdraw button is coloured blue only when the bank is not locked and the balance is
        // above zero.
        int wColor = (!locked && balance > 0) ? 0xCC004488 : 0xCC333333;
        graphics.m_280509_(x, wBtnY, x + 100, wBtnY + 12, wColor);
        graphics.m_280056_(f_96547_, "Withdraw All", x + 4, wBtnY + 2, 0xFFFFFF, false);
    }

    // -----------------------------------------------------------------------
    // Donate tab — give points to a teammate, plus a fee
    // -----------------------------------------------------------------------

    private void renderDonateTab(GuiGraphics graphics, int x, int y) {
        graphics.m_280056_(f_96547_, "\u00a7eDonate Points", x, y, 0xFFFFFF, false);
        graphics.m_280056_(f_96547_,
                String.format("\u00a77Spendable: \u00a7f%,d", ClientState.spendable),
                x, y + 12, 0xFFFFFF, false);

        // Recipient picker
        graphics.m_280056_(f_96547_, "\u00a77Recipients:", x, y + 28, 0xFFFFFF, false);
        // The pager sits to the right of the Recipients heading; the donate click block calls
        // clickTeamPager with the same x + 190, y + 26.
        renderTeamPager(graphics, x + 190, y + 26);
        List<String> teammates = ClientState.getTeammateList();
        if (teammates.isEmpty()) {
            graphics.m_280056_(f_96547_, "\u00a78No teammates online.", x, y + 40, 0xFFFFFF, false);
        } else {
            // teamPageNames is called on every pass through the loop. Within one frame it returns
            // the same slice each time, so the index stays valid.
            for (int i = 0; i < teamPageNames(teammates).size(); i++) {
                String name = teamPageNames(teammates).get(i);
                int bx = x + i * 76;
                // The selection is kept by name, so it survives paging. A name that has left the
                // list stays selected but fails the contains test below.
                boolean selected = name.equals(selectedDonateTarget);
                graphics.m_280509_(bx, y + 38, bx + 72, y + 50,
                        selected ? 0xCCFFAA00 : 0xCC333333);
                graphics.m_280056_(f_96547_, name, bx + 4, y + 41,
                        selected ? 0x000000 : 0xFFFFFF, false);
            }
        }

        // Amount presets
        graphics.m_280056_(f_96547_, "\u00a77Amount:", x, y + 58, 0xFFFFFF, false);
        for (int i = 0; i < DONATE_PRESETS.length; i++) {
            int preset = DONATE_PRESETS[i];
            int bx = x + i * 66;
            boolean sel = preset == donateAmount;
            graphics.m_280509_(bx, y + 68, bx + 60, y + 80,
                    sel ? 0xCCFFAA00 : 0xCC333333);
            graphics.m_280056_(f_96547_, String.format("%,d", preset), bx + 4, y + 71,
                    sel ? 0x000000 : 0xFFFFFF, false);
        }

        // The recipient gets the amount; the fee is extra
        int totalCost = PlayerPoints.donationCost(
                donateAmount, ClientState.donationFeePercent);
        // The fee is whatever PlayerPoints.donationCost adds on top of the amount. For example, if
        // it returns 1,100 for a donation of 1,000, the fee shown is 100.
        int fee = totalCost - donateAmount;
        // The button is greyed when no recipient is chosen, when the chosen name has left the
        // list, or when the total cost including the fee exceeds spendable points. The click block
        // repeats the first two checks.
        boolean canDonate = selectedDonateTarget != null
                && teammates.contains(selectedDonateTarget)
                && ClientState.spendable >= totalCost;
        graphics.m_280509_(x, y + 86, x + 150, y + 98,
                canDonate ? 0xCC005500 : 0xCC333333);
        // The label falls back to a prompt until a recipient is chosen, and the amount shown is
        // the one the recipient gets, not the total.
        String btnLabel = selectedDonateTarget != null
                ? String.format("Donate %,d \u2192 %s", donateAmount, selectedDonateTarget)
                : "Select a recipient";
        graphics.m_280056_(f_96547_, btnLabel, x + 4, y + 89, 0xFFFFFF, false);
        graphics.m_280056_(f_96547_,
                String.format("\u00a78Cost to you: \u00a7e%,d \u00a78(%,d fee)", totalCost, fee),
                x, y + 102, 0xFFFFFF, false);
    }

    // -----------------------------------------------------------------------
    // Ammo tab — magazines for the current lane's gun, points only
    // -----------------------------------------------------------------------

    private static final int[] AMMO_MAGS = { 1, 2, 3 };

    /** The gun whose ammo this tab sells: current lane, owned tier (at least 1). */
    private Gun ammoGun() {
        // Uses at least tier 1, so a lane with no owned tier still maps to a gun. Both
        // renderAmmoTab and the ammo click use this, so the price shown and the price checked
        // agree.
        WeaponLane lane = ClientState.currentLane;
        return Gun.forLaneAndTier(lane, Math.max(1, ClientState.getWeaponTier(lane)));
    }

    /** Price of N mags at tier T: per-mag rate x tier, skill-discounted. */
    private static int ammoCost(int mags, int tier) {
        // For example, 50 per magazine, a T3 gun, 2 magazines and a factor of 0.9 give 50 × 3 × 2
        // × 0.9 = 270. The factor comes from the level of skill branch 0.
        return Math.round(ClientState.ammoCostPerMag * tier * mags
                * SkillTree.ammoCostFactor(ClientState.skillLevels[0]));
    }

    private void renderAmmoTab(GuiGraphics graphics, int x, int y) {
        Gun gun = ammoGun();
        graphics.m_280056_(f_96547_, "\u00a7eBuy Ammo", x, y, 0xFFFFFF, false);
        graphics.m_280509_(x, y + 10, x + MENU_WIDTH - 16, y + 11, 0xFF444444);
        graphics.m_280056_(f_96547_,
                String.format("\u00a77Gun: \u00a7f%s \u00a78(T%d)  \u00a77Ammo: \u00a7f%s",
                        gun.name, gun.tier, gun.ammo().name),
                x, y + 16, 0xFFFFFF, false);

        // Counted fresh on every frame, in rounds: each stack matching the ammo item adds its
        // amount times roundsPerItem. It stays 0 when f_96541_ or its f_91074_ is null.
        int carried = 0;
        if (f_96541_ != null && f_96541_.f_91074_ != null) {
            Item item = JZCItems.item(gun.ammo().id);
            Inventory inv = f_96541_.f_91074_.m_150109_();
            for (int i = 0; i < inv.m_6643_(); i++)
                if (inv.m_8020_(i).m_150930_(item))
                    carried += inv.m_8020_(i).m_41613_() * gun.ammo().roundsPerItem;
        }
        graphics.m_280056_(f_96547_,
                String.format("\u00a77Carrying: \u00a7f%d rounds \u00a78(magazine holds %d)", carried, gun.magazine),
                x, y + 28, 0xFFFFFF, false);

        // Each row's price is recomputed with ammoCost. The ammo click calls it with the same
        // arguments and sends the purchase only when spendable points cover it.
        for (int i = 0; i < AMMO_MAGS.length; i++) {
            int mags = AMMO_MAGS[i];
            int cost = ammoCost(mags, gun.tier);
            int by = y + 44 + i * 18;
            boolean afford = ClientState.spendable >= cost;
            graphics.m_280509_(x, by, x + 200, by + 14,
                    afford ? 0xCC005500 : 0xCC333333);
            // The rounds shown are magazine size times count, so a 30-round magazine bought 3
            // times reads 90 rounds. The plural s is dropped only for 1.
            graphics.m_280056_(f_96547_,
                    String.format("%d magazine%s (%d rounds) \u2014 %,d pts",
                            mags, mags == 1 ? "" : "s", gun.magazine * mags, cost),
                    x + 4, by + 3, afford ? 0xFFFFFF : 0x777777, false);
        }
    }

    // -----------------------------------------------------------------------
    // Medic tab - self heal and teammate heal
    // -----------------------------------------------------------------------

    private void renderMedicTab(GuiGraphics graphics, int x, int y) {
        int selfCost = ClientState.selfMedicCost;
        int selfRemaining = ClientState.selfMedicCooldown;
        boolean selfOnCd = selfRemaining > 0;
        // One affordability flag serves both heal buttons, since a teammate heal is also priced at
        // selfCost.
        boolean canAfford = ClientState.spendable >= selfCost;

        graphics.m_280056_(f_96547_, "\u00a7eHeal (Full Health)", x, y, 0xFFFFFF, false);
        graphics.m_280056_(f_96547_, String.format("\u00a77Your cost: \u00a7e%,d pts", selfCost),
                x, y + 12, 0xFFFFFF, false);

        // Self heal button
        boolean selfAvailable = !selfOnCd && canAfford;
        graphics.m_280509_(x, y + 26, x + 120, y + 38,
                selfAvailable ? 0xCC00AA00 : 0xCC333333);
        // While the cooldown is running, the button label shows the seconds left instead of the
        // buy text.
        String selfLabel = selfOnCd
                ? String.format("Self \u2014 %ds cooldown", selfRemaining)
                : "Buy for Self";
        graphics.m_280056_(f_96547_, selfLabel, x + 4, y + 29, 0xFFFFFF, false);

        // Teammate selection
        graphics.m_280056_(f_96547_, "\u00a77Heal a Teammate:", x, y + 46, 0xFFFFFF, false);
        // Same pager placement as the donate tab, moved down to y + 44; the medic click block
        // passes the same coordinates.
        renderTeamPager(graphics, x + 190, y + 44);
        List<String> teammates = ClientState.getTeammateList();
        if (teammates.isEmpty()) {
            graphics.m_280056_(f_96547_, "\u00a78No teammates online.", x, y + 58, 0xFFFFFF, false);
        } else {
            for (int i = 0; i < teamPageNames(teammates).size(); i++) {
                String name = teamPageNames(teammates).get(i);
                int bx = x + i * 76;
                boolean sel = name.equals(selectedMedicTarget);
                graphics.m_280509_(bx, y + 58, bx + 72, y + 70,
                        sel ? 0xCCFFAA00 : 0xCC333333);
                graphics.m_280056_(f_96547_, name, bx + 4, y + 61,
                        sel ? 0x000000 : 0xFFFFFF, false);
            }
        }

        // Heal teammate button
        if (selectedMedicTarget != null && teammates.contains(selectedMedicTarget)) {
            // The selected teammate's own medic cooldown, not our self cooldown
            int targetCd = ClientState.getTeammateMedicCooldown(selectedMedicTarget);
            // The heal button stays visible while the teammate is on cooldown, but greyed, with
            // the seconds left shown under it.
            boolean targetOnCd = targetCd > 0;
            boolean canHeal = !targetOnCd && canAfford;
            graphics.m_280509_(x, y + 78, x + 150, y + 90,
                    canHeal ? 0xCC005588 : 0xCC333333);
            graphics.m_280056_(f_96547_, String.format("Heal %s", selectedMedicTarget),
                    x + 4, y + 81, 0xFFFFFF, false);
            if (targetOnCd) {
                graphics.m_280056_(f_96547_,
                        String.format("\u00a7c%s: %ds cooldown", selectedMedicTarget, targetCd),
                        x, y + 96, 0xFFFFFF, false);
            } else {
                graphics.m_280056_(f_96547_,
                        String.format("\u00a77Cost: \u00a7e%,d pts \u00a77(your price)", selfCost),
                        x, y + 96, 0xFFFFFF, false);
            }
        }
    }

    // -----------------------------------------------------------------------
    // Points bar (bottom)
    // -----------------------------------------------------------------------

    private void renderPointsBar(GuiGraphics graphics) {
        // Centred on the panel width, 14 pixels above the bottom edge, inside the 16-pixel strip
        // that perkInfo leaves clear.
        String text = String.format("\u00a7eSpendable: \u00a7f%,d  \u00a77| Total: \u00a7f%,d",
                ClientState.spendable, ClientState.totalPoints);
        int textX = menuX + (MENU_WIDTH - f_96547_.m_92895_(text)) / 2;
        int textY = menuY + MENU_HEIGHT - 14;
        graphics.m_280056_(f_96547_, text, textX, textY, 0xFFFFFF, false);
    }

    // -----------------------------------------------------------------------
    // Click handling
    // -----------------------------------------------------------------------

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Tab strip
        Tab[] tabs = Tab.values();
        // The tab strip is tested first with the same formula used to draw it. A click there is
        // always consumed, even on the tab already open.
        for (int i = 0; i < tabs.length; i++) {
            int x = menuX + i * TAB_WIDTH;
            int y = menuY;
            if (mouseX >= x && mouseX < x + TAB_WIDTH && mouseY >= y && mouseY < y + TAB_HEIGHT) {
                if (tabs[i] != activeTab) {
                    activeTab = tabs[i];
                    // Leaving a tab drops the swap-lane choices, so the swap tab always opens
                    // empty. Donate and medic picks, the teammate page and the skill branch are
                    // kept.
                    selectedSwapLane = null;
                    selectedTransferPerks.clear();
                }
                return true;
            }
        }

        // Ammo tab buy buttons
        if (activeTab == Tab.AMMO) {
            // Rebuilds the content origin exactly as renderTabContent does; every tab block below
            // does the same.
            int cx = menuX + 8;
            int cy = menuY + TAB_HEIGHT + 8;
            Gun gun = ammoGun();
            for (int i = 0; i < AMMO_MAGS.length; i++) {
                int by = cy + 44 + i * 18;
                if (mouseX >= cx && mouseX < cx + 200
                        && mouseY >= by && mouseY < by + 14) {
                    // Checks the same price the row shows. An unaffordable click is consumed
                    // without sending anything.
                    if (ClientState.spendable >= ammoCost(AMMO_MAGS[i], gun.tier))
                        JZCNetwork.CHANNEL.sendToServer(new PacketBuyAmmo(AMMO_MAGS[i]));
                    return true;
                }
            }
        }

        // Medic tab
        if (activeTab == Tab.MEDIC) {
            int cx = menuX + 8;
            int cy = menuY + TAB_HEIGHT + 8;

            // Self Buy button: at (cx, cy+26) to (cx+120, cy+38)
            if (mouseX >= cx && mouseX < cx + 120 && mouseY >= cy + 26 && mouseY < cy + 38) {
                // The self purchase sends false and a null target; the teammate heal below sends
                // true and a UUID.
                JZCNetwork.CHANNEL.sendToServer(new PacketMedicBuy(false, null));
                return true;
            }

            List<String> teammates = ClientState.getTeammateList();

            // The pager and the name row sit on different rows, so testing order only decides
            // which check returns first.
            if (clickTeamPager(mouseX, mouseY, cx + 190, cy + 44)) return true;

            // Teammate selection row: at (cx+i*76, cy+58) to (cx+72+i*76, cy+70)
            for (int i = 0; i < teamPageNames(teammates).size(); i++) {
                int bx = cx + i * 76;
                if (mouseX >= bx && mouseX < bx + 72 && mouseY >= cy + 58 && mouseY < cy + 70) {
                    // Stores the name, not the UUID. The UUID is looked up only when the heal
                    // request is sent.
                    selectedMedicTarget = teamPageNames(teammates).get(i);
                    return true;
                }
            }

            // Heal teammate button: at (cx, cy+78) to (cx+150, cy+90)
            if (selectedMedicTarget != null && teammates.contains(selectedMedicTarget)
                    && mouseX >= cx && mouseX < cx + 150 && mouseY >= cy + 78 && mouseY < cy + 90) {
                // The name is turned into a UUID only at send time, through
                // ClientState.getTeammateUUID.
                UUID targetUUID = ClientState.getTeammateUUID(selectedMedicTarget);
                JZCNetwork.CHANNEL.sendToServer(new PacketMedicBuy(true, targetUUID));
                return true;
            }
        }

        // Perk panel buy buttons (instant spend, no confirm)
        if (activeTab == Tab.PERKS) {
            int cx = menuX + 8;
            int cy = menuY + TAB_HEIGHT + 8;

            // Point purchase button
            if (ClientState.getWeaponTier(ClientState.currentLane) >= 4
                    && mouseX >= cx + 172 && mouseX < cx + 258
                    && mouseY >= cy - 2 && mouseY < cy + 10) {
                // Same tier >= 4 gate as the render, so the corner that shows only text below T4
                // cannot send a point purchase.
                JZCNetwork.CHANNEL.sendToServer(new PacketBuyPerkPoint());
                return true;
            }
            List<Perk> lanePerks = Perk.forLane(ClientState.currentLane);
            for (int i = 0; i < lanePerks.size(); i++) {
                Perk perk = lanePerks.get(i);
                // Maxed perks have no button. Skipping them keeps their empty button area from
                // sending a buy.
                if (ClientState.getPerkStage(perk) >= perk.maxStages) continue;
                int rowY = cy + 16 + i * 14;
                if (mouseX >= cx + 198 && mouseX < cx + 252
                        && mouseY >= rowY - 1 && mouseY < rowY + 11) {
                    // The perk is identified by its enum ordinal, so both ends of the channel must
                    // share the same Perk order.
                    JZCNetwork.CHANNEL.sendToServer(new PacketBuyPerk(perk.ordinal()));
                    return true;
                }
            }
        }

        // Donate tab recipient buttons + donate button
        if (activeTab == Tab.DONATE) {
            int cx = menuX + 8;
            int cy = menuY + TAB_HEIGHT + 8;

            List<String> teammates = ClientState.getTeammateList();

            // Uses the same pager coordinates as renderDonateTab, x + 190 and y + 26 from the
            // content origin.
            if (clickTeamPager(mouseX, mouseY, cx + 190, cy + 26)) return true;

            // Recipient row: at (cx+i*76, cy+38) to (cx+72+i*76, cy+50)
            for (int i = 0; i < teamPageNames(teammates).size(); i++) {
                int bx = cx + i * 76;
                if (mouseX >= bx && mouseX < bx + 72 && mouseY >= cy + 38 && mouseY < cy + 50) {
                    // Selecting by name here pairs with the contains check that both render and
                    // send apply before use.
                    selectedDonateTarget = teamPageNames(teammates).get(i);
                    return true;
                }
            }

            // Amount presets: at (cx+i*66, cy+68) to (cx+60+i*66, cy+80)
            for (int i = 0; i < DONATE_PRESETS.length; i++) {
                int bx = cx + i * 66;
                if (mouseX >= bx && mouseX < bx + 60 && mouseY >= cy + 68 && mouseY < cy + 80) {
                    // The only place donateAmount changes.
                    donateAmount = DONATE_PRESETS[i];
                    return true;
                }
            }

            // Donate button: at (cx, cy+86) to (cx+150, cy+98)
            if (mouseX >= cx && mouseX < cx + 150 && mouseY >= cy + 86 && mouseY < cy + 98) {
                // Sending needs a recipient still in the list and a known UUID. If either is
                // missing, the click is consumed without sending.
                if (selectedDonateTarget != null && teammates.contains(selectedDonateTarget)) {
                    UUID targetUUID = ClientState.getTeammateUUID(selectedDonateTarget);
                    if (targetUUID != null) {
                        // The packet carries only the amount the recipient gets. The cost line on
                        // screen is worked out separately with PlayerPoints.donationCost.
                        JZCNetwork.CHANNEL.sendToServer(new PacketDonate(targetUUID, donateAmount));
                    }
                }
                return true;
            }
        }

        // Swap-lane tab interactions
        if (activeTab == Tab.SWAP_LANE) {
            int cx = menuX + 8;
            int cy = menuY + TAB_HEIGHT + 8;

            // Lane selection buttons (at rows y+35)
            WeaponLane currentLane = ClientState.currentLane;
            // The current lane gets no button, and the buttons after it close the gap, so a
            // button's index can differ from its lane's ordinal. For example, with four lanes and
            // current lane 1, lane 2 sits at index 1.
            int btnIdx = 0;
            for (WeaponLane lane : WeaponLane.values()) {
                if (lane == currentLane) continue;
                int bx = cx + btnIdx * 40;
                if (mouseX >= bx && mouseX < bx + 37 && mouseY >= cy + 35 && mouseY < cy + 47) {
                    // A heavy lane cannot be chosen until heavyUnlocked is set, but the click on
                    // it is still consumed.
                    if (!lane.isHeavy() || ClientState.heavyUnlocked) {
                        selectedSwapLane = lane;
                        // Removes already-chosen perks that cannot go to the new lane, so the
                        // selection never holds a perk blocked for the chosen lane.
                        selectedTransferPerks.removeIf(p -> !p.canTransferTo(lane));
                    }
                    return true;
                }
                btnIdx++;
            }

            // Perk toggle buttons (at rows y+76, each 12px)
            List<Perk> owned = Arrays.stream(Perk.values())
                    .filter(p -> ClientState.getPerkStage(p) > 0)
                    .collect(Collectors.toList());
            // Same list, same order and same six-row cap as the render, so row i maps to the same
            // perk. A seventh owned perk has no row and cannot be toggled.
            for (int i = 0; i < Math.min(owned.size(), 6); i++) {
                int rowY = cy + 76 + i * 12;
                if (mouseX >= cx && mouseX < cx + 10 && mouseY >= rowY && mouseY < rowY + 10) {
                    Perk perk = owned.get(i);
                    // A chosen perk is removed on click. An unchosen one is added only while fewer
                    // than two are chosen, and only if it can go to the chosen lane or no lane is
                    // chosen yet.
                    if (selectedTransferPerks.contains(perk)) {
                        selectedTransferPerks.remove(perk);
                    } else if (selectedTransferPerks.size() < 2
                            && (selectedSwapLane == null || perk.canTransferTo(selectedSwapLane))) {
                        selectedTransferPerks.add(perk);
                    }
                    return true;
                }
            }

            // Confirm swap button (at row y+152)
            int btnY = cy + 152;
            if (mouseX >= cx && mouseX < cx + 210 && mouseY >= btnY && mouseY < btnY + 14) {
                // The same sum the swap tab header shows: the base swapCost plus
                // PacketSwapLane.transferFee for the number of chosen perks.
                int cost = ClientState.swapCost
                        + PacketSwapLane.transferFee(selectedTransferPerks.size(),
                                ClientState.firstTransferCost, ClientState.secondTransferCost);
                if (selectedSwapLane != null && ClientState.spendable >= cost) {
                    // Sends the lane and perk ordinals, then clears the choices at once without
                    // waiting for a reply.
                    int[] perkOrds = selectedTransferPerks.stream().mapToInt(Perk::ordinal).toArray();
                    JZCNetwork.CHANNEL.sendToServer(new PacketSwapLane(selectedSwapLane.ordinal(), perkOrds));
                    selectedSwapLane = null;
                    selectedTransferPerks.clear();
                }
                return true;
            }
        }

        // Skills tab: branch strip + buy button on the next ladder step.
        // One level per purchase, always in order.
        if (activeTab == Tab.SKILLS) {
            int cx = menuX + 8;
            int cy = menuY + TAB_HEIGHT + 8;
            SkillTree.Branch[] branches = SkillTree.Branch.values();

            for (int i = 0; i < branches.length; i++) {
                int bx = cx + i * 66;
                if (mouseX >= bx && mouseX < bx + 63 && mouseY >= cy - 2 && mouseY < cy + 11) {
                    skillBranch = i;
                    return true;
                }
            }

            // Only the next step of a built branch has a button, so levels are bought one at a
            // time, in order. At level 8, next is 9 and no row matches.
            int next = ClientState.skillLevels[skillBranch] + 1;
            if (branches[skillBranch].built && next <= SkillTree.STEPS) {
                int rowY = cy + 30 + (next - 1) * 16;
                if (mouseX >= cx + 178 && mouseX < cx + 258
                        && mouseY >= rowY - 2 && mouseY < rowY + 11) {
                    // Sends only the branch index, with no step number.
                    JZCNetwork.CHANNEL.sendToServer(new PacketBuySkill(skillBranch));
                    return true;
                }
            }
        }

        // Melee tab: buy the next gun-strike stage, or unlock a technique
        if (activeTab == Tab.MELEE) {
            int cx = menuX + 8;
            int cy = menuY + TAB_HEIGHT + 8;

            // Needs next to be 4 or less and the lane's gun to be at least at that tier. This
            // matches the row that shows a gun requirement and has no button.
            int next = meleeStageClient() + 1;
            if (next <= Melee.MAX_STAGE && ClientState.getWeaponTier(ClientState.currentLane) >= next) {
                int rowY = cy + 17 + (next - 1) * 17;
                if (mouseX >= cx + 178 && mouseX < cx + 258 && mouseY >= rowY - 2 && mouseY < rowY + 11) {
                    // A stage purchase is sent as code 2.
                    JZCNetwork.CHANNEL.sendToServer(new PacketMelee(PacketMelee.BUY_STAGE));
                    return true;
                }
            }

            int ty = cy + 90;
            for (int i = 1; i < Melee.Technique.values().length; i++) {
                // The active technique has no button, so its row is skipped.
                if (ClientState.meleeTechnique == i) continue;
                int rowY = ty + 16 + (i - 1) * 22;
                if (mouseX >= cx + 198 && mouseX < cx + 252 && mouseY >= rowY + 2 && mouseY < rowY + 15) {
                    // A technique click sends 10 + i, so technique 2 sends 12, whether or not it
                    // is already unlocked.
                    JZCNetwork.CHANNEL.sendToServer(new PacketMelee(PacketMelee.BUY_TECHNIQUE + i));
                    return true;
                }
            }
        }

        // Upgrade panel buy button for NEXT tier (buying in order)
        if (activeTab == Tab.UPGRADE) {
            int cx = menuX + 8;
            int cy = menuY + TAB_HEIGHT + 8;
            WeaponLane lane = getHeldLaneClient();
            int ownedTier = ClientState.getWeaponTier(lane);
            // At tier 4 there is no next tier. With ownedTier 1, the button is on the second row,
            // at cy + 18 + 26.
            if (ownedTier < 4) {
                int nextTier = ownedTier + 1;
                int rowY = cy + 18 + (nextTier - 1) * 26;
                if (mouseX >= cx + 178 && mouseX < cx + 258 && mouseY >= rowY + 1 && mouseY < rowY + 17) {
                    // Sends the ordinal of the lane getHeldLaneClient returns at click time.
                    JZCNetwork.CHANNEL.sendToServer(new PacketBuyUpgrade(lane.ordinal()));
                    return true;
                }
            }
        }

        // Bank tab button regions
        if (activeTab == Tab.BANK) {
            int cx = menuX + 8;
            int cy = menuY + TAB_HEIGHT + 8;
            int btnY = cy + 50;

            // Deposit 100: x=cx, y=btnY, w=72, h=12
            if (mouseX >= cx && mouseX < cx + 72 && mouseY >= btnY && mouseY < btnY + 12) {
                // Each deposit button sends its amount with the withdraw flag false.
                JZCNetwork.CHANNEL.sendToServer(new PacketBankAction(100, false));
                return true;
            }

            // Deposit 500: x=cx+78, y=btnY, w=72, h=12
            if (mouseX >= cx + 78 && mouseX < cx + 150 && mouseY >= btnY && mouseY < btnY + 12) {
                JZCNetwork.CHANNEL.sendToServer(new PacketBankAction(500, false));
                return true;
            }

            // Deposit All: x=cx+156, y=btnY, w=72, h=12
            if (mouseX >= cx + 156 && mouseX < cx + 228 && mouseY >= btnY && mouseY < btnY + 12) {
                // Deposit All sends Integer.MAX_VALUE as its amount.
                JZCNetwork.CHANNEL.sendToServer(new PacketBankAction(Integer.MAX_VALUE, false));
                return true;
            }

            // Withdraw All: x=cx, y=btnY+18, w=100, h=12
            int wBtnY = btnY + 18;
            if (mouseX >= cx && mouseX < cx + 100 && mouseY >= wBtnY && mouseY < wBtnY + 12) {
                // Withdraw is the only bank request with the flag set, and its amount is always 0.
                JZCNetwork.CHANNEL.sendToServer(new PacketBankAction(0, true));
                return true;
            }
        }

        // A click outside every region falls through to the superclass.
        return super.m_6375_(mouseX, mouseY, button);
    }

    // -----------------------------------------------------------------------
    // Swap-lane tab rendering
    // -----------------------------------------------------------------------

    /** Row suffix: the stage for multi-stage perks, "(carried)" for perks of another lane. */
    private static String stageTag(Perk perk) {
        // For example, a 3-stage perk at stage 2 gets " 2/3". A perk whose lane differs from the
        // current lane also gets "(carried)".
        String tag = perk.isMultiStage()
                ? String.format(" \u00a78%d/%d", ClientState.getPerkStage(perk), perk.maxStages)
                : "";
        if (perk.lane != ClientState.currentLane) tag += " \u00a78(carried)";
        return tag;
    }

    private void renderSwapLaneTab(GuiGraphics graphics, int x, int y, int mouseX, int mouseY) {
        WeaponLane currentLane = ClientState.currentLane;
        int currentTier = ClientState.getWeaponTier(currentLane);
        // Uses the same sum as the confirm click, so the price shown and the price checked agree
        // for the same selection.
        int totalCost = ClientState.swapCost
                + PacketSwapLane.transferFee(selectedTransferPerks.size(),
                        ClientState.firstTransferCost, ClientState.secondTransferCost);

        graphics.m_280056_(f_96547_, String.format("\u00a7eSwap Lane  \u00a77| Cost: \u00a7e%,d pts", totalCost), x, y, 0xFFFFFF, false);
        graphics.m_280509_(x, y + 10, x + MENU_WIDTH - 16, y + 11, 0xFF444444);

        graphics.m_280056_(f_96547_, String.format("\u00a77Current: \u00a7e%s T%d", currentLane.displayName, currentTier), x, y + 14, 0xFFFFFF, false);

        // Lane target buttons
        graphics.m_280056_(f_96547_, "\u00a77Target lane:", x, y + 26, 0xFFFFFF, false);
        // One button per other lane, width 37 + gap 3
        int btnIdx = 0;
        for (WeaponLane lane : WeaponLane.values()) {
            if (lane == currentLane) continue;
            int bx = x + btnIdx * 40;
            boolean sel = (lane == selectedSwapLane);
            // Locked heavy lanes are drawn darker; the swap click block uses the same isHeavy and
            // heavyUnlocked test.
            boolean locked = lane.isHeavy() && !ClientState.heavyUnlocked;
            graphics.m_280509_(bx, y + 35, bx + 37, y + 47,
                    sel ? 0xCCFFAA00 : (locked ? 0xCC1A1A1A : 0xCC333333));
            // Names longer than five characters are cut to five so they fit the 37-pixel button.
            String lbl = lane.displayName.length() > 5 ? lane.displayName.substring(0, 5) : lane.displayName;
            graphics.m_280056_(f_96547_, lbl, bx + 2, y + 38,
                    sel ? 0x000000 : (locked ? 0x555555 : 0xFFFFFF), false);
            btnIdx++;
        }

        // Target preview
        if (selectedSwapLane != null) {
            // The tier shown after a swap is the current tier minus 2, but never below 1. For
            // example, T4 becomes T2, and T1 stays at T1 with no penalty.
            int newTier = Math.max(1, currentTier - 2);
            int penalty = currentTier - newTier;
            String penStr = penalty > 0
                    ? String.format("\u00a77After swap: \u00a7e%s T%d \u00a78(-%d tier%s)", selectedSwapLane.displayName, newTier, penalty, penalty > 1 ? "s" : "")
                    : String.format("\u00a77After swap: \u00a7e%s T%d \u00a78(no penalty)", selectedSwapLane.displayName, newTier);
            graphics.m_280056_(f_96547_, penStr, x, y + 52, 0xFFFFFF, false);
        } else {
            if (!ClientState.heavyUnlocked) {
                graphics.m_280056_(f_96547_, String.format("\u00a78Heavy lanes: reach T%d in SMG/Shotgun/LAR", WeaponLane.HEAVY_UNLOCK_TIER), x, y + 52, 0xFFFFFF, false);
            } else {
                graphics.m_280056_(f_96547_, "\u00a78Select a target lane above.", x, y + 52, 0xFFFFFF, false);
            }
        }

        // Perk transfer toggles (max 2)
        hoveredSwapPerk = null;
        // Rows start at y + 76 and are 12 pixels apart; the swap click block uses the same
        // numbers.
        graphics.m_280056_(f_96547_, "\u00a77Transfer perks \u00a78(max 2, carried to new lane):", x, y + 64, 0xFFFFFF, false);
        List<Perk> owned = Arrays.stream(Perk.values())
                .filter(p -> ClientState.getPerkStage(p) > 0)
                .collect(Collectors.toList());

        if (owned.isEmpty()) {
            graphics.m_280056_(f_96547_, "\u00a78No perks to transfer.", x, y + 76, 0xFFFFFF, false);
        } else {
            for (int i = 0; i < Math.min(owned.size(), 6); i++) {
                Perk perk = owned.get(i);
                int rowY = y + 76 + i * 12;
                boolean sel = selectedTransferPerks.contains(perk);
                // Whether a perk is blocked depends on the chosen lane. With no lane chosen, no
                // perk is blocked.
                boolean blocked = selectedSwapLane != null && !perk.canTransferTo(selectedSwapLane);

                int bgColor = sel ? 0xCC00AA00 : (blocked ? 0xCC2A1A1A : 0xCC444444);
                graphics.m_280509_(x, rowY, x + 10, rowY + 10, bgColor);
                graphics.m_280056_(f_96547_, sel ? "\u00a7a+" : (blocked ? "\u00a74x" : "\u00a78 "), x + 1, rowY + 1, 0xFFFFFF, false);

                // selectedSwapLane is never null here, because blocked is only true when a lane is
                // chosen.
                String perkLabel = blocked
                        ? "\u00a78" + perk.displayName + " \u00a74(can't go to " + selectedSwapLane.displayName + ")"
                        : (sel ? "\u00a7a" : "\u00a77") + perk.displayName + stageTag(perk);
                graphics.m_280056_(f_96547_, perkLabel, x + 14, rowY + 1, 0xFFFFFF, false);

                // Hovering starts at x + 12, right of the toggle box, and spans the rest of the
                // row.
                if (mouseX >= x + 12 && mouseX < x + MENU_WIDTH - 16
                        && mouseY >= rowY && mouseY < rowY + 11) {
                    hoveredSwapPerk = perk;
                }
            }
        }

        // Info panel (bottom-anchored, grows upward) or confirm button
        if (hoveredSwapPerk != null) {
            // The info panel is drawn instead of the confirm button, since both use the bottom of
            // the tab.
            perkInfo(graphics, hoveredSwapPerk, x);
        } else {
            // Confirm button
            int btnY = y + 152;
            // The button is green only when a lane is chosen and spendable points cover the same
            // total the confirm click checks.
            boolean canConfirm = selectedSwapLane != null && ClientState.spendable >= totalCost;
            graphics.m_280509_(x, btnY, x + 210, btnY + 14, canConfirm ? 0xCC005500 : 0xCC333333);
            String confirmText = selectedSwapLane != null
                    ? String.format("Confirm: %s \u2192 %s (%,d pts)", currentLane.displayName, selectedSwapLane.displayName, totalCost)
                    : "\u00a78Select a target lane first";
            graphics.m_280056_(f_96547_, confirmText, x + 4, btnY + 3, 0xFFFFFF, false);
        }
    }

    /**
     * The lane to draw the Upgrade tab for: the lane of the gun actually HELD,
     * or the current lane when no gun is held.
     */
    private WeaponLane getHeldLaneClient() {
        // Falls back to ClientState.currentLane when f_96541_ or its f_91074_ is null, or when
        // Gun.fromStack finds no gun in the held stack.
        if (f_96541_ == null || f_96541_.f_91074_ == null) return ClientState.currentLane;
        Gun gun = Gun.fromStack(f_96541_.f_91074_.m_21205_());
        return gun != null ? gun.lane : ClientState.currentLane;
    }
}
