package garnevex.common.item.tools.electric;

import java.util.List;

import javax.annotation.Nullable;

import garnevex.core.android.MODamageTypes;
import garnevex.core.capability.types.energy.CapabilityEnergyStorage;
import garnevex.common.item.weapon.WeaponModuleEffect;
import garnevex.registry.DataComponentRegistry;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Beam pistol: while used it holds a continuous beam from the muzzle to whatever the crosshair
 * meets, hurting the entity it touches on every shot of the cooldown. Sneak-use (on a phaser
 * without a scope) cycles the power level, which scales damage and energy per shot.
 */
public class ItemPhaser extends ItemEnergyWeapon {
    public static final int MAX_POWER = 3;

    public ItemPhaser(Item.Properties properties, WeaponStats stats) {
        super(properties, stats);
    }

    /** Power level 1..{@link #MAX_POWER}; a fresh phaser is at 1. */
    public static int getPowerLevel(ItemStack stack) {
        return Math.max(1, Math.min(MAX_POWER, stack.getOrDefault(DataComponentRegistry.PHASER_POWER.get(), 1)));
    }

    @Override
    public float damage(ItemStack stack) {
        return super.damage(stack) * getPowerLevel(stack);
    }

    @Override
    public int energyPerShot(ItemStack stack) {
        return super.energyPerShot(stack) * getPowerLevel(stack);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // with a scope fitted, sneaking zooms instead
        if (player.isShiftKeyDown() && zoom(stack) <= 0F) {
            if (!level.isClientSide()) {
                int power = getPowerLevel(stack) % MAX_POWER + 1;
                stack.set(DataComponentRegistry.PHASER_POWER.get(), power);
                player.displayClientMessage(Component.translatable("alert.garnevex.phaser.power", power), true);
            }
            return InteractionResult.SUCCESS;
        }
        return super.use(level, player, hand);
    }

    /** Keeps the beam drawn on every tick it could fire, not only on the ticks it deals damage. */
    @Override
    public void onUseTick(Level level, LivingEntity user, ItemStack stack, int remainingUseTicks) {
        if (level instanceof ServerLevel server && user instanceof Player player && canFire(stack, player)) {
            markBeam(server, stack);
        }
        super.onUseTick(level, user, stack, remainingUseTicks);
    }

    /** One beam pulse: energy and heat as any shot, then the damage lands on the entity in the beam. */
    @Override
    protected void fire(ServerLevel level, Player player, ItemStack stack, InteractionHand hand) {
        if (!player.getAbilities().instabuild) {
            CapabilityEnergyStorage cap = getEnergyCap(stack);
            cap.removeEnergy(energyPerShot(stack));
            setHeat(stack, getStats().heat().next(getHeat(stack), getStats().maxHeat()));
        }
        markBeam(level, stack);

        EntityHitResult hit = beamTarget(player, range(stack));
        if (hit != null) {
            Entity target = hit.getEntity();
            WeaponModuleEffect m = modules(stack);
            if (m.heal() > 0F && target instanceof LivingEntity living) {
                living.heal(getStats().damage() * m.heal());
            }
            if (m.fireSeconds() > 0) {
                target.igniteForSeconds(m.fireSeconds());
            }
            float damage = damage(stack);
            if (damage > 0F) {
                target.hurtServer(level, level.damageSources().source(MODamageTypes.PLASMA_BOLT, player), damage);
            }
        }
        level.playSound(null, player.getX(), player.getY(), player.getZ(), getStats().sound().get(), SoundSource.PLAYERS,
                0.6F, 0.9F + player.getRandom().nextFloat() * 0.2F);
        checkOverheat(level, player, stack);
    }

    /** Where the beam stops: the entity it meets, else the block, else full range along the look. */
    public static Vec3 beamEnd(Player player, float range) {
        EntityHitResult hit = beamTarget(player, range);
        return hit != null ? hit.getLocation() : blockEnd(player, range);
    }

    private static Vec3 blockEnd(Player player, float range) {
        HitResult block = player.pick(range, 1F, false);
        return block.getType() != HitResult.Type.MISS ? block.getLocation()
                : player.getEyePosition().add(player.getLookAngle().scale(range));
    }

    /** The nearest living, pickable entity along the look ray before any block, or null. */
    @Nullable
    private static EntityHitResult beamTarget(Player player, float range) {
        Vec3 eye = player.getEyePosition();
        Vec3 end = blockEnd(player, range);
        EntityHitResult best = null;
        double bestDistance = Double.MAX_VALUE;
        List<Entity> near = player.level().getEntities(player, new AABB(eye, end).inflate(1.0),
                e -> e.isPickable() && e.isAlive() && !e.isSpectator());
        for (Entity entity : near) {
            Vec3 at = entity.getBoundingBox().inflate(Math.max(0.1F, entity.getPickRadius())).clip(eye, end).orElse(null);
            if (at != null && eye.distanceToSqr(at) < bestDistance) {
                bestDistance = eye.distanceToSqr(at);
                best = new EntityHitResult(entity, at);
            }
        }
        return best;
    }

    @Override
    public void appendPostSuperTooltip(ItemStack stack, Level level, List<Component> tooltips, TooltipFlag flag) {
        super.appendPostSuperTooltip(stack, level, tooltips, flag);
        tooltips.add(Component.literal("Power: " + getPowerLevel(stack) + " / " + MAX_POWER + " (sneak-use to change)")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
