package garnevex.core.tile.types;

import java.util.HashMap;
import java.util.Map;
import java.util.function.IntSupplier;

import garnevex.common.item.ItemUpgrade;
import garnevex.common.item.tools.electric.ItemElectric;
import garnevex.core.capability.types.energy.CapabilityEnergyStorage;
import garnevex.core.capability.types.item.CapabilityInventory;
import garnevex.core.capability.types.matter.CapabilityMatterStorage;
import garnevex.core.config.GarneVexConfig;
import garnevex.core.property.Property;
import garnevex.core.property.PropertyManager;
import garnevex.core.property.PropertyTypes;
import garnevex.init.MOFluids;
import garnevex.platform.Platform;
import garnevex.platform.transfer.FluidStack;
import garnevex.platform.transfer.IEnergyStorage;
import garnevex.platform.transfer.IFluidHandler;
import garnevex.platform.transfer.IItemHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.Capabilities;

/**
 * The block entity of a machine: synced properties, an inventory, energy and matter storages, a
 * menu, redstone control and a running state. The machine's own data is saved in the
 * {@code garnevex} compound through {@link #saveNbt}/{@link #loadNbt}.
 */
public abstract class GenericMachineTile extends BlockEntity {
    /** Redstone modes: run always, only with a signal, only without one. */
    public static final int REDSTONE_IGNORE = 0;
    public static final int REDSTONE_HIGH = 1;
    public static final int REDSTONE_LOW = 2;

    private final PropertyManager propertyManager = new PropertyManager(this);
    private final Map<BlockCapability<?, ?>, Object> capabilities = new HashMap<>();
    private CapabilityInventory inventoryCap;
    private MachineEnergyStorage energyCap;
    private MachineMatterStorage matterCap;
    private MenuProvider menuProvider;
    private boolean tickable;
    private int redstoneMode = REDSTONE_IGNORE;
    private boolean running;
    private HolderLookup.Provider loadedWith;

    public final Property<Integer> redstoneModeProp;
    public final Property<Boolean> runningProp;

    /** Ticks since the machine was loaded. */
    protected long ticks;

    protected GenericMachineTile(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        redstoneModeProp = propertyManager.addTrackedProperty(PropertyTypes.INTEGER.create(() -> redstoneMode, (val) -> redstoneMode = Math.floorMod(val, 3)));
        runningProp = propertyManager.addTrackedProperty(PropertyTypes.BOOLEAN.create(() -> running, (val) -> running = val));
    }

    public PropertyManager getPropertyManager() {
        return propertyManager;
    }

    /** The level's registries; before the machine is in a level, those it was last loaded with. */
    public HolderLookup.Provider registries() {
        return level != null ? level.registryAccess() : loadedWith;
    }

    // ---- storages and capabilities ----

    public void addInventoryCap(CapabilityInventory inventory) {
        this.inventoryCap = inventory;
        capabilities.put(Capabilities.Item.BLOCK, inventory);
    }

    public CapabilityInventory getInventoryCap() {
        return inventoryCap;
    }

    /** An energy storage whose usable capacity is {@code capacity} (or what {@code limit} gives, up to it). */
    protected MachineEnergyStorage addEnergyStorageCap(int capacity, IntSupplier limit, boolean receive, boolean extract) {
        energyCap = new MachineEnergyStorage(capacity, limit, receive, extract);
        capabilities.put(Capabilities.Energy.BLOCK, energyCap);
        propertyManager.addTrackedProperty(PropertyTypes.INTEGER.create(energyCap::getEnergyStored, energyCap::load));
        return energyCap;
    }

    public CapabilityEnergyStorage getEnergyStorageCap() {
        return energyCap;
    }

    /** A matter storage, reached from outside as a tank of matter plasma. */
    protected MachineMatterStorage addMatterStorageCap(double capacity, boolean receive, boolean extract) {
        matterCap = new MachineMatterStorage(capacity, receive, extract);
        capabilities.put(Capabilities.Fluid.BLOCK, matterCap);
        propertyManager.addTrackedProperty(PropertyTypes.DOUBLE.create(matterCap::getMatterStored, matterCap::load));
        return matterCap;
    }

