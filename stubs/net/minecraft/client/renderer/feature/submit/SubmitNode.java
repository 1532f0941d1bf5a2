// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.renderer.feature.submit;

import net.minecraft.client.renderer.feature.FeatureRendererType;

public interface SubmitNode {
    FeatureRendererType<?> featureType();
}
