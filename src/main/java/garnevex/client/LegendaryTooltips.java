/*
 * Adds extra tooltip lines to an item from its custom data component. For the four rogue android
 * part items, it inserts a gray melee or ranged line near the top. For any stack carrying custom
 * data, it then appends blue lines: one for each "CustomAttributes" entry and one for each of four
 * multiplier keys that is present. Values pass through a shared format with up to two decimals,
 * and labels resolve under "tooltip.garnevex.".
 */
package garnevex.client;

import java.text.DecimalFormat;
import java.util.List;

import garnevex.registry.ItemRegistry;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class LegendaryTooltips {

	private static final DecimalFormat FORMAT = new DecimalFormat("#.##");

	private LegendaryTooltips() {}

	/** Adds the part type and legendary bonus lines to the tooltip; called by the client start. */
	public static void onTooltip(ItemStack stack, List<Component> tooltip) {

		if (stack.is(ItemRegistry.ITEM_ROGUE_ANDROID_HEAD.get())
				|| stack.is(ItemRegistry.ITEM_ROGUE_ANDROID_ARMS.get())
				|| stack.is(ItemRegistry.ITEM_ROGUE_ANDROID_LEGS.get())
				|| stack.is(ItemRegistry.ITEM_ROGUE_ANDROID_CHEST.get())) {
			CustomData type = stack.get(DataComponents.CUSTOM_DATA);
			// A "Type" byte of 1 means ranged; missing custom data or any other value falls back
			// to melee.
			boolean ranged = type != null && type.copyTag().getByteOr("Type", (byte) 0) == 1;
			// Math.min(1, size) places the line just after the first existing line, or at index 0
			// when the list is empty, so the insert index is never past the end.
			tooltip.add(Math.min(1, tooltip.size()),
					Component.translatable("tooltip.garnevex.rogue_android_part." + (ranged ? "range" : "melee")).withStyle(ChatFormatting.GRAY));
		}

		CustomData data = stack.get(DataComponents.CUSTOM_DATA);
		if (data == null) {
			return;
		}
		CompoundTag tag = data.copyTag();

		ListTag attributes = tag.getListOrEmpty("CustomAttributes");
		for (int i = 0; i < attributes.size(); i++) {
			CompoundTag entry = attributes.getCompoundOrEmpty(i);
			double amount = entry.getDoubleOr("Amount", 0);
			boolean percent = entry.getIntOr("Operation", 0) == 1;
			// Operation 1 is shown as a percentage, so an amount of 0.15 reads "15%" while
			// operation 0 reads "0.15"; positives get a "+" and negatives keep their own minus
			// sign.
			String value = percent ? FORMAT.format(amount * 100) + "%" : FORMAT.format(amount);
			add(tooltip, (amount > 0 ? "+" : "") + value, "legendary." + entry.getStringOr("Name", ""));
		}

		multiplier(tooltip, tag, "CustomDamageMultiply", "legendary.damage", false);
		multiplier(tooltip, tag, "CustomAccuracyMultiply", "legendary.accuracy", true);
		multiplier(tooltip, tag, "CustomSpeedMultiply", "legendary.fire_rate", true);
		multiplier(tooltip, tag, "CustomRangeMultiply", "legendary.range", false);
	}

	private static void multiplier(List<Component> tooltip, CompoundTag tag, String key, String label, boolean inverted) {
		// Keys that are absent add no line at all, so a stack only shows the multipliers it
		// actually carries.
		if (!tag.contains(key)) {
			return;
		}
		float factor = tag.getFloatOr(key, 1.0f);
		// Inverted stats count a factor below 1 as a gain: accuracy 0.8 gives (1 - 0.8) * 100 =
		// +20%, while damage 1.25 gives (1.25 - 1) * 100 = +25%.
		float percent = (inverted ? 1 - factor : factor - 1) * 100;
		add(tooltip, (percent > 0 ? "+" : "") + FORMAT.format(percent) + "%", label);
	}

	private static void add(List<Component> tooltip, String value, String label) {
		tooltip.add(Component.literal(value + " ").append(Component.translatable("tooltip.garnevex." + label)).withStyle(ChatFormatting.BLUE));
	}
}
