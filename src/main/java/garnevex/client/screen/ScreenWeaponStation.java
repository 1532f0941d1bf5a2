package garnevex.client.screen;

import garnevex.common.inventory.InventoryWeaponStation;
import garnevex.core.screen.component.ScreenComponentHotbarBar;
import garnevex.core.screen.types.GenericMachineScreen;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * The weapon station: the weapon in the special slot, its module slots around it, and a turning
 * preview of the weapon between them.
 */
public class ScreenWeaponStation extends GenericMachineScreen<InventoryWeaponStation> {

	public ScreenWeaponStation(InventoryWeaponStation menu, Inventory playerInventory, Component title) {
		super(menu, playerInventory, title, 224, 176);
	}

	@Override
	protected void init() {
		super.init();
		addButton(getCloseButton(207, 6));
		addScreenComponent(new ScreenComponentHotbarBar(this, 40, 143, 169, new int[] { 0 }));
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		super.extractRenderState(graphics, mouseX, mouseY, partialTick);
		ItemStack weapon = menu.getSlot(0).getItem();
		if (!weapon.isEmpty()) {
			// One turn every 360 frames-worth of game time keeps the preview moving.
			float yaw = (minecraft.level == null ? 0 : minecraft.level.getGameTime() % 360) + partialTick;
			graphics.submitPictureInPictureRenderState(new WeaponPreviewRenderer.State(weapon, yaw, 20, 40,
					leftPos + 76, topPos + 40, leftPos + 180, topPos + 120));
		}
	}
}
