package garnevex.common.item.tools.electric;

import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;

/**
 * The fixed numbers of one energy weapon, before modules and legendary modifiers: its own energy
 * store, damage per shot (split between {@code shots} bolts), FE per shot, ticks between shots,
 * range in blocks, bolt colour (RGB), built-in scope zoom (0 = none), heat limit, bolts per shot,
 * bolt render size, bolt speed, knockback, the firing sound, spread and heat build-up.
 */
public record WeaponStats(int capacity, float damage, int energyPerShot, int cooldown, float range, int color,
                          float zoom, float maxHeat, int shots, float boltSize, float speed, float knockback,
                          Supplier<? extends SoundEvent> sound, Accuracy accuracy, Heat heat) {

    /**
     * Spread (inaccuracy) of a shot: {@code hip} from the hip, {@code zoomed} through a scope, plus
     * up to {@code heatPenalty} more as the weapon nears its heat limit.
     */
    public record Accuracy(float hip, float zoomed, float heatPenalty) {
        public float spread(float heat, float maxHeat, boolean isZoomed) {
            float warm = maxHeat > 0 ? Math.max(0F, Math.min(heat / maxHeat, 1F)) : 0F;
            return (isZoomed ? zoomed : hip) + heatPenalty * warm;
        }
    }

    /**
     * Heat added by one shot: {@code perShot}, raised by up to {@code ramp} times that as the
     * weapon warms (a hot barrel heats faster).
     */
    public record Heat(float perShot, float ramp) {
        public float next(float heat, float maxHeat) {
            float warm = maxHeat > 0 ? Math.max(0F, Math.min(heat / maxHeat, 1F)) : 0F;
            return heat + perShot * (1F + ramp * warm);
        }
    }
}
