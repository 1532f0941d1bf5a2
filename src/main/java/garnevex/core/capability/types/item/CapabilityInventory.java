/*
 * Holds a machine's item slots and serves two views over the same fixed list. Menus use the
 * Container methods, which reach every slot and only pass through the validator. Automation uses
 * the item handler: inserts are limited to the first inputs slots of an input inventory, and
 * extracts to an output inventory. Changes go through onChange, which notifies the owning machine
 * and, on the server with a bound property, pushes the block entity's properties. Saving writes
 * only the filled slots, each with its index.
 */
package garnevex.core.capability.types.item;

import java.util.Collections;
import java.util.List;

import garnevex.core.property.Property;
import garnevex.core.tile.types.GenericMachineTile;
import garnevex.platform.INBTSerializable;
import garnevex.platform.transfer.IItemHandlerModifiable;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The item slots of a machine. Menus reach every slot through the {@link Container} view; pipes and
 * hoppers reach it through the item handler, which may only insert into the input slots when the
 * inventory is an input and only extract when it is an output.
 */
public class CapabilityInventory implements IItemHandlerModifiable, Container, INBTSerializable<CompoundTag> {

    /** Whether a stack may go into a slot. */
    @FunctionalInterface
    public interface Validator {
        /**
         * Called with the slot, the candidate stack and this inventory, so a rule can look at the
         * other slots.
         */
        boolean test(int slot, ItemStack stack, CapabilityInventory inventory);
    }

    /**
     * The size is fixed at construction; every slot index is checked against it.
     */
    private final NonNullList<ItemStack> items;
    /**
     * The item handler's inserts are refused unless this flag is set; the Container view ignores
     * both flags.
     */
    private final boolean isInput;
    private final boolean isOutput;
    /**
     * Starts as the full size, so every slot accepts inserts until setInputs narrows it.
     */
    private int inputs;
    /**
     * While no owner is set, changes notify nobody and stillValid always accepts.
     */
    private GenericMachineTile owner;
    /**
     * By default every stack is accepted.
     */
    private Validator validator = (slot, stack, inv) -> true;
    /**
     * Only its presence is checked; the sync itself goes through the owner's property manager.
     */
    private Property<CompoundTag> property;

    public CapabilityInventory(int size, boolean isInput, boolean isOutput) {
        this.items = NonNullList.withSize(size, ItemStack.EMPTY);
        this.isInput = isInput;
        this.isOutput = isOutput;
        this.inputs = size;
    }

    public CapabilityInventory setOwner(GenericMachineTile owner) {
        this.owner = owner;
        return this;
    }

    public CapabilityInventory setValidator(Validator validator) {
        this.validator = validator;
        return this;
    }

    /** Binds the inventory to the property that syncs it, so every change is sent at once. */
    public CapabilityInventory setPropertyManager(Property<CompoundTag> property) {
        this.property = property;
        return this;
    }

    /** The first {@code count} slots are the ones items may be inserted into from outside. */
    public CapabilityInventory setInputs(int count) {
        // The count is clamped to 0..size, e.g. setInputs(10) on a 6-slot inventory keeps 6.
        this.inputs = Math.max(0, Math.min(count, items.size()));
        return this;
    }

    public GenericMachineTile getOwner() {
        return owner;
    }

    public List<ItemStack> getItems() {
        // The list cannot be changed, but the stacks in it are the live ones held in the slots.
        return Collections.unmodifiableList(items);
    }

    // ---- item handler ----

