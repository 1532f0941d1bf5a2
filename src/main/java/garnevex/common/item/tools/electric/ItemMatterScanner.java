/*
 * Handles the hand-held scan from start to finish. useOn starts holding only on a non-air block
 * and, outside creative, only with at least SCAN_ENERGY stored. Once the SCAN_TIME-tick hold ends,
 * finishUsingItem runs on the server: it traces the look again, charges the energy, then fires the
 * quest scan event, shows the block's name and plays the success sound. Creative players skip both
 * the energy check and the charge.
 */
package garnevex.common.item.tools.electric;

import garnevex.common.quest.QuestEvent;
import garnevex.common.quest.Quests;
import garnevex.core.capability.types.energy.CapabilityEnergyStorage;
import garnevex.core.utils.UtilsWorld;
import garnevex.registry.SoundRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Hand-held scanner: holding use on a block for {@value #SCAN_TIME} ticks scans it, which costs
 * {@value #SCAN_ENERGY} FE and counts for scan objectives. It is charged from outside only.
 */
public class ItemMatterScanner extends ItemElectric {
    public static final int CAPACITY = 32000;
    public static final int SCAN_ENERGY = 500;
    public static final int SCAN_TIME = 20;

    public ItemMatterScanner(Item.Properties properties) {
        // Receiving is allowed and extracting is not, so the outside handler refuses to drain the
        // scanner. Scans still spend energy, because they take it straight from getEnergyCap's
        // store.
        super(properties, true, CAPACITY, true, false);
    }

    /** Whether the scanner holds enough energy for one scan. */
    public boolean isPowered(ItemStack stack) {
        // For example, 499 FE stored gives false and 500 gives true.
        return getEnergyCap(stack).getEnergyStored() >= SCAN_ENERGY;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // With no player, or when the click lands on air, PASS lets the click fall through to
        // other handling.
        if (player == null || context.getLevel().getBlockState(context.getClickedPos()).isAir()) {
            return InteractionResult.PASS;
        }
        // Players who can build instantly, as in creative, may scan with no charge at all.
        if (!player.getAbilities().instabuild && !isPowered(context.getItemInHand())) {
            return InteractionResult.FAIL;
        }
        player.startUsingItem(context.getHand());
        return InteractionResult.CONSUME;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return SCAN_TIME;
    }

    /** Scans the block looked at when the hold ends; the block may have changed since the use began. */
    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        if (entity instanceof ServerPlayer player) {
            BlockPos pos = UtilsWorld.getPosFromTraceNoFluid(player);
            BlockState state = pos == null ? null : level.getBlockState(pos);
            CapabilityEnergyStorage energy = getEnergyCap(stack);
            // Short-circuiting means nothing is removed in creative. Otherwise the scan counts
            // only if removeEnergy reports exactly SCAN_ENERGY. A trace that hits nothing gives a
            // null pos and no scan.
            if (state != null && !state.isAir() && (player.getAbilities().instabuild || energy.removeEnergy(SCAN_ENERGY) == SCAN_ENERGY)) {
                Quests.fire(player, new QuestEvent.Scan(state, pos, stack));
                player.displayClientMessage(Component.translatable("alert.garnevex.matter_scanner.scanned", state.getBlock().getName()), true);
                // Passing a null player to playSound on the server sends the sound to all nearby
                // players, including the scanner's user.
                level.playSound(null, player.blockPosition(), SoundRegistry.SOUND_MATTER_SCANNER_SUCCESS.get(), SoundSource.PLAYERS, 1F, 1F);
            }
        }
        return stack;
    }
}
