// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.entity.monster;

import java.util.UUID;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.MoveThroughVillageGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    static { DefaultAttributes.put(EntityType.f_20501_, m_34328_().m_22265_()); }
    private static final UUID BABY_SPEED_ID = UUID.fromString("b9766b59-9566-4402-bc1f-2ee2a276d836");
    /**
     * The baby state lives only in this field, while the game keeps it as synced entity data and
     * saves it with the zombie.
     */
    private boolean baby;

    public Zombie(EntityType<? extends Zombie> type, Level level) { super(type, level); }
    public Zombie(Level level) { this(EntityType.f_20501_, level); }

    public static AttributeSupplier.Builder m_34328_() {
        return Monster.createMonsterAttributes().m_22266_(Attributes.f_22277_, 35.0).m_22266_(Attributes.f_22279_, 0.23)
                .m_22266_(Attributes.f_22281_, 3.0).m_22266_(Attributes.f_22284_, 2.0);
    }

    @Override protected void m_8099_() {
        f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, false));
        // Door breaking is fixed off here, while the game passes the zombie's own door-breaking
        // state.
        f_21345_.m_25352_(6, new MoveThroughVillageGoal(this, 1.0, true, 4, () -> false));
        f_21345_.m_25352_(7, new RandomStrollGoal(this, 1.0));
        // The game's zombie also targets villagers and turtles.
        f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, IronGolem.class, true));
    }

    protected boolean m_5884_() { return true; }
    protected boolean m_7593_() { return true; }
    @Override public boolean m_6162_() { return baby; }

    /** A baby zombie is half size and half again as fast. */
    public void m_6863_(boolean b) {
        baby = b;
        AttributeInstance speed = m_21051_(Attributes.f_22279_);
        if (speed != null) {
            speed.m_22120_(BABY_SPEED_ID);
            if (b) speed.m_22118_(new AttributeModifier(BABY_SPEED_ID, "Baby speed boost", 0.5, AttributeModifier.Operation.MULTIPLY_BASE));
        }
        m_6210_();
    }

    @Override public EntityDimensions m_6972_(Pose pose) { EntityDimensions d = super.m_6972_(pose); return baby ? d.m_20388_(0.5F) : d; }
}
