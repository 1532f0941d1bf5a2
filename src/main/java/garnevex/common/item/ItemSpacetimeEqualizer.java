/*
 * The item's only behaviour is its tooltip. Without shift held it shows a press-shift hint; with
 * shift it shows the details, a dampening line when the config enables it, and the drain rate
 * taken from the config.
 */
package garnevex.common.item;

import java.util.function.Consumer;

import garnevex.core.config.GarneVexConfig;
import garnevex.core.utils.UtilsText;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * Spacetime equalizer. Its tooltip describes the effect, including the configured movement
 * dampening and drain rate.
 */
public class ItemSpacetimeEqualizer extends Item
{
    private static final String KEY = "item.garnevex.spacetime_equalizer";

    public ItemSpacetimeEqualizer(Item.Properties properties)
    {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> builder, TooltipFlag flag)
    {
        super.appendHoverText(stack, context, display, builder, flag);
        // The shift state is read from the client instance, not from the tooltip arguments.
        Minecraft minecraft = Minecraft.getInstance();
        if (!minecraft.hasShiftDown())
        {
            builder.accept(UtilsText.tooltip("hasshifttip", UtilsText.tooltip("shiftkey").withStyle(ChatFormatting.YELLOW))
                    .withStyle(ChatFormatting.DARK_GRAY));
            return;
        }
        builder.accept(Component.translatable(KEY + ".details").withStyle(ChatFormatting.GRAY));
        if (GarneVexConfig.EQUALIZER_DAMPEN_MOVEMENT.get())
            builder.accept(Component.translatable(KEY + ".effect.dampening").withStyle(ChatFormatting.YELLOW));
        // The configured value is a tick interval, turned into seconds below at 20 ticks per
        // second.
        int interval = GarneVexConfig.ANOMALY_EQUALIZER_DAMAGE_RATE.get();
        // A zero or negative rate leaves out the drain line.
        if (interval > 0)
        {
            //whole seconds print without a decimal, others with one
            double seconds = interval / 20.0;
            // For example, 40 ticks gives 2.0, printed as "2", while 30 ticks gives 1.5, printed
            // as "1.5".
            String amount = seconds == (long) seconds
                    ? Long.toString((long) seconds) : String.format("%.1f", seconds);
            builder.accept(Component.translatable(KEY + ".effect.drain", amount).withStyle(ChatFormatting.DARK_AQUA));
        }
    }
}
