/*
 * Energy pack item whose tooltip shows its fixed charge and that it reloads an empty energy
 * weapon.
 */
package garnevex.common.item.tools.electric;

import java.util.List;

import garnevex.common.item.utils.OverdriveItem;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class ItemEnergyPack extends OverdriveItem {
    /**
     * Public constant for the pack's charge in FE; the tooltip prints the same value.
     */
    public static final int ENERGY = 32000;  // FE
    public ItemEnergyPack(Item.Properties properties) {
        super(properties, false);
    }

    @Override
    public void appendPostSuperTooltip(ItemStack stack, Level level, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        super.appendPostSuperTooltip(stack, level, tooltipComponents, tooltipFlag);
        // The amount and the reload line are literal text, not translated keys.
        tooltipComponents.add(Component.literal(ENERGY + " FE").withStyle(ChatFormatting.YELLOW));
        tooltipComponents.add(Component.literal("Reloads an empty energy weapon").withStyle(ChatFormatting.DARK_GRAY));

    }
}
