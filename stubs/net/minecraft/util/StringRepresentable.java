// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
