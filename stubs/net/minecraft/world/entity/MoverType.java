// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.entity;

public enum MoverType { SELF, PLAYER, PISTON, SHULKER_BOX, SHULKER }
