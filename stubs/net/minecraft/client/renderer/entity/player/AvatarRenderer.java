// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.entity.ClientAvatarEntity;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Avatar;

/** Draws players and player-like entities: the model's layers are submitted in the order they were added. */
public class AvatarRenderer<T extends Avatar & ClientAvatarEntity> extends EntityRenderer<T, AvatarRenderState>
        implements RenderLayerParent<AvatarRenderState, PlayerModel> {
    private final PlayerModel model;
    private final List<RenderLayer<AvatarRenderState, PlayerModel>> layers = new ArrayList<>();

    public AvatarRenderer(EntityRendererProvider.Context context, PlayerModel model) {
        super(context);
        this.model = model;
        this.shadowRadius = 0.5f;
    }

    @Override
    public PlayerModel getModel() {
        return model;
    }

    public boolean addLayer(RenderLayer<AvatarRenderState, PlayerModel> layer) {
        return layers.add(layer);
    }

    public List<RenderLayer<AvatarRenderState, PlayerModel>> layers() {
        return layers;
    }

    @Override
    public AvatarRenderState createRenderState() {
        return new AvatarRenderState();
    }

    @Override
    public void extractRenderState(T entity, AvatarRenderState state, float partialTick) {
        // Copies only the id and view rotations beyond the base fields; the game's renderer fills
        // far more of the state.
        super.extractRenderState(entity, state, partialTick);
        state.id = entity.getId();
        state.yRot = entity.getViewYRot(partialTick);
        state.xRot = entity.getViewXRot(partialTick);
    }

    @Override
    public void submit(AvatarRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        for (RenderLayer<AvatarRenderState, PlayerModel> layer : layers)
            layer.submit(poseStack, collector, state.lightCoords, state, state.yRot, state.xRot);
        super.submit(state, poseStack, collector, camera);
    }
}
