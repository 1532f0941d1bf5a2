// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.renderer.feature;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.feature.submit.SubmitNode;
import net.minecraft.client.renderer.rendertype.RenderType;

/** Draws a group of submitted nodes into per-render-type buffers. */
public abstract class RenderTypeFeatureRenderer<S extends SubmitNode> {
    private MultiBufferSource buffers;

    protected abstract void buildGroup(FeatureFrameContext frame, List<S> submits);

    protected VertexConsumer getVertexBuilder(RenderType renderType) {
        if (buffers == null) throw new IllegalStateException("Not building a group");
        return buffers.getBuffer(renderType);
    }

    public void render(FeatureFrameContext frame, List<S> submits, MultiBufferSource buffers) {
        this.buffers = buffers;
        try {
            buildGroup(frame, submits);
        } finally {
            this.buffers = null;
        }
    }
}
