package garnevex.common.tile;

import garnevex.client.anomaly.StabilizerClient;
import garnevex.common.block.type.TypeMachine;
import garnevex.common.inventory.InventoryGravitationalStabilizer;
import garnevex.common.item.ItemUpgrade;
import garnevex.core.block.GenericEntityBlock;
import garnevex.core.capability.types.item.CapabilityInventory;
import garnevex.core.config.GarneVexConfig;
import garnevex.core.gravity.AnomalySuppressor;
import garnevex.core.property.Property;
import garnevex.core.property.PropertyTypes;
import garnevex.core.tile.types.GenericMachineTile;
import garnevex.registry.TileRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The gravitational stabilizer casts a beam from its front. When the beam hits a gravitational
 * anomaly, the stabilizer spends energy every tick to halve the anomaly's effective mass; the more
 * stressed it is by the anomaly's raw strength, the more energy it spends.
 */
public class TileGravitationalStabilizer extends GenericMachineTile {
    public static final int SLOT_COUNT = 5;
    public static final ItemUpgrade.UpgradeType[] UPGRADES = { ItemUpgrade.UpgradeType.POWER_STORAGE };
    /** How far the beam reaches. */
    public static final int BEAM_RANGE = 64;
    /** The factor one stabilizer multiplies the anomaly's mass by. */
    public static final float SUPPRESSION = 0.5F;
    /** Strength at which the stress is full. */
    private static final float FULL_STRESS_STRENGTH = 60F;
    private static final int CHARGE_RATE = 4096;

    private BlockPos hit;
    private int comparatorMode;
    private boolean muffled;

    public final Property<Long> hitProp;
    public final Property<Integer> comparatorModeProp;
    public final Property<Boolean> mutedProp;

    /** The looping sound the client plays for this stabilizer; client only. */
    public Object clientSound;

    public TileGravitationalStabilizer(BlockPos pos, BlockState state) {
        super(TileRegistry.TILE_GRAVITATIONAL_STABILIZER.get(), pos, state);
        // No hit is sent as Long.MIN_VALUE, a position far outside any world.
        hitProp = getPropertyManager().addTrackedProperty(PropertyTypes.LONG.create(() -> hit == null ? Long.MIN_VALUE : hit.asLong(),
                (val) -> hit = val == Long.MIN_VALUE ? null : BlockPos.of(val)));
        // Two modes: 0 reads the energy, 1 the stress; any other value wraps around.
        comparatorModeProp = getPropertyManager().addTrackedProperty(PropertyTypes.INTEGER.create(() -> comparatorMode, (val) -> comparatorMode = Math.floorMod(val, 2)));
        mutedProp = getPropertyManager().addTrackedProperty(PropertyTypes.BOOLEAN.create(() -> muffled, (val) -> muffled = val));

        int capacity = GarneVexConfig.STABILIZER_ENERGY_CAPACITY.get();
        int maxCapacity = (int) Math.min(Integer.MAX_VALUE, capacity * (long) SLOT_COUNT);
        addEnergyStorageCap(maxCapacity, () -> (int) Math.min(maxCapacity, capacity * (1L + countUpgrades(ItemUpgrade.UpgradeType.POWER_STORAGE))), true, false);
        // Slot 0 takes a battery that powers the stabilizer; slots 1-4 hold power storage upgrades.
        addInventoryCap(new CapabilityInventory(SLOT_COUNT, true, true).setInputs(1).setOwner(this).setValidator((slot, stack, inv) -> slot == 0
                ? itemEnergy(stack) != null
                : stack.getItem() instanceof ItemUpgrade upgrade && upgrade.getUpgradeType() == ItemUpgrade.UpgradeType.POWER_STORAGE));
        setMenuProvider(new SimpleMenuProvider((id, inv, player) -> new InventoryGravitationalStabilizer(id, inv, getInventoryCap(), getCoordsData()),
                getContainerName(TypeMachine.GRAVITATIONAL_STABILIZER.id())));
        setTickable();
    }

    public Direction getBeamDirection() {
        return getBlockState().hasProperty(GenericEntityBlock.FACING) ? getBlockState().getValue(GenericEntityBlock.FACING) : Direction.NORTH;
    }

