// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Fluids {
    public static final Fluid EMPTY = register("empty", new Fluid() { });
    /**
     * The source form is registered just before its flowing form so that Simple.next can step one
     * id. The game registers the flowing form first, so the numeric ids differ.
     */
    public static final FlowingFluid WATER = register("water", new Simple(true));
    public static final FlowingFluid FLOWING_WATER = register("flowing_water", new Simple(false));
    public static final FlowingFluid LAVA = register("lava", new Simple(true));
    public static final FlowingFluid FLOWING_LAVA = register("flowing_lava", new Simple(false));

    private Fluids() {
    }

    private static <F extends Fluid> F register(String name, F fluid) {
        BuiltInRegistries.FLUID.add(Identifier.withDefaultNamespace(name), fluid);
        return fluid;
    }

    private static final class Simple extends FlowingFluid {
        private final boolean source;

        Simple(boolean source) { this.source = source; }

        @Override public Fluid getFlowing() { return source ? next(1) : this; }
        @Override public Fluid getSource() { return source ? this : next(-1); }

        /** The other form: registered right after (or before) this one. */
        private Fluid next(int step) { return BuiltInRegistries.FLUID.byId(BuiltInRegistries.FLUID.getId(this) + step); }
    }
}
