package garnevex.common.tile;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import garnevex.client.anomaly.AnomalyClient;
import garnevex.common.item.ItemSpacetimeEqualizer;
import garnevex.core.android.MODamageTypes;
import garnevex.core.config.GarneVexConfig;
import garnevex.core.gravity.AnomalyConsumeEvent;
import garnevex.core.gravity.AnomalySuppressor;
import garnevex.core.gravity.IGravitationalAnomaly;
import garnevex.core.gravity.IGravityEntity;
import garnevex.core.property.Property;
import garnevex.core.property.PropertyTypes;
import garnevex.core.tile.types.GenericMachineTile;
import garnevex.platform.Platform;
import garnevex.registry.TileRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;

/**
 * A gravitational anomaly. Its real mass (mass times the suppression of stabilizers) sets its
 * strength, {@code log10(mass + 1) * 10}, and from that its ranges: blocks break within a third of
 * the strength, entities are pulled within twice that and consumed within a sixth of it. What it
 * consumes adds to its mass.
 */
public class TileGravitationalAnomaly extends GenericMachineTile implements IGravitationalAnomaly {
    /** A new anomaly starts with between this and twice this mass. */
    public static final long START_MASS = 2048;
    /** Pull at one block, per point of strength. */
    private static final double ACCELERATION = 0.075;
    /** Candidates kept for breaking at most. */
    private static final int MAX_QUEUED = 4096;

    /** -1 until the anomaly gets its starting mass. */
    private long mass = -1;
    private double suppression = 1.0;
    private final Map<BlockPos, AnomalySuppressor> suppressors = new HashMap<>();

    public final Property<Long> massProp;
    public final Property<Double> suppressionProp;

    private int[] sphere = new int[0];
    private int sphereRadius = -1;
    private int scanIndex;
    private boolean foundThisSweep;
    private long idleUntil;
    private final LinkedHashSet<BlockPos> toBreak = new LinkedHashSet<>();
    private List<Entity> nearby = new ArrayList<>();

    /** The looping sound the client plays for this anomaly; client only. */
    public Object clientSound;

    public TileGravitationalAnomaly(BlockPos pos, BlockState state) {
        super(TileRegistry.TILE_GRAVITATIONAL_ANOMALY.get(), pos, state);
        massProp = getPropertyManager().addTrackedProperty(PropertyTypes.LONG.create(() -> mass, (val) -> mass = val));
        suppressionProp = getPropertyManager().addTrackedProperty(PropertyTypes.DOUBLE.create(() -> suppression, (val) -> suppression = val));
        setTickable();
    }

    // ---- static helpers ----

    public static boolean gravitationEnabled() {
        return GarneVexConfig.ANOMALY_GRAVITATION.get();
    }

    /** A worn Spacetime Equalizer shields its wearer. */
    public static boolean playerHasEqualizer(Player player) {
        return player.getItemBySlot(EquipmentSlot.CHEST).getItem() instanceof ItemSpacetimeEqualizer;
    }

    /** Creative and spectating players, and those wearing an equalizer, are neither pulled nor consumed. */
    public static boolean isPlayerProtected(Player player) {
        return player.isCreative() || player.isSpectator() || playerHasEqualizer(player);
    }

    // ---- mass and ranges ----

    public long getMass() {
        return Math.max(0, mass);
    }

    /** The factor stabilizers multiply the mass by now; 1 when none does. */
    public double getSuppression() {
        return suppression;
    }

    public void setMassAndSync(long mass) {
        this.mass = Math.max(0, mass);
        setChanged();
        getPropertyManager().sendBlockEntityChanges(getBlockPos());
    }

    private void addMass(long amount) {
        if (amount > 0) {
            mass = getMass() + amount;
            setChanged();
        }
    }

    @Override
    public BlockPos getPosition() {
        return getBlockPos();
    }

    @Override
    public double getRealMass() {
        return getMass() * suppression;
    }

    @Override
    public double getRealMassUnsuppressed() {
        return getMass();
    }

    @Override
    public float getBreakStrength() {
        return (float) (Math.log10(getRealMass() + 1) * 10);
    }

    @Override
    public double getBlockBreakRange() {
        return getBreakStrength() / 3.0;
    }

    @Override
    public double getMaxRange() {
        return getBlockBreakRange() * 2;
    }

    @Override
    public double getEventHorizon() {
        return getBlockBreakRange() / 6;
    }

    /** The pull at a squared distance, at most 1 block per tick. */
    @Override
    public double getAcceleration(double distance) {
        return Math.min(1.0, getBreakStrength() * ACCELERATION / Math.max(distance, 1.0));
    }

    /** What is left of the strength at a distance, after the block's hardness; it breaks when above 0. */
    @Override
    public float getBreakStrength(float distance, float blockHardness) {
        return getBreakStrength() * getDistanceFalloff(distance, (float) getBlockBreakRange()) - blockHardness;
    }

