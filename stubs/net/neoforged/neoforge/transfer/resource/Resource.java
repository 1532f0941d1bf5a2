// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.transfer.resource;

/** An immutable kind of thing that can be moved (an item with components, a fluid...); amounts are kept apart. */
public interface Resource {
    boolean isEmpty();
}
