/*
 * Adapts the mod's own energy, item and fluid interfaces into NeoForge transfer handlers, backed
 * by two static tables: a per-item registry of fluid-handler factories and a weak per-BlockEntity
 * cache of built adapters. The Energy, Items and Fluids adapters leave their delegate untouched
 * during a transaction. They simulate each request against it with cumulative totals, keep pending
 * counters in a SnapshotJournal so aborts roll back, and apply the totals to the delegate only on
 * root commit. The item-backed records instead act on a one-item copy and swap it in through
 * ItemAccess.exchange inside the caller's transaction.
 */
package garnevex.neoforge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;
import java.util.function.Supplier;

import garnevex.platform.transfer.FluidStack;
import garnevex.platform.transfer.IEnergyStorage;
import garnevex.platform.transfer.IFluidHandler;
import garnevex.platform.transfer.IFluidHandlerItem;
import garnevex.platform.transfer.IItemHandler;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.TransferPreconditions;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * Adapters that expose the mod's own transfer interfaces as NeoForge transfer handlers.
 */
final class NeoForgeResources {
	private NeoForgeResources() {}

	// -- Mod-supplied item fluid capabilities ----------------------------------------------------
	//
	// Items that provide their own IFluidHandlerItem are registered here and looked up by item.

	private static final Map<Item, Function<ItemStack, IFluidHandlerItem>> ITEM_FLUIDS = new HashMap<>();

	/**
	 * A later registration for the same item replaces the earlier factory in the map.
	 */
	static void registerItemFluid(Function<ItemStack, IFluidHandlerItem> own, Item... items) {
		for (Item item : items) {
			ITEM_FLUIDS.put(item, own);
		}
	}

	/**
	 * The lookup uses only the stack's item, so components on the stack do not change which
	 * factory is chosen; the result is null when none is registered.
	 */
	static IFluidHandlerItem ownItemFluid(ItemStack stack) {
		Function<ItemStack, IFluidHandlerItem> own = ITEM_FLUIDS.get(stack.getItem());
		return own == null ? null : own.apply(stack);
	}

	// -- Per-BlockEntity adapter cache -----------------------------------------------------------
	//
	// One adapter per BlockEntity and kind, built on first request and kept while the BlockEntity is reachable.

	private static final Map<BlockEntity, Object[]> EXPOSED = new WeakHashMap<>();

	/**
	 * Returns the adapter cached for this BlockEntity under kind, calling wrap only while that
	 * slot is still null. kind must be 0, 1 or 2 because each entry is a three-element array. A
	 * null from wrap is not stored, so wrap runs again on the next request. The unchecked cast
	 * depends on each kind always being used with one adapter type.
	 */
	@SuppressWarnings("unchecked")
	static synchronized <A> A exposed(BlockEntity be, int kind, Supplier<A> wrap) {
		Object[] slots = EXPOSED.computeIfAbsent(be, it -> new Object[3]);
		if (slots[kind] == null) {
			slots[kind] = wrap.get();
		}
		return (A)slots[kind];
	}

	/**
	 * Narrows a long into [0, Integer.MAX_VALUE], so that cumulative totals passed to int-based
	 * APIs cannot wrap: -5 becomes 0 and 3,000,000,000 becomes 2,147,483,647.
	 */
	static int clamp(long amount) {
		return (int)Math.max(0, Math.min(Integer.MAX_VALUE, amount));
	}

	// -- Energy ----------------------------------------------------------------------------------

	/**
	 * Adapts {@link IEnergyStorage} to NeoForge's {@link EnergyHandler}.
	 * <p>
	 * Inserted and extracted amounts are kept as pending counters inside the transaction, simulated against the storage,
	 * and only applied to it on the root commit. A handler holding pending input refuses output and vice versa.
	 */
	static final class Energy extends SnapshotJournal<long[]> implements EnergyHandler {
		private final IEnergyStorage delegate;
		/**
		 * At most one of in and out is non-zero, because insert refuses while out is positive and
		 * extract refuses while in is positive.
		 */
		private long in;
		private long out;

