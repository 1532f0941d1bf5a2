/*
 * Scans one item at a time for its pattern and pays energy for each tick of work. Each server tick
 * reads the single input slot. When that slot holds an item whose pattern is unknown and the
 * machine may run, progress grows by one on every tick that can pay ENERGY_PER_TICK. At
 * ANALYZE_TIME the item's registry id joins the pattern set. Progress and a one-item copy of the
 * scanned stack are tracked properties, and the progress count and the pattern set are saved with
 * the tile.
 */
package garnevex.common.tile.matter_network;

import java.util.LinkedHashSet;
import java.util.Set;

import garnevex.core.capability.types.item.CapabilityInventory;
import garnevex.core.property.Property;
import garnevex.core.property.PropertyTypes;
import garnevex.core.tile.types.GenericMachineTile;
import garnevex.platform.Platform;
import garnevex.registry.TileRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The matter analyzer scans the item put into it (through pipes or hoppers), using energy each
 * tick. A finished scan records the item's pattern; an item already recorded is not scanned again.
 */
public class TileMatterAnalyzer extends GenericMachineTile {
    /**
     * With these values a scan takes 200 powered ticks at 20 energy each, which is 4000 energy, so
     * a full buffer pays for 16 scans.
     */
    public static final int ENERGY_CAPACITY = 64000;
    public static final int ENERGY_PER_TICK = 20;
    public static final int ANALYZE_TIME = 200;

    private ItemStack scannedItem = ItemStack.EMPTY;
    private int progress;
    /**
     * Holds item registry ids, so one pattern covers every stack of that item whatever its
     * components. Insertion order is kept and carries over into the saved list.
     */
    private final Set<String> patterns = new LinkedHashSet<>();

    public final Property<ItemStack> scannedItemProp;
    public final Property<Integer> progressProp;

    public TileMatterAnalyzer(BlockPos pos, BlockState state) {
        super(TileRegistry.TILE_MATTER_ANALYZER.get(), pos, state);
        scannedItemProp = getPropertyManager().addTrackedProperty(PropertyTypes.ITEMSTACK.create(() -> scannedItem, (val) -> scannedItem = val));
        progressProp = getPropertyManager().addTrackedProperty(PropertyTypes.INTEGER.create(() -> progress, (val) -> progress = val));
        addEnergyStorageCap(ENERGY_CAPACITY, () -> ENERGY_CAPACITY, true, false);
        // Only items that have a matter value can be analyzed.
        addInventoryCap(new CapabilityInventory(1, true, true).setOwner(this)
                .setValidator((slot, stack, inv) -> Platform.INSTANCE.matterValue(stack.getItem()) != null));
        setTickable();
    }

    /** Whether the item's pattern has been recorded. */
    public boolean hasPattern(ItemStack stack) {
        return patterns.contains(key(stack));
    }

    private static String key(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
    }

    @Override
    public void tickServer() {
        ItemStack input = getInventoryCap().getStackInSlot(0);
        // An empty slot, an item whose pattern is already known, or a machine that may not run
        // each stop the scan, drop the progress made and clear the scanned copy.
        boolean scanning = !input.isEmpty() && !hasPattern(input) && canRun();
        if (!scanning) {
            progress = 0;
            scannedItem = ItemStack.EMPTY;
            setShouldSaveData(setRunning(false));
            return;
        }
        // Within a running scan, only a different item restarts the count, because isSameItem
        // ignores count and components. The stored copy always has a count of 1.
        if (!ItemStack.isSameItem(input, scannedItem)) {
            scannedItem = input.copyWithCount(1);
            progress = 0;
        }
        boolean powered = getEnergyStorageCap().getEnergyStored() >= ENERGY_PER_TICK;
        if (powered) {
            getEnergyStorageCap().removeEnergy(ENERGY_PER_TICK);
        }
        // Because of the short-circuit, progress only advances on ticks that drew energy, so an
        // unpowered tick pauses the scan without losing it. After the pattern is recorded, the
        // next tick finds it known and goes idle.
        if (powered && ++progress >= ANALYZE_TIME) {
            patterns.add(key(input));
            progress = 0;
        }
        setShouldSaveData(setRunning(powered), powered);
    }

    @Override
    protected void saveNbt(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveNbt(tag, registries);
        tag.putInt("progress", progress);
        ListTag list = new ListTag();
        for (String pattern : patterns) {
            list.add(StringTag.valueOf(pattern));
        }
        tag.put("patterns", list);
    }

    @Override
    protected void loadNbt(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadNbt(tag, registries);
        progress = tag.getIntOr("progress", 0);
        // The set is cleared first so that loading replaces it rather than merging into it. List
        // entries that are not strings are skipped.
        patterns.clear();
        for (Tag entry : tag.getListOrEmpty("patterns")) {
            entry.asString().ifPresent(patterns::add);
        }
    }
}
