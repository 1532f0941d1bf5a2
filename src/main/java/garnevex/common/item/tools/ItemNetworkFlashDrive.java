/*
 * Handheld tool that records a block position and its dimension in the stack's tag when used on a
 * block, and shows them in its tooltip. Use is handled only on the server. Sneaking while using
 * clears the stored position. Aiming at nothing or at an entity falls through to the parent
 * behaviour.
 */
package garnevex.common.item.tools;

import java.util.List;

import garnevex.common.item.utils.OverdriveItem;
import garnevex.core.utils.UtilsNbt;
import garnevex.core.utils.UtilsText;
import garnevex.registry.ItemRegistry;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class ItemNetworkFlashDrive extends OverdriveItem {
    public ItemNetworkFlashDrive() {
        super(ItemRegistry.props().stacksTo(1), true);
    }

    @Override
    public InteractionResult use(Level world, Player player, InteractionHand hand) {
        // The client gets the parent result; all tag changes happen on the server.
        if (world.isClientSide()) {
            return super.use(world, player, hand);
        }
        ItemStack stack = player.getItemInHand(hand);
        if (player.isShiftKeyDown()) {
            // Only block_pos is removed; the tooltip checks for block_pos, so this alone hides the
            // stored location.
            UtilsNbt.writeTag(stack, (tag) -> {
                tag.remove("block_pos");
            });

            return super.use(world, player, hand);
        }
        // Fluids count as hits, so aiming at water stores the water block's position.
        HitResult hit = getPlayerPOVHitResult(world, player, ClipContext.Fluid.ANY);
        if (hit.getType() != HitResult.Type.MISS && hit.getType() != HitResult.Type.ENTITY) {
            // The cast holds because the only hit type left is BLOCK.
            BlockHitResult blockHit = (BlockHitResult) hit;
            BlockPos blockPos = blockHit.getBlockPos();


            // The tag is read, edited, then stored back with setTag; both keys are overwritten on
            // each use.
            CompoundTag tag = UtilsNbt.readTag(stack);
            tag.remove("block_pos");
            tag.remove("dimension");

            tag.put("block_pos", UtilsNbt.writeBlockPos(blockPos));
            tag.put("dimension", UtilsNbt.writeDimensionToTag(world.dimension()));

            UtilsNbt.setTag(stack, tag);

            return InteractionResult.SUCCESS;

        } else {
            return super.use(world, player, hand);
        }
    }

    @Override
    public void appendPostSuperTooltip(ItemStack stack, Level world, List<Component> tooltips, TooltipFlag advanced) {
        if(UtilsNbt.hasTag(stack) && UtilsNbt.readTag(stack).contains("block_pos")) {
            CompoundTag tag = UtilsNbt.readTag(stack);
            tooltips.add(
                    Component.literal(UtilsNbt.readBlockPos(tag.getCompoundOrEmpty("block_pos")).toShortString())
                    .withStyle(ChatFormatting.GRAY));

            // Only the path of the dimension id is used, so the namespace is dropped before lookup
            // and display.
            String dimension = UtilsNbt.readDimensionFromTag(tag.getCompoundOrEmpty("dimension")).identifier().getPath();

            MutableComponent component;
            // Known dimensions get their display text from UtilsText; unknown ones show the raw
            // path.
            if(UtilsText.dimensionExists(dimension)) {
                component = UtilsText.dimension(dimension);
            }else{
                component = Component.literal(dimension);
            }

            tooltips.add(component.withStyle(ChatFormatting.GRAY));
        }
    }
}
