// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
