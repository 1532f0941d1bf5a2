// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.level.levelgen.feature.configurations;

import com.mojang.serialization.Codec;

/** No settings. */
public final class NoneFeatureConfiguration implements FeatureConfiguration {
    public static final NoneFeatureConfiguration INSTANCE = new NoneFeatureConfiguration();
    public static final Codec<NoneFeatureConfiguration> CODEC = com.mojang.serialization.MapCodec.unit(INSTANCE).codec();

    private NoneFeatureConfiguration() {
    }
}
