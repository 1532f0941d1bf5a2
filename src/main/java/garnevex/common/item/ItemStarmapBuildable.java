/*
 * Item standing for one starmap structure or ship kind, unstackable, with build progress kept in
 * the stack's custom data. The static accessors read and write a build start tick and an owner
 * UUID there. isReadyToBuild compares the stored start plus the kind's build length with the
 * level's game time. The tooltip shows the kind's description, stat changes, combat values, a
 * requirement line and the build time.
 */
package garnevex.common.item;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import garnevex.common.item.utils.OverdriveItem;
import garnevex.common.starmap.Buildable;
import garnevex.registry.ItemRegistry;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

public class ItemStarmapBuildable extends OverdriveItem {
	private final Buildable kind;

	public ItemStarmapBuildable(Buildable kind) {
		super(ItemRegistry.props().stacksTo(1), false);
		this.kind = kind;
	}

	/** What planet structure or ship this item represents. */
	public Buildable getKind() {
		return kind;
	}

	/**
	 * Returns -1 when there is no custom data or no BuildStart entry, so an unstarted build is
	 * told apart from tick 0.
	 */
	public static long getBuildStart(ItemStack stack) {
		CustomData data = stack.get(DataComponents.CUSTOM_DATA);
		return data == null ? -1 : data.copyTag().getLongOr("BuildStart", -1);
	}

	public static void setBuildStart(ItemStack stack, long tick) {
		// CustomData.update edits a copy of the existing tag, so other entries such as Owner are
		// kept.
		CustomData.update(DataComponents.CUSTOM_DATA, stack, t -> t.putLong("BuildStart", tick));
	}

	/** Who started this build, or null if unset or malformed. */
	public static UUID getOwner(ItemStack stack) {
		CustomData data = stack.get(DataComponents.CUSTOM_DATA);
		String s = data == null ? "" : data.copyTag().getStringOr("Owner", "");
		try {
			// An empty string means no owner was stored; text that is not a valid UUID makes
			// fromString throw, and the catch turns that into null too.
			return s.isEmpty() ? null : UUID.fromString(s);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public static void setOwner(ItemStack stack, UUID owner) {
		CustomData.update(DataComponents.CUSTOM_DATA, stack, t -> t.putString("Owner", owner.toString()));
	}

	/** True once a build has been started and its build timer has elapsed. */
	public boolean isReadyToBuild(Level level, ItemStack stack) {
		long start = getBuildStart(stack);
		// The test is strict: with start 100 and a build length of 200, the build is ready from
		// game time 301. A start of -1 fails the first test.
		return start >= 0 && start + this.kind.buildLength() < level.getGameTime();
	}

	@Override
	public void appendPostSuperTooltip(ItemStack stack, Level world, List<Component> tooltips, TooltipFlag advanced) {
		super.appendPostSuperTooltip(stack, world, tooltips, advanced);
		// The lowercased enum name builds the key, so SHIP_HANGAR reads
		// tooltip.garnevex.starmap.ship_hangar.desc.
		String key = "tooltip.garnevex.starmap." + this.kind.name().toLowerCase(Locale.ROOT);
		tooltips.add(Component.translatable(key + ".desc").withStyle(ChatFormatting.GRAY));

		// Planet stat trade-offs (what this does when built).
		switch (this.kind) {
			case BASE -> stat(tooltips, 2, "building_spaces");
			case RESIDENTIAL -> {
				stat(tooltips, 10000, "population");
				stat(tooltips, 4, "building_spaces");
				stat(tooltips, -4, "energy");
				stat(tooltips, -2, "matter");
				tooltips.add(Component.translatable("tooltip.garnevex.starmap.residential.happiness").withStyle(ChatFormatting.DARK_AQUA));
			}
			case POWER_GENERATOR -> {
				stat(tooltips, 8, "energy");
				stat(tooltips, -2, "matter");
			}
			case MATTER_EXTRACTOR -> {
				stat(tooltips, 10, "matter");
				stat(tooltips, -6, "energy");
			}
			case SHIP_HANGAR -> stat(tooltips, 2, "fleet_spaces");
			case SCOUT_SHIP -> tooltips.add(Component.translatable("tooltip.garnevex.starmap.scout_info").withStyle(ChatFormatting.DARK_AQUA));
			default -> {}
		}
		// Kinds not listed in the switch fall to the empty default; the defense platform's energy
		// cost is added here instead.
		if (this.kind == Buildable.DEFENSE_PLATFORM)
			stat(tooltips, -2, "energy");

		// Combat.
		if (this.kind.attack() > 0 || this.kind.defence() > 0)
			tooltips.add(Component.translatable("tooltip.garnevex.starmap.combat", this.kind.attack(), this.kind.defence()).withStyle(ChatFormatting.GOLD));

		String needs = this.kind.ship
				? (this.kind == Buildable.COLONIZER_SHIP ? "needs_colonizer" : this.kind == Buildable.DESTROYER ? "needs_destroyer" : "needs_ship")
				: (this.kind == Buildable.BASE ? "needs_base_building" : "needs_building");
		tooltips.add(Component.translatable("tooltip.garnevex.starmap." + needs).withStyle(ChatFormatting.GRAY));
		// Build length is in ticks, at 20 per second: 2400 ticks gives s = 120, shown as 2:00, and
		// 1500 gives 75, shown as 1:15.
		int s = this.kind.buildLength() / 20;
		tooltips.add(Component.translatable("tooltip.garnevex.starmap.build_time", String.format("%d:%02d", s / 60, s % 60)).withStyle(ChatFormatting.GRAY));
	}

	private static void stat(List<Component> tooltips, int value, String name) {
		// Positive values get a + and green; zero and negatives are red, with negatives keeping
		// their own minus sign.
		tooltips.add(Component.literal((value > 0 ? "+" : "") + value + " ").append(Component.translatable("tooltip.garnevex.starmap.stat." + name))
				.withStyle(value > 0 ? ChatFormatting.GREEN : ChatFormatting.RED));
	}
}
