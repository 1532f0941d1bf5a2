// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.item.equipment;

/** The look of worn equipment, named by a key in the equipment asset registry. */
public interface EquipmentAsset {
}
