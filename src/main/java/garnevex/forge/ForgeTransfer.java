/*
 * Adapts the mod's loader-neutral fluid, item and energy handlers to Forge's handler interfaces
 * and back, so one implementation can be exposed as a Forge capability and Forge capabilities can
 * be used through the neutral API. Static toForge and fromForge overloads pick a wrapper by
 * interface. Each wrapper forwards every call to the object it holds, converting fluid stacks and
 * fluid actions at the boundary, while item stacks, slot and tank indices, amounts and energy
 * values pass through unchanged. Before wrapping, each converter checks whether its argument is
 * already a wrapper from the opposite direction and returns the held object instead. A handler
 * converted there and back therefore comes out as the same instance rather than a stack of
 * wrappers, and the wrappers keep no state beyond the held handler.
 */
package garnevex.forge;

import garnevex.platform.transfer.IItemHandlerModifiable;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.IFluidHandlerItem;
import net.minecraftforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Conversions between Forge's {@code Fluid/Item/Energy} handler APIs and the loader-neutral
 * {@code garnevex.platform.transfer} interfaces.
 */
public final class ForgeTransfer {
    /**
     * Only static converters live here, so the class is never instantiated.
     */
    private ForgeTransfer() {
    }

    // region fluid value carriers

    public static FluidStack toForge(garnevex.platform.transfer.FluidStack stack) {
        // Empty stacks map to the shared empty constant whatever fluid they name. Otherwise a new
        // stack is built from just the fluid and amount, so a neutral stack of 1000 units becomes
        // a Forge stack of 1000 units of the same fluid.
        return stack.isEmpty() ? FluidStack.EMPTY : new FluidStack(stack.getFluid(), stack.getAmount());
    }

    /**
     * Mirror of the conversion above, with the same empty-to-constant rule and only fluid and
     * amount carried across.
     */
    public static garnevex.platform.transfer.FluidStack fromForge(FluidStack stack) {
        return stack.isEmpty()
                ? garnevex.platform.transfer.FluidStack.EMPTY
                : new garnevex.platform.transfer.FluidStack(stack.getFluid(), stack.getAmount());
    }

    /**
     * Only the execute flag is read: true maps to EXECUTE and false to SIMULATE, so a simulated
     * fill or drain stays simulated on the Forge side. It is private because only the wrappers
     * below call it.
     */
    private static IFluidHandler.FluidAction toForge(garnevex.platform.transfer.IFluidHandler.FluidAction action) {
        return action.execute() ? IFluidHandler.FluidAction.EXECUTE : IFluidHandler.FluidAction.SIMULATE;
    }

    /**
     * Reverse of the action mapping above, used when Forge callers reach a neutral handler.
     */
    private static garnevex.platform.transfer.IFluidHandler.FluidAction fromForge(IFluidHandler.FluidAction action) {
        return action.execute()
                ? garnevex.platform.transfer.IFluidHandler.FluidAction.EXECUTE
                : garnevex.platform.transfer.IFluidHandler.FluidAction.SIMULATE;
    }
    // endregion

    // region fluid handler wrappers

    /** Lets a neutral fluid handler back a Forge capability, unwrapping handlers that came from Forge. */
    @Nullable
    public static IFluidHandler toForge(@Nullable garnevex.platform.transfer.IFluidHandler handler) {
        // Null passes through, so a missing neutral handler becomes a missing Forge handler.
        if (handler == null) {
            return null;
        }
        // A handler that is itself a view of a Forge handler is unwrapped rather than wrapped
        // again, so repeated round trips never nest wrappers.
        if (handler instanceof FromForgeFluids wrapper) {
            return wrapper.forge;
        }
        return new ToForgeFluids(handler);
    }

    /** Lets a Forge fluid handler back a neutral handler, preserving the item-container view. */
    @Nullable
    public static garnevex.platform.transfer.IFluidHandler fromForge(@Nullable IFluidHandler handler) {
        if (handler == null) {
            return null;
        }
        // Unwraps the neutral handler behind a ToForgeFluids. A ToForgeItemFluids is a separate
        // record, not a ToForgeFluids, so it goes on to the item check below instead.
        if (handler instanceof ToForgeFluids wrapper) {
            return wrapper.handler;
        }
        // Forge item fluid handlers get the item-aware wrapper, so neutral callers can still read
        // the container stack.
        return handler instanceof IFluidHandlerItem
                ? new FromForgeItemFluids((IFluidHandlerItem) handler)
                : new FromForgeFluids(handler);
    }

