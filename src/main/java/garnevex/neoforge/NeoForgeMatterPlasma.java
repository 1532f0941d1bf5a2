/*
 * Binds the shared matter plasma source and flowing fluids to the NeoForge FluidType in
 * NeoForgePlatform.MATTER_PLASMA_TYPE. Both variants return that one type, read each time it is
 * requested.
 */
package garnevex.neoforge;

import garnevex.fluid.MatterPlasmaFluid;

import net.neoforged.neoforge.fluids.FluidType;

final class NeoForgeMatterPlasma {

	static final class Source extends MatterPlasmaFluid.Source {
		@Override
		public FluidType getFluidType() {
			return NeoForgePlatform.MATTER_PLASMA_TYPE.get();
		}
	}

	static final class Flowing extends MatterPlasmaFluid.Flowing {
		@Override
		public FluidType getFluidType() {
			return NeoForgePlatform.MATTER_PLASMA_TYPE.get();
		}
	}

	private NeoForgeMatterPlasma() {}
}
