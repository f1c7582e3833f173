/*
 * Registers the mod's mob and projectile entity types in one deferred register and gives each its
 * base attributes. The nine mutant types all build the same Mutant class. mutant() records each
 * registry path with its Kind in KIND_BY_ID as the static fields initialize, and kindOf reads that
 * map back when a Mutant is constructed. register() attaches the deferred register and the
 * attribute listener to the mod bus. The RegistryObject fields are read only inside onAttributes,
 * after the types exist.
 */
package com.belrotor.enemy;

import com.belrotor.weapon.BulletEntity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** All JZC custom mobs. One entity type per Mutant kind, plus vanilla-body mobs. */
public class JZCEntities {
    /**
     * Every type below goes into this one register under the "jzc" namespace; no RegistryObject
     * field can be read with get() until register() has attached it and the registry event has
     * run.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "jzc");

    // ── vanilla-body family ─────────────────────────────────────────────────
    public static final RegistryObject<EntityType<Sprinter>> SPRINTER = ENTITY_TYPES.register("sprinter",
            () -> EntityType.Builder.<Sprinter>m_20704_(Sprinter::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F).m_20702_(8).m_20712_("jzc:sprinter"));
    public static final RegistryObject<EntityType<RavagerMini>> RAVAGER_MINI = ENTITY_TYPES.register("ravager_mini",
            () -> EntityType.Builder.<RavagerMini>m_20704_(RavagerMini::new, MobCategory.MONSTER)
                    .m_20699_(1.95F, 2.2F).m_20702_(10).m_20712_("jzc:ravager_mini"));

    // ── projectile ──────────────────────────────────────────────────────────
    public static final RegistryObject<EntityType<BulletEntity>> BULLET = ENTITY_TYPES.register("bullet",
            () -> EntityType.Builder.<BulletEntity>m_20704_(BulletEntity::new, MobCategory.MISC)
                    .m_20699_(0.1F, 0.1F).m_20702_(8).m_20717_(20).m_20716_().m_20719_()
                    .m_20712_("jzc:bullet"));

    // ── the nine mutants ────────────────────────────────────────────────────
    private static final Map<String, Mutant.Kind> KIND_BY_ID = new LinkedHashMap<>();

    /**
     * Called only from the static field initializers below, so the map fills in declaration order;
     * KIND_BY_ID must stay declared above those fields, or it is still null when the first call
     * runs.
     */
    private static RegistryObject<EntityType<Mutant>> mutant(String id, Mutant.Kind kind, float w, float h) {
        KIND_BY_ID.put(id, kind);
        // The supplier is not run now; the captured w and h reach the builder only when the
        // register fires.
        return ENTITY_TYPES.register(id, () -> EntityType.Builder.<Mutant>m_20704_(Mutant::new, MobCategory.MONSTER)
                .m_20699_(w, h).m_20702_(8).m_20712_("jzc:" + id));
    }

    /**
     * Each id is both the registry path and the key kindOf looks up; reusing an id would make the
     * later put replace the earlier Kind.
     */
    public static final RegistryObject<EntityType<Mutant>> CRAWLER = mutant("crawler", Mutant.Kind.CRAWLER, 0.7F, 0.7F);
    public static final RegistryObject<EntityType<Mutant>> LEAPER = mutant("leaper", Mutant.Kind.LEAPER, 0.7F, 1.25F);
    public static final RegistryObject<EntityType<Mutant>> BLOATER = mutant("bloater", Mutant.Kind.BLOATER, 0.95F, 2.1F);
    public static final RegistryObject<EntityType<Mutant>> SPITTER = mutant("spitter", Mutant.Kind.SPITTER, 0.6F, 2.15F);
    public static final RegistryObject<EntityType<Mutant>> SPLITTER = mutant("splitter", Mutant.Kind.SPLITTER, 0.85F, 1.95F);
    public static final RegistryObject<EntityType<Mutant>> SPLIT_HALF = mutant("split_half", Mutant.Kind.SPLIT_HALF, 0.45F, 1.55F);
    public static final RegistryObject<EntityType<Mutant>> SCREAMER = mutant("screamer", Mutant.Kind.SCREAMER, 0.6F, 2.2F);
    public static final RegistryObject<EntityType<Mutant>> ARMOURED = mutant("armoured", Mutant.Kind.ARMOURED, 0.65F, 2.1F);
    public static final RegistryObject<EntityType<Mutant>> STALKER = mutant("stalker", Mutant.Kind.STALKER, 0.6F, 1.95F);

    /** The tiny standalone Mites. */
    public static final RegistryObject<EntityType<Mite>> MITE = ENTITY_TYPES.register("mite",
            () -> EntityType.Builder.<Mite>m_20704_(Mite::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 0.45F).m_20702_(8).m_20712_("jzc:mite"));

    /** Kind for a Mutant's own entity type, looked up by registry path; defaults to CRAWLER. */
    public static Mutant.Kind kindOf(EntityType<?> type) {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(type);
        // Only the path is matched, not the namespace, so "jzc:leaper" yields LEAPER through
        // "leaper".
        Mutant.Kind kind = key == null ? null : KIND_BY_ID.get(key.m_135815_());
        // A null key or a path not put by mutant() falls back to CRAWLER.
        return kind == null ? Mutant.Kind.CRAWLER : kind;
    }

    /** Every Mutant type. Mites are not here. */
    public static Iterable<RegistryObject<EntityType<Mutant>>> mutantTypes() {
        // A mutant added above must also be listed here, since onAttributes walks this list to put
        // attributes for each mutant type.
        return List.of(CRAWLER, LEAPER, BLOATER, SPITTER, SPLITTER, SPLIT_HALF, SCREAMER, ARMOURED, STALKER);
    }

    public static void register(IEventBus modEventBus) {
        ENTITY_TYPES.register(modEventBus);
        modEventBus.addListener(JZCEntities::onAttributes);
    }

    private static void onAttributes(EntityAttributeCreationEvent event) {
        event.put(SPRINTER.get(), Zombie.m_34328_().m_22265_());
        event.put(RAVAGER_MINI.get(), Ravager.m_33371_().m_22265_());
        // Every mutant kind gets the same zombie attribute set, so per-kind differences come from
        // Mutant's own code.
        for (RegistryObject<EntityType<Mutant>> type : mutantTypes()) {
            event.put(type.get(), Zombie.m_34328_().m_22265_());
        }
        // Mite extends Silverfish and takes its set, as Sprinter and RavagerMini take their
        // parents' sets.
        event.put(MITE.get(), Silverfish.m_33551_().m_22265_());
    }

    /** A Zombie-bodied mob. */
    public static class Sprinter extends Zombie {
        public Sprinter(EntityType<? extends Zombie> type, Level level) {
            super(type, level);
        }
    }

    /** A Ravager-bodied mob. */
    public static class RavagerMini extends Ravager {
        public RavagerMini(EntityType<? extends Ravager> type, Level level) {
            super(type, level);
        }
    }
}
