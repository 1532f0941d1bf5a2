package garnevex.core.android;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;

/**
 * Custom {@link DamageType}s supplied by the mod.
 *
 * Many are caused by Android abilities.
 */
public class MODamageTypes {

    /**
     * Attached to the player when they are turning into an android
     */
    public static final ResourceKey<DamageType> ANDROID_TRANSFORMATION = ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.fromNamespaceAndPath("garnevex", "android_transformation"));

    /**
     * Attack from the Plasma Bolt
     */
    public static final ResourceKey<DamageType> PLASMA_BOLT = ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.fromNamespaceAndPath("garnevex", "plasma_bolt"));

    /**
     * Attack caused by the Shockwave android ability.
     */
    public static final ResourceKey<DamageType> ANDROID_SHOCKWAVE = ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.fromNamespaceAndPath("garnevex", "android_shockwave"));

    /**
     * Damage caused by a black hole
     */
    public static final ResourceKey<DamageType> BLACK_HOLE = ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.fromNamespaceAndPath("garnevex", "black_hole"));

    /**
     * Damage caused by nanites
     */
    public static final ResourceKey<DamageType> NANITES = ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.fromNamespaceAndPath("garnevex", "nanites"));
}
