// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.resources.model;

/** Names a model in error messages. */
@FunctionalInterface
public interface ModelDebugName {
    String debugName();
}