    /** The info screen is on the back, away from the beam. */
    public Direction getScreenSide() {
        return getBeamDirection().getOpposite();
    }

    /** The block the beam ends on, or null when it reaches nothing. */
    public BlockPos getHit() {
        return hit;
    }

    public Vec3 getHitVec() {
        return hit == null ? null : Vec3.atCenterOf(hit);
    }

    public TileGravitationalAnomaly getTargetAnomaly() {
        return hit != null && level != null && level.getBlockEntity(hit) instanceof TileGravitationalAnomaly anomaly ? anomaly : null;
    }

    /** The stress the target puts on the stabilizer (0-1), or -1 without a target. */
    public float getPercentage() {
        TileGravitationalAnomaly anomaly = getTargetAnomaly();
        if (anomaly == null) {
            return -1;
        }
        float strength = (float) (Math.log10(anomaly.getRealMassUnsuppressed() + 1) * 10);
        return Math.max(0, Math.min(1, strength / FULL_STRESS_STRENGTH));
    }

    /** Holo blue at no stress, turning red as the stress rises. */
    public float[] getBeamColor() {
        float stress = Math.max(0, getPercentage());
        return new float[]{ 0.37F + 0.63F * stress, 0.72F - 0.42F * stress, 0.98F - 0.68F * stress };
    }

    public int getComparatorMode() {
        return comparatorMode;
    }

    public boolean isMuffled() {
        return muffled;
    }

    /** Energy use this tick: from the base at no stress up to the maximum at full stress. */
    public int getEnergyPerTick() {
        int base = GarneVexConfig.STABILIZER_BASE_ENERGY_PER_TICK.get();
        int max = GarneVexConfig.STABILIZER_MAX_ENERGY_PER_TICK.get();
        return base + (int) ((max - base) * Math.max(0, getPercentage()));
    }

    @Override
    public void tickServer() {
        Level level = getLevel();
        dischargeItem(0, CHARGE_RATE);
        if (hit == null || ticks % GarneVexConfig.STABILIZER_RESCAN_RATE.get() == 0 || level.getBlockState(hit).isAir()) {
            hit = traceBeam(level);
        }
        TileGravitationalAnomaly anomaly = getTargetAnomaly();
        boolean running = false;
        if (anomaly != null && canRun()) {
            int cost = getEnergyPerTick();
            if (getEnergyStorageCap().getEnergyStored() >= cost) {
                getEnergyStorageCap().removeEnergy(cost);
                // Lasts two ticks, so it holds between this stabilizer's ticks.
                anomaly.suppress(new AnomalySuppressor(getBlockPos(), 2, SUPPRESSION));
                running = true;
            }
        }
        setShouldSaveData(setRunning(running));
    }

    @Override
    public void tickClient() {
        StabilizerClient.tick(this);
    }

    /** The first block in front of the stabilizer within the beam's range. */
    private BlockPos traceBeam(Level level) {
        Direction direction = getBeamDirection();
        for (int i = 1; i <= BEAM_RANGE; i++) {
            BlockPos pos = getBlockPos().relative(direction, i);
            if (!level.isInWorldBounds(pos)) {
                return null;
            }
            if (!level.getBlockState(pos).isAir()) {
                return pos;
            }
        }
        return null;
    }

    /** Mode 0: the energy filling; mode 1: the stress. */
    @Override
    public int getComparatorSignal() {
        if (comparatorMode == 1) {
            return Math.round(Math.max(0, getPercentage()) * 15);
        }
        int max = getEnergyStorageCap().getMaxEnergyStored();
        return max <= 0 ? 0 : Math.round(15F * getEnergyStorageCap().getEnergyStored() / max);
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        if (level != null && level.isClientSide()) {
            StabilizerClient.stopSound(this);
        }
    }

    @Override
    protected void saveNbt(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveNbt(tag, registries);
        tag.putInt("comparator_mode", comparatorMode);
        tag.putBoolean("muffled", muffled);
    }

    @Override
    protected void loadNbt(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadNbt(tag, registries);
        comparatorMode = Math.floorMod(tag.getIntOr("comparator_mode", 0), 2);
        muffled = tag.getBooleanOr("muffled", false);
    }
}
