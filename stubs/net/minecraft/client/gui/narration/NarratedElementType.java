// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.gui.narration;

public enum NarratedElementType {
    TITLE
}
