package garnevex.client.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.rendertype.RenderType;

/**
 * Hands out a vertex consumer to write into for a render type.
 */
@FunctionalInterface
public interface MOBufferSource {
    VertexConsumer getBuffer(RenderType renderType);
}