    /**
     * Item-specific counterpart of toForge. Only a FromForgeItemFluids is unwrapped, and its held
     * handler is cast back because that wrapper's constructor only accepts an IFluidHandlerItem.
     */
    @Nullable
    public static IFluidHandlerItem toForgeItem(@Nullable garnevex.platform.transfer.IFluidHandlerItem handler) {
        if (handler == null) {
            return null;
        }
        if (handler instanceof FromForgeItemFluids wrapper) {
            return (IFluidHandlerItem) wrapper.forge;
        }
        return new ToForgeItemFluids(handler);
    }

    /**
     * Exposes a neutral item fluid handler to Forge; every method forwards to the held handler,
     * converting stacks and actions in both directions.
     */
    record ToForgeItemFluids(garnevex.platform.transfer.IFluidHandlerItem handler)
            implements IFluidHandlerItem {
        @Override
        public int getTanks() {
            return handler.getTanks();
        }

        @Override
        public FluidStack getFluidInTank(int tank) {
            return toForge(handler.getFluidInTank(tank));
        }

        @Override
        public int getTankCapacity(int tank) {
            return handler.getTankCapacity(tank);
        }

        @Override
        public boolean isFluidValid(int tank, FluidStack stack) {
            return handler.isFluidValid(tank, fromForge(stack));
        }

        @Override
        public int fill(FluidStack resource, IFluidHandler.FluidAction action) {
            // The Forge resource and action are converted to neutral types, and the filled amount
            // comes back from the neutral handler unchanged.
            return handler.fill(fromForge(resource), ForgeTransfer.fromForge(action));
        }

        @Override
        public FluidStack drain(FluidStack resource, IFluidHandler.FluidAction action) {
            // The drained result is converted back to a Forge stack; an empty neutral result
            // becomes the Forge empty constant.
            return toForge(handler.drain(fromForge(resource), ForgeTransfer.fromForge(action)));
        }

        @Override
        public FluidStack drain(int maxDrain, IFluidHandler.FluidAction action) {
            return toForge(handler.drain(maxDrain, ForgeTransfer.fromForge(action)));
        }

        @Override
        public ItemStack getContainer() {
            // The container is returned as is, because both sides use the same ItemStack type.
            return handler.getContainer();
        }
    }

    /**
     * Same forwarding as ToForgeItemFluids but without the container method, for handlers that are
     * not tied to an item.
     */
    record ToForgeFluids(garnevex.platform.transfer.IFluidHandler handler)
            implements IFluidHandler {
        @Override
        public int getTanks() {
            return handler.getTanks();
        }

        @Override
        public FluidStack getFluidInTank(int tank) {
            return toForge(handler.getFluidInTank(tank));
        }

        @Override
        public int getTankCapacity(int tank) {
            return handler.getTankCapacity(tank);
        }

        @Override
        public boolean isFluidValid(int tank, FluidStack stack) {
            return handler.isFluidValid(tank, fromForge(stack));
        }

        @Override
        public int fill(FluidStack resource, IFluidHandler.FluidAction action) {
            return handler.fill(fromForge(resource), ForgeTransfer.fromForge(action));
        }

        @Override
        public FluidStack drain(FluidStack resource, IFluidHandler.FluidAction action) {
            return toForge(handler.drain(fromForge(resource), ForgeTransfer.fromForge(action)));
        }

        @Override
        public FluidStack drain(int maxDrain, IFluidHandler.FluidAction action) {
            return toForge(handler.drain(maxDrain, ForgeTransfer.fromForge(action)));
        }
    }

    /**
     * Neutral view over a Forge fluid handler. The field is package-visible so the converters can
     * unwrap it, and the class is not final because FromForgeItemFluids extends it.
     */
    static class FromForgeFluids implements garnevex.platform.transfer.IFluidHandler {
        final IFluidHandler forge;

        FromForgeFluids(IFluidHandler forge) {
            this.forge = forge;
        }

        @Override
        public int getTanks() {
            return forge.getTanks();
        }