    @Override
    public float getDistanceFalloff(float distance, float range) {
        return range <= 0 ? 0 : Math.max(0, Math.min(1, 1 - distance / range));
    }

    @Override
    public void suppress(AnomalySuppressor suppressor) {
        suppressors.put(suppressor.pos(), suppressor);
        updateSuppression();
    }

    /** The anomaly vanishes with a blast that harms nearby entities but no blocks. */
    @Override
    public void collapse() {
        Level level = getLevel();
        if (level == null || level.isClientSide()) {
            return;
        }
        BlockPos pos = getBlockPos();
        float power = getBreakStrength() / 10;
        level.removeBlock(pos, false);
        level.explode(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, power, Level.ExplosionInteraction.NONE);
    }

    private void updateSuppression() {
        double value = 1.0;
        for (AnomalySuppressor suppressor : suppressors.values()) {
            value *= suppressor.amount();
        }
        suppression = Math.max(0, value);
    }

    // ---- ticking ----

    @Override
    public void tickServer() {
        ServerLevel level = (ServerLevel) getLevel();
        if (mass < 0) {
            mass = START_MASS + level.getRandom().nextInt((int) START_MASS);
            setChanged();
        }
        tickSuppressors();
        tickEntities(level);
        if (GarneVexConfig.ANOMALY_BLOCK_DESTRUCTION.get()) {
            tickBlocks(level);
        }
    }

    @Override
    public void tickClient() {
        AnomalyClient.tick(this);
    }

    /** A suppression lasts as long as its stabilizer keeps renewing it. */
    private void tickSuppressors() {
        if (suppressors.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<BlockPos, AnomalySuppressor>> it = suppressors.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<BlockPos, AnomalySuppressor> entry = it.next();
            AnomalySuppressor s = entry.getValue();
            if (s.time() <= 1) {
                it.remove();
            } else {
                entry.setValue(new AnomalySuppressor(s.pos(), s.time() - 1, s.amount()));
            }
        }
        updateSuppression();
    }

    private void tickEntities(ServerLevel level) {
        double range = getMaxRange();
        Vec3 center = Vec3.atCenterOf(getBlockPos());
        if (ticks % GarneVexConfig.ANOMALY_ENTITY_SCAN_RATE.get() == 0 || nearby.isEmpty() && ticks % 5 == 1) {
            nearby = new ArrayList<>(level.getEntitiesOfClass(Entity.class, new AABB(getBlockPos()).inflate(range + 1)));
        }
        double horizon = getEventHorizon();
        for (Entity entity : nearby) {
            if (entity.isRemoved() || entity instanceof IGravityEntity gravity && !gravity.isAffectedByAnomaly(this)) {
                continue;
            }
            double distanceSq = entity.getBoundingBox().getCenter().distanceToSqr(center);
            if (distanceSq > range * range) {
                continue;
            }
            if (entity instanceof Player player && isPlayerProtected(player)) {
                drainEqualizer(player);
                continue;
            }
            if (distanceSq <= horizon * horizon) {
                consume(level, entity);
            } else if (gravitationEnabled() && !(entity instanceof Player)) {
                // Players are pulled by their own client, which moves them.
                Vec3 toward = center.subtract(entity.getBoundingBox().getCenter()).normalize().scale(getAcceleration(distanceSq));
                entity.push(toward.x, toward.y, toward.z);
            }
        }
    }

    /** An equalizer resisting the pull wears down by one every configured number of ticks. */
    private void drainEqualizer(Player player) {
        int rate = GarneVexConfig.ANOMALY_EQUALIZER_DAMAGE_RATE.get();
        if (rate > 0 && !player.isCreative() && playerHasEqualizer(player) && ticks % rate == 0) {
            player.getItemBySlot(EquipmentSlot.CHEST).hurtAndBreak(1, player, EquipmentSlot.CHEST);
        }
    }

    private void consume(ServerLevel level, Entity entity) {
        if (NeoForge.EVENT_BUS.post(new AnomalyConsumeEvent.Pre(entity, getBlockPos())).isCanceled()) {
            return;
        }
        if (entity instanceof ItemEntity item) {
            addMass(massOf(item.getItem()));
            item.discard();
        } else if (entity instanceof FallingBlockEntity block) {
            addMass(massOf(block.getBlockState(), level));
            block.discard();
        } else if (entity instanceof LivingEntity living) {
            // A dying creature takes no more hurt, so its mass is added once, by the blow that kills it.
            if (living.hurtServer(level, level.damageSources().source(MODamageTypes.BLACK_HOLE), Math.max(1, getBreakStrength() / 4)) && living.isDeadOrDying()) {
                addMass((long) Math.ceil(living.getMaxHealth()));
            }
        } else {
            addMass(1);
            entity.discard();
        }
        if (entity instanceof IGravityEntity gravity) {
            gravity.onEntityConsumed(this);
        }
        NeoForge.EVENT_BUS.post(new AnomalyConsumeEvent.Post(entity, getBlockPos()));
    }

