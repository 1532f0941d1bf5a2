package garnevex.core.inventory;

import garnevex.core.capability.types.item.CapabilityInventory;
import garnevex.core.capability.types.item.PlayerSlotDataWrapper;
import garnevex.core.inventory.slot.SlotContainer;
import garnevex.core.screen.component.ScreenComponentIcon;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * The menu of a machine: the machine's slots (added by {@link #addInvSlots}), then the player's
 * inventory and hotbar where {@link #getDataWrapper} puts them. The machine's position travels in
 * the three data values of {@code tilecoords}, so a client menu finds its block entity too.
 */
public abstract class GenericInventoryTile<T extends BlockEntity> extends AbstractContainerMenu {
    protected final CapabilityInventory inventory;
    protected final Inventory playerInventory;
    private final ContainerData tilecoords;
    private final int machineSlots;
    private int nextIndex;

    protected GenericInventoryTile(MenuType<?> type, int id, Inventory playerinv, CapabilityInventory invcap, ContainerData tilecoords) {
        super(type, id);
        this.inventory = invcap;
        this.playerInventory = playerinv;
        this.tilecoords = tilecoords;
        addInvSlots(invcap, playerinv);
        this.machineSlots = slots.size();
        addPlayerSlots(playerinv, getDataWrapper(playerinv.player));
        addDataSlots(tilecoords);
    }

    /** Adds the machine's slots; {@link #nextIndex()} numbers them in order. */
    public abstract void addInvSlots(CapabilityInventory invcap, Inventory playerinv);

    /** Where the player's slots go in this menu. */
    public abstract PlayerSlotDataWrapper getDataWrapper(Player player);

    /** The inventory index of the next machine slot: 0, 1, 2... */
    public int nextIndex() {
        return nextIndex++;
    }

    public CapabilityInventory getInventory() {
        return inventory;
    }

    public BlockPos getTilePos() {
        return new BlockPos(tilecoords.get(0), tilecoords.get(1), tilecoords.get(2));
    }

    /** The machine this menu belongs to, looked up in the player's level; null when it is gone. */
    @SuppressWarnings("unchecked")
    public T getTile() {
        Player player = playerInventory.player;
        if (player == null || player.level() == null) {
            return null;
        }
        return (T) player.level().getBlockEntity(getTilePos());
    }

    private void addPlayerSlots(Inventory playerinv, PlayerSlotDataWrapper wrapper) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new SlotContainer(playerinv, col + row * 9 + 9,
                        wrapper.inventoryX() + col * wrapper.inventoryStepX(), wrapper.inventoryY() + row * wrapper.inventoryStepY(),
                        wrapper.inventoryScreens(), wrapper.inventoryType(), ScreenComponentIcon.IconType.NONE));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new SlotContainer(playerinv, col, wrapper.hotbarX() + col * wrapper.hotbarStepX(), wrapper.hotbarY(),
                    wrapper.hotbarScreens(), wrapper.hotbarType(), ScreenComponentIcon.IconType.NONE));
        }
    }

    /** Shift-click: machine slots go to the player, player slots go to the first machine slot that takes them. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index < 0 || index >= slots.size()) {
            return ItemStack.EMPTY;
        }
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        if (index < machineSlots) {
            if (!moveItemStackTo(stack, machineSlots, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (machineSlots == 0 || !moveItemStackTo(stack, 0, machineSlots, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        slot.onTake(player, stack);
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        BlockEntity tile = getTile();
        return tile != null && Container.stillValidBlockEntity(tile, player);
    }
}
