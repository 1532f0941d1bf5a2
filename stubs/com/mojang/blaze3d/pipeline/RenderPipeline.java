// Stand-in (stubs/): not the game's code; members as the mod calls them.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.resources.Identifier;

/**
 * Holds no shaders or render state, unlike the game's pipeline.
 */
public class RenderPipeline {
    private final Identifier location;
    private final VertexFormat vertexFormat;

    public RenderPipeline(Identifier location, VertexFormat vertexFormat) {
        this.location = location;
        this.vertexFormat = vertexFormat;
    }

    public Identifier getLocation() {
        return location;
    }

    public VertexFormat getVertexFormat() {
        return vertexFormat;
    }

    @Override
    public String toString() {
        return "RenderPipeline[" + location + "]";
    }
}