    public CapabilityMatterStorage getMatterStorageCap() {
        return matterCap;
    }

    /** Exposes a handler of the mod's own kind under a capability. */
    public void addCapability(BlockCapability<?, ?> capability, Object handler) {
        capabilities.put(capability, handler);
        if (handler instanceof CapabilityInventory inventory && inventoryCap == null) {
            inventoryCap = inventory;
        }
    }

    /** The handler exposed under a capability, or null. */
    public Object exposeCapability(BlockCapability<?, ?> capability) {
        return capabilities.get(capability);
    }

    /** The item handler pipes and hoppers see, from any side. */
    public IItemHandler getItemHandler(Direction side) {
        return exposeCapability(Capabilities.Item.BLOCK) instanceof IItemHandler handler ? handler : null;
    }

    public IEnergyStorage getEnergyHandler(Direction side) {
        return exposeCapability(Capabilities.Energy.BLOCK) instanceof IEnergyStorage handler ? handler : null;
    }

    public IFluidHandler getFluidHandler(Direction side) {
        return exposeCapability(Capabilities.Fluid.BLOCK) instanceof IFluidHandler handler ? handler : null;
    }

    /** The energy of an item: an electric item's own storage, else what the loader finds; null if none. */
    public static IEnergyStorage itemEnergy(ItemStack stack) {
        if (stack.isEmpty()) {
            return null;
        }
        if (stack.getItem() instanceof ItemElectric electric) {
            return electric.getEnergyCap(stack);
        }
        return Platform.INSTANCE.energyHandler(stack).orElse(null);
    }

    /** Moves up to {@code rate} energy from the machine into the item in a slot. */
    protected void chargeItem(int slot, int rate) {
        IEnergyStorage item = inventoryCap == null || energyCap == null ? null : itemEnergy(inventoryCap.getStackInSlot(slot));
        if (item != null && item.canReceive()) {
            int moved = item.receiveEnergy(Math.min(rate, energyCap.getEnergyStored()), false);
            energyCap.removeEnergy(moved);
        }
    }

    /** Moves up to {@code rate} energy from the item in a slot into the machine. */
    protected void dischargeItem(int slot, int rate) {
        IEnergyStorage item = inventoryCap == null || energyCap == null ? null : itemEnergy(inventoryCap.getStackInSlot(slot));
        if (item != null && item.canExtract()) {
            int room = energyCap.getMaxEnergyStored() - energyCap.getEnergyStored();
            energyCap.giveEnergy(item.extractEnergy(Math.min(rate, room), false));
        }
    }

    /** Offers up to {@code rate} energy to each neighbour that takes energy. */
    protected void pushEnergy(int rate) {
        if (energyCap == null || level == null) {
            return;
        }
        for (Direction side : Direction.values()) {
            if (energyCap.getEnergyStored() <= 0) {
                return;
            }
            IEnergyStorage target = Platform.INSTANCE.energyHandler(level, getBlockPos().relative(side), side.getOpposite()).orElse(null);
            if (target != null && target.canReceive()) {
                energyCap.removeEnergy(target.receiveEnergy(Math.min(rate, energyCap.getEnergyStored()), false));
            }
        }
    }

    /** How many upgrades of a type the inventory holds. */
    protected int countUpgrades(ItemUpgrade.UpgradeType type) {
        int count = 0;
        if (inventoryCap != null) {
            for (ItemStack stack : inventoryCap.getItems()) {
                if (stack.getItem() instanceof ItemUpgrade upgrade && upgrade.getUpgradeType() == type) {
                    count += stack.getCount();
                }
            }
        }
        return count;
    }

    // ---- menu ----

    public void setMenuProvider(MenuProvider provider) {
        this.menuProvider = provider;
    }

