// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.renderer.feature;

import net.minecraft.client.renderer.feature.submit.SubmitNode;

/** Identifies a feature renderer; nodes name the type that draws them. */
public final class FeatureRendererType<S extends SubmitNode> {
    private final String name;

    private FeatureRendererType(String name) {
        this.name = name;
    }

    public static <S extends SubmitNode> FeatureRendererType<S> create(String name) {
        return new FeatureRendererType<>(name);
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return "FeatureRendererType[" + name + "]";
    }
}
