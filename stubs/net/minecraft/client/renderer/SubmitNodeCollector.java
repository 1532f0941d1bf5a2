// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.feature.submit.SubmitNode;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.submit.RenderPhaseKey;

/**
 * Collects what a frame submits. Custom geometry is written at once into the collector's recording buffers
 * (one per render type); special nodes and items are kept in order.
 */
public class SubmitNodeCollector {
    private final MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
    private final List<Object> nodes = new ArrayList<>();

    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        nodes.add(new CustomGeometry(renderType));
        // This stub runs the renderer at once, whereas the game keeps custom geometry and draws it
        // later, when the frame's submissions are rendered.
        renderer.render(poseStack.last().copy(), buffers.getBuffer(renderType));
    }

    public void submitSpecial(RenderPhaseKey phase, SubmitNode node) {
        nodes.add(new Special(phase, node));
    }

    public void submitItem(PoseStack poseStack, ItemStack stack, ItemDisplayContext displayContext, int light, int overlay, int outlineColor) {
        // This stub drops the overlay and outline colour, which the game passes on to item
        // rendering.
        nodes.add(new Item(stack.copy(), displayContext, poseStack.last().copy(), light));
    }

    public void submitModelPart(ModelPart part, PoseStack poseStack, RenderType renderType, int light, int overlay, TextureAtlasSprite sprite) {
        nodes.add(new Part(part, poseStack.last().copy(), renderType, light));
    }

    public MultiBufferSource.BufferSource buffers() {
        return buffers;
    }

    public List<Object> nodes() {
        return nodes;
    }

    public <T> List<T> nodes(Class<T> type) {
        return nodes.stream().filter(type::isInstance).map(type::cast).toList();
    }

    public void clear() {
        nodes.clear();
        buffers.clear();
    }

    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer buffer);
    }

    public record CustomGeometry(RenderType renderType) {
    }

    public record Special(RenderPhaseKey phase, SubmitNode node) {
    }

    public record Part(ModelPart part, PoseStack.Pose pose, RenderType renderType, int light) {
    }

    public record Item(ItemStack stack, ItemDisplayContext displayContext, PoseStack.Pose pose, int light) {
    }
}
