// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.item;

/** Where an item is being shown. */
public enum ItemDisplayContext {
    NONE, THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND, FIRST_PERSON_LEFT_HAND, FIRST_PERSON_RIGHT_HAND, HEAD, GUI, GROUND, FIXED, ON_SHELF
}
