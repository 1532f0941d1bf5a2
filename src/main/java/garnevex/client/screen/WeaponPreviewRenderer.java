/*
 * Draws an item model into an off-screen picture-in-picture texture for GUI previews. A State
 * carries the stack, rotation, scale and GUI rectangle, and the nested Registration binds this
 * renderer to State when the register event fires. renderToTexture resolves the model into a
 * reused ItemStackRenderState, then flips and rotates the pose. It then shifts by per-item Bounds
 * so the rotation pivots on the weapon's geometry, and submits the model. fitScale uses the same
 * Bounds length so callers can size a weapon to a pixel box.
 */
package garnevex.client.screen;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterPictureInPictureRenderersEvent;

/**
 * Renders a weapon model into a picture-in-picture texture for GUI previews.
 */
public class WeaponPreviewRenderer extends PictureInPictureRenderer<WeaponPreviewRenderer.State> {

    public record State(ItemStack weapon, float yaw, float pitch, float scale, int x0, int y0, int x1, int y1,
                        @Nullable ScreenRectangle scissorArea, @Nullable ScreenRectangle bounds) implements PictureInPictureRenderState {
        /**
         * Convenience form: no scissor area, and bounds computed from the four corners.
         */
        public State(final ItemStack weapon, final float yaw, final float pitch, final float scale, final int x0, final int y0, final int x1, final int y1) {
            this(weapon, yaw, pitch, scale, x0, y0, x1, y1, null, PictureInPictureRenderState.getBounds(x0, y0, x1, y1, null));
        }
    }

    /**
     * One per renderer instance, overwritten by updateForTopItem on every render.
     */
    private final ItemStackRenderState itemState = new ItemStackRenderState();

    /**
     * Where the model's actual geometry sits within its item-model cube (0..1 units), and its longest
     * dimension. Rotation is centred on this point rather than on the cube centre.
     */
    private record Bounds(float cx, float cy, float cz, float length) {}

    /**
     * Used for every item whose registry path is not in BOUNDS.
     */
    private static final Bounds DEFAULT = new Bounds(0, 0, 0.3f, 0.8f);

    /** Per-item bounds keyed by registry path; the length sets the scale. */
    private static final Map<String, Bounds> BOUNDS = Map.of(
            "phaser", new Bounds(0.001f, 0.000f, 0.147f, 0.341f),
            "phaser_rifle", new Bounds(0.000f, 0.005f, 0.194f, 1.036f),
            "plasma_shotgun", new Bounds(0.008f, -0.028f, 0.280f, 0.750f),
            "ion_sniper", new Bounds(0.000f, 0.013f, 0.437f, 1.593f),
            "omni_tool", new Bounds(0.012f, 0.028f, 0.262f, 0.516f)
    );

    private static Bounds bounds(final ItemStack weapon) {
        return BOUNDS.getOrDefault(BuiltInRegistries.ITEM.getKey(weapon.getItem()).getPath(), DEFAULT);
    }

    /**
     * Scale that fits the weapon's longest dimension into the given number of pixels, capped at 200.
     */
    public static float fitScale(final ItemStack weapon, final float boxPixels) {
        // Pixels divided by the longest dimension. E.g. a 64 px box gives about 61.8 for
        // phaser_rifle (1.036) but 187.7 for phaser (0.341). A 100 px box would give phaser 293,
        // which the cap turns into 200.
        return Math.min(200f, boxPixels / bounds(weapon).length());
    }

    @Override
    public Class<State> getRenderStateClass() {
        return State.class;
    }

    @Override
    protected void renderToTexture(final State state, final PoseStack poseStack, final SubmitNodeCollector collector) {
        final Minecraft minecraft = Minecraft.getInstance();
        // Item 3D lighting is set before anything is submitted, so it applies to this model.
        minecraft.gameRenderer.lighting().setupFor(Lighting.Entry.ITEMS_3D);

        // NONE display context, so no per-context model transform is applied; only the pose steps
        // below position the model.
        minecraft.getItemModelResolver().updateForTopItem(this.itemState, state.weapon(), ItemDisplayContext.NONE, minecraft.level, null, 0);

        poseStack.pushPose();
        // Negating Y and Z flips the model vertically for GUI space, where Y grows downward.
        // Because pose operations apply to vertices in reverse order, each vertex is translated,
        // then yawed, then pitched, then flipped.
        poseStack.scale(1f, -1f, -1f);
        poseStack.mulPose(Axis.XP.rotationDegrees(state.pitch()));
        poseStack.mulPose(Axis.YP.rotationDegrees(state.yaw()));

        // Centre the rotation on the model's own geometry rather than the cube around it.
        final Bounds b = bounds(state.weapon());
        // Each axis shifts by 0.5 minus the Bounds centre. E.g. ion_sniper gets 0.5, 0.487 and
        // 0.063, while DEFAULT gives 0.5, 0.5 and 0.2.
        poseStack.translate(0.5f - b.cx(), 0.5f - b.cy(), 0.5f - b.cz());

        // Full-bright packed light.
        this.itemState.submit(poseStack, collector, 15728880, OverlayTexture.NO_OVERLAY, 0);
        poseStack.popPose();
    }

    @Override
    protected float getTranslateY(final int height, final int guiScale) {
        // Half the texture height, so the pose origin sits vertically centred in the preview.
        return height / 2f;
    }

    @Override
    protected String getTextureLabel() {
        return "garnevex weapon preview";
    }

    @EventBusSubscriber(modid = "garnevex", value = Dist.CLIENT)
    public static class Registration {

        @SubscribeEvent
        public static void register(final RegisterPictureInPictureRenderersEvent event) {
            // Runs on the client's register event and ties State to a new renderer, so GUI code
            // only submits State values.
            event.register(State.class, WeaponPreviewRenderer::new);
        }
    }
}
