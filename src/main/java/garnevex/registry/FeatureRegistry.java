/*
 * Registers one world-generation feature and one structure processor type, each through its own
 * deferred register under the "garnevex" namespace.
 */
package garnevex.registry;

import garnevex.core.world.CrateLootProcessor;
import garnevex.core.world.FeatureGravitationalAnomaly;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class FeatureRegistry {
    public static final DeferredRegister<Feature<?>> FEATURES = DeferredRegister.create(Registries.FEATURE, "garnevex");

    /**
     * The feature takes NoneFeatureConfiguration, so placements configure nothing and all behavior
     * sits in FeatureGravitationalAnomaly.
     */
    public static final DeferredHolder<Feature<?>, Feature<NoneFeatureConfiguration>> GRAVITATIONAL_ANOMALY = FEATURES.register("gravitational_anomaly", FeatureGravitationalAnomaly::new);

    /**
     * In the processor entry below, the outer lambda is the register's supplier. The inner one
     * implements StructureProcessorType and returns CrateLootProcessor.CODEC as its codec.
     */
    public static final DeferredRegister<StructureProcessorType<?>> PROCESSORS = DeferredRegister.create(Registries.STRUCTURE_PROCESSOR, "garnevex");

    /** Fills tritanium crates placed by structures; see {@link CrateLootProcessor}. */
    public static final DeferredHolder<StructureProcessorType<?>, StructureProcessorType<CrateLootProcessor>> CRATE_LOOT = PROCESSORS.register("crate_loot", () -> () -> CrateLootProcessor.CODEC);
}
