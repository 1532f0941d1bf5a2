/*
 * A portable matter tank whose capacity is fixed per item. createMatterStorage builds a storage
 * that reads the stored amount from the stack's MATTER_STORAGE component and writes it back on
 * every change. createFluidHandler wraps such a storage in Tank, which exposes one tank of matter
 * plasma in whole units. The tooltip also reads the amount through a freshly built storage, so
 * every view reads the same component.
 */
package garnevex.common.item.tools;

import java.util.List;

import garnevex.common.item.utils.OverdriveItem;
import garnevex.core.capability.types.matter.CapabilityMatterStorage;
import garnevex.init.MOFluids;
import garnevex.platform.transfer.FluidStack;
import garnevex.platform.transfer.IFluidHandler;
import garnevex.platform.transfer.IFluidHandlerItem;
import garnevex.registry.DataComponentRegistry;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * A portable tank of matter plasma. The amount lives in the stack's {@code matter_storage}
 * component; machines and pipes fill and drain it as a one-tank fluid container (1 mB = 1 matter).
 */
public class ItemMatterContainer extends OverdriveItem {
    private final int capacity;

    public ItemMatterContainer(Item.Properties properties, int capacity) {
        // The amount lives in a per-stack component, so a stack of several containers would share
        // one amount. Limiting the stack to one keeps each container's matter separate.
        super(properties.stacksTo(1), true);
        this.capacity = capacity;
    }

    public int getCapacity() {
        return capacity;
    }

    /** A storage over this stack's matter; changes are written into the stack at once. */
    public CapabilityMatterStorage createMatterStorage(ItemStack stack) {
        return new CapabilityMatterStorage(capacity, true, true) {
            {
                CompoundTag tag = stack.get(DataComponentRegistry.MATTER_STORAGE.get());
                // A missing component or a missing "stored" key both read as 0.
                setMatterRaw(tag == null ? 0 : tag.getDoubleOr("stored", 0));
            }

            @Override
            protected void onChange() {
                // An emptied container has its component removed rather than set to 0, so it
                // carries no component, just like a newly made one.
                if (getMatterStored() <= 0) {
                    stack.remove(DataComponentRegistry.MATTER_STORAGE.get());
                } else {
                    CompoundTag tag = new CompoundTag();
                    tag.putDouble("stored", getMatterStored());
                    stack.set(DataComponentRegistry.MATTER_STORAGE.get(), tag);
                }
            }
        };
    }

    /** The container as a fluid tank of matter plasma, for pipes and machines. */
    public IFluidHandlerItem createFluidHandler(ItemStack stack) {
        return new Tank(stack, createMatterStorage(stack));
    }

    @Override
    public void appendPostSuperTooltip(ItemStack stack, Level level, List<Component> tooltips, TooltipFlag flag) {
        super.appendPostSuperTooltip(stack, level, tooltips, flag);
        CapabilityMatterStorage matter = createMatterStorage(stack);
        // The stored amount is cut to an int for display. For example, 12.7 shows as 12.
        tooltips.add(Component.literal((int) matter.getMatterStored() + " / " + capacity + " mB").withStyle(ChatFormatting.LIGHT_PURPLE));
    }

    /**
     * Every fill and drain goes through the storage, whose onChange writes the new amount into the
     * container stack.
     */
    private record Tank(ItemStack container, CapabilityMatterStorage matter) implements IFluidHandlerItem {
        private static boolean isMatter(FluidStack stack) {
            return !stack.isEmpty() && stack.getFluid() == MOFluids.MATTER_PLASMA.get();
        }

        @Override public ItemStack getContainer() {
            return container;
        }

        @Override public int getTanks() {
            return 1;
        }

        @Override public FluidStack getFluidInTank(int tank) {
            // The fractional amount is truncated. A store holding only 0.5 therefore reports an
            // empty tank.
            int amount = (int) matter.getMatterStored();
            return amount > 0 ? new FluidStack(MOFluids.MATTER_PLASMA.get(), amount) : FluidStack.EMPTY;
        }

        @Override public int getTankCapacity(int tank) {
            return (int) matter.getMaxMatterStored();
        }

        @Override public boolean isFluidValid(int tank, FluidStack stack) {
            return isMatter(stack);
        }

        @Override public int fill(FluidStack resource, IFluidHandler.FluidAction action) {
            // Non-matter fluid is refused with 0. Any action other than execute runs as a
            // simulation, and the accepted amount is truncated to an int.
            return isMatter(resource) ? (int) matter.receiveMatter(resource.getAmount(), !action.execute()) : 0;
        }

        @Override public FluidStack drain(FluidStack resource, IFluidHandler.FluidAction action) {
            return isMatter(resource) ? drain(resource.getAmount(), action) : FluidStack.EMPTY;
        }

        @Override public FluidStack drain(int maxDrain, IFluidHandler.FluidAction action) {
            // The request is capped at the whole units stored. For example, with 99.6 stored and
            // maxDrain 200, it asks for min(200, 99) = 99, and the fractional 0.6 stays in the
            // container.
            int drained = (int) matter.extractMatter(Math.min(maxDrain, (int) matter.getMatterStored()), !action.execute());
            return drained > 0 ? new FluidStack(MOFluids.MATTER_PLASMA.get(), drained) : FluidStack.EMPTY;
        }
    }
}
