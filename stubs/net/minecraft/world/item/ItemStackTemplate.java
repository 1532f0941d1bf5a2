// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.item;

/** A stack to be made later: an item and a count. */
public record ItemStackTemplate(Item item, int count) {
    public ItemStack create() { return new ItemStack(item, count); }
}
