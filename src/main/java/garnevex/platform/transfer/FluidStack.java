/*
 * Pairs one fluid with an amount, and neither can be changed afterwards; a stack whose fluid is
 * the empty fluid, or whose amount is zero or negative, counts as empty and then reads back as the
 * empty fluid with amount 0.
 */
package garnevex.platform.transfer;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/** An amount (in millibuckets) of one fluid. */
public final class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(Fluids.EMPTY, 0);

    private final Fluid fluid;
    private final int amount;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public Fluid getFluid() {
        return isEmpty() ? Fluids.EMPTY : fluid;
    }

    public int getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public boolean isEmpty() {
        return fluid == Fluids.EMPTY || amount <= 0;
    }

    @Override
    public String toString() {
        return getAmount() + " mB " + getFluid();
    }
}