        @Override
        public garnevex.platform.transfer.FluidStack getFluidInTank(int tank) {
            return fromForge(forge.getFluidInTank(tank));
        }

        @Override
        public int getTankCapacity(int tank) {
            return forge.getTankCapacity(tank);
        }

        @Override
        public boolean isFluidValid(int tank, garnevex.platform.transfer.FluidStack stack) {
            return forge.isFluidValid(tank, ForgeTransfer.toForge(stack));
        }

        @Override
        public int fill(garnevex.platform.transfer.FluidStack resource,
                        garnevex.platform.transfer.IFluidHandler.FluidAction action) {
            // The resource and the action both go through the ForgeTransfer converters into Forge
            // types before the call.
            return forge.fill(ForgeTransfer.toForge(resource), ForgeTransfer.toForge(action));
        }

        @Override
        public garnevex.platform.transfer.FluidStack drain(garnevex.platform.transfer.FluidStack resource,
                                                                  garnevex.platform.transfer.IFluidHandler.FluidAction action) {
            return fromForge(forge.drain(ForgeTransfer.toForge(resource), ForgeTransfer.toForge(action)));
        }

        @Override
        public garnevex.platform.transfer.FluidStack drain(int maxDrain,
                                                                  garnevex.platform.transfer.IFluidHandler.FluidAction action) {
            return fromForge(forge.drain(maxDrain, ForgeTransfer.toForge(action)));
        }
    }

    /**
     * Adds the container view on top of FromForgeFluids. The cast in getContainer holds because
     * the constructor only takes an IFluidHandlerItem.
     */
    static final class FromForgeItemFluids extends FromForgeFluids
            implements garnevex.platform.transfer.IFluidHandlerItem {
        FromForgeItemFluids(IFluidHandlerItem forge) {
            super(forge);
        }

        @Override
        public ItemStack getContainer() {
            return ((IFluidHandlerItem) forge).getContainer();
        }
    }
    // endregion

    // region item handler wrappers

    /** Lets a neutral item handler back a Forge capability, keeping modifiable handlers modifiable. */
    @Nullable
    public static IItemHandler toForge(@Nullable garnevex.platform.transfer.IItemHandler handler) {
        if (handler == null) {
            return null;
        }
        // Unwraps a neutral view of a Forge handler back to the original Forge object.
        if (handler instanceof FromForgeItems wrapper) {
            return wrapper.forge;
        }
        // Neutral handlers that allow direct slot writes get the wrapper that also implements
        // Forge's modifiable interface, so Forge code checking for that interface can still set
        // slots.
        return handler instanceof IItemHandlerModifiable
                ? new ToForgeModifiableItems((IItemHandlerModifiable) handler)
                : new ToForgeItems(handler);
    }

    /** Lets a Forge item handler back a neutral handler, preserving slot mutation. */
    @Nullable
    public static garnevex.platform.transfer.IItemHandler fromForge(@Nullable IItemHandler handler) {
        if (handler == null) {
            return null;
        }
        // ToForgeModifiableItems extends ToForgeItems, so this one check unwraps both kinds.
        if (handler instanceof ToForgeItems wrapper) {
            return wrapper.handler;
        }
        // Every other Forge handler gets the same wrapper, which implements the neutral modifiable
        // interface whether or not the Forge handler supports writes; see setStackInSlot below.
        return new FromForgeItems(handler);
    }

    /**
     * Forwards every call unchanged, since slots, amounts, simulate flags and ItemStacks are the
     * same types on both sides.
     */
    static class ToForgeItems implements IItemHandler {
        final garnevex.platform.transfer.IItemHandler handler;

        ToForgeItems(garnevex.platform.transfer.IItemHandler handler) {
            this.handler = handler;
        }

        @Override
        public int getSlots() {
            return handler.getSlots();
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return handler.getStackInSlot(slot);
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            return handler.insertItem(slot, stack, simulate);
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            return handler.extractItem(slot, amount, simulate);
        }

        @Override
        public int getSlotLimit(int slot) {
            return handler.getSlotLimit(slot);
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return handler.isItemValid(slot, stack);
        }
    }

