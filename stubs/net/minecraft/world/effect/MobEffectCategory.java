// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.effect;

public enum MobEffectCategory { BENEFICIAL, HARMFUL, NEUTRAL }
