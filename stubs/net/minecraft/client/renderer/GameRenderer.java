// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.platform.Lighting;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.feature.FeatureRendererType;
import net.minecraft.client.renderer.feature.RenderTypeFeatureRenderer;
import net.minecraft.client.renderer.state.GameRenderState;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.client.renderstate.AvatarRenderStateModifier;

/**
 * The frame renderer's state: light setup, camera, field-of-view modifier, window state, and the renderers the
 * client registration gave it (players per skin model, entities and block entities per type, pictures, features).
 */
public class GameRenderer {
    private final Minecraft minecraft;
    private final Lighting lighting = new Lighting();
    private final Camera mainCamera = new Camera();
    private final GameRenderState gameRenderState = new GameRenderState();
    private final Map<Class<?>, PictureInPictureRenderer<?>> pictureInPictureRenderers = new HashMap<>();
    private final Map<FeatureRendererType<?>, RenderTypeFeatureRenderer<?>> featureRenderers = new HashMap<>();
    /**
     * In this stub the renderers for players, entities and block entities sit on the game
     * renderer, whereas the game keeps them in its entity and block-entity render dispatchers.
     */
    private final Map<PlayerModelType, AvatarRenderer<AbstractClientPlayer>> playerRenderers = new LinkedHashMap<>();
    private final List<AvatarRenderStateModifier> avatarModifiers = new ArrayList<>();
    private final Map<EntityType<?>, EntityRenderer<?, ?>> entityRenderers = new LinkedHashMap<>();
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> blockEntityRenderers = new LinkedHashMap<>();
    private float fovModifier = 1.0f;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Lighting lighting() {
        return lighting;
    }

    public Camera mainCamera() {
        return mainCamera;
    }

    /** The state of this frame; the window part follows the window's current size. */
    public GameRenderState gameRenderState() {
        var window = minecraft.getWindow();
        gameRenderState.windowRenderState.width = window.getWidth();
        gameRenderState.windowRenderState.height = window.getHeight();
        gameRenderState.windowRenderState.appropriateLineWidth = Math.max(2.5f, window.getWidth() / 1920f * 2.5f);
        return gameRenderState;
    }

    public float getFovModifier() {
        return fovModifier;
    }

    public void setFovModifier(float fovModifier) {
        this.fovModifier = fovModifier;
    }

    public Map<Class<?>, PictureInPictureRenderer<?>> pictureInPictureRenderers() {
        return pictureInPictureRenderers;
    }

    public Map<FeatureRendererType<?>, RenderTypeFeatureRenderer<?>> featureRenderers() {
        return featureRenderers;
    }

    public Map<PlayerModelType, AvatarRenderer<AbstractClientPlayer>> playerRenderers() {
        return playerRenderers;
    }

    public List<AvatarRenderStateModifier> avatarModifiers() {
        return avatarModifiers;
    }

    public Map<EntityType<?>, EntityRenderer<?, ?>> entityRenderers() {
        return entityRenderers;
    }

    public Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> blockEntityRenderers() {
        return blockEntityRenderers;
    }
}
