// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.neoforged.neoforge.attachment.AttachmentHolder;

/**
 * Anything that exists in a level with a position: moves by its delta movement with block collision,
 * falls, burns, is saved and loaded through ValueOutput/ValueInput.
 */
public abstract class Entity extends AttachmentHolder implements SyncedDataHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    /**
     * The game stores a UUID as four ints; this stub stores it as its text form.
     */
    private static final com.mojang.serialization.Codec<UUID> UUID_CODEC = com.mojang.serialization.Codec.STRING.xmap(UUID::fromString, UUID::toString);

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    public double xo, yo, zo;
    public double xOld, yOld, zOld;
    private AABB bb;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private Pose pose = Pose.STANDING;
    private boolean onGround;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public boolean hurtMarked;
    public boolean needsSync;
    public boolean noPhysics;
    public double fallDistance;
    public int tickCount;
    public int invulnerableTime;
    private int remainingFireTicks;
    private RemovalReason removalReason;
    /**
     * The game keeps invisibility, sprinting, shift key, glowing, silence, no gravity and the
     * custom name in synched entity data; here they are plain fields that reach no client.
     */
    private boolean noGravity;
    private boolean invisible;
    private int airSupply = 300;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private boolean silent;
    private boolean invulnerable;
    private boolean glowing;
    private Component customName;
    private boolean customNameVisible;
    private final Set<String> tags = new HashSet<>();
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = UUID.randomUUID();
        this.dimensions = type.getDimensions();
        this.eyeHeight = dimensions.eyeHeight();
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
        setPos(0, 0, 0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(ValueInput input);

    protected abstract void addAdditionalSaveData(ValueOutput output);

    @Override public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) { }

    public SynchedEntityData getEntityData() { return entityData; }
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public String getStringUUID() { return uuid.toString(); }
    public RandomSource getRandom() { return random; }
    public MinecraftServer getServer() { return level.getServer(); }
    public RegistryAccess registryAccess() { return level.registryAccess(); }
    public DamageSources damageSources() { return level.damageSources(); }

    // ---- position ----

    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public double getX(double scale) { return position.x + getBbWidth() * scale; }
    public double getY(double scale) { return position.y + getBbHeight() * scale; }
    public double getZ(double scale) { return position.z + getBbWidth() * scale; }
    public double getEyeY() { return position.y + eyeHeight; }
    public double getRandomX(double scale) { return getX((2.0 * random.nextDouble() - 1.0) * scale); }
    public double getRandomY() { return getY(random.nextDouble()); }
    public double getRandomZ(double scale) { return getZ((2.0 * random.nextDouble() - 1.0) * scale); }
    public Vec3 position() { return position; }
    public BlockPos blockPosition() { return blockPosition; }
    public int getBlockX() { return blockPosition.getX(); }
    public int getBlockY() { return blockPosition.getY(); }
    public int getBlockZ() { return blockPosition.getZ(); }
    public ChunkPos chunkPosition() { return new ChunkPos(blockPosition); }
    public BlockPos getOnPos() { return BlockPos.containing(position.x, position.y - 0.2, position.z); }
    public BlockState getBlockStateOn() { return level.getBlockState(getOnPos()); }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        blockPosition = BlockPos.containing(x, y, z);
        bb = makeBoundingBox();
    }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    /**
     * In the game setPosRaw moves the position without rebuilding the bounding box; here it goes
     * through setPos, so the box is rebuilt too.
     */
    public final void setPosRaw(double x, double y, double z) { setPos(x, y, z); }

    protected AABB makeBoundingBox() { return dimensions.makeBoundingBox(position); }

    public AABB getBoundingBox() { return bb; }
    public void setBoundingBox(AABB box) { bb = box; }
    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }
    public float getBbWidth() { return dimensions.width(); }
    public float getBbHeight() { return dimensions.height(); }
    public float getEyeHeight() { return eyeHeight; }
    public float getEyeHeight(Pose pose) { return getDimensions(pose).eyeHeight(); }
    public Pose getPose() { return pose; }

    public void setPose(Pose pose) {
        this.pose = pose;
        refreshDimensions();
    }

    public void refreshDimensions() {
        dimensions = getDimensions(pose);
        eyeHeight = dimensions.eyeHeight();
        bb = makeBoundingBox();
    }

    /** Places the entity and its last position at once, with a new rotation. */
    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
    }

    public void snapTo(double x, double y, double z) { snapTo(x, y, z, yRot, xRot); }
    public void snapTo(Vec3 pos) { snapTo(pos.x, pos.y, pos.z); }
    public void snapTo(BlockPos pos, float yRot, float xRot) { snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, xRot); }

    public void teleportTo(double x, double y, double z) {
        snapTo(x, y, z);
        resetFallDistance();
    }

    public void setOldPosAndRot() {
        xo = xOld = position.x;
        yo = yOld = position.y;
        zo = zOld = position.z;
        yRotO = yRot;
        xRotO = xRot;
    }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { if (Float.isFinite(yRot)) this.yRot = yRot; }
    public void setXRot(float xRot) { if (Float.isFinite(xRot)) this.xRot = Mth.clamp(xRot % 360.0F, -90.0F, 90.0F); }
    /**
     * The game's base Entity returns 0 here and ignores setYHeadRot; this stub returns the body
     * yaw.
     */
    public float getYHeadRot() { return yRot; }
    public void setYHeadRot(float rot) { }
    public float getViewYRot(float partial) { return partial == 1.0F ? yRot : Mth.lerp(partial, yRotO, yRot); }
    public float getViewXRot(float partial) { return partial == 1.0F ? xRot : Mth.lerp(partial, xRotO, xRot); }

    /** The unit vector of the given pitch and yaw (degrees). */
    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        float pitch = xRot * ((float) Math.PI / 180F), yaw = -yRot * ((float) Math.PI / 180F);
        float cy = Mth.cos(yaw), sy = Mth.sin(yaw), cp = Mth.cos(pitch), sp = Mth.sin(pitch);
        return new Vec3(sy * cp, -sp, cy * cp);
    }

    public Vec3 getLookAngle() { return calculateViewVector(xRot, yRot); }
    public Vec3 getViewVector(float partial) { return calculateViewVector(getViewXRot(partial), getViewYRot(partial)); }
    public Vec3 getEyePosition() { return new Vec3(position.x, getEyeY(), position.z); }

    public Vec3 getEyePosition(float partial) {
        double x = Mth.lerp(partial, xo, position.x), y = Mth.lerp(partial, yo, position.y) + eyeHeight, z = Mth.lerp(partial, zo, position.z);
        return new Vec3(x, y, z);
    }

    public Vec3 getPosition(float partial) {
        return new Vec3(Mth.lerp(partial, xo, position.x), Mth.lerp(partial, yo, position.y), Mth.lerp(partial, zo, position.z));
    }

    public Direction getDirection() { return Direction.fromYRot(yRot); }

    public void lookAt(Vec3 target) {
        Vec3 eye = getEyePosition();
        double dx = target.x - eye.x, dy = target.y - eye.y, dz = target.z - eye.z, h = Math.sqrt(dx * dx + dz * dz);
        setXRot(Mth.wrapDegrees((float) (-(Mth.atan2(dy, h) * 180.0F / (float) Math.PI))));
        setYRot(Mth.wrapDegrees((float) (Mth.atan2(dz, dx) * 180.0F / (float) Math.PI) - 90.0F));
    }

    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(x, y, z); }
    public double distanceToSqr(Vec3 pos) { return position.distanceToSqr(pos); }
    public double distanceToSqr(Entity other) { return position.distanceToSqr(other.position); }
    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }
    public boolean closerThan(Entity other, double distance) { return distanceToSqr(other) < distance * distance; }

    // ---- movement ----

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public void addDeltaMovement(Vec3 add) { deltaMovement = deltaMovement.add(add); }

    public void push(double x, double y, double z) {
        deltaMovement = deltaMovement.add(x, y, z);
        needsSync = true;
    }

    public void push(Vec3 v) { push(v.x, v.y, v.z); }

    /** Pushes two overlapping entities apart, each a little along the line between them. */
    public void push(Entity other) {
        // The game skips pairs riding together and entities that are vehicles or not pushable, and
        // scales the push by the gap; here both always move 0.05 apart.
        Vec3 away = new Vec3(other.getX() - getX(), 0.0, other.getZ() - getZ());
        if (away.lengthSqr() < 1.0E-4) return;
        Vec3 step = away.normalize().scale(0.05);
        push(-step.x, 0, -step.z);
        other.push(step.x, 0, step.z);
    }

    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    protected double getDefaultGravity() { return 0.0; }
    public double getGravity() { return noGravity ? 0.0 : getDefaultGravity(); }

    protected void applyGravity() {
        double g = getGravity();
        if (g != 0.0) setDeltaMovement(deltaMovement.add(0.0, -g, 0.0));
    }

    public float maxUpStep() { return 0.0F; }

    /** Moves by the vector, stopped by block collision boxes; lands, accumulates fall distance. */
    public void move(MoverType moverType, Vec3 movement) {
        if (noPhysics) {
            setPos(position.add(movement));
            horizontalCollision = verticalCollision = false;
            return;
        }
        // Only block boxes stop the move here; the game also collides with the world border and
        // entity collision shapes, and applies block speed factors.
        Vec3 allowed = collide(movement);
        setPos(position.add(allowed));
        boolean xCol = Math.abs(movement.x - allowed.x) > 1.0E-5, zCol = Math.abs(movement.z - allowed.z) > 1.0E-5;
        horizontalCollision = xCol || zCol;
        verticalCollision = movement.y != allowed.y;
        onGround = verticalCollision && movement.y < 0;
        checkFallDamage(allowed.y, onGround, getBlockStateOn(), getOnPos());
        if (horizontalCollision) setDeltaMovement(xCol ? 0 : deltaMovement.x, deltaMovement.y, zCol ? 0 : deltaMovement.z);
        if (verticalCollision) setDeltaMovement(deltaMovement.x, 0, deltaMovement.z);
        // The game applies effects from every block the box overlaps; this stub calls entityInside
        // only for the block at the feet.
        BlockState inside = level.getBlockState(blockPosition);
        if (!inside.isAir()) inside.entityInside(level, blockPosition, this);
    }

    private Vec3 collide(Vec3 movement) {
        AABB box = getBoundingBox();
        List<AABB> shapes = level.getBlockCollisions(this, box.expandTowards(movement));
        Vec3 result = collideBoxes(movement, box, shapes);
        float step = maxUpStep();
        boolean blockedHorizontally = result.x != movement.x || result.z != movement.z;
        if (step > 0 && blockedHorizontally && (onGround || movement.y < 0 && result.y != movement.y)) {
            List<AABB> stepShapes = level.getBlockCollisions(this, box.expandTowards(movement.x, step, movement.z));
            Vec3 up = collideBoxes(new Vec3(0, step, 0), box, stepShapes);
            Vec3 across = collideBoxes(new Vec3(movement.x, 0, movement.z), box.move(up), stepShapes);
            Vec3 down = collideBoxes(new Vec3(0, -up.y + Math.min(0, movement.y), 0), box.move(up).move(across), stepShapes);
            Vec3 stepped = up.add(across).add(down);
            if (stepped.horizontalDistanceSqr() > result.horizontalDistanceSqr()) return stepped;
        }
        return result;
    }

    private static Vec3 collideBoxes(Vec3 movement, AABB box, List<AABB> shapes) {
        double y = collideAxis(Direction.Axis.Y, box, shapes, movement.y);
        box = box.move(0, y, 0);
        boolean zFirst = Math.abs(movement.x) < Math.abs(movement.z);
        double x = 0, z = 0;
        if (zFirst) { z = collideAxis(Direction.Axis.Z, box, shapes, movement.z); box = box.move(0, 0, z); }
        x = collideAxis(Direction.Axis.X, box, shapes, movement.x);
        box = box.move(x, 0, 0);
        if (!zFirst) z = collideAxis(Direction.Axis.Z, box, shapes, movement.z);
        return new Vec3(x, y, z);
    }

    private static double collideAxis(Direction.Axis axis, AABB box, List<AABB> shapes, double offset) {
        if (Math.abs(offset) < 1.0E-7) return 0.0;
        for (AABB s : shapes) {
            boolean overlaps = switch (axis) {
                case X -> s.maxY > box.minY && s.minY < box.maxY && s.maxZ > box.minZ && s.minZ < box.maxZ;
                case Y -> s.maxX > box.minX && s.minX < box.maxX && s.maxZ > box.minZ && s.minZ < box.maxZ;
                case Z -> s.maxX > box.minX && s.minX < box.maxX && s.maxY > box.minY && s.minY < box.maxY;
            };
            if (!overlaps) continue;
            double lo = axis.choose(s.minX, s.minY, s.minZ), hi = axis.choose(s.maxX, s.maxY, s.maxZ);
            double bLo = axis.choose(box.minX, box.minY, box.minZ), bHi = axis.choose(box.maxX, box.maxY, box.maxZ);
            if (offset > 0 && bHi <= lo + 1.0E-7) offset = Math.min(offset, lo - bHi);
            else if (offset < 0 && bLo >= hi - 1.0E-7) offset = Math.max(offset, hi - bLo);
        }
        return Math.abs(offset) < 1.0E-7 ? 0.0 : offset;
    }

    protected void checkFallDamage(double dy, boolean onGround, BlockState landedOn, BlockPos pos) {
        // The game hands a landing to the landed-on block's fallOn, so blocks such as hay bales
        // change the damage; here landedOn and pos are ignored.
        if (onGround) {
            if (fallDistance > 0) causeFallDamage(fallDistance, 1.0F, damageSources().fall());
            resetFallDistance();
        } else if (dy < 0) {
            fallDistance -= dy;
        }
    }

    /** Whether fall damage was taken; plain entities take none. */
    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) { return false; }

    public void resetFallDistance() { fallDistance = 0; }

    /** Breath left in ticks (300 when full); below 0 the entity drowns. */
    public int getAirSupply() { return airSupply; }
    public void setAirSupply(int airSupply) { this.airSupply = airSupply; }

    /**
     * The game tracks water contact from fluid heights, counting waterlogged blocks; here only a
     * water LiquidBlock in the box counts.
     */
    public boolean isInWater() { return inFluid(Fluids.WATER, getBoundingBox().inflate(-0.001)); }
    public boolean isInLava() { return inFluid(Fluids.LAVA, getBoundingBox().inflate(-0.001)); }
    public boolean isUnderWater() { return inFluid(Fluids.WATER, new AABB(getEyePosition(), getEyePosition())); }

    /** Whether a block of the fluid (still or flowing) stands in the box. */
    private boolean inFluid(Fluid fluid, AABB box) {
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ), BlockPos.containing(box.maxX, box.maxY, box.maxZ)))
            if (level.getBlockState(pos).getBlock() instanceof LiquidBlock liquid && liquid.fluid.isSame(fluid)) return true;
        return false;
    }
    /**
     * The game also counts rain and bubble columns; here it is water only.
     */
    public boolean isInWaterOrRain() { return isInWater(); }
    public boolean isDescending() { return shiftKeyDown; }

    // ---- ticking ----

    public void tick() { baseTick(); }

    public void baseTick() {
        if (invulnerableTime > 0) invulnerableTime--;
        // In the game, fire burns out four ticks at a time on fire-immune entities and water puts
        // it out; here it counts down by one and water doesn't clear it.
        if (remainingFireTicks > 0) {
            if (!level.isClientSide() && level instanceof ServerLevel server && remainingFireTicks % 20 == 0) hurtServer(server, damageSources().onFire(), 1.0F);
            remainingFireTicks--;
        }
        if (getY() < level.getMinY() - 64) onBelowWorld();
    }

    protected void onBelowWorld() { discard(); }

    // ---- state ----

    public boolean isRemoved() { return removalReason != null; }
    public RemovalReason getRemovalReason() { return removalReason; }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void remove(RemovalReason reason) { setRemoved(reason); }
    /**
     * Only the reason is recorded here; the game also unlinks passengers, and the vehicle when the
     * reason destroys, and notifies the level.
     */
    public void setRemoved(RemovalReason reason) { if (removalReason == null) removalReason = reason; }
    public void kill(ServerLevel level) { remove(RemovalReason.KILLED); }
    public void unsetRemoved() { removalReason = null; }
    public void onAddedToLevel() { }
    public void onRemovedFromLevel() { }
    public boolean isAlive() { return !isRemoved(); }
    public boolean isSpectator() { return false; }
    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public boolean isCrouching() { return pose == Pose.CROUCHING; }
    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }
    public boolean isSilent() { return silent; }
    public void setSilent(boolean silent) { this.silent = silent; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean isCurrentlyGlowing() { return glowing; }
    public void setGlowingTag(boolean glowing) { this.glowing = glowing; }
    public boolean isPickable() { return false; }
    public boolean isAttackable() { return true; }
    public boolean canBeHitByProjectile() { return isAlive() && isPickable(); }
    public float getPickRadius() { return 0.0F; }
    public Set<String> getTags() { return tags; }
    public boolean addTag(String tag) { return tags.size() < 1024 && tags.add(tag); }
    public boolean removeTag(String tag) { return tags.remove(tag); }

    public boolean isPassenger() { return vehicle != null; }
    public Entity getVehicle() { return vehicle; }
    public List<Entity> getPassengers() { return List.copyOf(passengers); }
    public boolean isVehicle() { return !passengers.isEmpty(); }

    public boolean startRiding(Entity target) {
        // The game dismounts from a current vehicle to ride the new one and checks canRide and
        // canAddPassenger; here an existing ride refuses and nothing is checked.
        if (target == this || vehicle != null) return false;
        vehicle = target;
        target.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) vehicle.passengers.remove(this);
        vehicle = null;
    }

    // ---- fire and damage ----

    public boolean isOnFire() { return remainingFireTicks > 0; }
    public int getRemainingFireTicks() { return remainingFireTicks; }
    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }
    public void igniteForSeconds(float seconds) { igniteForTicks(Mth.floor(seconds * 20.0F)); }
    public void igniteForTicks(int ticks) { if (remainingFireTicks < ticks) remainingFireTicks = ticks; }
    public void clearFire() { remainingFireTicks = 0; }
    public boolean fireImmune() { return type.fireImmune(); }

    /** Damage on the server; returns whether it was taken. Plain entities take none. */
    public abstract boolean hurtServer(ServerLevel level, DamageSource source, float amount);

    public final boolean hurtOrSimulate(DamageSource source, float amount) {
        return level instanceof ServerLevel server && hurtServer(server, source, amount);
    }

    public boolean isInvulnerableToBase(DamageSource source) {
        // The game also lets a creative player's damage through invulnerability and makes
        // fall-damage-immune types ignore falls; neither is checked here.
        return isRemoved() || invulnerable && !source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY)
                || source.is(net.minecraft.tags.DamageTypeTags.IS_FIRE) && fireImmune();
    }

    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) { return isInvulnerableToBase(source); }

    // ---- names ----

    protected Component getTypeName() { return type.getDescription(); }
    public Component getName() { return customName != null ? customName : getTypeName(); }
    /**
     * The game styles the name with team formatting and adds a hover and UUID insertion; here it
     * is a plain copy.
     */
    public Component getDisplayName() { return getName().copy(); }
    public Component getCustomName() { return customName; }
    public boolean hasCustomName() { return customName != null; }
    public void setCustomName(Component name) { customName = name; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }
    public String getScoreboardName() { return uuid.toString(); }
    public PlayerTeam getTeam() { return level.getScoreboard().getPlayersTeam(getScoreboardName()); }

    public boolean isAlliedTo(Entity other) {
        PlayerTeam team = getTeam();
        return team != null && team == other.getTeam();
    }

    // ---- interaction ----

    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!silent) level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }

    public net.minecraft.sounds.SoundSource getSoundSource() { return net.minecraft.sounds.SoundSource.NEUTRAL; }

    public void handleEntityEvent(byte event) { }

    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) { return spawnAtLocation(level, stack, 0.0F); }

    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack, float yOffset) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY() + yOffset, getZ(), stack.copy());
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
        return item;
    }

    // ---- saving ----

    /** Saves position, motion, rotation, flags, custom data and attachments, then the subclass data. */
    public void saveWithoutId(ValueOutput output) {
        // These flat keys differ from the game's save data, which writes Pos, Motion and Rotation
        // as lists, tags as a list and the name as a text component; air isn't saved here.
        output.putDouble("X", getX());
        output.putDouble("Y", getY());
        output.putDouble("Z", getZ());
        output.putDouble("MotionX", deltaMovement.x);
        output.putDouble("MotionY", deltaMovement.y);
        output.putDouble("MotionZ", deltaMovement.z);
        output.putFloat("Yaw", yRot);
        output.putFloat("Pitch", xRot);
        output.putDouble("fall_distance", fallDistance);
        output.putShort("Fire", (short) remainingFireTicks);
        output.putBoolean("OnGround", onGround);
        output.putBoolean("Invulnerable", invulnerable);
        output.putBoolean("NoGravity", noGravity);
        output.putBoolean("Silent", silent);
        output.store("UUID", UUID_CODEC, uuid);
        if (customName != null) output.putString("CustomName", customName.getString());
        if (!tags.isEmpty()) output.putString("Tags", String.join(",", tags));
        addAdditionalSaveData(output);
        serializeAttachments(output);
    }

    /** Saves with the entity type id, so EntityType.create can load it again. */
    public boolean save(ValueOutput output) {
        // Any removal blocks the save here; the game still saves an entity removed with
        // UNLOADED_TO_CHUNK and gives up when the type has no id.
        if (isRemoved() || !type.canSerialize()) return false;
        output.putString("id", type.builtInRegistryHolder().key() == null ? "" : type.builtInRegistryHolder().key().location().toString());
        saveWithoutId(output);
        return true;
    }

    public void load(ValueInput input) {
        setPos(input.getDoubleOr("X", 0), input.getDoubleOr("Y", 0), input.getDoubleOr("Z", 0));
        setDeltaMovement(input.getDoubleOr("MotionX", 0), input.getDoubleOr("MotionY", 0), input.getDoubleOr("MotionZ", 0));
        setYRot(input.getFloatOr("Yaw", 0));
        setXRot(input.getFloatOr("Pitch", 0));
        setOldPosAndRot();
        fallDistance = input.getDoubleOr("fall_distance", 0);
        remainingFireTicks = input.getIntOr("Fire", 0);
        onGround = input.getBooleanOr("OnGround", false);
        invulnerable = input.getBooleanOr("Invulnerable", false);
        noGravity = input.getBooleanOr("NoGravity", false);
        silent = input.getBooleanOr("Silent", false);
        input.read("UUID", UUID_CODEC).ifPresent(u -> uuid = u);
        input.getString("CustomName").ifPresent(n -> customName = Component.literal(n));
        input.getString("Tags").ifPresent(t -> { for (String s : t.split(",")) if (!s.isEmpty()) tags.add(s); });
        readAdditionalSaveData(input);
        deserializeAttachments(input);
    }

    public net.minecraft.nbt.CompoundTag saveToTag() {
        TagValueOutput out = TagValueOutput.createWithContext(registryAccess());
        saveWithoutId(out);
        return out.buildResult();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + String.format("%.2f", getX())
                + ", y=" + String.format("%.2f", getY()) + ", z=" + String.format("%.2f", getZ()) + "]";
    }

    public enum RemovalReason {
        /**
         * The game's enum also carries a shouldSave flag, set only for UNLOADED_TO_CHUNK; this
         * stub keeps only shouldDestroy.
         */
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), UNLOADED_WITH_PLAYER(false), CHANGED_DIMENSION(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) { this.destroy = destroy; }

        public boolean shouldDestroy() { return destroy; }
    }
}