    @Override
    public int getSlots() {
        return items.size();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        // An index out of range yields EMPTY instead of throwing.
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY;
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        if (slot < 0 || slot >= items.size()) {
            return;
        }
        // The stack is stored as given, without a copy, and the validator is bypassed.
        items.set(slot, stack);
        onChange(slot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        // The stack is returned unchanged when it is empty, when the inventory is not an input,
        // when the slot lies outside the input range, or when the validator refuses it.
        if (stack.isEmpty() || !isInput || slot < 0 || slot >= inputs || !isItemValid(slot, stack)) {
            return stack;
        }
        ItemStack here = items.get(slot);
        if (!here.isEmpty() && !ItemStack.isSameItemSameComponents(here, stack)) {
            return stack;
        }
        // The room left is bounded by both the slot limit and the item's own maximum, e.g. 60 held
        // of a 64-stack item leaves room 4.
        int room = Math.min(getSlotLimit(slot), stack.getMaxStackSize()) - here.getCount();
        if (room <= 0) {
            return stack;
        }
        int moved = Math.min(room, stack.getCount());
        if (!simulate) {
            // New copies are stored, so the caller's stack is never kept in the slot.
            items.set(slot, here.isEmpty() ? stack.copyWithCount(moved) : here.copyWithCount(here.getCount() + moved));
            onChange(slot);
        }
        // Continuing the example, inserting 10 moves 4 and returns a copy of 6.
        return moved == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        // Any slot may be extracted from, input slots included, once the inventory is an output.
        if (!isOutput || amount <= 0 || slot < 0 || slot >= items.size()) {
            return ItemStack.EMPTY;
        }
        ItemStack here = items.get(slot);
        if (here.isEmpty()) {
            return ItemStack.EMPTY;
        }
        int taken = Math.min(amount, here.getCount());
        if (!simulate) {
            // E.g. asking for 10 from a slot of 5 takes all 5 and leaves the slot EMPTY.
            items.set(slot, taken == here.getCount() ? ItemStack.EMPTY : here.copyWithCount(here.getCount() - taken));
            onChange(slot);
        }
        return here.copyWithCount(taken);
    }

    @Override
    public int getSlotLimit(int slot) {
        // Uses the Container's maximum stack size for every slot.
        return getMaxStackSize();
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        // Out-of-range slots are refused before the validator runs.
        return slot >= 0 && slot < items.size() && validator.test(slot, stack, this);
    }

    // ---- container (menus) ----

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public boolean isEmpty() {
        return items.stream().allMatch(ItemStack::isEmpty);
    }

    @Override
    public ItemStack getItem(int slot) {
        return getStackInSlot(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        ItemStack here = getStackInSlot(slot);
        if (here.isEmpty() || count <= 0) {
            return ItemStack.EMPTY;
        }
        // split shrinks the stack held in the slot in place, so no set is needed before notifying.
        ItemStack taken = here.split(count);
        onChange(slot);
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack here = getStackInSlot(slot);
        if (slot >= 0 && slot < items.size()) {
            // The slot is cleared without calling onChange.
            items.set(slot, ItemStack.EMPTY);
        }
        return here;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        setStackInSlot(slot, stack);
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return isItemValid(slot, stack);
    }

    @Override
    public void setChanged() {
        if (owner != null) {
            owner.setChanged();
        }
    }

    @Override
    public boolean stillValid(Player player) {
        // With an owner, the player must still be within the block entity's reach.
        return owner == null || Container.stillValidBlockEntity(owner, player);
    }

    @Override
    public void clearContent() {
        for (int i = 0; i < items.size(); i++) {
            items.set(i, ItemStack.EMPTY);
        }
        // -1 tells the owner that every slot changed.
        onChange(-1);
    }

    /** Tells the owner a slot changed (-1: all of them) and sends the bound property. */
    protected void onChange(int slot) {
        if (owner == null) {
            return;
        }
        owner.onInventoryChange(slot, this);
        owner.setChanged();
        // Properties are only pushed on the server side of a loaded level.
        if (property != null && owner.getLevel() != null && !owner.getLevel().isClientSide()) {
            owner.getPropertyManager().sendBlockEntityChanges(owner.getBlockPos());
        }
    }

    // ---- saving ----

    /** {Size, Items: [{Slot, id, count, components}]}; empty slots are left out. */
    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (int i = 0; i < items.size(); i++) {
            ItemStack stack = items.get(i);
            if (stack.isEmpty()) {
                continue;
            }
            // A stack that fails to encode is left out of the saved list.
            Tag encoded = ItemStack.CODEC.encodeStart(registries.createSerializationContext(NbtOps.INSTANCE), stack).result().orElse(null);
            if (encoded instanceof CompoundTag entry) {
                entry.putInt("Slot", i);
                list.add(entry);
            }
        }
        CompoundTag tag = new CompoundTag();
        tag.putInt("Size", items.size());
        tag.put("Items", list);
        return tag;
    }

    /** Replaces every slot with the tag's contents; entries for slots this inventory lacks are dropped. */
    @Override
    public void deserializeNBT(HolderLookup.Provider registries, CompoundTag tag) {
        // Every slot is emptied first, so slots missing from the tag end up empty, and loading
        // does not call onChange.
        for (int i = 0; i < items.size(); i++) {
            items.set(i, ItemStack.EMPTY);
        }
        for (Tag entry : tag.getListOrEmpty("Items")) {
            if (!(entry instanceof CompoundTag item)) {
                continue;
            }
            // Entries without a slot index read as -1 and are skipped.
            int slot = item.getIntOr("Slot", -1);
            if (slot < 0 || slot >= items.size()) {
                continue;
            }
            // A stack that fails to parse leaves its slot empty.
            ItemStack.CODEC.parse(registries.createSerializationContext(NbtOps.INSTANCE), item).result().ifPresent(stack -> items.set(slot, stack));
        }
    }
}
