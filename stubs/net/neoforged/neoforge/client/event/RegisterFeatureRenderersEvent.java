// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.client.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.renderer.feature.FeatureRendererType;
import net.minecraft.client.renderer.feature.RenderTypeFeatureRenderer;
import net.minecraft.client.renderer.feature.submit.SubmitNode;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Collects the renderer of each feature type (one per type). */
public class RegisterFeatureRenderersEvent extends Event implements IModBusEvent {
    private final Map<FeatureRendererType<?>, RenderTypeFeatureRenderer<?>> renderers = new LinkedHashMap<>();

    public <S extends SubmitNode> void register(FeatureRendererType<S> type, RenderTypeFeatureRenderer<S> renderer) {
        if (renderers.putIfAbsent(type, renderer) != null) throw new IllegalStateException("Duplicate feature renderer for " + type);
    }

    public Map<FeatureRendererType<?>, RenderTypeFeatureRenderer<?>> getRenderers() {
        return Collections.unmodifiableMap(renderers);
    }
}
