// Stand-in (stubs/): not the game's code; members as the mod calls them.
package com.mojang.blaze3d.platform;

/** Remembers which light setup is in use. */
public class Lighting {
    private Entry current = Entry.LEVEL;

    public void setupFor(Entry entry) {
        current = entry;
    }

    public Entry current() {
        return current;
    }

    public enum Entry {
        LEVEL, ITEMS_FLAT, ITEMS_3D, ENTITY_IN_UI, PLAYER_SKIN
    }
}
