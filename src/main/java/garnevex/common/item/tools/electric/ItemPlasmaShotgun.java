/*
 * A charge-up energy shotgun: use starts a 20-tick charge when the gun can fire and is off
 * cooldown, or tries a reload when it cannot fire. Releasing early and holding to the end both
 * reach fireCharged with the held tick count. That method trades bolt count and spread for range,
 * bolt size and damage, then spends energy and heat, plays the sound, checks overheat and starts
 * the cooldown.
 */
package garnevex.common.item.tools.electric;

import java.util.List;

import garnevex.core.capability.types.energy.CapabilityEnergyStorage;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class ItemPlasmaShotgun extends ItemEnergyWeapon
{
    /** Ticks spent holding right click for a maximum-power shot. */
    public static final int MAX_CHARGE_TIME = 20;

    public ItemPlasmaShotgun(Item.Properties properties, WeaponStats stats)
    {
        super(properties, stats);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand)
    {
        ItemStack stack = player.getItemInHand(hand);
        if (!canFire(stack, player))
        {
            // A successful server-side reload consumes the click without starting a charge.
            if (level instanceof ServerLevel server && tryReload(server, player, stack, energyPerShot(stack))) return InteractionResult.CONSUME;
            return InteractionResult.FAIL;
        }
        if (player.getCooldowns().isOnCooldown(stack)) return InteractionResult.FAIL;

        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity)
    {
        return MAX_CHARGE_TIME;
    }

    /** Charging has no per-tick effect; the shot is fired on release. */
    @Override
    public void onUseTick(Level level, LivingEntity shooter, ItemStack stack, int ticksRemaining) { }

    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int remainingTime)
    {
        if (level instanceof ServerLevel server && entity instanceof Player player)
        {
            // Held ticks are duration minus remaining; for example, releasing with 15 remaining
            // fires a 5-tick charge.
            fireCharged(server, player, stack, getUseDuration(stack, entity) - remainingTime);
        }
        return true;
    }

    /** Held to full charge: same shot as releasing at the cap. */
    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity)
    {
        if (level instanceof ServerLevel server && entity instanceof Player player)
        {
            fireCharged(server, player, stack, MAX_CHARGE_TIME);
        }
        return stack;
    }

    private void fireCharged(ServerLevel level, Player player, ItemStack stack, int ticks)
    {
        // Rechecked at release; the cooldown set at the end keeps one charge from firing twice.
        if (!canFire(stack, player) || player.getCooldowns().isOnCooldown(stack)) return;

        // Longer charge fires fewer bolts with tighter spread, longer range and more damage.
        ticks = Math.max(0, Math.min(ticks, MAX_CHARGE_TIME));
        WeaponStats stats = getStats();
        // With 8 base shots, 0 ticks fires 8 bolts (charged 1). 10 ticks fires 4 (charged 0.5,
        // range ×1.5, size 1.0). 20 ticks gives 0, which is raised to 1 (charged 0.125, range
        // ×1.875, size 4.0).
        int shots = Math.max(1, (int) ((1.0F - ticks / (float) MAX_CHARGE_TIME) * stats.shots()));
        float charged = shots / (float) stats.shots();

            if (!player.getAbilities().instabuild)
            {
                CapabilityEnergyStorage energy = getEnergyCap(stack);
                // Cost grows with charge: per-shot cost plus ticks × per-shot cost ÷ cooldown, for
                // example 100 + 20×100/10 = 300 at full charge. Creative players pay neither
                // energy nor heat.
                if (energy != null) energy.removeEnergy(energyPerShot(stack) + ticks * energyPerShot(stack) / cooldown(stack));
                setHeat(stack, stats.heat().next(getHeat(stack), stats.maxHeat()));
            }

        float spread = spread(stack, false) * charged;
        float range = range(stack) * (2.0F - charged);
        float size = (stats.shots() / (float) shots) * 0.5F; // bolts grow as fewer are fired
        // Passes 15 + ticks, scaled by the stack's damage over the base stat, so an unmodified gun
        // gives 15 on a tap and 35 at full charge.
        spawnShot(level, player, player.getUsedItemHand(), stack, shots, (15 + ticks) * damage(stack) / stats.damage(), spread, range, size);

        level.playSound(null, player.getX(), player.getY(), player.getZ(), stats.sound().get(),
                SoundSource.PLAYERS, 0.8F, 0.9F + player.getRandom().nextFloat() * 0.2F);
        checkOverheat(level, player, stack);

        player.getCooldowns().addCooldown(stack, cooldown(stack));
    }

    @Override
    public void appendPostSuperTooltip(ItemStack stack, Level level, List<Component> tooltips, TooltipFlag advanced)
    {
        super.appendPostSuperTooltip(stack, level, tooltips, advanced);
        tooltips.add(Component.literal("Tap for a spread, hold to charge a focused shot").withStyle(ChatFormatting.DARK_GRAY));
    }
}
