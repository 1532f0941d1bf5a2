/*
 * Draws a heading with one line below it for each upgrade kind found in the machine's inventory,
 * summing the stack counts of each kind. The counts are rebuilt from the inventory on every
 * background draw, so the list follows inventory changes without any stored state. When no
 * upgrades are found, a dimmed placeholder line takes the list's place. The widget has zero size
 * and no texture, so only this text is drawn.
 */
package garnevex.core.screen.component;

import java.util.EnumMap;
import java.util.Map;

import garnevex.client.ClientReferences;
import garnevex.common.item.ItemUpgrade;
import garnevex.core.inventory.GenericInventoryTile;
import garnevex.core.screen.GenericScreen;
import garnevex.core.screen.GuiCompat;
import garnevex.core.screen.component.utils.OverdriveScreenComponent;
import garnevex.core.tile.types.GenericMachineTile;
import garnevex.core.utils.UtilsText;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** Lists the upgrades installed in the screen's machine, one line per upgrade kind with its count. */
public class ScreenComponentUpgradeInfo extends OverdriveScreenComponent {
    private static final int LINE = 10;

    public ScreenComponentUpgradeInfo(GenericScreen<?> gui, int x, int y, int[] screenNumbers) {
        super(OverdriveTextures.NONE, gui, x, y, 0, 0, screenNumbers);
    }

    /** Installed upgrade counts by kind, in kind order; empty when the machine is gone. */
    private Map<ItemUpgrade.UpgradeType, Integer> upgrades() {
        // EnumMap iterates in enum declaration order, so the lines follow kind order rather than
        // slot order.
        Map<ItemUpgrade.UpgradeType, Integer> counts = new EnumMap<>(ItemUpgrade.UpgradeType.class);
        // If the menu is not a tile menu, the tile is not a machine, or it has no inventory, the
        // map stays empty and the placeholder is shown.
        if (gui.getMenu() instanceof GenericInventoryTile<?> menu && menu.getTile() instanceof GenericMachineTile tile
                && tile.getInventoryCap() != null) {
            for (ItemStack stack : tile.getInventoryCap().getItems()) {
                if (stack.getItem() instanceof ItemUpgrade upgrade) {
                    // Stacks of one kind add up: stacks of 2 and 3 give one entry of 5, drawn as "
                    // x5".
                    counts.merge(upgrade.getUpgradeType(), stack.getCount(), Integer::sum);
                }
            }
        }
        return counts;
    }

    @Override
    public void renderBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTicks) {
        Font font = gui.getFontRenderer();
        int color = ClientReferences.Colors.HOLO.getColor();
        GuiCompat.drawString(graphics, font, UtilsText.gui("upgrades"), getX(), getY(), color);
        Map<ItemUpgrade.UpgradeType, Integer> upgrades = upgrades();
        // The first list line starts LINE + 2 = 12px below the heading, and each later line sits
        // LINE = 10px lower.
        int y = getY() + LINE + 2;
        if (upgrades.isEmpty()) {
            GuiCompat.drawString(graphics, font, UtilsText.gui("upgrades.none"), getX(), y, ClientReferences.Colors.GUI_DARKER.getColor());
            return;
        }
        for (Map.Entry<ItemUpgrade.UpgradeType, Integer> entry : upgrades.entrySet()) {
            // The translation key is built from the kind's id, and the summed count is appended as
            // " x" plus the number.
            Component line = Component.translatable("item.garnevex.upgrade_" + entry.getKey().id()).copy()
                    .append(Component.literal(" x" + entry.getValue()));
            GuiCompat.drawString(graphics, font, line, getX(), y, color);
            y += LINE;
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
    }
}
