// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.LivingEntity;

public final class InventoryScreen {
    private InventoryScreen() {
    }

    /** Draws the entity in the box, turned toward the angles; the stand-in draws nothing. */
    public static void renderEntityInInventoryFollowsAngle(GuiGraphicsExtractor graphics, int x0, int y0, int x1, int y1,
            int scale, float yOffset, float angleX, float angleY, LivingEntity entity) {
    }
}
