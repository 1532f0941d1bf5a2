package garnevex.fluid;

import garnevex.init.MOFluids;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FlowingFluid;

/**
 * Matter plasma, the fluid matter is moved around as. The loader subclasses {@link Source} and {@link Flowing}
 * to give them its fluid type.
 */
public abstract class MatterPlasmaFluid extends FlowingFluid {
    @Override
    public Fluid getFlowing() {
        return MOFluids.MATTER_PLASMA_FLOWING.get();
    }

    @Override
    public Fluid getSource() {
        return MOFluids.MATTER_PLASMA.get();
    }

    public abstract static class Source extends MatterPlasmaFluid {
    }

    public abstract static class Flowing extends MatterPlasmaFluid {
    }
}
