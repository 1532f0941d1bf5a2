// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world;

import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Helpers for containers kept as lists of stacks. Saved under "Items", one entry per non-empty slot. */
public final class ContainerHelper {
    private ContainerHelper() {
    }

    public static ItemStack removeItem(List<ItemStack> items, int slot, int count) {
        return slot >= 0 && slot < items.size() && !items.get(slot).isEmpty() && count > 0 ? items.get(slot).split(count) : ItemStack.EMPTY;
    }

    public static ItemStack takeItem(List<ItemStack> items, int slot) {
        if (slot < 0 || slot >= items.size()) return ItemStack.EMPTY;
        ItemStack out = items.get(slot);
        items.set(slot, ItemStack.EMPTY);
        return out;
    }

    /**
     * This stub keys saved stacks by slot number under an "Items" child; the game writes an
     * "Items" list whose entries each carry a Slot field.
     */
    public static void saveAllItems(ValueOutput output, List<ItemStack> items) {
        ValueOutput list = output.child("Items");
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isEmpty()) list.store(Integer.toString(i), ItemStack.CODEC, items.get(i));
        }
    }

    public static void loadAllItems(ValueInput input, List<ItemStack> items) {
        input.child("Items").ifPresent(list -> {
            for (String key : list.keySet()) {
                int slot;
                try { slot = Integer.parseInt(key); } catch (NumberFormatException e) { continue; }
                if (slot >= 0 && slot < items.size()) list.read(key, ItemStack.CODEC).ifPresent(stack -> items.set(slot, stack));
            }
        });
    }
}
