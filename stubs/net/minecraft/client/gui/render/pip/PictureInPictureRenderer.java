// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.gui.render.pip;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

/** Draws one kind of picture-in-picture state into its own off-screen picture. */
public abstract class PictureInPictureRenderer<T extends PictureInPictureRenderState> {
    public abstract Class<T> getRenderStateClass();

    protected abstract void renderToTexture(T state, PoseStack poseStack, SubmitNodeCollector collector);

    protected float getTranslateY(int height, int guiScale) {
        return height;
    }

    protected abstract String getTextureLabel();

    /** Draws the state: the pose is centred on the picture and scaled to GUI pixels, as the game does. */
    public void prepare(T state, int guiScale, SubmitNodeCollector collector) {
        int width = (state.x1() - state.x0()) * guiScale;
        int height = (state.y1() - state.y0()) * guiScale;
        PoseStack poseStack = new PoseStack();
        poseStack.translate(width / 2f, getTranslateY(height, guiScale), 0f);
        float scale = guiScale * state.scale();
        poseStack.scale(scale, scale, -scale);
        renderToTexture(state, poseStack, collector);
    }
}
