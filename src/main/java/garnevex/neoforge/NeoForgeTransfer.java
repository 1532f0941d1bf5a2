/*
 * Wraps NeoForge transfer handlers behind the mod's IFluidHandler, IFluidHandlerItem, IItemHandler
 * and IEnergyStorage interfaces, the reverse direction of the adapters in NeoForgeResources. Each
 * mutating call opens a transaction and runs the NeoForge insert or extract in it. It commits only
 * when the call executes; a simulated call lets the transaction close uncommitted so its effects
 * roll back. Two helpers convert between FluidStack and FluidResource.
 */
package garnevex.neoforge;

import garnevex.platform.transfer.FluidStack;
import garnevex.platform.transfer.IEnergyStorage;
import garnevex.platform.transfer.IFluidHandler;
import garnevex.platform.transfer.IFluidHandlerItem;
import garnevex.platform.transfer.IItemHandler;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.ItemStacksResourceHandler;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.jetbrains.annotations.Nullable;

/** Wraps NeoForge's transfer views — {@link EnergyHandler}, {@link ResourceHandler} and {@link ItemStacksResourceHandler} — for the modules written against this package's ports. Each wrapper answers from the wrapped view. */
public final class NeoForgeTransfer {
	private NeoForgeTransfer() {}

	/** Every operation opens its own transaction, nested in the currently open one if there is any, and commits only when executing. */
	private static Transaction tx() {
		// Nesting lets these calls join a caller's open transaction; closing without commit rolls
		// back only the nested one.
		return Transaction.open(Transaction.getCurrentOpenedTransaction());
	}

	/**
	 * The amount is dropped, and an empty stack maps to FluidResource.EMPTY.
	 */
	static FluidResource resource(FluidStack stack) {
		return stack.isEmpty() ? FluidResource.EMPTY : FluidResource.of(stack.getFluid());
	}

	/**
	 * A zero or negative amount yields FluidStack.EMPTY, so a failed extract returns the empty
	 * stack.
	 */
	static FluidStack stack(FluidResource resource, int amount) {
		return !resource.isEmpty() && amount > 0 ? new FluidStack(resource.getFluid(), amount) : FluidStack.EMPTY;
	}

	/** Null passes through as null. */
	@Nullable
	public static IFluidHandler fluids(@Nullable ResourceHandler<FluidResource> view) {
		return view == null ? null : new Fluids(view);
	}

	/**
	 * itemView serves the fluid operations, while slot supplies the container through slot 0.
	 */
	public static IFluidHandlerItem itemFluids(ResourceHandler<FluidResource> itemView, ItemStacksResourceHandler slot) {
		return new ItemFluids(itemView, slot);
	}

	// -- Fluids ----------------------------------------------------------------------------------

	static class Fluids implements IFluidHandler {
		final ResourceHandler<FluidResource> neo;

		Fluids(ResourceHandler<FluidResource> neo) {
			this.neo = neo;
		}

		@Override public int getTanks() {
			return neo.size();
		}

		@Override public FluidStack getFluidInTank(int tank) {
			return stack(neo.getResource(tank), neo.getAmountAsInt(tank));
		}

		@Override public int getTankCapacity(int tank) {
			return neo.getCapacityAsInt(tank, neo.getResource(tank));
		}

		@Override public boolean isFluidValid(int tank, FluidStack stack) {
			// An empty stack is rejected before conversion, since resource() would turn it into
			// EMPTY.
			return !stack.isEmpty() && neo.isValid(tank, resource(stack));
		}

		@Override public int fill(FluidStack resource, IFluidHandler.FluidAction action) {
			if (resource.isEmpty()) {
				return 0;
			}
			try (Transaction tx = tx()) {
				// No index is passed, so the handler's own insert decides which of its slots
				// receive the fluid.
				int filled = neo.insert(resource(resource), resource.getAmount(), tx);
				// A simulated call skips commit and the try block closes the transaction, rolling
				// the insertion back while still returning the amount.
				if (action.execute()) {
					tx.commit();
				}
				return filled;
			}
		}

		@Override public FluidStack drain(FluidStack resource, IFluidHandler.FluidAction action) {
			if (resource.isEmpty()) {
				return FluidStack.EMPTY;
			}
			FluidResource type = resource(resource);
			try (Transaction tx = tx()) {
				// The returned stack carries the amount actually extracted, not the amount
				// requested.
				int drained = neo.extract(type, resource.getAmount(), tx);
				if (action.execute()) {
					tx.commit();
				}
				return stack(type, drained);
			}
		}

