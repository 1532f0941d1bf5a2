package garnevex.common.item.weapon;

/**
 * What a module does to a weapon. Multipliers are neutral at 1 (damage, energy, cooldown, range,
 * blockDamage, the accuracy terms); the rest are added and neutral at 0 (zoom, explosion, heal,
 * hipSpread, fireSeconds, ricochets). A colour of -1 leaves the bolt colour alone.
 */
public record WeaponModuleEffect(float damage, float energy, float cooldown, float range, float zoom,
                                 float explosion, float heal, float blockDamage, float zoomedAccuracy,
                                 float hipAccuracy, float hipSpread, int fireSeconds, int ricochets, int color) {
    public static final WeaponModuleEffect NONE = builder().build();

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Stacks two effects: multipliers multiply, additive terms add (zoom takes the stronger
     * scope), and a set colour of {@code other} wins.
     */
    public WeaponModuleEffect combine(WeaponModuleEffect other) {
        return new WeaponModuleEffect(damage * other.damage, energy * other.energy, cooldown * other.cooldown,
                range * other.range, Math.max(zoom, other.zoom), explosion + other.explosion, heal + other.heal,
                blockDamage * other.blockDamage, zoomedAccuracy * other.zoomedAccuracy, hipAccuracy * other.hipAccuracy,
                hipSpread + other.hipSpread, fireSeconds + other.fireSeconds, ricochets + other.ricochets,
                other.color >= 0 ? other.color : color);
    }

    public static final class Builder {
        private float damage = 1, energy = 1, cooldown = 1, range = 1, zoom, explosion, heal, blockDamage = 1;
        private float zoomedAccuracy = 1, hipAccuracy = 1, hipSpread;
        private int fireSeconds, ricochets, color = -1;

        private Builder() {
        }

        public Builder damage(float v) { damage = v; return this; }
        public Builder energy(float v) { energy = v; return this; }
        public Builder cooldown(float v) { cooldown = v; return this; }
        public Builder range(float v) { range = v; return this; }
        public Builder zoom(float v) { zoom = v; return this; }
        public Builder explosion(float v) { explosion = v; return this; }
        public Builder heal(float v) { heal = v; return this; }
        public Builder blockDamage(float v) { blockDamage = v; return this; }
        public Builder accuracy(float zoomed, float hip) { zoomedAccuracy = zoomed; hipAccuracy = hip; return this; }
        public Builder hipSpread(float v) { hipSpread = v; return this; }
        public Builder fireSeconds(int v) { fireSeconds = v; return this; }
        public Builder ricochets(int v) { ricochets = v; return this; }
        public Builder color(int rgb) { color = rgb & 0xFFFFFF; return this; }

        public WeaponModuleEffect build() {
            return new WeaponModuleEffect(damage, energy, cooldown, range, zoom, explosion, heal, blockDamage,
                    zoomedAccuracy, hipAccuracy, hipSpread, fireSeconds, ricochets, color);
        }
    }
}
