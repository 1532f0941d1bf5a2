package garnevex.platform.transfer;

/** Tanks of fluid; amounts are in millibuckets. */
public interface IFluidHandler {
    enum FluidAction {
        EXECUTE, SIMULATE;

        public boolean execute() {
            return this == EXECUTE;
        }

        public boolean simulate() {
            return this == SIMULATE;
        }
    }

    int getTanks();

    FluidStack getFluidInTank(int tank);

    int getTankCapacity(int tank);

    boolean isFluidValid(int tank, FluidStack stack);

    /** Returns how much was (or would be) filled. */
    int fill(FluidStack resource, FluidAction action);

    /** Drains up to {@code resource}'s amount of that fluid; returns what was (or would be) drained. */
    FluidStack drain(FluidStack resource, FluidAction action);

    /** Drains up to {@code maxDrain} of whatever fluid there is. */
    FluidStack drain(int maxDrain, FluidAction action);
}
