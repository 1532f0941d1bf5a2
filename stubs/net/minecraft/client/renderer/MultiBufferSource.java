// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.renderer.rendertype.RenderType;

@FunctionalInterface
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    /** Keeps one recording buffer per render type. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();

        @Override
        public BufferBuilder getBuffer(RenderType renderType) {
            // These buffers only record vertices and are never drawn, unlike the game's buffer
            // source, which draws a batch when it is ended.
            return buffers.computeIfAbsent(renderType, t -> new BufferBuilder(t.format()));
        }

        public Map<RenderType, BufferBuilder> buffers() {
            return buffers;
        }

        public List<BufferBuilder.Vertex> vertices(RenderType renderType) {
            BufferBuilder b = buffers.get(renderType);
            return b == null ? List.of() : b.vertices();
        }

        public int vertexCount() {
            return buffers.values().stream().mapToInt(b -> b.vertices().size()).sum();
        }

        public void clear() {
            buffers.clear();
        }
    }
}
