/*
 * Shows the contract market screen: a close button, a menu bar with a single home option whose
 * open state sits in a static flag, a hotbar bar, and a label whose text nextQuest supplies,
 * giving the time until the next contract as a count of seconds, minutes or hours.
 */
package garnevex.client.screen;

import garnevex.client.ClientReferences;
import garnevex.common.inventory.InventoryContractMarket;
import garnevex.common.tile.TileContractMarket;
import garnevex.core.screen.component.ScreenComponentHotbarBar;
import garnevex.core.screen.component.ScreenComponentLabel;
import garnevex.core.screen.component.button.ButtonMenuBar;
import garnevex.core.screen.component.button.ButtonMenuOption;
import garnevex.core.screen.types.GenericMachineScreen;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class ScreenContractMarket extends GenericMachineScreen<InventoryContractMarket> {

	private static boolean EXTENDED = false;

	private ButtonMenuBar menuBar;
	private ButtonMenuOption home;

	public ScreenContractMarket(InventoryContractMarket menu, Inventory playerInventory, Component title) {
		super(menu, playerInventory, title, 224, 176);
	}

	@Override
	protected void init() {
		super.init();
		addButton(getCloseButton(207, 6));
		menuBar = new ButtonMenuBar(this, 212, 33, 143, EXTENDED,
				b -> {
					EXTENDED = !EXTENDED;
					home.visible = !home.visible;
				});
		home = new ButtonMenuOption(this, 217, 40,
				b -> updateScreen(0), ButtonMenuOption.MenuButtonType.HOME,
				menuBar, true);
		addButton(menuBar);
		addButton(home);

		addScreenComponent(
				new ScreenComponentHotbarBar(this, 40, 143, 169, new int[] { 0 }));
		// The label takes nextQuest as its text source, so the timer is rebuilt from the tile
		// rather than held here.
		addScreenComponent(new ScreenComponentLabel(this, 50, 30, new int[] { 0 }, this::nextQuest, ClientReferences.Colors.HOLO.getColor()));
	}

	//Next Quest Timer
	private Component nextQuest() {
		// If the menu's tile is not a TileContractMarket the label is empty.
		if ((Object) menu.getTile() instanceof TileContractMarket contractMarket) {
			long ticks = contractMarket.timeUntilNext();
			// Ticks turn into seconds at 20 per second; integer division drops the remainder.
			long seconds = ticks / 20;
			String timeText;
			if (seconds >= 3600) {
				// Adding 1799 rounds half-hours down and anything above up: 5400 s gives 1 hr,
				// 5401 s gives 2 hr.
				long hours = (seconds + 1799) / 3600;
				timeText = hours + " hr";
			} else if (seconds >= 60) {
				// Minutes round up: 61 s gives (61 + 59) / 60 = 2 min; under 60 s the exact
				// seconds are shown.
				long minutes = (seconds + 59)/60;
				timeText = minutes + " min";
			}else {
				timeText = seconds + " s";
			}

			//next quest time: 5s
			return Component.translatable("gui.garnevex.contract_market.next", timeText);
		}
		return Component.empty();
	}
}