    /**
     * The cast in setStackInSlot holds because the constructor only accepts a modifiable neutral
     * handler.
     */
    static final class ToForgeModifiableItems extends ToForgeItems implements net.minecraftforge.items.IItemHandlerModifiable {
        ToForgeModifiableItems(IItemHandlerModifiable handler) {
            super(handler);
        }

        @Override
        public void setStackInSlot(int slot, ItemStack stack) {
            ((IItemHandlerModifiable) handler).setStackInSlot(slot, stack);
        }
    }

    /**
     * Neutral view over any Forge item handler; reads, inserts and extracts forward directly.
     */
    static final class FromForgeItems implements IItemHandlerModifiable {
        final IItemHandler forge;

        FromForgeItems(IItemHandler forge) {
            this.forge = forge;
        }

        @Override
        public int getSlots() {
            return forge.getSlots();
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return forge.getStackInSlot(slot);
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            return forge.insertItem(slot, stack, simulate);
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            return forge.extractItem(slot, amount, simulate);
        }

        @Override
        public int getSlotLimit(int slot) {
            return forge.getSlotLimit(slot);
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return forge.isItemValid(slot, stack);
        }

        @Override
        public void setStackInSlot(int slot, ItemStack stack) {
            // A write reaches the Forge handler only when it implements Forge's modifiable
            // interface. For a plain Forge IItemHandler the call does nothing and the slot keeps
            // its stack.
            if (forge instanceof net.minecraftforge.items.IItemHandlerModifiable modifiable) {
                modifiable.setStackInSlot(slot, stack);
            }
        }
    }
    // endregion

    // region energy wrappers

    /** Lets a neutral energy handler back a Forge capability. */
    @Nullable
    public static IEnergyStorage toForge(@Nullable garnevex.platform.transfer.IEnergyStorage handler) {
        // Null in, null out, as with the fluid and item converters.
        if (handler == null) {
            return null;
        }
        // Unwraps a neutral view of a Forge storage, so the original Forge object is returned.
        if (handler instanceof FromForgeEnergy wrapper) {
            return wrapper.forge;
        }
        return new ToForgeEnergy(handler);
    }

    /** Lets a Forge energy storage back a neutral handler. */
    @Nullable
    public static garnevex.platform.transfer.IEnergyStorage fromForge(@Nullable IEnergyStorage handler) {
        if (handler == null) {
            return null;
        }
        // Unwraps a Forge view of a neutral storage, the other half of the round trip.
        if (handler instanceof ToForgeEnergy wrapper) {
            return wrapper.handler;
        }
        return new FromForgeEnergy(handler);
    }

    /**
     * Energy amounts and the can-receive and can-extract flags pass straight through in both
     * energy records, since both APIs use int amounts and boolean simulate flags.
     */
    record ToForgeEnergy(garnevex.platform.transfer.IEnergyStorage handler) implements IEnergyStorage {
        @Override
        public int receiveEnergy(int toReceive, boolean simulate) {
            return handler.receiveEnergy(toReceive, simulate);
        }

        @Override
        public int extractEnergy(int toExtract, boolean simulate) {
            return handler.extractEnergy(toExtract, simulate);
        }

        @Override
        public int getEnergyStored() {
            return handler.getEnergyStored();
        }

        @Override
        public int getMaxEnergyStored() {
            return handler.getMaxEnergyStored();
        }

        @Override
        public boolean canExtract() {
            return handler.canExtract();
        }

        @Override
        public boolean canReceive() {
            return handler.canReceive();
        }
    }

    /**
     * Neutral view over a Forge energy storage; its record component is what toForge reads to
     * unwrap it.
     */
    record FromForgeEnergy(IEnergyStorage forge) implements garnevex.platform.transfer.IEnergyStorage {
        @Override
        public int receiveEnergy(int toReceive, boolean simulate) {
            return forge.receiveEnergy(toReceive, simulate);
        }

        @Override
        public int extractEnergy(int toExtract, boolean simulate) {
            return forge.extractEnergy(toExtract, simulate);
        }

        @Override
        public int getEnergyStored() {
            return forge.getEnergyStored();
        }

        @Override
        public int getMaxEnergyStored() {
            return forge.getMaxEnergyStored();
        }

        @Override
        public boolean canExtract() {
            return forge.canExtract();
        }

        @Override
        public boolean canReceive() {
            return forge.canReceive();
        }
    }
    // endregion
}
