package garnevex.core.screen;

import net.minecraft.client.gui.Font;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * A screen the mod's buttons and components are placed on. Their coordinates are relative to the
 * screen's window, whose top-left corner is {@link #getXPos()}, {@link #getYPos()}.
 */
public interface GenericScreen<T extends AbstractContainerMenu> {
    Font getFontRenderer();

    int getXPos();

    int getYPos();

    T getMenu();
}
