/*
 * Pill that an android player eats to reset perks and get experience levels back. canEat decides
 * who may eat it, onEaten does the reset on the server player, and the tooltip shows the refund to
 * the local client player.
 */
package garnevex.common.item.pill.types;

import java.util.List;

import garnevex.client.ClientPlayer;
import garnevex.client.ClientReferences;
import garnevex.common.item.pill.ItemAndroidPill;
import garnevex.core.android.api.ICapabilityAndroid;
import garnevex.registry.AttachmentRegistry;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class ItemAndroidYellowPill extends ItemAndroidPill {

    public ItemAndroidYellowPill(Item.Properties properties, ClientReferences.Colors pillColor, boolean hasShiftTip) {
        super(properties, pillColor, hasShiftTip);
    }

    @Override
    protected boolean canEat(ICapabilityAndroid android){
        // Refused for non-androids and for players still in the middle of turning.
        return android.isAndroid() && !android.isTurning();
    }

    @Override
    protected void onEaten(ServerPlayer player, ICapabilityAndroid android){
        int xp = android.resetPerks(player);

        // Levels are granted only when the reset reports a positive amount.
        if (xp > 0) {
            player.giveExperienceLevels(xp);
        }
    }

    @Override
    public void appendPostSuperTooltip(ItemStack stack, Level level, List<Component> tooltips, TooltipFlag flag) {
        super.appendPostSuperTooltip(stack, level, tooltips, flag);

        Player player = ClientPlayer.get();
        // With no local player there is no android state to read, so only the parent's lines are
        // shown.
        if (player == null) return;
        // Nothing is added if the player has no android attachment.
        AttachmentRegistry.android(player).ifPresent(android -> {
            if (android.isAndroid()) {
                tooltips.add(Component.translatable("tooltip.garnevex.pill_refund", android.getResetXP()).withStyle(ChatFormatting.GREEN));
            } else {
                tooltips.add(Component.translatable("tooltip.garnevex.not_android").withStyle(ChatFormatting.RED));
            }
        });
    }

}
