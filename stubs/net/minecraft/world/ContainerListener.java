// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world;

public interface ContainerListener {
    void containerChanged(Container container);
}
