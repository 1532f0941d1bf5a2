// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.entity.ClientAvatarEntity;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Avatar;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Posted around drawing a player model; cancelling Pre skips it. */
public abstract class RenderPlayerEvent<T extends Avatar & ClientAvatarEntity> extends Event {
    private final AvatarRenderState renderState;
    private final AvatarRenderer<T> renderer;
    private final float partialTick;
    private final PoseStack poseStack;
    private final SubmitNodeCollector submitNodeCollector;
    private final int packedLight;

    protected RenderPlayerEvent(AvatarRenderState renderState, AvatarRenderer<T> renderer, float partialTick, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int packedLight) {
        this.renderState = renderState;
        this.renderer = renderer;
        this.partialTick = partialTick;
        this.poseStack = poseStack;
        this.submitNodeCollector = submitNodeCollector;
        this.packedLight = packedLight;
    }

    public AvatarRenderState getRenderState() { return renderState; }
    public AvatarRenderer<T> getRenderer() { return renderer; }
    public float getPartialTick() { return partialTick; }
    public PoseStack getPoseStack() { return poseStack; }
    public SubmitNodeCollector getSubmitNodeCollector() { return submitNodeCollector; }
    public int getPackedLight() { return packedLight; }

    public static class Pre<T extends Avatar & ClientAvatarEntity> extends RenderPlayerEvent<T> implements ICancellableEvent {
        public Pre(AvatarRenderState renderState, AvatarRenderer<T> renderer, float partialTick, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int packedLight) {
            super(renderState, renderer, partialTick, poseStack, submitNodeCollector, packedLight);
        }
    }

    public static class Post<T extends Avatar & ClientAvatarEntity> extends RenderPlayerEvent<T> {
        public Post(AvatarRenderState renderState, AvatarRenderer<T> renderer, float partialTick, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int packedLight) {
            super(renderState, renderer, partialTick, poseStack, submitNodeCollector, packedLight);
        }
    }
}
