/*
 * Declares four entity types in a deferred register under the garnevex namespace. Each holder's
 * factory runs only when the entity type registry is filled, which happens only once the register
 * is attached to the mod event bus. The id handed to each factory becomes the type's resource key
 * through key().
 */
package garnevex.registry;

import garnevex.common.entity.MeleeRogueAndroid;
import garnevex.common.entity.PlasmaBolt;
import garnevex.common.entity.RangedRogueAndroid;
import garnevex.common.entity.npc.MadScientist;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The entity types of the mod: the rogue androids, the mad scientist and the plasma bolt.
 */
public class EntityRegistry {
    /**
     * Declared before the holders because their initialisers call register on it during class
     * initialisation; declared after them it would still be null at that point.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(Registries.ENTITY_TYPE, "garnevex");

    public static final DeferredHolder<EntityType<?>, EntityType<MeleeRogueAndroid>> MELEE_ROGUE_ANDROID = ENTITIES.register("melee_rogue_android",
            id -> EntityType.Builder.of(MeleeRogueAndroid::new, MobCategory.MONSTER).sized(0.6F, 1.95F).clientTrackingRange(8).build(key(id)));
    public static final DeferredHolder<EntityType<?>, EntityType<RangedRogueAndroid>> RANGED_ROGUE_ANDROID = ENTITIES.register("ranged_rogue_android",
            id -> EntityType.Builder.of(RangedRogueAndroid::new, MobCategory.MONSTER).sized(0.6F, 1.95F).clientTrackingRange(8).build(key(id)));
    public static final DeferredHolder<EntityType<?>, EntityType<MadScientist>> MAD_SCIENTIST = ENTITIES.register("mad_scientist",
            id -> EntityType.Builder.of(MadScientist::new, MobCategory.CREATURE).sized(0.6F, 1.95F).clientTrackingRange(10).build(key(id)));
    /**
     * The explicit type argument fixes the builder to PlasmaBolt so build returns
     * EntityType<PlasmaBolt>. clientTrackingRange counts chunks, so clients track the bolt over 4
     * chunks against the mobs' 8 or 10, and updateInterval(10) sends its position every 10 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<PlasmaBolt>> PLASMA_BOLT = ENTITIES.register("plasma_bolt",
            id -> EntityType.Builder.<PlasmaBolt>of(PlasmaBolt::new, MobCategory.MISC).sized(0.25F, 0.25F).clientTrackingRange(4).updateInterval(10).build(key(id)));

    /**
     * Builds the resource key that EntityType.Builder.build needs, pairing the entity type
     * registry with the id the register passed in, e.g. garnevex:plasma_bolt for "plasma_bolt".
     */
    private static ResourceKey<EntityType<?>> key(Identifier id) {
        return ResourceKey.create(Registries.ENTITY_TYPE, id);
    }
}
