package garnevex.common.item.tools.electric;

import java.util.List;
import java.util.Locale;

import garnevex.core.capability.types.energy.CapabilityEnergyStorage;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A rechargeable battery; fitted into a weapon's battery slot it powers the weapon. The creative
 * battery is never empty.
 */
public class ItemBattery extends ItemElectric {
    public enum BatteryType {
        REGULAR(64000), HIGHCAPACITY(256000), CREATIVE(Integer.MAX_VALUE);

        private final int capacity;

        BatteryType(int capacity) {
            this.capacity = capacity;
        }

        /** Lower-case name, used for registry paths. */
        public String id() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private final BatteryType type;

    public ItemBattery(Item.Properties properties, BatteryType type) {
        super(properties, false, type.capacity, true, true);
        this.type = type;
    }

    public BatteryType getType() {
        return type;
    }

    /** A creative battery's storage stays full whatever is taken from it. */
    @Override
    public CapabilityEnergyStorage createEnergyStorage(ItemStack stack) {
        if (type != BatteryType.CREATIVE) {
            return super.createEnergyStorage(stack);
        }
        return new CapabilityEnergyStorage(getMaxStorage(), true, true) {
            {
                setEnergyRaw(getMaxStorage());
            }

            @Override
            protected void onChange() {
                setEnergyRaw(getMaxStorage());
            }
        };
    }

    /** The creative battery has only its one, always full, form. */
    @Override
    public void fillCreativeTab(List<ItemStack> stacks) {
        if (type == BatteryType.CREATIVE) {
            stacks.add(new ItemStack(this));
        } else {
            super.fillCreativeTab(stacks);
        }
    }
}
