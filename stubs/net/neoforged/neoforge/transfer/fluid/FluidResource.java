// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.transfer.fluid;

import java.util.Map;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.transfer.resource.Resource;

/** A fluid with its data components (changes from the fluid's defaults), without an amount. Immutable. */
public final class FluidResource implements Resource {
    public static final FluidResource EMPTY = new FluidResource(Fluids.EMPTY, Map.of());
    private final Fluid fluid;
    private final Map<DataComponentType<?>, Object> components;

    private FluidResource(Fluid fluid, Map<DataComponentType<?>, Object> components) {
        this.fluid = fluid;
        this.components = components;
    }

    public static FluidResource of(Fluid fluid) {
        return fluid == Fluids.EMPTY ? EMPTY : new FluidResource(fluid, Map.of());
    }

    @Override
    public boolean isEmpty() { return fluid == Fluids.EMPTY; }

    public Fluid getFluid() { return fluid; }

    /**
     * Every resource in this stub is built with no components, so this is always true; in
     * NeoForge, resources carrying component changes give false.
     */
    public boolean isComponentsPatchEmpty() { return components.isEmpty(); }

    @Override
    public boolean equals(Object o) { return o instanceof FluidResource other && other.fluid == fluid && other.components.equals(components); }

    @Override
    public int hashCode() { return fluid.hashCode() * 31 + components.hashCode(); }

    @Override
    public String toString() { return "FluidResource[" + fluid + "]"; }
}
