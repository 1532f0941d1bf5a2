// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.item;

public class SpawnEggItem extends Item {
    public SpawnEggItem(Properties properties) {
        super(properties);
    }
}
