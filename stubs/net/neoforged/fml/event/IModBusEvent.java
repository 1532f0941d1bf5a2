// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.fml.event;

/** Marks the events that are posted on a mod's own bus instead of the game bus. */
public interface IModBusEvent {
}
