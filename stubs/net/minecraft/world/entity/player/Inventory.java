// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) { this.f_35978_ = player; }

    public static boolean m_36045_(int slot) { return slot >= 0 && slot < 9; }
    public int m_6643_() { return f_35974_.size() + f_35975_.size() + f_35976_.size(); }
    public ItemStack m_36056_() { return m_36045_(f_35977_) ? f_35974_.get(f_35977_) : ItemStack.f_41583_; }

    private NonNullList<ItemStack> listFor(int[] slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot[0] < list.size()) return list;
            slot[0] -= list.size();
        }
        return null;
    }
    public ItemStack m_8020_(int slot) {
        int[] s = {slot}; NonNullList<ItemStack> list = slot < 0 ? null : listFor(s);
        return list == null ? ItemStack.f_41583_ : list.get(s[0]);
    }
    public void m_6836_(int slot, ItemStack stack) {
        int[] s = {slot}; NonNullList<ItemStack> list = slot < 0 ? null : listFor(s);
        if (list != null) list.set(s[0], stack);
    }

    public int m_36062_() {
        for (int i = 0; i < f_35974_.size(); i++) if (f_35974_.get(i).m_41619_()) return i;
        return -1;
    }
    private int slotWithRoom(ItemStack stack) {
        if (fits(m_8020_(f_35977_), stack)) return f_35977_;
        if (fits(f_35976_.get(0), stack)) return f_35974_.size() + f_35975_.size();
        for (int i = 0; i < f_35974_.size(); i++) if (fits(f_35974_.get(i), stack)) return i;
        return -1;
    }
    private static boolean fits(ItemStack target, ItemStack stack) {
        // The game also caps the stack at the inventory's own limit of 64, but here only the
        // item's limit counts.
        return !target.m_41619_() && ItemStack.m_150942_(target, stack) && target.m_41753_() && target.m_41613_() < target.m_41741_();
    }
    public boolean m_36054_(ItemStack stack) { return m_36040_(-1, stack); }
    /**
     * The game branches on damaged items rather than on non-stackable ones, returns true once any
     * part was added, swallows what does not fit in creative mode and sets the pickup pop
     * animation; this stub reports success only when the whole stack went in.
     */
    public boolean m_36040_(int slot, ItemStack stack) {
        if (stack.m_41619_()) return false;
        if (!stack.m_41753_()) {
            if (slot == -1) slot = m_36062_();
            if (slot < 0) return false;
            m_6836_(slot, stack.m_41777_());
            stack.m_41764_(0);
            return true;
        }
        while (!stack.m_41619_()) {
            int target = slot == -1 ? slotWithRoom(stack) : slot;
            if (target == -1) target = m_36062_();
            if (target == -1) break;
            ItemStack there = m_8020_(target);
            if (there.m_41619_()) { there = stack.m_41777_(); there.m_41764_(0); m_6836_(target, there); }
            int moved = Math.min(stack.m_41613_(), there.m_41741_() - there.m_41613_());
            if (moved <= 0) break;
            there.m_41769_(moved); stack.m_41774_(moved);
            if (slot != -1) break;
        }
        return stack.m_41619_();
    }
    public boolean m_36063_(ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments)
            for (ItemStack s : list) if (!s.m_41619_() && ItemStack.m_150942_(s, stack)) return true;
        return false;
    }
    public void m_6211_() { for (NonNullList<ItemStack> list : compartments) for (int i = 0; i < list.size(); i++) list.set(i, ItemStack.f_41583_); }
    public void m_36071_() {
        for (NonNullList<ItemStack> list : compartments)
            for (int i = 0; i < list.size(); i++) {
                ItemStack s = list.get(i);
                if (!s.m_41619_()) { f_35978_.m_36176_(s, true); list.set(i, ItemStack.f_41583_); }
            }
    }

    public ListTag m_36026_(ListTag out) {
        for (int i = 0; i < f_35974_.size(); i++) put(out, i, f_35974_.get(i));
        for (int i = 0; i < f_35975_.size(); i++) put(out, i + 100, f_35975_.get(i));
        for (int i = 0; i < f_35976_.size(); i++) put(out, i + 150, f_35976_.get(i));
        return out;
    }
    private static void put(ListTag out, int slot, ItemStack stack) {
        if (stack.m_41619_()) return;
        CompoundTag tag = new CompoundTag();
        tag.m_128344_("Slot", (byte) slot);
        stack.m_41739_(tag);
        out.add(tag);
    }
    public void m_36035_(ListTag in) {
        m_6211_();
        for (int i = 0; i < in.size(); i++) {
            CompoundTag tag = in.m_128728_(i);
            int slot = tag.m_128445_("Slot") & 255;
            ItemStack stack = ItemStack.m_41712_(tag);
            if (stack.m_41619_()) continue;
            if (slot < f_35974_.size()) f_35974_.set(slot, stack);
            else if (slot >= 100 && slot < f_35975_.size() + 100) f_35975_.set(slot - 100, stack);
            else if (slot >= 150 && slot < f_35976_.size() + 150) f_35976_.set(slot - 150, stack);
        }
    }
}
