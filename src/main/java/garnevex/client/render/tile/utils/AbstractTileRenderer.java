package garnevex.client.render.tile.utils;

import com.mojang.blaze3d.vertex.PoseStack;

import garnevex.client.render.MOBufferSource;
import garnevex.client.render.RecordingBufferSource;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Base of the machine renderers: keeps the live tile in its render state and, at submit, lets the
 * subclass draw it into a {@link RecordingBufferSource} that is then handed to the collector.
 */
public abstract class AbstractTileRenderer<T extends BlockEntity> implements BlockEntityRenderer<T, AbstractTileRenderer.State<T>> {
    private final BlockEntityRendererProvider.Context context;
    /** The collector of the submit in progress; null outside {@link #submit}. */
    protected SubmitNodeCollector collector;
    private MOBufferSource buffers;

    protected AbstractTileRenderer(BlockEntityRendererProvider.Context context) {
        this.context = context;
    }

    /** Draws the tile; the pose stack is already at the block's corner. */
    public abstract void render(T tile, float partialTicks, PoseStack poseStack, MOBufferSource source, int light, int overlay);

    @Override
    public State<T> createRenderState() {
        return new State<>();
    }

    @Override
    public void extractRenderState(T tile, State<T> state, float partialTick, Vec3 cameraPosition) {
        BlockEntityRenderer.super.extractRenderState(tile, state, partialTick, cameraPosition);
        state.tile = tile;
        state.partialTick = partialTick;
    }

    @Override
    public void submit(State<T> state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        if (state.tile == null) return;
        RecordingBufferSource source = new RecordingBufferSource();
        this.collector = collector;
        this.buffers = source;
        try {
            render(state.tile, state.partialTick, poseStack, source, state.lightCoords, OverlayTexture.NO_OVERLAY);
            source.submit(collector);
        } finally {
            this.collector = null;
            this.buffers = null;
        }
    }

    protected void renderItem(ItemStack stack, ItemDisplayContext context, PoseStack poseStack, int light, int overlay, T tile) {
        if (collector != null && !stack.isEmpty())
            collector.submitItem(poseStack, stack, context, light, overlay, 0);
    }

    /** Lays the text out at (x, y) in the current pose and draws its glyphs into the open buffers. */
    protected void renderText(PoseStack poseStack, FormattedCharSequence text, float x, float y, int argb, boolean shadow, Font.DisplayMode mode, int light) {
        if (buffers == null) return;
        var pose = poseStack.last().pose();
        getFont().prepareText(text, x, y, argb, shadow, false, 0).visit(new Font.GlyphVisitor() {
            @Override
            public void acceptRenderable(net.minecraft.client.gui.font.TextRenderable glyph) {
                glyph.render(pose, buffers.getBuffer(glyph.renderType(mode)), light, false);
            }
        });
    }

    protected Font getFont() {
        return context.font();
    }

    protected long getGameTime() {
        Minecraft mc = Minecraft.getInstance();
        return mc.level == null ? 0 : mc.level.getGameTime();
    }

    /** Render state that carries the tile itself, read at submit. */
    public static class State<T extends BlockEntity> extends BlockEntityRenderState {
        public T tile;
        public float partialTick;
    }
}
