package garnevex.common.item.tools.electric;

import java.util.List;

import garnevex.common.item.utils.OverdriveItem;
import garnevex.core.capability.types.energy.CapabilityEnergyStorage;
import garnevex.core.capability.types.itemstack.ItemStackEnergyStorage;
import garnevex.core.item.IItemColored;
import garnevex.platform.transfer.IEnergyStorage;
import garnevex.registry.DataComponentRegistry;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.energy.ItemAccessEnergyHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;

/**
 * An item holding energy in its {@code energy} component. One per stack, since each stack keeps
 * its own charge. Whether the outside world may charge or drain it is fixed per item.
 */
public class ItemElectric extends OverdriveItem implements IItemColored {
    private final int capacity;
    private final boolean canReceive;
    private final boolean canExtract;

    public ItemElectric(Item.Properties properties, boolean hasDetails, int capacity, boolean canReceive, boolean canExtract) {
        super(properties.stacksTo(1), hasDetails);
        this.capacity = capacity;
        this.canReceive = canReceive;
        this.canExtract = canExtract;
    }

    /** Capacity of the item's own store, in FE. */
    public int getMaxStorage() {
        return capacity;
    }

    /** A storage over this stack's own energy; changes are written into the stack at once. */
    public CapabilityEnergyStorage createEnergyStorage(ItemStack stack) {
        return new ItemStackEnergyStorage(stack, getMaxStorage(), canReceive, canExtract);
    }

    /** The storage the item runs on; its own store unless a subclass routes it elsewhere. */
    public CapabilityEnergyStorage getEnergyCap(ItemStack stack) {
        return createEnergyStorage(stack);
    }

    /**
     * The outside view registered as the item's energy capability: {@link #getEnergyCap} under this
     * item's receive/extract rules, whatever store it routes to.
     */
    public IEnergyStorage createEnergyHandler(ItemStack stack) {
        return new Guarded(getEnergyCap(stack), canReceive, canExtract);
    }

    /**
     * NeoForge handler over the accessed item's energy component, with this item's limits; the amount
     * is read through {@link #createEnergyStorage}, so a store that stays full reads full.
     */
    public EnergyHandler createItemAccessHandler(ItemAccess access) {
        return new ItemAccessEnergyHandler(access, DataComponentRegistry.ENERGY.get(), getMaxStorage(),
                canReceive ? getMaxStorage() : 0, canExtract ? getMaxStorage() : 0) {
            @Override
            protected int getAmountFrom(ItemResource resource) {
                return createEnergyStorage(resource.toStack(1)).getEnergyStored();
            }
        };
    }

    @Override
    public int getNumOfLayers() {
        return 0;
    }

    @Override
    public int getColor(ItemStack stack, int layer) {
        return 0xFFFFFF;
    }

    @Override
    public void appendPostSuperTooltip(ItemStack stack, Level level, List<Component> tooltips, TooltipFlag flag) {
        super.appendPostSuperTooltip(stack, level, tooltips, flag);
        CapabilityEnergyStorage energy = getEnergyCap(stack);
        tooltips.add(Component.literal(energy.getEnergyStored() + " / " + energy.getMaxEnergyStored() + " FE")
                .withStyle(ChatFormatting.YELLOW));
    }

    /** An empty and a fully charged stack. */
    @Override
    public void fillCreativeTab(List<ItemStack> stacks) {
        stacks.add(new ItemStack(this));
        ItemStack charged = new ItemStack(this);
        CapabilityEnergyStorage energy = createEnergyStorage(charged);
        energy.giveEnergy(energy.getMaxEnergyStored());
        stacks.add(charged);
    }

    /** A store seen from outside: charging and draining only where the item allows it. */
    private record Guarded(CapabilityEnergyStorage energy, boolean receive, boolean extract) implements IEnergyStorage {
        @Override public int receiveEnergy(int maxReceive, boolean simulate) {
            return receive ? energy.receiveEnergy(maxReceive, simulate) : 0;
        }

        @Override public int extractEnergy(int maxExtract, boolean simulate) {
            return extract ? energy.extractEnergy(maxExtract, simulate) : 0;
        }

        @Override public int getEnergyStored() {
            return energy.getEnergyStored();
        }

        @Override public int getMaxEnergyStored() {
            return energy.getMaxEnergyStored();
        }

        @Override public boolean canReceive() {
            return receive && energy.canReceive();
        }

        @Override public boolean canExtract() {
            return extract && energy.canExtract();
        }
    }
}
