// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.material.Fluid;

public final class BuiltInRegistries {
    /** Every registry by its key, the built-in ones and those the loader adds. */
    public static final Map<ResourceKey<?>, Registry<?>> REGISTRY = new LinkedHashMap<>();
    public static final Registry<Block> BLOCK = create(Registries.BLOCK);
    public static final Registry<Item> ITEM = create(Registries.ITEM);
    public static final Registry<EntityType<?>> ENTITY_TYPE = create(Registries.ENTITY_TYPE);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = create(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<MenuType<?>> MENU = create(Registries.MENU);
    public static final Registry<SoundEvent> SOUND_EVENT = create(Registries.SOUND_EVENT);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = create(Registries.PARTICLE_TYPE);
    public static final Registry<Fluid> FLUID = create(Registries.FLUID);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.CREATIVE_MODE_TAB);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = create(Registries.DATA_COMPONENT_TYPE);
    public static final Registry<Feature<?>> FEATURE = create(Registries.FEATURE);
    public static final Registry<net.minecraft.world.entity.ai.attributes.Attribute> ATTRIBUTE = create(Registries.ATTRIBUTE);
    public static final Registry<net.minecraft.world.effect.MobEffect> MOB_EFFECT = create(Registries.MOB_EFFECT);

    private BuiltInRegistries() {
    }

    public static <T> Registry<T> create(ResourceKey<? extends Registry<T>> key) {
        Registry<T> registry = new Registry<>(key);
        REGISTRY.put(key, registry);
        return registry;
    }

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> get(ResourceKey<? extends Registry<T>> key) {
        // A key without a registry gets a new empty one, kept for later calls, where the game's
        // registry of registries gives null for an unknown key.
        return (Registry<T>) REGISTRY.computeIfAbsent(key, k -> new Registry<>(key));
    }

    public static <T> HolderGetter<T> acquireBootstrapRegistrationLookup(Registry<T> registry) {
        return registry::getOrThrow;
    }
}
