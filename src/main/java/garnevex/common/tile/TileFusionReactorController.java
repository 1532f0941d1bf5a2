package garnevex.common.tile;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import garnevex.common.block.type.TypeMachine;
import garnevex.common.inventory.InventoryFusionReactorController;
import garnevex.common.item.ItemUpgrade;
import garnevex.core.block.GenericEntityBlock;
import garnevex.core.capability.types.item.CapabilityInventory;
import garnevex.core.config.GarneVexConfig;
import garnevex.core.property.Property;
import garnevex.core.property.PropertyTypes;
import garnevex.core.tile.types.GenericMachineTile;
import garnevex.registry.BlockRegistry;
import garnevex.registry.TileRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The fusion reactor controller. Behind it lies a ring of fusion reactor coils (radius 5, in the
 * controller's plane); a gravitational anomaly on the ring's axis, at most the configured distance
 * from the ring's centre, powers it. The output is the configured energy per tick times the
 * anomaly's strength times the efficiency {@code 1 - distance / (maxDistance + 1)}; it drains
 * matter likewise.
 */
public class TileFusionReactorController extends GenericMachineTile {
    public static final int RADIUS = 5;
    /** x, z pairs of the ring's coils relative to the controller: x to its right, z behind it. */
    public static final int[] POSITIONS = ring();
    public static final int POSITIONS_COUNT = POSITIONS.length / 2;
    public static final int SLOT_COUNT = 5;
    /** Energy moved into the charged item and out to each neighbour per tick, at most. */
    private static final int TRANSFER_RATE = 4096;

    /** What the monitor on the controller shows. */
    public enum MonitorInfo {
        OK, INVALID_STRUCTURE, NO_ANOMALY, NO_MATTER;

        public String id() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private boolean validStructure;
    private float efficiency;
    private int energyPerTick;
    private double matterDrainPerTick;
    private double drained;
    private MonitorInfo monitorInfo = MonitorInfo.INVALID_STRUCTURE;
    private BlockPos anomalyPos;

    public final Property<Boolean> validStructureProp;
    public final Property<Double> efficiencyProp;
    public final Property<Integer> energyPerTickProp;
    public final Property<Double> matterDrainProp;
    public final Property<Integer> monitorInfoProp;

    public TileFusionReactorController(BlockPos pos, BlockState state) {
        super(TileRegistry.TILE_FUSION_REACTOR_CONTROLLER.get(), pos, state);
        validStructureProp = getPropertyManager().addTrackedProperty(PropertyTypes.BOOLEAN.create(() -> validStructure, (val) -> validStructure = val));
        efficiencyProp = getPropertyManager().addTrackedProperty(PropertyTypes.DOUBLE.create(() -> (double) efficiency, (val) -> efficiency = val.floatValue()));
        energyPerTickProp = getPropertyManager().addTrackedProperty(PropertyTypes.INTEGER.create(() -> energyPerTick, (val) -> energyPerTick = val));
        matterDrainProp = getPropertyManager().addTrackedProperty(PropertyTypes.DOUBLE.create(() -> matterDrainPerTick, (val) -> matterDrainPerTick = val));
        monitorInfoProp = getPropertyManager().addTrackedProperty(PropertyTypes.INTEGER.create(() -> monitorInfo.ordinal(),
                (val) -> monitorInfo = MonitorInfo.values()[Math.floorMod(val, MonitorInfo.values().length)]));

        int capacity = GarneVexConfig.FUSION_ENERGY_CAPACITY.get();
        int maxCapacity = (int) Math.min(Integer.MAX_VALUE, capacity * (long) SLOT_COUNT);
        // Each power storage upgrade adds the base capacity once more.
        addEnergyStorageCap(maxCapacity, () -> (int) Math.min(maxCapacity, capacity * (1L + countUpgrades(ItemUpgrade.UpgradeType.POWER_STORAGE))), false, true);
        addMatterStorageCap(GarneVexConfig.FUSION_MATTER_CAPACITY.get(), true, false);
        // Slot 0 charges an item; slots 1-4 hold power storage upgrades. Only slot 0 takes items from outside.
        addInventoryCap(new CapabilityInventory(SLOT_COUNT, true, true).setInputs(1).setOwner(this).setValidator((slot, stack, inv) -> slot == 0
                ? itemEnergy(stack) != null
                : stack.getItem() instanceof ItemUpgrade upgrade && upgrade.getUpgradeType() == ItemUpgrade.UpgradeType.POWER_STORAGE));
        setMenuProvider(new SimpleMenuProvider((id, inv, player) -> new InventoryFusionReactorController(id, inv, getInventoryCap(), getCoordsData()),
                getContainerName(TypeMachine.FUSION_REACTOR_CONTROLLER.id())));
        setTickable();
    }

    /** The ring of radius 5 around (0, 5), without the controller's own place (0, 0). */
    private static int[] ring() {
        List<Integer> points = new ArrayList<>();
        for (int x = -RADIUS; x <= RADIUS; x++) {
            for (int z = 0; z <= RADIUS * 2; z++) {
                double distance = Math.sqrt(x * x + (z - RADIUS) * (z - RADIUS));
                if (Math.abs(distance - RADIUS) < 0.5 && !(x == 0 && z == 0)) {
                    points.add(x);
                    points.add(z);
                }
            }
        }
        return points.stream().mapToInt(Integer::intValue).toArray();
    }

    /**
     * An offset from the controller in its own frame (x to the right of its screen, y up, z behind
     * it) turned into world directions, for a controller whose screen faces {@code side}.
     */
    public static BlockPos getRelativePosition(int x, int y, int z, Direction side) {
        Direction front = side.getAxis().isHorizontal() ? side : Direction.NORTH;
        Direction back = front.getOpposite();
        Direction right = front.getCounterClockWise();
        return new BlockPos(right.getStepX() * x + back.getStepX() * z, y, right.getStepZ() * x + back.getStepZ() * z);
    }

    public Direction getScreenSide() {
        return getBlockState().hasProperty(GenericEntityBlock.FACING) ? getBlockState().getValue(GenericEntityBlock.FACING) : Direction.NORTH;
    }

    public boolean isValidStructure() {
        return validStructure;
    }

    public float getEnergyEfficiency() {
        return efficiency;
    }

    public int getEnergyPerTick() {
        return energyPerTick;
    }

    public double getMatterDrainPerTick() {
        return matterDrainPerTick;
    }

    public MonitorInfo getMonitorInfo() {
        return monitorInfo;
    }

    @Override
    public void tickServer() {
        Level level = getLevel();
        if (ticks % GarneVexConfig.FUSION_STRUCTURE_CHECK_DELAY.get() == 0) {
            checkStructure(level);
        }
        TileGravitationalAnomaly anomaly = validStructure && anomalyPos != null && level.getBlockEntity(anomalyPos) instanceof TileGravitationalAnomaly a ? a : null;
        if (validStructure && anomaly == null) {
            efficiency = 0;
        }

        energyPerTick = 0;
        matterDrainPerTick = 0;
        if (!validStructure) {
            monitorInfo = MonitorInfo.INVALID_STRUCTURE;
        } else if (anomaly == null) {
            monitorInfo = MonitorInfo.NO_ANOMALY;
        } else {
            double strength = anomaly.getBreakStrength();
            double drain = GarneVexConfig.FUSION_MATTER_DRAIN_PER_TICK.get() * strength;
            if (getMatterStorageCap().getMatterStored() < drained + drain) {
                monitorInfo = MonitorInfo.NO_MATTER;
            } else {
                monitorInfo = MonitorInfo.OK;
                if (canRun()) {
                    energyPerTick = (int) (GarneVexConfig.FUSION_ENERGY_PER_TICK.get() * strength * efficiency);
                    matterDrainPerTick = drain;
                    // Whole units are taken once enough drain has added up.
                    drained += drain;
                    int whole = (int) drained;
                    if (whole > 0) {
                        getMatterStorageCap().removeMatter(whole);
                        drained -= whole;
                    }
                    getEnergyStorageCap().giveEnergy(energyPerTick);
                }
            }
        }
        chargeItem(0, TRANSFER_RATE);
        pushEnergy(TRANSFER_RATE);
        setShouldSaveData(setRunning(energyPerTick > 0));
    }

    /** Every coil must be in place; then the nearest anomaly on the axis sets the efficiency. */
    private void checkStructure(Level level) {
        Direction side = getScreenSide();
        boolean valid = true;
        for (int i = 0; i < POSITIONS_COUNT && valid; i++) {
            BlockPos coil = getBlockPos().offset(getRelativePosition(POSITIONS[i * 2], 0, POSITIONS[i * 2 + 1], side));
            valid = level.getBlockState(coil).is(BlockRegistry.BLOCK_FUSION_REACTOR_COIL.get());
        }
        validStructure = valid;
        anomalyPos = null;
        efficiency = 0;
        if (!valid) {
            return;
        }
        int max = GarneVexConfig.FUSION_MAX_ANOMALY_DISTANCE.get();
        BlockPos center = getBlockPos().offset(getRelativePosition(0, 0, RADIUS, side));
        for (int distance = 0; distance <= max && anomalyPos == null; distance++) {
            for (int sign : distance == 0 ? new int[]{1} : new int[]{1, -1}) {
                BlockPos candidate = center.above(distance * sign);
                if (level.getBlockEntity(candidate) instanceof TileGravitationalAnomaly) {
                    anomalyPos = candidate;
                    efficiency = 1 - distance / (float) (max + 1);
                    break;
                }
            }
        }
    }

    @Override
    protected void saveNbt(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveNbt(tag, registries);
        tag.putDouble("drained", drained);
    }

    @Override
    protected void loadNbt(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadNbt(tag, registries);
        drained = tag.getDoubleOr("drained", 0);
    }
}
