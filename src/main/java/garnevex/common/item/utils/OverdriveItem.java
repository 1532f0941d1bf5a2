package garnevex.common.item.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import garnevex.core.utils.UtilsText;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.FMLEnvironment;

/**
 * Base of the mod's items. Items with details show {@code <description id>.details} while shift is
 * held (a hint otherwise); subclasses add their own lines in {@link #appendPostSuperTooltip}.
 */
public class OverdriveItem extends Item {
    private final boolean hasDetails;

    public OverdriveItem(Item.Properties properties, boolean hasDetails) {
        super(properties);
        this.hasDetails = hasDetails;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> builder, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, builder, flag);
        if (hasDetails) {
            if (shiftDown()) {
                builder.accept(Component.translatable(getDescriptionId() + ".details").withStyle(ChatFormatting.GRAY));
            } else {
                builder.accept(UtilsText.tooltip("hasshifttip", UtilsText.tooltip("shiftkey").withStyle(ChatFormatting.YELLOW))
                        .withStyle(ChatFormatting.DARK_GRAY));
            }
        }
        List<Component> lines = new ArrayList<>();
        appendPostSuperTooltip(stack, context.level(), lines, flag);
        lines.forEach(builder);
    }

    /** Lines after the details; the level is null when the tooltip is built without one. */
    public void appendPostSuperTooltip(ItemStack stack, @Nullable Level level, List<Component> tooltips, TooltipFlag flag) {
    }

    /** Adds this item's creative-tab stacks; one plain stack unless overridden. */
    public void fillCreativeTab(List<ItemStack> stacks) {
        stacks.add(new ItemStack(this));
    }

    /** Shift is only known on the client; the client class is not touched elsewhere. */
    private static boolean shiftDown() {
        return FMLEnvironment.getDist().isClient() && Minecraft.getInstance().hasShiftDown();
    }
}
