// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.inventory;

/** A few int values a menu shows (progress, energy...). */
public interface ContainerData {
    int get(int index);

    void set(int index, int value);

    int getCount();
}