    public MenuProvider getMenuProvider() {
        return menuProvider;
    }

    /** The menu title, for example container.garnevex.android_spawner. */
    public Component getContainerName(String id) {
        return Component.translatable("container.garnevex." + id);
    }

    /** The machine's position as three menu data values, so a client menu finds the machine. */
    public ContainerData getCoordsData() {
        BlockPos pos = getBlockPos();
        return new ContainerData() {
            @Override
            public int get(int index) {
                return switch (index) {
                    case 0 -> pos.getX();
                    case 1 -> pos.getY();
                    default -> pos.getZ();
                };
            }

            @Override
            public void set(int index, int value) {
                // The position of a block entity does not change.
            }

            @Override
            public int getCount() {
                return 3;
            }
        };
    }

    // ---- ticking ----

    public void setTickable() {
        updateTickable(true);
    }

    /** Turns the machine's own tick on or off; true when that changed. */
    public boolean updateTickable(boolean tickable) {
        boolean changed = this.tickable != tickable;
        this.tickable = tickable;
        return changed;
    }

    public boolean isTickable() {
        return tickable;
    }

    /** Called every tick by the block's ticker, on both sides. */
    public void tick() {
        ticks++;
        if (level == null) {
            return;
        }
        if (level.isClientSide()) {
            if (tickable) {
                tickClient();
            }
            return;
        }
        if (tickable) {
            tickServer();
        }
        propertyManager.sendBlockEntityChanges(getBlockPos());
    }

    public void tickServer() {
    }

    public void tickClient() {
    }

    /** A slot of the inventory changed (-1: all of them); energy above a capacity the upgrades lowered is dropped. */
    public void onInventoryChange(int slot, CapabilityInventory inventory) {
        setChanged();
        if (energyCap != null) {
            energyCap.clampToCapacity();
        }
    }

    /** Marks the machine for saving when any of the flags is true. */
    public void setShouldSaveData(boolean... flags) {
        for (boolean flag : flags) {
            if (flag) {
                setChanged();
                return;
            }
        }
    }

    // ---- redstone and running state ----

    public int getRedstoneMode() {
        return redstoneMode;
    }

    /** Whether the redstone mode lets the machine work now. */
    public boolean canRun() {
        if (redstoneMode == REDSTONE_IGNORE || level == null) {
            return true;
        }
        boolean powered = level.hasNeighborSignal(getBlockPos());
        return redstoneMode == REDSTONE_HIGH ? powered : !powered;
    }

    /** Sets the running state; true when it changed. */
    public boolean setRunning(boolean running) {
        boolean changed = this.running != running;
        this.running = running;
        return changed;
    }

    public boolean isRunning() {
        return running;
    }

    /** The value a comparator reads from the machine (0-15). */
    public int getComparatorSignal() {
        return 0;
    }

