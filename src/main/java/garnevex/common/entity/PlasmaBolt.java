/*
 * Runs a gravity-free projectile that carries damage, range and knockback, plus optional fire,
 * explosion, healing and ricochet effects, and syncs a colour and render size for clients to read.
 * The shooter constructor places the bolt at eye height and sets its stats, and setEffects adds
 * the extra effects afterwards. On the server, each tick adds the distance moved and removes the
 * bolt once it passes its range or 200 ticks. Hitting an entity heals, ignites, explodes and then
 * damages it. Hitting a block bounces the bolt while ricochets remain, and otherwise explodes and
 * removes it.
 */
package garnevex.common.entity;

import garnevex.core.android.MODamageTypes;
import garnevex.registry.EntityRegistry;
import garnevex.registry.SoundRegistry;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class PlasmaBolt extends ThrowableProjectile {
    /**
     * Synced entry, so the client can read it for rendering; defineSynchedData registers its
     * starting value.
     */
    private static final EntityDataAccessor<Integer> COLOR =
            SynchedEntityData.defineId(PlasmaBolt.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> RENDER_SIZE =
            SynchedEntityData.defineId(PlasmaBolt.class, EntityDataSerializers.FLOAT);

    public static final int DEFAULT_COLOR = 0xFFFFFF;

    private float damage = 1f;
    private float range = 32f;
    private float knockback = 0f;

    /**
     * Measured on the server only, so a bolt that bounces counts every leg of its path against
     * range.
     */
    private double travelled = 0;
    /**
     * These effects start switched off, can only be set through setEffects, and are not saved, so
     * a reloaded bolt has these defaults.
     */
    private int fireSeconds = 0;
    private float explosionPower = 0f;
    private float heal = 0f;
    private int ricochets = 0;

    public PlasmaBolt(EntityType<? extends PlasmaBolt> type, Level level) {
        super(type, level);
    }

    public PlasmaBolt(Level level, LivingEntity shooter, float damage, float range, float knockback, int color, float renderSize) {
        this(EntityRegistry.PLASMA_BOLT.get(), level);
        this.setOwner(shooter);
        // No velocity is given here, so the bolt stays in place until the caller sets its motion.
        this.setPos(shooter.getX(), shooter.getEyeY() - 0.1, shooter.getZ());
        this.damage = damage;
        this.range = range;
        this.knockback = knockback;
        // The mask keeps only the RGB bits, so 0x80FF0000 is stored as 0xFF0000.
        this.entityData.set(COLOR, color & DEFAULT_COLOR);
        this.entityData.set(RENDER_SIZE, renderSize);
    }

    /**
     * Call after construction. explode clears explosionPower after the first blast, and each block
     * bounce uses up one ricochet.
     */
    public void setEffects(int fireSeconds, float explosionPower, float heal, int ricochets) {
        this.fireSeconds = fireSeconds;
        this.explosionPower = explosionPower;
        this.heal = heal;
        this.ricochets = ricochets;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(COLOR, DEFAULT_COLOR);
        builder.define(RENDER_SIZE, 1f);
    }

    public int getColor() {
        return this.entityData.get(COLOR);
    }

    public float getRenderSize() {
        return this.entityData.get(RENDER_SIZE);
    }

    @Override
    protected double getDefaultGravity() {
        // Zero gravity keeps the bolt on a straight line until it hits something.
        return 0;
    }

    @Override
    public void tick() {
        // Read before super.tick moves the bolt, so the difference is this tick's step. At 2
        // blocks per tick with range 32, the bolt is removed on the 17th tick, when travelled
        // reaches 34.
        Vec3 before = this.position();
        super.tick();

        if (!this.level().isClientSide()) {
            this.travelled += this.position().distanceTo(before);
            // The 200-tick cap also ends slow bolts that would take too long to reach their range.
            if (this.travelled > this.range || this.tickCount > 200) {
                this.discard();
            }
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);

        if (!(this.level() instanceof ServerLevel server)) {
            return;
        }

        Entity target = result.getEntity();
        Entity owner = this.getOwner();
        // The bolt is the direct entity and the owner is the cause; owner may be null.
        DamageSource source = this.damageSources().source(MODamageTypes.PLASMA_BOLT, this, owner);

        // Healing comes before damage, so one hit can both heal and hurt the same living target.
        if (this.heal > 0f && target instanceof LivingEntity livingEntity) {
            livingEntity.heal(this.heal);
            server.sendParticles(ParticleTypes.HEART,
                    target.getX(), target.getY() + target.getBbHeight() * 0.7, target.getZ(),
                    2, 0.2, 0.2, 0.2, 0);
        }

        if (this.fireSeconds > 0) {
            target.igniteForSeconds(this.fireSeconds);
        }
        explode(server);
        // Resets the hit cooldown so the bolt's damage is not blocked by recent damage, including
        // the blast just above.
        target.invulnerableTime = 0;

        // hurtServer reports whether the damage landed, and knockback and the hit sound depend on
        // that.
        if (this.damage > 0f && target.hurtServer(server, source, this.damage)) {
            if (this.knockback > 0f && target instanceof LivingEntity livingEntity) {
                // Push follows the flight direction with length knockback times 0.5, plus a fixed
                // 0.1 lift; knockback 2 gives a push of 1 block along the path.
                Vec3 push = this.getDeltaMovement().normalize().scale(this.knockback * 0.5);
                livingEntity.push(push.x, 0.1, push.z);
            }

            server.playSound(null, this.getX(), this.getY(), this.getZ(),
                    SoundRegistry.SOUND_WEAPON_BOLT_HIT.get(), SoundSource.PLAYERS,
                    0.6F, 0.9F + this.random.nextFloat() * 0.2F);
        }

        // The bolt is removed even when the damage did not land.
        this.discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        super.onHitBlock(result);

        if (this.level().isClientSide()) {
            return;
        }

        // Mirrors the motion about the face normal using v minus 2(v·n)n. Motion (1,-1,0) hitting
        // a floor with normal (0,1,0) gives dot -1, so the new motion is (1,1,0).
        if (this.ricochets > 0 && this.level() instanceof ServerLevel server) {
            this.ricochets--;
            Vec3 normal = Vec3.atLowerCornerOf(result.getDirection().getUnitVec3i());
            Vec3 motion = this.getDeltaMovement();
            this.setDeltaMovement(motion.subtract(normal.scale(2 * motion.dot(normal))));
            // Stepping 0.05 off the face keeps the next tick from hitting the same block at once.
            Vec3 at = result.getLocation().add(normal.scale(0.05));
            this.setPos(at.x, at.y, at.z);
            // Sends the new position and motion to clients at once.
            this.needsSync = true;

            server.playSound(null, at.x, at.y, at.z, SoundRegistry.SOUND_WEAPON_LASER_RICOCHET.get(),
                    SoundSource.PLAYERS, 0.5F, 0.9F + this.random.nextFloat() * 0.2F);
            // Returning here keeps the bolt alive after a bounce.
            return;
        }

        if (this.level() instanceof ServerLevel server) {
            explode(server);

            Vec3 at = result.getLocation();
            server.sendParticles(ParticleTypes.SMOKE,
                    at.x, at.y, at.z, 4, 0.05, 0.05, 0.05, 0.01);
            server.playSound(null, at.x, at.y, at.z, SoundRegistry.SOUND_WEAPON_SIZZLE.get(),
                    SoundSource.PLAYERS, 0.4F + this.random.nextFloat() * 0.2F, 0.7F + this.random.nextFloat() * 0.6F);
        }

        this.discard();
    }

    /**
     * ExplosionInteraction.NONE leaves blocks intact. Zeroing the power means a bolt explodes at
     * most once, even if it reaches both hit paths.
     */
    private void explode(ServerLevel server) {
        if (this.explosionPower > 0f) {
            server.explode(this, this.getX(), this.getY(), this.getZ(), this.explosionPower, Level.ExplosionInteraction.NONE);
            this.explosionPower = 0f;
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putFloat("damage", this.damage);
        output.putFloat("range", this.range);
        output.putFloat("knockback", this.knockback);
        output.putDouble("travelled", this.travelled);
        output.putInt("color", this.getColor());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // These fallbacks match the field initialisers.
        this.damage = input.getFloatOr("damage", 1f);
        this.range = input.getFloatOr("range", 32f);
        this.knockback = input.getFloatOr("knockback", 0f);
        this.travelled = input.getDoubleOr("travelled", 0);
        this.entityData.set(COLOR, input.getIntOr("color", DEFAULT_COLOR));
    }
}
