// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.core;

import net.minecraft.tags.TagKey;

/** A set of registry entries; here always the members of a tag. */
public interface HolderSet<T> {
    boolean contains(Holder<T> holder);

    record Named<T>(TagKey<T> key) implements HolderSet<T> {
        @Override public boolean contains(Holder<T> holder) { return holder.is(key); }
    }
}
