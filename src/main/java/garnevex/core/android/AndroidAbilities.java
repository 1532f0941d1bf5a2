package garnevex.core.android;

import javax.annotation.Nullable;

import garnevex.client.particle.shockwave.ParticleOptionShockwave;
import garnevex.common.quest.QuestEvent;
import garnevex.common.quest.Quests;
import garnevex.core.android.api.ICapabilityAndroid;
import garnevex.core.android.api.perk.IAndroidPerk;
import garnevex.core.capability.types.android.AndroidData;
import garnevex.core.capability.types.android.AndroidEnergy;
import garnevex.core.packet.NetworkHandler;
import garnevex.core.packet.type.clientbound.android.PacketAndroidCloak;
import garnevex.core.packet.type.clientbound.android.PacketAndroidShieldHit;
import garnevex.core.packet.type.clientbound.android.PacketAndroidVisuals;
import garnevex.registry.AttachmentRegistry;
import garnevex.registry.SoundRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The player's android abilities - server-authoritative logic.
 *
 * <p>Toggleable perks switch on and off, while Shield, Cloak and Shockwave are timed/held effects
 * handled in {@link #tickServer} and {@link #onIncomingDamage}. Teleport moves the player to a
 * validated target. Energy comes from the player's {@link AndroidEnergy}; every effect is gated to
 * androids only.</p>
 */
public final class AndroidAbilities {
    /**
     * Energy spent by one teleport.
     */
    public static final int TELEPORT_ENERGY = 4096;
    /**
     * Ticks (2s) of cooldown laid on the teleport and on the hotbar items after a teleport.
     */
    public static final int TELEPORT_DELAY = 40;
    /**
     * Maximum blink distance in blocks.
     */
    public static final int TELEPORT_DISTANCE = 32;
    /**
     * Blocks scanned upward from a side hit when looking for a free spot.
     */
    public static final int TELEPORT_HEIGHT_CHECK = 8;
    /**
     * Shield lifetime in ticks (8 seconds).
     */
    public static final int SHIELD_TIME = 20 * 8;
    /**
     * Cooldown in ticks (16 seconds) separating two shield activations.
     */
    public static final int SHIELD_COOLDOWN = 20 * 16;
    /**
     * Energy spent per active shield tick.
     */
    public static final int SHIELD_ENERGY_PER_TICK = 64;
    /**
     * Energy spent per point of ranged damage blocked while shielding.
     */
    public static final int SHIELD_ENERGY_PER_DAMAGE = 256;
    /**
     * Energy spent per active cloak tick.
     */
    public static final int CLOAK_ENERGY_PER_TICK = 128;
    /**
     * Shockwave cooldown in ticks (12 seconds).
     */
    public static final int SHOCKWAVE_DELAY = 12 * 20;
    /**
     * Energy cost per block of shockwave radius.
     */
    public static final int SHOCKWAVE_ENERGY = 512;
    /**
     * Chance that flash cooling triggers.
     */
    public static final float FLASH_COOLING_CHANCE = 0.2f;
    /**
     * Energy spent on each flash-cooling proc.
     */
    public static final int FLASH_COOLING_ENERGY = 1024;
    /**
     * Blink distance used when the view ray hits no block.
     */
    public static final int TELEPORT_MISS_DISTANCE = 6;

    /**
     * Static helpers only; this is not instantiated.
     */
    private AndroidAbilities() {
    }

    /**
     * Returns the perk behind the player's ability wheel selection when the player actually owns it
     * (if not, no ability is active).
     */
    @Nullable
    public static IAndroidPerk activePerk(ICapabilityAndroid android) {
        // A selection that is no longer owned, or that is not shown on the wheel, counts as no
        // ability.
        IAndroidPerk perk = IAndroidPerk.PERKS.get(android.getActiveAbility());
        return perk != null && perk.showOnWheel() && android.getPerkManager().hasPerk(perk) ? perk : null;
    }

    // ---------------------------------------------------------------- wheel / key

    /**
     * Switches the player's active ability, only if the player is an android, owns the perk and it
     * differs from the current one.
     */
    public static void changeAbility(ServerPlayer player, String ability) {
        AttachmentRegistry.android(player).ifPresent(android -> {
            IAndroidPerk perk = IAndroidPerk.PERKS.get(ability);
            // Reselecting the current ability is skipped to avoid a useless update.
            if (android.isAndroid() && perk != null && perk.showOnWheel() && android.getPerkManager().hasPerk(perk) && !ability.equals(android.getActiveAbility())) {
                android.setActiveAbility(ability);
                android.requestUpdate();
            }
        });
    }

    /**
     * Uses the current ability: Shield is raised once it has re-armed, Shockwave detonates at the
     * minimum radius, Cloak toggles, and toggleable perks switch on or off.
     */
    public static void useAbility(ServerPlayer player) {
        AttachmentRegistry.android(player).ifPresent(android -> {
            IAndroidPerk perk = activePerk(android);
            if (android.isAndroid() && perk != null) {
                if (android instanceof AndroidData data) {
                    if (perk == PerkTree.SHIELD) {
                        if (!data.shieldOn && canActivateShield(player, data) && hasEnergy(player, SHIELD_ENERGY_PER_TICK)) {
                            setShield(player, data, true);
                        }
                    } else if (perk == PerkTree.SHOCKWAVE) {
                        // A manual shockwave uses the minimum radius; falls pass the fall distance
                        // instead.
                        shockwave(player, data, 5.0);
                    } else if (perk == PerkTree.CLOAK) {
                        // The cloak is a held effect (synchronized to trackers in tickServer); it is switched
                        // on only while enough energy is available for at least one tick.
                        data.cloakOn = !data.cloakOn && hasEnergy(player, CLOAK_ENERGY_PER_TICK);
                        data.requestUpdate();
                    } else if (perk.canBeToggled()) {
                        android.getPerkManager().togglePerk(perk.getName());
                        boolean on = android.getPerkManager().hasPerkEnabled(perk);
                        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                                on && perk == PerkTree.NIGHT_VISION ? SoundRegistry.NIGHT_VISION.get() : SoundRegistry.SOUND_BUTTON_SOFT0.get(),
                                SoundSource.PLAYERS, 0.5f, on ? 1.0f : 0.8f);
                        android.requestUpdate();
                    }
                }
            }
        });
    }

    // ---------------------------------------------------------------- teleport

    /**
     * Moves the player to the target position after re-validating range, free space, cooldown and
     * energy. On a successful blink, every hotbar item not already on cooldown gets a cooldown of
     * {@link #TELEPORT_DELAY}, the teleport re-arms after the same delay, and the player is glitched
     * by {@link AndroidData#glitch}.
     */
    public static void teleport(ServerPlayer player, Vec3 target) {
        ICapabilityAndroid android = AttachmentRegistry.android(player).orElse(null);
        if (android == null || !android.isAndroid() || activePerk(android) != PerkTree.TELEPORT || !(android instanceof AndroidData data)) {
            return;
        }
        ServerLevel level = player.level();
        long now = level.getGameTime();
        if (now < data.nextTeleportTime) {
            return;
        }
        // Creative players skip both the energy check and the charge at the end; energy stays
        // null-checked only on the paid path.
        boolean paid = player.isCreative();
        AndroidEnergy energy = AttachmentRegistry.androidEnergy(player).orElse(null);
        if (!paid && (energy == null || energy.getEnergyStored() < AndroidData.scaledEnergy(player, TELEPORT_ENERGY))) {
            return;
        }
        // re-validate the range and free space of the received target
        if (target.distanceTo(player.getEyePosition()) > TELEPORT_DISTANCE + 10.0) {
            return;
        }
        // The player's current box is shifted by the offset to the target, so the same-sized box
        // is tested at the destination before moving.
        if (!level.noCollision(player, player.getBoundingBox().move(target.subtract(player.position())))) {
            return;
        }
        level.sendParticles(ParticleTypes.PORTAL, player.getX(), player.getY() + 1.0, player.getZ(), 40, 0.3, 0.6, 0.3, 0.5);
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundRegistry.ANDROID_TELEPORT.get(), SoundSource.BLOCKS, 0.2f, 0.8f + 0.4f * level.getRandom().nextFloat());
        player.teleportTo(target.x, target.y, target.z);
        player.resetFallDistance();
        Quests.fire(player, new QuestEvent.Teleport(BlockPos.containing(target)));
        level.sendParticles(ParticleTypes.PORTAL, target.x, target.y + 1.0, target.z, 40, 0.3, 0.6, 0.3, 0.5);
        level.playSound(null, target.x, target.y, target.z, SoundRegistry.ANDROID_TELEPORT.get(), SoundSource.BLOCKS, 0.2f, 0.8f + 0.4f * level.getRandom().nextFloat());
        // hotbar items not already on cooldown get a cooldown of TELEPORT_DELAY
        for (int slot = 0; slot < Inventory.SELECTION_SIZE; slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (!stack.isEmpty() && !player.getCooldowns().isOnCooldown(stack)) {
                player.getCooldowns().addCooldown(stack, TELEPORT_DELAY);
            }
        }
        data.nextTeleportTime = now + TELEPORT_DELAY;
        data.requestUpdate();
        AndroidData.glitch(player, 5);
        if (!paid) {
            energy.extractEnergy(AndroidData.scaledEnergy(player, TELEPORT_ENERGY), false);
        }
    }

    /**
     * Block-based aim search for a teleport target.
     *
     * <p>Casts the player's view ray up to {@value #TELEPORT_DISTANCE} blocks; when it hits a block,
     * a free spot on or beside that block is searched. If no block is hit, the position
     * {@value #TELEPORT_MISS_DISTANCE} blocks along the view is used when it is clear.</p>
     *
     * @return the feet-level target position, or {@code null} when no valid spot is in range
     */
    @Nullable
    public static Vec3 findTeleportTarget(Player player) {
        Level level = player.level();
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getLookAngle().scale(TELEPORT_DISTANCE));
        BlockHitResult result = level.clip(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        if (result.getType() == HitResult.Type.BLOCK) {
            BlockPos top = topSafeBlock(level, result.getBlockPos(), result.getDirection());
            if (top != null) {
                // The target is centred on the block horizontally, at its bottom Y.
                return new Vec3(top.getX() + 0.5, top.getY(), top.getZ() + 0.5);
            }
            return null;
        }
        // The point on the view ray is taken as eye height, so the eye height is subtracted to get
        // the feet position that teleportTo expects.
        Vec3 aimed = eye.add(player.getLookAngle().scale(TELEPORT_MISS_DISTANCE)).subtract(0, player.getEyeHeight(), 0);
        return level.noCollision(player, player.getBoundingBox().move(aimed.subtract(player.position()))) ? aimed : null;
    }

    /**
     * Scans upward from the hit block for the first two stacked non-solid blocks and returns the
     * lower one; blacklisted blocks abort the search. Falls back to the block in front of the hit
     * face when it and the two blocks above it are free.
     */
    @Nullable
    private static BlockPos topSafeBlock(Level level, BlockPos hit, Direction face) {
        // a hit on the top face only needs a short scan
        int climb = face == Direction.UP ? 3 : TELEPORT_HEIGHT_CHECK;
        int maxY = Math.min(hit.getY() + climb, level.getMaxY());
        int clear = 0;
        // maxY is exclusive and capped at the level top. The scan starts on the hit block itself,
        // so a solid hit block resets the run of clear blocks.
        for (int y = hit.getY(); y < maxY; y++) {
            BlockPos pos = new BlockPos(hit.getX(), y, hit.getZ());
            BlockState state = level.getBlockState(pos);
            if (isBlacklisted(state)) {
                return null;
            }
            if (state.getCollisionShape(level, pos).isEmpty()) {
                // Two stacked non-colliding blocks fit the player, and the lower one is returned
                // as the feet position.
                if (++clear >= 2) {
                    return pos.below();
                }
            } else {
                clear = 0;
            }
        }
        // The fallback is the block in front of the hit face, with that block and the two above it
        // all free.
        BlockPos ahead = hit.relative(face);
        if (level.getBlockState(ahead.above()).getCollisionShape(level, ahead.above()).isEmpty()
                && level.getBlockState(ahead.above(2)).getCollisionShape(level, ahead.above(2)).isEmpty()
                && level.getBlockState(ahead).getCollisionShape(level, ahead).isEmpty()) {
            return ahead;
        }
        return null;
    }

    private static boolean isBlacklisted(BlockState state) {
        return state.is(Blocks.SOUL_SAND) || state.is(Blocks.BARRIER) || state.is(Blocks.BEDROCK);
    }

    /**
     * Cost helpers. Creative players are exempt; real players must hold enough energy.
     */
    private static boolean hasEnergy(Player player, int amount) {
        if (player.isCreative()) {
            return true;
        }
        return AttachmentRegistry.androidEnergy(player).map(e -> e.getEnergyStored() >= amount).orElse(false);
    }

    private static void useEnergy(Player player, int amount) {
        if (!player.isCreative()) {
            AttachmentRegistry.androidEnergy(player).ifPresent(e -> e.extractEnergy(AndroidData.scaledEnergy(player, amount), false));
        }
    }

    // ---------------------------------------------------------------- shield

    /**
     * The shield re-arms only once its previous run and the cooldown have elapsed.
     */
    public static boolean canActivateShield(Player player, AndroidData data) {
        return player.level().getGameTime() >= data.shieldUntil;
    }

    public static void setShield(ServerPlayer player, AndroidData data, boolean status) {
        data.shieldOn = status;
        // the next shield toggle unlocks only once this run (SHIELD_TIME) plus the cooldown has elapsed
        data.shieldUntil = player.level().getGameTime() + SHIELD_COOLDOWN + SHIELD_TIME;
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundRegistry.SHIELD_POWER_UP.get(), SoundSource.PLAYERS, 0.6f + player.getRandom().nextFloat() * 0.2f, 1.0f);
        data.requestUpdate();
    }

    /**
     * Server tick (from {@link AndroidData#tickServer}): holds the shield and cloak, paying per-tick
     * energy. The shield drops once its time or energy runs down, the cloak once energy runs out;
     * invisibility is applied/removed and trackers are kept in sync via {@link NetworkHandler}.
     */
    public static void tickServer(ServerPlayer player, AndroidData data) {
        long now = player.level().getGameTime();

        if (data.shieldOn) {
            useEnergy(player, SHIELD_ENERGY_PER_TICK);
            // turned off automatically once the timer runs down or the energy runs out (and same if
            // the perk is removed)
            if (data.shieldUntil - now < SHIELD_COOLDOWN || !hasEnergy(player, SHIELD_ENERGY_PER_TICK)
                    || !data.getPerkManager().hasPerk(PerkTree.SHIELD)) {
                data.shieldOn = false;
                player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundRegistry.SHIELD_POWER_DOWN.get(), SoundSource.PLAYERS, 0.6f + player.getRandom().nextFloat() * 0.2f, 1.0f);
                data.requestUpdate();
            }
        }

        // The cloak drops when the next tick can't be paid or the perk is gone; this runs before
        // the apply branch so it shuts off on the same tick.
        if (data.cloakOn && (!hasEnergy(player, CLOAK_ENERGY_PER_TICK) || !data.getPerkManager().hasPerk(PerkTree.CLOAK))) {
            data.cloakOn = false;
            data.requestUpdate();
        }

        if (data.cloakOn) {
            // The sound and packet fire only on the transition, while setInvisible is reapplied
            // each tick.
            if (!data.cloakApplied) {
                player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundRegistry.CLOAK_ON.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
            }
            if (!data.cloakApplied) {
                NetworkHandler.sendToClientEntityAndSelf(player, new PacketAndroidCloak(player.getId(), true));
            }
            // Invisibility is reapplied every tick, so it stays on for as long as the cloak lasts.
            player.setInvisible(true);
            data.cloakApplied = true;
            useEnergy(player, CLOAK_ENERGY_PER_TICK);
        } else if (data.cloakApplied) {
            player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundRegistry.CLOAK_OFF.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
            player.setInvisible(false);
            data.cloakApplied = false;
            NetworkHandler.sendToClientEntityAndSelf(player, new PacketAndroidCloak(player.getId(), false));
        }
    }

    /**
     * Syncs a cloaked / visual-patterned player to a viewer that starts tracking.
     */
    public static void onStartTracking(ServerPlayer viewer, Entity target) {
        if (!(target instanceof ServerPlayer android)) return;
        AttachmentRegistry.android(android).ifPresent(cap -> {
            if (cap instanceof AndroidData data && data.cloakApplied) {
                NetworkHandler.sendToClientPlayer(viewer, new PacketAndroidCloak(android.getId(), true));
            }
            // A visuals value of 0 means the default look, so nothing is sent for it.
            if (cap instanceof AndroidData data && data.getVisuals() != 0) {
                NetworkHandler.sendToClientPlayer(viewer, new PacketAndroidVisuals(android.getId(), data.getVisuals()));
            }
        });
    }


    /**
     * Projectile or explosion damage - the only kinds that cost shield energy and trigger the auto shield.
     */
    private static boolean isRanged(DamageSource source) {
        return source.is(DamageTypeTags.IS_PROJECTILE) || source.is(DamageTypeTags.IS_EXPLOSION);
    }

    /**
     * An active shield absorbs every hit; ranged hits spend energy per damage point and play the
     * shield-hit sound when they have a source entity. An android with the auto-shield and shield
     * perks raises its shield against ranged damage when the shield has re-armed.
     *
     * @return {@code true} when the hit was fully absorbed and must not be applied
     */
    public static boolean onIncomingDamage(ServerPlayer player, DamageSource source, float amount) {
        // damage that bypasses invulnerability is never absorbed
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return false;
        }
        ICapabilityAndroid android = AttachmentRegistry.android(player).orElse(null);
        if (android == null || !android.isAndroid() || !(android instanceof AndroidData data)) {
            return false;
        }
        if (data.shieldOn) {
            if (isRanged(source)) {
                if (source.getEntity() != null) {
                    player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundRegistry.SHIELD_HIT.get(),
                            SoundSource.PLAYERS, 0.5f, 0.9f + player.getRandom().nextFloat() * 0.2f);
                }
                Entity direct = source.getDirectEntity();
                if (direct != null) {
                    NetworkHandler.sendToClientEntityAndSelf(player, new PacketAndroidShieldHit(player.getId(),
                            (float) (direct.getX() - player.getX()), (float) (direct.getY() - (player.getY() + 1.5)), (float) (direct.getZ() - player.getZ())));
                }
                // Cost scales with damage and rounds up, so a 2.5-point arrow costs ceil(640.0) =
                // 640 energy. When the player cannot pay, the hit is still absorbed and nothing is
                // spent.
                int energy = Mth.ceil(amount * SHIELD_ENERGY_PER_DAMAGE);
                if (hasEnergy(player, energy)) {
                    useEnergy(player, energy);
                }
            }
            // Any hit is absorbed while the shield is on, melee included; only ranged hits cost
            // energy or show the hit effect.
            return true;
        }
        // The auto shield only needs one unit of energy to start and absorbs the hit that
        // triggered it; the per-tick cost is then charged in tickServer.
        if (android.getPerkManager().hasPerk(PerkTree.AUTO_SHIELD) && android.getPerkManager().hasPerk(PerkTree.SHIELD)
                && isRanged(source) && canActivateShield(player, data) && hasEnergy(player, 1)) {
            setShield(player, data, true);
            return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- shockwave

    /**
     * Detonates a shockwave that pushes and damages living entities around the player. The radius is
     * the distance clamped to 5..10 blocks, the power grows with the distance up to a cap of 3.
     */
    public static void shockwave(ServerPlayer player, AndroidData data, double distance) {
        ServerLevel level = player.level();
        long now = level.getGameTime();
        if (now < data.nextShockwaveTime) {
            return;
        }
        float range = (float) Mth.clamp(distance, 5.0, 10.0);
        // Power ranges from 0.8 to 2.4; damage is power * 3, so at most 7.2. A useAbility trigger
        // (distance 5) gives range 5, power 2.4 and costs 5 * 512 = 2560 energy.
        float power = (float) Mth.clamp(distance, 1.0, 3.0) * 0.8f;
        // The energy cost follows the clamped radius, so it is always between 2560 and 5120.
        int energy = (int) (range * SHOCKWAVE_ENERGY);
        if (!hasEnergy(player, energy)) {
            return;
        }

        AABB area = player.getBoundingBox().inflate(range);
        DamageSource source = player.damageSources().source(MODamageTypes.ANDROID_SHOCKWAVE, player);
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area)) {
            // Other players are skipped when PvP rules would not let this player harm them.
            if (entity == player || (entity instanceof ServerPlayer other && !other.canHarmPlayer(player))) {
                continue;
            }
            Vec3 direction = entity.position().subtract(player.position());
            // closer entities are pushed harder
            double scale = range / Math.max(1.0, direction.length());
            direction = direction.normalize();
            entity.push(direction.x * power * scale, power * 0.2f, direction.z * power * scale);
            // This marks velocity for syncing so the push reaches the client.
            entity.hurtMarked = true;
            entity.hurt(source, power * 3.0f);
        }

        // The cooldown starts only after a detonation that passed the energy check, so failed
        // attempts are not penalized.
        data.nextShockwaveTime = now + SHOCKWAVE_DELAY;
        data.requestUpdate();
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundRegistry.SHOCKWAVE.get(),
                SoundSource.PLAYERS, 1.0f, 0.9f + player.getRandom().nextFloat() * 0.1f);
        level.sendParticles(ParticleTypes.POOF, player.getX(), player.getY() + player.getBbHeight() / 2.0f, player.getZ(),
                20, player.getBbWidth(), player.getBbHeight() / 2.0f, player.getBbWidth(), 0.02);

        ParticleOptionShockwave shockwave = new ParticleOptionShockwave();
        shockwave.setMaxScale(range);
        shockwave.setColor(169, 226, 251, 255);
        level.sendParticles(shockwave, player.getX(), player.getY() + 0.2, player.getZ(), 1, 0, 0, 0, 0);

        useEnergy(player, energy);
    }

    /**
     * Landing while sneaking with the Shockwave ability active detonates a shockwave scaled by the
     * fall distance.
     */
    public static void onFall(ServerPlayer player, double distance) {
        // Sneaking is checked first, before the attachment lookup.
        if (!player.isShiftKeyDown()) {
            return;
        }
        AttachmentRegistry.android(player).ifPresent(android -> {
            if (android.isAndroid() && activePerk(android) == PerkTree.SHOCKWAVE && android instanceof AndroidData data) {
                shockwave(player, data, distance);
            }
        });
    }

    // ---------------------------------------------------------------- flash cooling  (chance perk)

    /**
     * Rolls the flash-cooling perk on a {@link #FLASH_COOLING_CHANCE} chance and, on a hit, spends
     * {@link #FLASH_COOLING_ENERGY} and reports success. Returns {@code false} when the player lacks
     * the perk, the energy, or the roll.
     */
    public static boolean tryFlashCooling(Player player) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return false;
        }
        ICapabilityAndroid android = AttachmentRegistry.android(serverPlayer).orElse(null);
        if (android == null || !android.isAndroid() || !android.getPerkManager().hasPerk(PerkTree.FLASH_COOLING)) {
            return false;
        }
        // Energy is checked before the roll, so a player without energy never procs; the roll
        // succeeds when nextFloat is below 0.2.
        if (!hasEnergy(serverPlayer, FLASH_COOLING_ENERGY) || serverPlayer.getRandom().nextFloat() >= FLASH_COOLING_CHANCE) {
            return false;
        }
        useEnergy(serverPlayer, FLASH_COOLING_ENERGY);
        return true;
    }
}