		Energy(IEnergyStorage delegate) {
			this.delegate = delegate;
		}

		/**
		 * The delegate's stored energy as if the pending counters were already applied, floored at
		 * zero.
		 */
		@Override public long getAmountAsLong() {
			return Math.max(0L, delegate.getEnergyStored() + in - out);
		}

		@Override public long getCapacityAsLong() {
			return delegate.getMaxEnergyStored();
		}

		@Override public int insert(int amount, TransactionContext tx) {
			TransferPreconditions.checkNonNegative(amount);
			// Refusing the opposite direction means each simulation below only has to add one
			// counter to the request.
			if (out > 0 || !delegate.canReceive()) {
				return 0;
			}
			// Simulates receiving the whole pending total plus this request, then keeps only the
			// increase. Example: in is 30, amount is 50, and receiveEnergy(80, true) returns 60,
			// so accepted = min(50, 60 - 30) = 30 and in becomes 60.
			int accepted = clamp(Math.min(amount, delegate.receiveEnergy(clamp(in + amount), true) - in));
			if (accepted <= 0) {
				return 0;
			}
			// The snapshot must be taken before the counter changes so that an abort of tx
			// restores the previous in and out.
			updateSnapshots(tx);
			in += accepted;
			return accepted;
		}

		@Override public int extract(int amount, TransactionContext tx) {
			TransferPreconditions.checkNonNegative(amount);
			if (in > 0 || !delegate.canExtract()) {
				return 0;
			}
			// This uses the same cumulative simulation as insert: with out at 20 and a request of
			// 40, extractEnergy(60, true) returning 50 gives taken = min(40, 50 - 20) = 30.
			int taken = clamp(Math.min(amount, delegate.extractEnergy(clamp(out + amount), true) - out));
			if (taken <= 0) {
				return 0;
			}
			updateSnapshots(tx);
			out += taken;
			return taken;
		}

		@Override protected long[] createSnapshot() {
			return new long[] { in, out };
		}

		@Override protected void revertToSnapshot(long[] snapshot) {
			in = snapshot[0];
			out = snapshot[1];
		}

		/**
		 * Runs when the outermost transaction commits. The counters are cleared before the
		 * delegate changes, so getAmountAsLong does not add pending energy on top of energy the
		 * delegate now holds.
		 */
		@Override protected void onRootCommit(long[] original) {
			long received = in, taken = out;
			in = 0;
			out = 0;
			if (received > 0) {
				delegate.receiveEnergy(clamp(received), false);
			}
			if (taken > 0) {
				delegate.extractEnergy(clamp(taken), false);
			}
		}
	}

	// -- Items -----------------------------------------------------------------------------------

	private record SlotState(ItemResource resource, int in, int out) {
	}

	/**
	 * Each slot keeps its own Slot journal, so pending state and rollback are tracked per slot.
	 */
	static final class Items implements ResourceHandler<ItemResource> {
		private final IItemHandler delegate;
		private final List<Slot> slots = new ArrayList<>();

		Items(IItemHandler delegate) {
			this.delegate = delegate;
			// The slot list is built once here, so size() keeps the count read at construction.
			for (int i = 0; i < delegate.getSlots(); ++i) {
				slots.add(new Slot(delegate, i));
			}
		}

		@Override public int size() {
			return slots.size();
		}

		@Override public ItemResource getResource(int slot) {
			return slots.get(slot).resource();
		}

		@Override public long getAmountAsLong(int slot) {
			return slots.get(slot).amount();
		}

		/**
		 * An empty resource gets the raw slot limit; otherwise the item's max stack size also caps
		 * it, so a limit of 64 with a max stack of 16 gives 16.
		 */
		@Override public long getCapacityAsLong(int slot, ItemResource resource) {
			int limit = delegate.getSlotLimit(slot);
			return resource.isEmpty() ? limit : Math.min(limit, resource.getMaxStackSize());
		}

		@Override public boolean isValid(int slot, ItemResource resource) {
			return delegate.isItemValid(slot, resource.toStack());
		}

