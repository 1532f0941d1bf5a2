/*
 * Builds the mod's four creative tabs and decides which item lands in which. The food, upgrade and
 * decorative tabs list their items explicitly. The main tab takes every item in ItemRegistry.ITEMS
 * that none of those lists claims, so a newly registered item shows up in main unless it is added
 * to another list. Each list goes through stacks(), which lets OverdriveItem subclasses supply
 * their own stacks. withTabsBefore chains the tabs in the order main, decorative, food, upgrades.
 */
package garnevex.registry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import garnevex.common.item.tools.electric.ItemElectric;
import garnevex.common.item.utils.OverdriveItem;
import garnevex.core.capability.types.energy.CapabilityEnergyStorage;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class CreativeTabRegistry {
	public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "garnevex");

	public static final Supplier<CreativeModeTab> MAIN = CREATIVE_TABS.register("main", () -> CreativeModeTab.builder()
		.title(Component.translatable("itemGroup.itemgroupmatteroverdrivemain"))
		.icon(CreativeTabRegistry::chargedScanner)
		.displayItems((params, output) -> {
			// The contents lambda runs when the tab's display is built, not at registration, so
			// the registered items it reads are taken after registration.
			output.acceptAll(stacks(mainItems()));
		})
		.build()
	);

	public static final Supplier<CreativeModeTab> DECORATIVE = CREATIVE_TABS.register("decorative", () -> CreativeModeTab.builder()
		.title(Component.translatable("itemGroup.itemgroupmatteroverdrivedecorative"))
		.icon(() -> new ItemStack(BlockRegistry.BLOCK_REGULAR_TRITANIUM_PLATING.get()))
		.withTabsBefore(id("main"))
		.displayItems((params, output) -> {
			output.acceptAll(stacks(decorativeItems()));
		})
		.build()
	);

	public static final Supplier<CreativeModeTab> FOOD = CREATIVE_TABS.register("food", () -> CreativeModeTab.builder()
		.title(Component.translatable("itemGroup.itemgroupmatteroverdrivefood"))
		.icon(() -> new ItemStack(ItemRegistry.ITEM_EARL_GRAY_TEA.get()))
		.withTabsBefore(id("decorative"))
		.displayItems((params, output) -> {
			output.acceptAll(stacks(foodItems()));
		})
		.build()
	);

	public static final Supplier<CreativeModeTab> UPGRADES = CREATIVE_TABS.register("upgrades", () -> CreativeModeTab.builder()
		.title(Component.translatable("itemGroup.itemgroupmatteroverdriveupgrades"))
		.icon(() -> new ItemStack(ItemRegistry.ITEM_UPGRADE_BASE.get()))
		.withTabsBefore(id("food"))
		.displayItems((params, output) -> {
			output.acceptAll(stacks(upgradeItems()));
		})
		.build()
	);

	/**
	 * Builds the key for one of this mod's tabs, for example "food" gives garnevex:food.
	 */
	private static ResourceKey<CreativeModeTab> id(String path) {
		return ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.fromNamespaceAndPath("garnevex", path));
	}

	/**
	 * Membership here also keeps these items out of the main tab, because mainItems subtracts this
	 * list.
	 */
	private static List<Item> foodItems() {
		return List.of(
				ItemRegistry.ITEM_EARL_GRAY_TEA.get(),
				ItemRegistry.ITEM_ROMULAN_ALE.get(),
				ItemRegistry.ITEM_EMERGENCY_RATION.get(),
				ItemRegistry.ITEM_ANDROID_PILL_RED.get(),
				ItemRegistry.ITEM_ANDROID_PILL_BLUE.get(),
				ItemRegistry.ITEM_ANDROID_PILL_YELLOW.get()
		);
	}

	private static List<Item> upgradeItems() {
		List<Item> items = new ArrayList<>();
		items.add(ItemRegistry.ITEM_UPGRADE_BASE.get());
		// Every object of the ITEM_UPGRADES group follows the base upgrade, in the group's own
		// order.
		items.addAll(ItemRegistry.ITEM_UPGRADES.getAllObjects());
		return items;
	}

	private static List<Item> decorativeItems() {
		List<Item> items = new ArrayList<>();
		// Single blocks come first, in this fixed order, followed by each block family in full;
		// every block is shown through its item form.
		for (DeferredHolder<Block, ? extends Block> block : List.<DeferredBlock<? extends Block>>of(
				BlockRegistry.BLOCK_REGULAR_TRITANIUM_PLATING,
				BlockRegistry.BLOCK_MACHINE_HULL,
				BlockRegistry.HOLO_MATRIX,
				BlockRegistry.EXHAUST_PLASMA,
				BlockRegistry.YELLOW_STRIPES,
				BlockRegistry.TRITANIUM_PLATE_STRIPE,
				BlockRegistry.TRITANIUM_RAIL,
				BlockRegistry.MATTER_TUBE,
				BlockRegistry.SOFT_WALL_PLATES,
				BlockRegistry.BLOCK_DECORATIVE_BEAMS,
				BlockRegistry.BLOCK_DECORATIVE_CARBON_FIBER_PLATE,
				BlockRegistry.BLOCK_DECORATIVE_CLEAN,
				BlockRegistry.BLOCK_DECORATIVE_COILS,
				BlockRegistry.BLOCK_VENT_OPEN,
				BlockRegistry.BLOCK_VENT_CLOSED,
				BlockRegistry.BLOCK_INDUSTRIAL_GLASS,
				BlockRegistry.TRITANIUM_LAMP
		)) {
			items.add(block.get().asItem());
		}
		for (Block block : BlockRegistry.BLOCK_COLORED_TRITANIUM_PLATING.getAllObjects()) {
			items.add(block.asItem());
		}
		for (Block block : BlockRegistry.BLOCK_FLOOR_TILE.getAllObjects()) {
			items.add(block.asItem());
		}
		for (Block block : BlockRegistry.BLOCK_FLOOR_TILES.getAllObjects()) {
			items.add(block.asItem());
		}
		for (Block block : BlockRegistry.BLOCK_TRITANIUM_CRATES.getAllObjects()) {
			items.add(block.asItem());
		}
		return items;
	}

	// Everything registered that isn't already shown in one of the other tabs
	private static List<Item> mainItems() {
		// The three other lists are rebuilt on each call and collected in a set, so the test below
		// is a hash lookup. For example, the tea item is in foodItems, so it is skipped here.
		Set<Item> elsewhere = new HashSet<>(foodItems());
		elsewhere.addAll(upgradeItems());
		elsewhere.addAll(decorativeItems());

		List<Item> items = new ArrayList<>();
		// Walks the registry in registration order, which becomes the tab's display order.
		for (DeferredHolder<Item, ? extends Item> holder : ItemRegistry.ITEMS.getEntries()) {
			Item item = holder.get();
			if (!elsewhere.contains(item)) {
				items.add(item);
			}
		}
		return items;
	}

	private static ItemStack chargedScanner() {
		ItemStack stack = new ItemStack(ItemRegistry.ITEM_MATTER_SCANNER.get());
		// The icon shows the scanner fully charged: an energy storage is created over the stack
		// and given its own maximum. If the scanner isn't an ItemElectric, a plain stack is
		// returned.
		if (stack.getItem() instanceof ItemElectric electric) {
			CapabilityEnergyStorage energy = electric.createEnergyStorage(stack);
			energy.giveEnergy(energy.getMaxEnergyStored());
		}
		return stack;
	}

	private static List<ItemStack> stacks(List<Item> items) {
		List<ItemStack> stacks = new ArrayList<>();
		for (Item item : items) {
			// An OverdriveItem adds whatever stacks it chooses to the shared list, possibly
			// several variants. Other items contribute one default stack each.
			if (item instanceof OverdriveItem overdrive) {
				overdrive.fillCreativeTab(stacks);
			} else {
				stacks.add(new ItemStack(item));
			}
		}
		return stacks;
	}
}
