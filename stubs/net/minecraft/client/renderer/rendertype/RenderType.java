// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.resources.Identifier;

/** A named way to draw: its pipeline (vertex layout) and texture (null when untextured). Equal by value. */
public record RenderType(String name, RenderPipeline pipeline, Identifier texture) {
    public VertexFormat format() {
        return pipeline.getVertexFormat();
    }
}