		@Override public int insert(int slot, ItemResource resource, int amount, TransactionContext transaction) {
			return slots.get(slot).insert(resource, amount, transaction);
		}

		@Override public int extract(int slot, ItemResource resource, int amount, TransactionContext transaction) {
			return slots.get(slot).extract(resource, amount, transaction);
		}
	}

	/**
	 * Pending inserts are held as a resource plus a count, and pending extractions as a count
	 * only; the real slot is touched only in onRootCommit.
	 */
	private static final class Slot extends SnapshotJournal<SlotState> {
		private final IItemHandler handler;
		private final int slot;
		private ItemResource pending = ItemResource.EMPTY;
		private int in;
		private int out;

		Slot(IItemHandler handler, int slot) {
			this.handler = handler;
			this.slot = slot;
		}

		/**
		 * An empty real slot shows the pending resource while inserts are queued. A filled slot
		 * shows EMPTY once pending extraction covers its whole count, for example count 10 with
		 * out 10.
		 */
		ItemResource resource() {
			ItemStack stack = handler.getStackInSlot(slot);
			if (stack.isEmpty()) {
				return in > 0 ? pending : ItemResource.EMPTY;
			}
			return stack.getCount() - out <= 0 ? ItemResource.EMPTY : ItemResource.of(stack);
		}

		int amount() {
			return Math.max(0, handler.getStackInSlot(slot).getCount() + in - out);
		}

		int insert(ItemResource resource, int amount, TransactionContext transaction) {
			TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
			// Mixed directions are refused, as is a second resource while one is pending, so in
			// always refers to the single pending resource.
			if (out > 0 || (in > 0 && !resource.equals(pending))) {
				return 0;
			}
			// The long addition plus clamp keeps in + amount from overflowing before it becomes a
			// stack count.
			int wanted = clamp((long)in + amount);
			// Simulated insertItem returns the remainder, so wanted minus the remainder is the
			// slot's total intake, and subtracting in leaves this call's share. Example: in 10,
			// amount 20, wanted 30, remainder 5 gives min(20, 30 - 5 - 10) = 15.
			int accepted = Math.min(amount, wanted - handler.insertItem(slot, resource.toStack(wanted), true).getCount() - in);
			if (accepted <= 0) {
				return 0;
			}
			updateSnapshots(transaction);
			pending = resource;
			in += accepted;
			return accepted;
		}

		int extract(ItemResource resource, int amount, TransactionContext transaction) {
			TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
			if (in > 0) {
				return 0;
			}
			ItemStack stack = handler.getStackInSlot(slot);
			if (stack.isEmpty() || !resource.matches(stack)) {
				return 0;
			}
			int taken = Math.min(amount, handler.extractItem(slot, clamp((long)out + amount), true).getCount() - out);
			if (taken <= 0) {
				return 0;
			}
			updateSnapshots(transaction);
			out += taken;
			return taken;
		}

		@Override protected SlotState createSnapshot() {
			return new SlotState(pending, in, out);
		}

		@Override protected void revertToSnapshot(SlotState snapshot) {
			pending = snapshot.resource();
			in = snapshot.in();
			out = snapshot.out();
		}

		/**
		 * Clears the journal state, then really inserts or extracts the pending amounts. Since the
		 * two directions are exclusive, at most one handler call runs.
		 */
		@Override protected void onRootCommit(SlotState original) {
			int received = in, taken = out;
			ItemResource resource = pending;
			in = 0;
			out = 0;
			pending = ItemResource.EMPTY;
			if (received > 0) {
				handler.insertItem(slot, resource.toStack(received), false);
			}
			if (taken > 0) {
				handler.extractItem(slot, taken, false);
			}
		}
	}

	// -- Fluids ----------------------------------------------------------------------------------
	//
	// Only the first tank of the wrapped IFluidHandler is exposed, as a single slot.

	private record TankState(FluidResource resource, int in, int out) {
	}