    /** A stack weighs its matter value (1 for items without one) per item. */
    private static long massOf(ItemStack stack) {
        Integer value = Platform.INSTANCE.matterValue(stack.getItem());
        return (long) stack.getCount() * (value == null ? 1 : Math.max(1, value));
    }

    private long massOf(BlockState state, Level level) {
        return Math.max(1, (long) Math.ceil(state.getDestroySpeed(level, getBlockPos())));
    }

    /**
     * Sweeps the break sphere nearest first, a batch of positions per tick, and breaks the found
     * blocks a few at a time; after a sweep that found nothing it rests.
     */
    private void tickBlocks(ServerLevel level) {
        int radius = (int) Math.ceil(getBlockBreakRange());
        if (radius != sphereRadius) {
            sphere = sphere(radius);
            sphereRadius = radius;
            scanIndex = 0;
            foundThisSweep = false;
            toBreak.clear();
        }
        int count = sphere.length / 3;
        if (count > 0 && level.getGameTime() >= idleUntil) {
            int batch = GarneVexConfig.ANOMALY_SCAN_BATCH_SIZE.get();
            for (int i = 0; i < batch; i++) {
                if (scanIndex >= count) {
                    scanIndex = 0;
                    boolean found = foundThisSweep;
                    foundThisSweep = false;
                    if (!found) {
                        idleUntil = level.getGameTime() + GarneVexConfig.ANOMALY_IDLE_SCAN_TICKS.get();
                        break;
                    }
                }
                BlockPos target = getBlockPos().offset(sphere[scanIndex * 3], sphere[scanIndex * 3 + 1], sphere[scanIndex * 3 + 2]);
                scanIndex++;
                if (toBreak.size() < MAX_QUEUED && canBreak(level, target)) {
                    toBreak.add(target);
                    foundThisSweep = true;
                }
            }
        }
        if (ticks % GarneVexConfig.ANOMALY_BATCH_TICK_RATE.get() == 0) {
            int left = GarneVexConfig.ANOMALY_BLOCKS_PER_BATCH.get();
            Iterator<BlockPos> it = toBreak.iterator();
            while (left > 0 && it.hasNext()) {
                BlockPos target = it.next();
                it.remove();
                if (canBreak(level, target)) {
                    breakBlock(level, target);
                    left--;
                }
            }
        }
    }

    private boolean canBreak(ServerLevel level, BlockPos target) {
        if (target.equals(getBlockPos())) {
            return false;
        }
        BlockState state = level.getBlockState(target);
        if (state.isAir() || level.getBlockEntity(target) instanceof TileGravitationalAnomaly) {
            return false;
        }
        float hardness = state.getDestroySpeed(level, target);
        return hardness >= 0 && getBreakStrength((float) Math.sqrt(target.distSqr(getBlockPos())), hardness) > 0;
    }

    /** The block falls or drops its items (which are then pulled in), or it is consumed at once. */
    private void breakBlock(ServerLevel level, BlockPos target) {
        BlockState state = level.getBlockState(target);
        if (GarneVexConfig.ANOMALY_BLOCK_ENTITIES.get()) {
            if (GarneVexConfig.ANOMALY_FALLING_BLOCKS.get() && level.getBlockEntity(target) == null) {
                // Torn loose, the block floats to the anomaly instead of landing where it was.
                FallingBlockEntity block = FallingBlockEntity.fall(level, target, state);
                block.setNoGravity(true);
                nearby.add(block);
            } else {
                level.destroyBlock(target, true, null);
            }
        } else {
            addMass(massOf(state, level));
            level.removeBlock(target, false);
        }
    }

    /** Offsets (x, y, z triples) of the sphere's positions, nearest first; the centre is left out. */
    private static int[] sphere(int radius) {
        List<int[]> offsets = new ArrayList<>();
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    int d = x * x + y * y + z * z;
                    if (d > 0 && d <= radius * radius) {
                        offsets.add(new int[]{x, y, z, d});
                    }
                }
            }
        }
        offsets.sort(Comparator.comparingInt(o -> o[3]));
        int[] out = new int[offsets.size() * 3];
        for (int i = 0; i < offsets.size(); i++) {
            out[i * 3] = offsets.get(i)[0];
            out[i * 3 + 1] = offsets.get(i)[1];
            out[i * 3 + 2] = offsets.get(i)[2];
        }
        return out;
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        if (level != null && level.isClientSide()) {
            AnomalyClient.onRemoved(this);
        }
    }

    // ---- saving ----

    @Override
    protected void saveNbt(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveNbt(tag, registries);
        tag.putLong("mass", mass);
    }

    @Override
    protected void loadNbt(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadNbt(tag, registries);
        mass = tag.getLongOr("mass", -1);
    }
}
