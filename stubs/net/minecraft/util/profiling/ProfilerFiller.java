// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.util.profiling;

/** Receives profiling sections; the stand-in does not profile. */
public interface ProfilerFiller {
    ProfilerFiller EMPTY = new ProfilerFiller() { };

    default void push(String name) { }

    default void pop() { }
}