	/**
	 * Exposes tank 0 of an IFluidHandler as a single slot; every method here ignores the index
	 * argument.
	 */
	static final class Fluids extends SnapshotJournal<TankState> implements ResourceHandler<FluidResource> {
		private final IFluidHandler delegate;
		private FluidResource pending = FluidResource.EMPTY;
		private int in;
		private int out;

		Fluids(IFluidHandler delegate) {
			this.delegate = delegate;
		}

		@Override public int size() {
			return 1;
		}

		@Override public FluidResource getResource(int index) {
			FluidStack stack = delegate.getFluidInTank(0);
			if (stack.isEmpty()) {
				return in > 0 ? pending : FluidResource.EMPTY;
			}
			return stack.getAmount() - out <= 0 ? FluidResource.EMPTY : FluidResource.of(stack.getFluid());
		}

		@Override public long getAmountAsLong(int index) {
			return Math.max(0, delegate.getFluidInTank(0).getAmount() + in - out);
		}

		@Override public long getCapacityAsLong(int index, FluidResource resource) {
			return delegate.getTankCapacity(0);
		}

		/**
		 * Resources carrying data components are never valid, since the wrapped fluid stacks have none.
		 */
		@Override public boolean isValid(int index, FluidResource resource) {
			return resource.isComponentsPatchEmpty() && delegate.isFluidValid(0, new FluidStack(resource.getFluid(), 1));
		}

		@Override public int insert(int index, FluidResource resource, int amount, TransactionContext transaction) {
			TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
			if (!resource.isComponentsPatchEmpty() || out > 0 || (in > 0 && !resource.equals(pending))) {
				return 0;
			}
			// Simulated fill of the pending total plus this request. Example: in 500, amount 1000,
			// and a tank that would take 1200 gives min(1000, 1200 - 500) = 700.
			int accepted = Math.min(amount, delegate.fill(new FluidStack(resource.getFluid(), clamp((long)in + amount)), IFluidHandler.FluidAction.SIMULATE) - in);
			if (accepted <= 0) {
				return 0;
			}
			updateSnapshots(transaction);
			pending = resource;
			in += accepted;
			return accepted;
		}

		@Override public int extract(int index, FluidResource resource, int amount, TransactionContext transaction) {
			TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
			if (in > 0) {
				return 0;
			}
			FluidStack stack = delegate.getFluidInTank(0);
			// Fluids are compared by identity, and a resource with components never matches
			// because the wrapped stacks carry none.
			if (stack.isEmpty() || stack.getFluid() != resource.getFluid() || !resource.isComponentsPatchEmpty()) {
				return 0;
			}
			int taken = Math.min(amount, delegate.drain(new FluidStack(resource.getFluid(), clamp((long)out + amount)), IFluidHandler.FluidAction.SIMULATE).getAmount() - out);
			if (taken <= 0) {
				return 0;
			}
			updateSnapshots(transaction);
			out += taken;
			return taken;
		}

		@Override protected TankState createSnapshot() {
			return new TankState(pending, in, out);
		}

		@Override protected void revertToSnapshot(TankState snapshot) {
			pending = snapshot.resource();
			in = snapshot.in();
			out = snapshot.out();
		}

		/**
		 * The executed drain is by amount only; extract matched the fluid type when out grew.
		 */
		@Override protected void onRootCommit(TankState original) {
			int received = in, taken = out;
			FluidResource resource = pending;
			in = 0;
			out = 0;
			pending = FluidResource.EMPTY;
			if (received > 0) {
				delegate.fill(new FluidStack(resource.getFluid(), received), IFluidHandler.FluidAction.EXECUTE);
			}
			if (taken > 0) {
				delegate.drain(taken, IFluidHandler.FluidAction.EXECUTE);
			}
		}
	}

	// -- Containers ------------------------------------------------------------------------------
	//
	// The item handlers work on a one-item copy of the stack; any change made to the copy is written back by
	// exchanging it through the ItemAccess within the transaction.

