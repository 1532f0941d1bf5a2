/*
 * Names the source and flowing matter plasma fluids and queues both with the platform, whose
 * matterPlasma factory builds the source form for true and the flowing form for false. The public
 * suppliers hold no fluid: each call looks its id up in the built-in fluid registry, so they only
 * work after the loader has run the queued factories.
 */
package garnevex.init;

import java.util.function.Supplier;

import garnevex.fluid.MatterPlasmaFluid;
import garnevex.platform.Platform;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;

/** The mod's fluids; {@link #register()} queues them, the suppliers read them once registered. */
public final class MOFluids {
    private static final Identifier MATTER_PLASMA_ID = Identifier.fromNamespaceAndPath("garnevex", "matter_plasma");
    private static final Identifier MATTER_PLASMA_FLOWING_ID = Identifier.fromNamespaceAndPath("garnevex", "flowing_matter_plasma");

    public static final Supplier<MatterPlasmaFluid> MATTER_PLASMA = () -> fluid(MATTER_PLASMA_ID);
    public static final Supplier<MatterPlasmaFluid> MATTER_PLASMA_FLOWING = () -> fluid(MATTER_PLASMA_FLOWING_ID);

    private MOFluids() {
    }

    /** Queues the fluids with the loader; runs once, before the registries fire. */
    public static void register() {
        Platform.INSTANCE.register(Registries.FLUID, MATTER_PLASMA_ID, () -> Platform.INSTANCE.matterPlasma(true));
        Platform.INSTANCE.register(Registries.FLUID, MATTER_PLASMA_FLOWING_ID, () -> Platform.INSTANCE.matterPlasma(false));
    }

    private static MatterPlasmaFluid fluid(Identifier id) {
        // Throws IllegalStateException whenever the registry holds no MatterPlasmaFluid under the
        // id, so a supplier never hands back null or a fluid of another class.
        if (!(BuiltInRegistries.FLUID.getValue(id) instanceof MatterPlasmaFluid fluid)) {
            throw new IllegalStateException("Fluid " + id + " is not registered yet");
        }
        return fluid;
    }
}
