// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    protected FoodData f_36095_ = new FoodData();
    private final GameProfile gameProfile;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = profile;
        m_20084_(profile.getId());
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0.0F);
    }

    public static AttributeSupplier.Builder m_36340_() {
        // Attack speed and luck, which the game's players also have, are missing here.
        return LivingEntity.m_21183_().m_22266_(Attributes.f_22281_, 1.0).m_22266_(Attributes.f_22279_, 0.1);
    }

    public GameProfile m_36316_() { return gameProfile; }
    @Override public Component m_7755_() { return Component.m_237113_(gameProfile.getName()); }
    public Inventory m_150109_() { return inventory; }
    public FoodData m_36324_() { return f_36095_; }
    /**
     * Creative and spectator are fixed false in this stub, while the game reads them from the
     * player's game mode.
     */
    public boolean m_7500_() { return false; }
    @Override public boolean m_5833_() { return false; }
    public void m_5661_(Component message, boolean actionBar) {}
    /**
     * The game's player also checks the drowning, fall, fire and freeze damage game rules here,
     * which this stub ignores.
     */
    @Override public boolean m_6673_(DamageSource source) {
        return super.m_6673_(source) || (m_7500_() || m_5833_()) && !source.m_276093_(DamageTypes.FELL_OUT_OF_WORLD);
    }

    @Override public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.m_20749_());
        };
    }
    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.m_20749_(), stack);
        }
    }

    public ItemEntity m_36176_(ItemStack stack, boolean throwRandomly) {
        if (stack.m_41619_() || m_9236_().f_46443_) return null;
        ItemEntity e = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        e.m_32010_(40);
        if (throwRandomly) {
            float f = m_217043_().m_188501_() * 0.5F, a = m_217043_().m_188501_() * ((float) Math.PI * 2F);
            e.m_20334_(-Math.sin(a) * f, 0.2, Math.cos(a) * f);
        } else e.m_20256_(m_20154_().m_82490_(0.3).m_82520_(0.0, 0.1, 0.0));
        if (captureDrops() != null) captureDrops().add(e); else m_9236_().m_7967_(e);
        return e;
    }

    @Override protected void m_5907_() {
        // Items with curse of vanishing are dropped too, while the game destroys them first.
        if (!m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) inventory.m_36071_();
    }

    @Override public void m_8119_() {
        super.m_8119_();
        if (!m_9236_().f_46443_ && m_6084_()) f_36095_.m_38710_(this);
    }
}