	/**
	 * Energy stored in an item reached through an {@link ItemAccess}.
	 */
	record ItemEnergy(ItemAccess access, Function<ItemStack, IEnergyStorage> factory) implements EnergyHandler {
		/**
		 * Each call wraps a fresh copy, so reads never see a change that has not yet been
		 * exchanged back.
		 */
		private IEnergyStorage handler(ItemStack stack) {
			return factory.apply(stack);
		}

		/**
		 * Changes made through the factory's storage land on this one-item copy, not on the stack
		 * the access holds.
		 */
		private ItemStack copy() {
			return access.getResource().toStack(1);
		}

		@Override public long getAmountAsLong() {
			return handler(copy()).getEnergyStored();
		}

		@Override public long getCapacityAsLong() {
			return handler(copy()).getMaxEnergyStored();
		}

		@Override public int insert(int amount, TransactionContext tx) {
			TransferPreconditions.checkNonNegative(amount);
			ItemStack stack = copy();
			// Runs on the copy for real (simulate false); the item changes only through the
			// exchange below, which is made in tx and undone if tx aborts.
			int accepted = handler(stack).receiveEnergy(amount, false);
			// The amount is reported only when exactly one item was exchanged for the changed
			// copy; otherwise the result is 0 and the copy is discarded.
			return accepted > 0 && access.exchange(ItemResource.of(stack), 1, tx) == 1 ? accepted : 0;
		}

		@Override public int extract(int amount, TransactionContext tx) {
			TransferPreconditions.checkNonNegative(amount);
			ItemStack stack = copy();
			int taken = handler(stack).extractEnergy(amount, false);
			return taken > 0 && access.exchange(ItemResource.of(stack), 1, tx) == 1 ? taken : 0;
		}
	}

	/**
	 * Fluids held in a container item reached through an {@link ItemAccess}; the changed container is exchanged back after
	 * each fill or drain that moved anything.
	 */
	record ItemFluids(ItemAccess access, Function<ItemStack, IFluidHandlerItem> factory) implements ResourceHandler<FluidResource> {
		private IFluidHandlerItem handler() {
			return factory.apply(access.getResource().toStack(1));
		}

		@Override public int size() {
			return 1;
		}

		@Override public FluidResource getResource(int index) {
			FluidStack stack = handler().getFluidInTank(0);
			return stack.isEmpty() ? FluidResource.EMPTY : FluidResource.of(stack.getFluid());
		}

		@Override public long getAmountAsLong(int index) {
			return handler().getFluidInTank(0).getAmount();
		}

		@Override public long getCapacityAsLong(int index, FluidResource resource) {
			return handler().getTankCapacity(0);
		}

		@Override public boolean isValid(int index, FluidResource resource) {
			return resource.isComponentsPatchEmpty() && handler().isFluidValid(0, new FluidStack(resource.getFluid(), 1));
		}

		@Override public int insert(int index, FluidResource resource, int amount, TransactionContext tx) {
			TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
			if (!resource.isComponentsPatchEmpty()) {
				return 0;
			}
			IFluidHandlerItem handler = this.handler();
			// EXECUTE changes only the copy inside this handler; getContainer then yields that
			// changed container for the exchange.
			int filled = handler.fill(new FluidStack(resource.getFluid(), amount), IFluidHandler.FluidAction.EXECUTE);
			return filled > 0 && access.exchange(ItemResource.of(handler.getContainer()), 1, tx) == 1 ? filled : 0;
		}

		@Override public int extract(int index, FluidResource resource, int amount, TransactionContext tx) {
			TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
			if (!resource.isComponentsPatchEmpty()) {
				return 0;
			}
			IFluidHandlerItem handler = this.handler();
			FluidStack drained = handler.drain(new FluidStack(resource.getFluid(), amount), IFluidHandler.FluidAction.EXECUTE);
			// An empty drain returns 0 without any exchange; otherwise the amount counts only if
			// the swap moved one item.
			return !drained.isEmpty() && access.exchange(ItemResource.of(handler.getContainer()), 1, tx) == 1 ? drained.getAmount() : 0;
		}
	}
}
