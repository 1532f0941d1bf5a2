// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

/** Something that opens a menu: a title and a way to make the menu. */
public interface MenuProvider extends MenuConstructor {
    Component getDisplayName();

    default boolean shouldTriggerClientSideContainerClosingOnOpen() { return true; }
}
