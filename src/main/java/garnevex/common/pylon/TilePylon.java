package garnevex.common.pylon;

import java.util.List;

import garnevex.client.ClientReferences;
import garnevex.client.pylon.PylonEffects;
import garnevex.common.block.type.TypeMachine;
import garnevex.common.item.ItemUpgrade;
import garnevex.core.capability.types.item.CapabilityInventory;
import garnevex.core.property.Property;
import garnevex.core.property.PropertyTypes;
import garnevex.core.tile.types.GenericMachineTile;
import garnevex.registry.TileRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The dimensional pylon burns matter to draw energy from the dimensional rift it stands on. It
 * charges up (0-100) while it has matter and may run, and discharges otherwise; its output is
 * {@link #BASE_ENERGY} times the rift value times the charge, its matter use
 * {@link #BASE_DRAIN} mB/s times the charge.
 */
public class TilePylon extends GenericMachineTile {
    public static final int SLOT_COUNT = 4;
    public static final ItemUpgrade.UpgradeType[] UPGRADES = { ItemUpgrade.UpgradeType.SPEED, ItemUpgrade.UpgradeType.POWER, ItemUpgrade.UpgradeType.POWER_STORAGE };
    public static final int ENERGY_CAPACITY = 1_000_000;
    public static final int MATTER_CAPACITY = 4000;
    /** FE per tick on a full rift at full charge. */
    public static final int BASE_ENERGY = 512;
    /** mB per second at full charge. */
    public static final int BASE_DRAIN = 20;
    private static final int TRANSFER_RATE = 4096;

    private float riftValue = -1;
    private int charge;
    private int energyGenPerTick;
    private int matterDrainPerSec;

    public final Property<Double> riftValueProp;
    public final Property<Integer> chargeProp;
    public final Property<Integer> energyGenProp;
    public final Property<Integer> matterDrainProp;

    public TilePylon(BlockPos pos, BlockState state) {
        super(TileRegistry.TILE_DIMENSIONAL_PYLON.get(), pos, state);
        riftValueProp = getPropertyManager().addTrackedProperty(PropertyTypes.DOUBLE.create(() -> (double) riftValue, (val) -> riftValue = val.floatValue()));
        chargeProp = getPropertyManager().addTrackedProperty(PropertyTypes.INTEGER.create(() -> charge, (val) -> charge = val));
        energyGenProp = getPropertyManager().addTrackedProperty(PropertyTypes.INTEGER.create(() -> energyGenPerTick, (val) -> energyGenPerTick = val));
        matterDrainProp = getPropertyManager().addTrackedProperty(PropertyTypes.INTEGER.create(() -> matterDrainPerSec, (val) -> matterDrainPerSec = val));
        int maxCapacity = ENERGY_CAPACITY * (1 + SLOT_COUNT);
        addEnergyStorageCap(maxCapacity, () -> ENERGY_CAPACITY * (1 + countUpgrades(ItemUpgrade.UpgradeType.POWER_STORAGE)), false, true);
        addMatterStorageCap(MATTER_CAPACITY, true, false);
        addInventoryCap(new CapabilityInventory(SLOT_COUNT, false, false).setOwner(this)
                .setValidator((slot, stack, inv) -> stack.getItem() instanceof ItemUpgrade upgrade && List.of(UPGRADES).contains(upgrade.getUpgradeType())));
        setMenuProvider(new SimpleMenuProvider((id, inv, player) -> new InventoryPylon(id, inv, getInventoryCap(), getCoordsData()),
                getContainerName(TypeMachine.DIMENSIONAL_PYLON.id())));
        setTickable();
    }

    /** The rift value (0-1) where the pylon stands. */
    public float getRiftValue() {
        return Math.max(0, riftValue);
    }

    public int getCharge() {
        return charge;
    }

    public int getEnergyGenPerTick() {
        return energyGenPerTick;
    }

    public int getMatterDrainPerSec() {
        return matterDrainPerSec;
    }

    @Override
    public void tickServer() {
        ServerLevel level = (ServerLevel) getLevel();
        if (riftValue < 0) {
            riftValue = DimensionalRifts.valueAt(level, getBlockPos());
        }
        matterDrainPerSec = Math.round(BASE_DRAIN * charge / 100F);
        double drainPerTick = matterDrainPerSec / 20.0;
        // An idle pylon needs at least a hundredth of a full tick's matter to start.
        boolean fed = getMatterStorageCap().getMatterStored() >= Math.max(drainPerTick, BASE_DRAIN / 2000.0);
        boolean working = fed && canRun() && getRiftValue() > 0;
        // Speed upgrades shorten the step between charge points.
        int step = Math.max(1, 20 / (1 + countUpgrades(ItemUpgrade.UpgradeType.SPEED)));
        if (ticks % step == 0) {
            charge = working ? Math.min(100, charge + 1) : Math.max(0, charge - 1);
        }
        energyGenPerTick = 0;
        if (working) {
            getMatterStorageCap().removeMatter(drainPerTick);
            // Each power upgrade adds a quarter to the output.
            energyGenPerTick = Math.round(BASE_ENERGY * getRiftValue() * charge / 100F * (1 + 0.25F * countUpgrades(ItemUpgrade.UpgradeType.POWER)));
            getEnergyStorageCap().giveEnergy(energyGenPerTick);
        }
        pushEnergy(TRANSFER_RATE);
        setShouldSaveData(setRunning(energyGenPerTick > 0), working);
    }

    /** While it generates, the pylon throws arcs around itself, the more the higher its charge, and a ring each second. */
    @Override
    public void tickClient() {
        if (energyGenPerTick <= 0) {
            return;
        }
        RandomSource random = getLevel().getRandom();
        Vec3 center = Vec3.atCenterOf(getBlockPos());
        int color = ClientReferences.Colors.HOLO.getColor();
        if (random.nextInt(100) < charge / 4) {
            PylonEffects.arc(center, center.add((random.nextDouble() - 0.5) * 6, random.nextDouble() - 0.5, (random.nextDouble() - 0.5) * 6), color);
        }
        if (ticks % 20 == 0) {
            PylonEffects.ring(center.add(0, -0.4, 0), 0.05F, 0.5F, 0.5F, 1.5F, color);
        }
    }

    @Override
    protected void saveNbt(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveNbt(tag, registries);
        tag.putInt("charge", charge);
    }

    @Override
    protected void loadNbt(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadNbt(tag, registries);
        charge = tag.getIntOr("charge", 0);
    }
}
