// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.renderer.feature;

/** What a feature renderer knows about the frame it draws in. */
public record FeatureFrameContext(float partialTick) {
}
