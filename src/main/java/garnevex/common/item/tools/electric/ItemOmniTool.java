/*
 * Turns an energy weapon into a mining beam. While use is held, each server tick ray-casts to the
 * weapon's range. If the block passes canDig, it advances that player's progress in the shared
 * DIGGING map, spending energy and updating the crack overlay until the block breaks. Otherwise
 * the dig is dropped and the tick goes to the parent weapon's handling; releasing use also drops
 * it.
 */
package garnevex.common.item.tools.electric;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import garnevex.core.capability.types.energy.CapabilityEnergyStorage;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class ItemOmniTool extends ItemEnergyWeapon
{
    /** Energy drained per tick spent mining a block. */
    private static final int DIG_ENERGY_PER_TICK = 2;

    /** Per-player continuous-mining progress, tick-driven by {@link #onUseTick}. */
    private static final Map<UUID, Dig> DIGGING = new HashMap<>();

    /**
     * Block being mined, its accumulated progress from 0 up to 1, and the game tick it last advanced.
     */
    private record Dig(BlockPos pos, float progress, long tick) {}

    public ItemOmniTool(Item.Properties properties, WeaponStats stats)
    {
        super(properties.component(DataComponents.TOOL, miningRules()), stats);
    }

    private static Tool miningRules()
    {
        HolderGetter<Block> blocks = BuiltInRegistries.acquireBootstrapRegistrationLookup(BuiltInRegistries.BLOCK);
        // Rules are checked in order, so the first one makes blocks that need better than iron
        // drop nothing, even though the later rules still give them speed 8. Blocks outside the
        // three tags mine at the default speed of 1.0, and mining costs no durability.
        return new Tool(List.of(
                Tool.Rule.deniesDrops(blocks.getOrThrow(BlockTags.INCORRECT_FOR_IRON_TOOL)),
                Tool.Rule.minesAndDrops(blocks.getOrThrow(BlockTags.MINEABLE_WITH_PICKAXE), 8.0F),
                Tool.Rule.minesAndDrops(blocks.getOrThrow(BlockTags.MINEABLE_WITH_AXE), 8.0F),
                Tool.Rule.minesAndDrops(blocks.getOrThrow(BlockTags.MINEABLE_WITH_SHOVEL), 8.0F)
        ), 1.0F, 0, true);
    }

    @Override
    public void onUseTick(Level level, LivingEntity shooter, ItemStack stack, int ticksRemaining)
    {
        // Server only; on the client the parent's tick handling is skipped as well.
        if (!(level instanceof ServerLevel server) || !(shooter instanceof ServerPlayer player)) return;

        HitResult hit = player.pick(range(stack), 1.0F, false);
        if (hit instanceof BlockHitResult blockHit && hit.getType() == HitResult.Type.BLOCK
                && canDig(server, player, stack, blockHit.getBlockPos()))
        {
            dig(server, player, stack, blockHit.getBlockPos());
        }
        else
        {
            // Looking away from the block, or failing canDig, resets its progress before the
            // weapon tick runs.
            stopDigging(server, player);
            super.onUseTick(level, shooter, stack, ticksRemaining);
        }
    }

    /** Whether this player may keep mining the targeted block this tick. */
    private boolean canDig(ServerLevel level, ServerPlayer player, ItemStack stack, BlockPos pos)
    {
        BlockState state = level.getBlockState(pos);
        // Air, unbreakable blocks, positions the player may not interact with, and an overheated
        // tool all stop mining, even in creative.
        if (state.isAir() || state.getDestroySpeed(level, pos) < 0.0F || !player.mayInteract(level, pos)
                || isOverheated(stack))
        {
            return false;
        }
        if (player.getAbilities().instabuild) return true;
        CapabilityEnergyStorage energy = getEnergyCap(stack);
        // Outside creative, a stack with no energy capability, or with less than
        // DIG_ENERGY_PER_TICK stored, cannot dig.
        return energy != null && energy.getEnergyStored() >= DIG_ENERGY_PER_TICK;
    }

    private void dig(ServerLevel level, ServerPlayer player, ItemStack stack, BlockPos pos)
    {
        Dig current = DIGGING.get(player.getUUID());
        long now = level.getGameTime();
        // Switching to a different block, or any gap in use since the last tick, restarts progress
        // at zero and clears the overlay on the old one.
        if (current == null || !current.pos().equals(pos) || current.tick() != now - 1)
        {
            stopDigging(level, player);
            current = new Dig(pos, 0.0F, now);
        }

        if (!player.getAbilities().instabuild)
        {
            CapabilityEnergyStorage energy = getEnergyCap(stack);
            if (energy != null) energy.removeEnergy(DIG_ENERGY_PER_TICK);
        }
        markBeam(level, stack);

        BlockState state = level.getBlockState(pos);
        // The vanilla per-tick break fraction is scaled by the module block-damage factor, doubled
        // and capped at 1. For example, a fraction of 0.05 with a factor of 1.0 gains 0.1 per
        // tick, so the block breaks on the tenth consecutive tick.
        float progress = Math.min(1.0F, current.progress() + state.getDestroyProgress(player, level, pos) * modules(stack).blockDamage() * 2.0F);
        if (progress >= 1.0F)
        {
            // The overlay is cleared and the entry removed, so the next tick starts fresh on
            // whatever block is targeted.
            level.destroyBlockProgress(player.getId(), pos, -1);
            player.gameMode.destroyBlock(pos);
            DIGGING.remove(player.getUUID());
        }
        else
        {
            // The stage is progress times ten, truncated, giving 0 to 9; for example, 0.37 shows
            // stage 3. Storing this tick lets the next tick's continuity check keep the progress.
            level.destroyBlockProgress(player.getId(), pos, (int) (progress * 10.0F));
            DIGGING.put(player.getUUID(), new Dig(pos, progress, now));
        }
    }

    private static void stopDigging(ServerLevel level, Player player)
    {
        Dig current = DIGGING.remove(player.getUUID());
        if (current != null) level.destroyBlockProgress(player.getId(), current.pos(), -1);
    }

    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int remainingTime)
    {
        if (level instanceof ServerLevel server && entity instanceof Player player) stopDigging(server, player);
        return super.releaseUsing(stack, level, entity, remainingTime);
    }

    @Override
    public void appendPostSuperTooltip(ItemStack stack, Level level, List<Component> tooltips, TooltipFlag advanced)
    {
        super.appendPostSuperTooltip(stack, level, tooltips, advanced);
        tooltips.add(Component.literal("Hold right click on a block to mine it").withStyle(ChatFormatting.DARK_GRAY));
    }
}
