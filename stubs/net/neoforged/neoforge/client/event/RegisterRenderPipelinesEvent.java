// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Collects the mod's render pipelines (each location once). */
public class RegisterRenderPipelinesEvent extends Event implements IModBusEvent {
    private final List<RenderPipeline> pipelines = new ArrayList<>();

    public void registerPipeline(RenderPipeline pipeline) {
        if (pipelines.stream().anyMatch(p -> p.getLocation().equals(pipeline.getLocation())))
            throw new IllegalArgumentException("Duplicate render pipeline " + pipeline.getLocation());
        pipelines.add(pipeline);
    }

    public List<RenderPipeline> getPipelines() {
        return Collections.unmodifiableList(pipelines);
    }
}