    // ---- removal ----

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        if (level != null && inventoryCap != null && GarneVexConfig.MACHINES_DROP_ITEMS.get()) {
            Containers.dropContents(level, pos, inventoryCap);
        }
    }

    // ---- saving and syncing ----

    protected void saveNbt(CompoundTag tag, HolderLookup.Provider registries) {
        if (inventoryCap != null) {
            tag.put("inventory", inventoryCap.serializeNBT(registries));
        }
        if (energyCap != null) {
            tag.putInt("energy", energyCap.getEnergyStored());
        }
        if (matterCap != null) {
            tag.putDouble("matter", matterCap.getMatterStored());
        }
        tag.putInt("redstone", redstoneMode);
    }

    protected void loadNbt(CompoundTag tag, HolderLookup.Provider registries) {
        if (inventoryCap != null) {
            inventoryCap.deserializeNBT(registries, tag.getCompoundOrEmpty("inventory"));
        }
        if (energyCap != null) {
            energyCap.load(tag.getIntOr("energy", 0));
        }
        if (matterCap != null) {
            matterCap.load(tag.getDoubleOr("matter", 0));
        }
        redstoneMode = Math.floorMod(tag.getIntOr("redstone", REDSTONE_IGNORE), 3);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        CompoundTag tag = new CompoundTag();
        saveNbt(tag, registries());
        output.store("garnevex", CompoundTag.CODEC, tag);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        loadedWith = input.lookup();
        input.read("garnevex", CompoundTag.CODEC).ifPresent(tag -> loadNbt(tag, loadedWith));
    }

    /** A client starting to watch the machine gets every property. */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.put("properties", propertyManager.saveAll(registries));
        return tag;
    }

    @Override
    public void handleUpdateTag(ValueInput input) {
        input.read("properties", CompoundTag.CODEC).ifPresent(tag -> propertyManager.loadAll(tag, input.lookup()));
    }

    /**
     * Energy that marks the machine changed. The usable capacity follows {@code limit} (upgrades),
     * never above the capacity it was made with.
     */
    public class MachineEnergyStorage extends CapabilityEnergyStorage {
        private final IntSupplier limit;

        MachineEnergyStorage(int capacity, IntSupplier limit, boolean receive, boolean extract) {
            super(capacity, receive, extract);
            this.limit = limit;
        }

        @Override
        public int getMaxEnergyStored() {
            return Math.max(0, Math.min(super.getMaxEnergyStored(), limit.getAsInt()));
        }

        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            return super.receiveEnergy(Math.min(maxReceive, room()), simulate);
        }

        @Override
        public int giveEnergy(int amount) {
            return super.giveEnergy(Math.min(amount, room()));
        }

        private int room() {
            return Math.max(0, getMaxEnergyStored() - getEnergyStored());
        }

        /** Drops what lies above a lowered capacity. */
        public void clampToCapacity() {
            if (getEnergyStored() > getMaxEnergyStored()) {
                setEnergyRaw(getMaxEnergyStored());
                setChanged();
            }
        }

        void load(int energy) {
            setEnergyRaw(energy);
        }

        @Override
        protected void onChange() {
            setChanged();
        }
    }

    /** Matter that marks the machine changed; pipes see it as one tank of matter plasma. */
    public class MachineMatterStorage extends CapabilityMatterStorage implements IFluidHandler {
        private final boolean receive;
        private final boolean extract;

        MachineMatterStorage(double capacity, boolean receive, boolean extract) {
            super(capacity, receive, extract);
            this.receive = receive;
            this.extract = extract;
        }

        void load(double matter) {
            setMatterRaw(matter);
        }

        @Override
        protected void onChange() {
            setChanged();
        }

        @Override
        public int getTanks() {
            return 1;
        }

        @Override
        public FluidStack getFluidInTank(int tank) {
            int amount = (int) getMatterStored();
            return tank != 0 || amount <= 0 ? FluidStack.EMPTY : new FluidStack(MOFluids.MATTER_PLASMA.get(), amount);
        }

        @Override
        public int getTankCapacity(int tank) {
            return tank == 0 ? (int) getMaxMatterStored() : 0;
        }

        @Override
        public boolean isFluidValid(int tank, FluidStack stack) {
            return tank == 0 && stack.getFluid() == MOFluids.MATTER_PLASMA.get();
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            if (!receive || resource.isEmpty() || !isFluidValid(0, resource)) {
                return 0;
            }
            // Only whole millibuckets move through the tank.
            return (int) receiveMatter(Math.floor(Math.min(resource.getAmount(), getMaxMatterStored() - getMatterStored())), action.simulate());
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            if (resource.isEmpty() || !isFluidValid(0, resource)) {
                return FluidStack.EMPTY;
            }
            return drain(resource.getAmount(), action);
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            if (!extract || maxDrain <= 0) {
                return FluidStack.EMPTY;
            }
            int amount = (int) extractMatter(Math.floor(Math.min(maxDrain, getMatterStored())), action.simulate());
            return amount <= 0 ? FluidStack.EMPTY : new FluidStack(MOFluids.MATTER_PLASMA.get(), amount);
        }
    }
}
