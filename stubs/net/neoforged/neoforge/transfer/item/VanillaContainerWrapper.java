// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** The slots of a game container as an item handler; changes go into the container and are undone on abort. */
public class VanillaContainerWrapper extends ItemStacksResourceHandler {
    private final Container container;

    public VanillaContainerWrapper(Container container) {
        super(NonNullList.create());
        this.container = container;
    }

    @Override
    public int size() { return container.getContainerSize(); }

    @Override
    protected ItemStack getStack(int index) { return container.getItem(index); }

    @Override
    protected void setStack(int index, ItemStack stack) { container.setItem(index, stack); }

    @Override
    protected void onContentsChanged(int index, ItemStack previousContents) { container.setChanged(); }
}
