// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/**
 * Collects what the GUI draws for one frame. Every visible text is kept as a DrawnText (the string, the x, y and
 * colour the caller passed, the shadow flag, and where the current pose puts it on screen); items, tooltips and
 * picture-in-picture states are kept too. Fills and blits draw nothing.
 */
public class GuiGraphicsExtractor {
    private final int guiWidth;
    private final int guiHeight;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Deque<ScreenRectangle> scissors = new ArrayDeque<>();
    private final List<DrawnText> texts = new ArrayList<>();
    private final List<DrawnItem> items = new ArrayList<>();
    private final List<PictureInPictureRenderState> pictureInPictureStates = new ArrayList<>();
    private Tooltip tooltip;

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight, int color) {
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int uWidth, int vHeight, int textureWidth, int textureHeight, int color) {
    }

    /**
     * The font argument is ignored and nothing is measured or drawn; the string is only recorded,
     * with its position under the current pose.
     */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text != null) record(text, x, y, color, shadow);
    }

    public void text(Font font, String text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        if (text != null) record(text.getString(), x, y, color, shadow);
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        if (text != null) record(text.text(), x, y, color, shadow);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    /** Text with a fully transparent colour (alpha byte 0) is not drawn, so it is not kept either. */
    private void record(String text, int x, int y, int color, boolean shadow) {
        if (color >>> 24 == 0) return;
        Vector2f screen = pose.transformPosition(x, y, new Vector2f());
        texts.add(new DrawnText(text, x, y, color, shadow, screen.x, screen.y));
    }

    public void item(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            Vector2f screen = pose.transformPosition(x, y, new Vector2f());
            items.add(new DrawnItem(stack.copy(), x, y, screen.x, screen.y));
        }
    }

    public void setTooltipForNextFrame(Component text, int x, int y) {
        tooltip = new Tooltip(List.of(text), ItemStack.EMPTY, x, y);
    }

    public void setTooltipForNextFrame(Font font, ItemStack stack, int x, int y) {
        // Only the hover name is kept, as the tooltip's single line. The game builds the item's
        // full tooltip, including lines beyond the name.
        tooltip = new Tooltip(List.of(stack.getHoverName()), stack, x, y);
    }

    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
        tooltip = new Tooltip(List.copyOf(lines), ItemStack.EMPTY, x, y);
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
        ScreenRectangle rect = new ScreenRectangle(x0, y0, x1 - x0, y1 - y0);
        ScreenRectangle outer = scissors.peekLast();
        scissors.addLast(outer == null ? rect : outer.intersection(rect) == null ? new ScreenRectangle(x0, y0, 0, 0) : outer.intersection(rect));
    }

    public void disableScissor() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.removeLast();
    }

    public boolean containsPointInScissor(int x, int y) {
        ScreenRectangle scissor = scissors.peekLast();
        return scissor == null || scissor.containsPoint(x, y);
    }

    public void submitPictureInPictureRenderState(PictureInPictureRenderState state) {
        pictureInPictureStates.add(state);
    }

    public List<DrawnText> texts() {
        return texts;
    }

    /** Every drawn string, in drawing order. */
    public List<String> strings() {
        return texts.stream().map(DrawnText::text).toList();
    }

    public List<DrawnItem> items() {
        return items;
    }

    public List<PictureInPictureRenderState> pictureInPictureStates() {
        return pictureInPictureStates;
    }

    public Tooltip tooltip() {
        return tooltip;
    }

    public void clear() {
        texts.clear();
        items.clear();
        pictureInPictureStates.clear();
        tooltip = null;
    }

    public record DrawnText(String text, int x, int y, int color, boolean shadow, float screenX, float screenY) {
    }

    public record DrawnItem(ItemStack stack, int x, int y, float screenX, float screenY) {
    }

    public record Tooltip(List<Component> lines, ItemStack stack, int x, int y) {
    }
}