		// Drains from the first tank that holds something and yields anything.
		@Override public FluidStack drain(int maxDrain, IFluidHandler.FluidAction action) {
			if (maxDrain <= 0) {
				return FluidStack.EMPTY;
			}
			for (int tank = 0; tank < neo.size(); tank++) {
				FluidResource type = neo.getResource(tank);
				if (type.isEmpty() || neo.getAmountAsLong(tank) <= 0L) {
					continue;
				}
				try (Transaction tx = tx()) {
					int drained = neo.extract(type, maxDrain, tx);
					// continue leaves the try block, so this failed attempt's transaction is
					// closed uncommitted before the next tank is tried.
					if (drained <= 0) {
						continue;
					}
					if (action.execute()) {
						tx.commit();
					}
					return stack(type, drained);
				}
			}
			return FluidStack.EMPTY;
		}
	}

	static final class ItemFluids extends Fluids implements IFluidHandlerItem {
		private final ItemStacksResourceHandler slot;

		ItemFluids(ResourceHandler<FluidResource> neo, ItemStacksResourceHandler slot) {
			super(neo);
			this.slot = slot;
		}

		@Override public ItemStack getContainer() {
			// Rebuilt from slot 0's resource and amount on every call.
			return slot.getResource(0).toStack(slot.getAmountAsInt(0));
		}
	}

	// -- Items -----------------------------------------------------------------------------------

	@Nullable
	public static IItemHandler items(@Nullable ResourceHandler<ItemResource> view) {
		return view == null ? null : new Items(view);
	}

	record Items(ResourceHandler<ItemResource> neo) implements IItemHandler {
		@Override public int getSlots() {
			return neo.size();
		}

		@Override public ItemStack getStackInSlot(int slot) {
			ItemResource resource = neo.getResource(slot);
			return resource.isEmpty() ? ItemStack.EMPTY : resource.toStack(neo.getAmountAsInt(slot));
		}

		@Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
			if (stack.isEmpty()) {
				return ItemStack.EMPTY;
			}
			try (Transaction tx = tx()) {
				int inserted = neo.insert(slot, ItemResource.of(stack), stack.getCount(), tx);
				if (!simulate) {
					tx.commit();
				}
				// Returns the remainder: a 64-item stack with 40 inserted gives a copy of 24, and
				// full acceptance gives EMPTY.
				return inserted >= stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - inserted);
			}
		}

		@Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
			// The type to extract is whatever the slot holds now, because the request carries only
			// a count.
			ItemResource resource = neo.getResource(slot);
			if (amount <= 0 || resource.isEmpty()) {
				return ItemStack.EMPTY;
			}
			try (Transaction tx = tx()) {
				int extracted = neo.extract(slot, resource, amount, tx);
				if (!simulate) {
					tx.commit();
				}
				return extracted <= 0 ? ItemStack.EMPTY : resource.toStack(extracted);
			}
		}

		@Override public int getSlotLimit(int slot) {
			// The limit is asked for the slot's current resource, which is EMPTY when the slot is
			// empty.
			return neo.getCapacityAsInt(slot, neo.getResource(slot));
		}

		@Override public boolean isItemValid(int slot, ItemStack stack) {
			return !stack.isEmpty() && neo.isValid(slot, ItemResource.of(stack));
		}
	}

	// -- Energy ----------------------------------------------------------------------------------

	@Nullable
	public static IEnergyStorage energy(@Nullable EnergyHandler view) {
		return view == null ? null : new Energy(view);
	}

	record Energy(EnergyHandler neo) implements IEnergyStorage {
		/**
		 * Non-positive requests return 0 without opening a transaction.
		 */
		@Override public int receiveEnergy(int toReceive, boolean simulate) {
			if (toReceive <= 0) {
				return 0;
			}
			try (Transaction tx = tx()) {
				int received = neo.insert(toReceive, tx);
				if (!simulate) {
					tx.commit();
				}
				return received;
			}
		}

		@Override public int extractEnergy(int toExtract, boolean simulate) {
			if (toExtract <= 0) {
				return 0;
			}
			try (Transaction tx = tx()) {
				int extracted = neo.extract(toExtract, tx);
				if (!simulate) {
					tx.commit();
				}
				return extracted;
			}
		}

		@Override public int getEnergyStored() {
			return neo.getAmountAsInt();
		}

		@Override public int getMaxEnergyStored() {
			return neo.getCapacityAsInt();
		}

		// An empty buffer reports it can extract and a full one that it can receive; otherwise a one-unit probe decides.
		@Override public boolean canExtract() {
			if (neo.getAmountAsLong() <= 0L) {
				return true;
			}
			try (Transaction tx = tx()) {
				// The probe's transaction is never committed, so closing it undoes the one-unit
				// extraction.
				return neo.extract(1, tx) > 0;
			}
		}

		@Override public boolean canReceive() {
			// The insertion probe below is likewise rolled back when its uncommitted transaction
			// closes.
			if (neo.getAmountAsLong() >= neo.getCapacityAsLong()) {
				return true;
			}
			try (Transaction tx = tx()) {
				return neo.insert(1, tx) > 0;
			}
		}
	}
}
