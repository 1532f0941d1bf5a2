package garnevex.client.starmap;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Consumer;

import garnevex.client.render.shaders.MORenderTypes;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

/** Hands the pipelines behind the hologram and line render types to the loader, each once. */
public final class HoloRenderTypes {
    private HoloRenderTypes() {
    }

    public static void registerPipelines(Consumer<RenderPipeline> register) {
        // The texture only picks the render type's sampler; the pipeline is the same for any.
        Identifier any = Identifier.fromNamespaceAndPath("garnevex", "textures/fx/starmap_star.png");
        Set<RenderPipeline> pipelines = new LinkedHashSet<>();
        for (RenderType type : new RenderType[]{MORenderTypes.hologram(any), MORenderTypes.hologramCulled(any),
                MORenderTypes.hologramNoFog(any), MORenderTypes.LINES_ADDITIVE, MORenderTypes.LINES_BLENDED})
            pipelines.add(type.pipeline());
        pipelines.forEach(register);
    }
}
