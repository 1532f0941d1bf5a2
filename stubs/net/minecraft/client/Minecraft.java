// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ExtractBlockOutlineRenderStateEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.client.renderstate.AvatarRenderStateModifier;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.feature.FeatureFrameContext;
import net.minecraft.client.renderer.feature.FeatureRendererType;
import net.minecraft.client.renderer.feature.RenderTypeFeatureRenderer;
import net.minecraft.client.renderer.feature.submit.SubmitNode;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * The client. The launcher sets level and player when it joins a world; tick() runs one client tick and
 * render() one frame (the level, HUD layers, the open screen), whose results guiGraphics() and
 * submitNodeCollector() return.
 */
public class Minecraft {
    private static Minecraft instance;

    public ClientLevel level;
    public LocalPlayer player;
    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui;
    public final GameRenderer gameRenderer;
    public final MouseHandler mouseHandler;
    public final MultiPlayerGameMode gameMode;
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final Window window = new Window(854, 480);
    private final DeltaTracker.Timer deltaTracker = new DeltaTracker.Timer();
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    private final ModelManager modelManager = new ModelManager();
    /** The client's resources: the "assets" of every class path entry (the game and the mods). */
    private ResourceManager resourceManager = new MultiPackResourceManager(MultiPackResourceManager.classPathRoots(), "assets");
    private Entity cameraEntity;
    private boolean shiftDown;
    private GuiGraphicsExtractor guiGraphics;
    private SubmitNodeCollector submitNodeCollector = new SubmitNodeCollector();

    private Minecraft() {
        instance = this;
        gui = new Gui(this);
        gameRenderer = new GameRenderer(this);
        mouseHandler = new MouseHandler(this);
        gameMode = new MultiPlayerGameMode();
        guiGraphics = new GuiGraphicsExtractor(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        NetworkRegistry.clientPlayer = () -> player;
    }

    public static Minecraft getInstance() {
        // The first call here builds the client when none exists; in the game getInstance only
        // returns the instance made at startup and gives null before that.
        return instance != null ? instance : new Minecraft();
    }

    public Window getWindow() {
        return window;
    }

    public DeltaTracker.Timer getDeltaTracker() {
        return deltaTracker;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    public ItemModelResolver getItemModelResolver() {
        return itemModelResolver;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public void setResourceManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    public boolean hasShiftDown() {
        return shiftDown;
    }

    public void setShiftDown(boolean shiftDown) {
        this.shiftDown = shiftDown;
    }

    public Entity getCameraEntity() {
        return cameraEntity != null ? cameraEntity : player;
    }

    public void setCameraEntity(Entity entity) {
        cameraEntity = entity;
    }

    public void setScreen(Screen screen) {
        gui.setScreen(screen);
    }

    /**
     * One client tick: announced before and after; the mouse turns the player, clicks of the attack and use keys
     * are announced (InputEvent) and swing the hand, the open screen, the level, particles and sounds tick, and
     * the field-of-view modifier is recomputed.
     */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        mouseHandler.handleAccumulatedMovement();
        Screen screen = gui.screen();
        if (player != null && screen == null) handleKeybinds();
        if (screen != null) screen.tick();
        if (level != null) level.tick();
        if (player != null) gameRenderer.setFovModifier(player.getFieldOfViewModifier());
        particleEngine.tick();
        soundManager.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    private void handleKeybinds() {
        // An attack click here only posts the event and may swing the hand; when the event is not
        // canceled nothing is hit or broken, whereas the game then attacks the targeted entity or
        // starts breaking the targeted block.
        while (options.keyAttack.consumeClick()) {
            var event = NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(0, options.keyAttack, InteractionHand.MAIN_HAND));
            if (event.shouldSwingHand()) player.swing(InteractionHand.MAIN_HAND);
        }
        // A use click posts the event for the main hand, then the off hand, and stops at the first
        // canceled one. When it is not canceled nothing is used, unlike the game, which then tries
        // to use the block or item with that hand and stops at the first success.
        while (options.keyUse.consumeClick()) {
            for (InteractionHand hand : InteractionHand.values()) {
                var event = NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(1, options.keyUse, hand));
                if (event.isCanceled()) {
                    if (event.shouldSwingHand()) player.swing(hand);
                    break;
                }
            }
        }
    }

    /**
     * One frame: in a level, the world (mods' custom geometry, block entities, entities, players, the first-person
     * hands, the outline of the targeted block) and the HUD layers; then the open screen, its pictures, and the
     * feature renderers over the special nodes.
     */
    public void render() {
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Pre(deltaTracker));
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
        submitNodeCollector = new SubmitNodeCollector();
        Entity camera = getCameraEntity();
        if (level != null && camera != null) renderLevel(camera, partialTick);
        guiGraphics = new GuiGraphicsExtractor(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        if (level != null) gui.render(guiGraphics, deltaTracker);
        Screen screen = gui.screen();
        if (screen != null) {
            int mouseX = (int) (mouseHandler.xpos() * window.getGuiScaledWidth() / window.getScreenWidth());
            int mouseY = (int) (mouseHandler.ypos() * window.getGuiScaledHeight() / window.getScreenHeight());
            screen.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
        }
        for (PictureInPictureRenderState state : guiGraphics.pictureInPictureStates())
            preparePicture(state);
        renderFeatures(partialTick);
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Post(deltaTracker));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void renderLevel(Entity camera, float partialTick) {
        Camera view = gameRenderer.mainCamera();
        view.setup(camera, partialTick);
        Vec3 cam = view.position();
        LevelRenderState state = new LevelRenderState();
        state.cameraRenderState.pos = cam;
        state.cameraRenderState.orientation.set(view.rotation());
        state.gameTime = level.getGameTime();
        CameraRenderState cameraState = state.cameraRenderState;
        NeoForge.EVENT_BUS.post(new SubmitCustomGeometryEvent(state, new PoseStack(), submitNodeCollector));
        for (BlockEntity blockEntity : level.blockEntities()) {
            BlockEntityRenderer renderer = gameRenderer.blockEntityRenderers().get(blockEntity.getType());
            if (renderer == null || !renderer.shouldRender(blockEntity, cam)) continue;
            BlockEntityRenderState beState = renderer.createRenderState();
            renderer.extractRenderState(blockEntity, beState, partialTick, cam);
            PoseStack pose = new PoseStack();
            BlockPos pos = blockEntity.getBlockPos();
            pose.translate(pos.getX() - cam.x, pos.getY() - cam.y, pos.getZ() - cam.z);
            renderer.submit(beState, pose, submitNodeCollector, cameraState);
        }
        boolean firstPerson = options.getCameraType().isFirstPerson() && camera == player;
        // Each entity that has a renderer is submitted; the game also skips entities outside the
        // view frustum or beyond render distance, which is not done here.
        for (Entity entity : level.getAllEntities()) {
            if (entity == camera && firstPerson) continue;
            PoseStack pose = new PoseStack();
            if (entity instanceof AbstractClientPlayer other) {
                AvatarRenderer<AbstractClientPlayer> renderer = gameRenderer.playerRenderers().get(other.getSkinModel());
                if (renderer == null) continue;
                AvatarRenderState avatar = renderer.createRenderState(other, partialTick);
                for (AvatarRenderStateModifier modifier : gameRenderer.avatarModifiers()) modifier.accept(other, avatar);
                pose.translate(avatar.x - cam.x, avatar.y - cam.y, avatar.z - cam.z);
                var pre = NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Pre<>(avatar, renderer, partialTick, pose, submitNodeCollector, avatar.lightCoords));
                if (pre.isCanceled()) continue;
                renderer.submit(avatar, pose, submitNodeCollector, cameraState);
                NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Post<>(avatar, renderer, partialTick, pose, submitNodeCollector, avatar.lightCoords));
            } else {
                EntityRenderer renderer = gameRenderer.entityRenderers().get(entity.getType());
                if (renderer == null) continue;
                EntityRenderState entityState = renderer.createRenderState(entity, partialTick);
                pose.translate(entityState.x - cam.x, entityState.y - cam.y, entityState.z - cam.z);
                renderer.submit(entityState, pose, submitNodeCollector, cameraState);
            }
        }
        if (firstPerson) {
            for (InteractionHand hand : InteractionHand.values()) {
                ItemStack stack = player.getItemInHand(hand);
                if (hand == InteractionHand.OFF_HAND && stack.isEmpty()) continue;
                PoseStack pose = new PoseStack();
                // Hands and held items are always lit with the fixed packed light 0xF000F0, full
                // brightness; the game takes the packed light at the player's position.
                var event = NeoForge.EVENT_BUS.post(new RenderHandEvent(hand, pose, submitNodeCollector, 0xF000F0, partialTick, stack));
                if (event.isCanceled()) continue;
                ItemStackRenderState item = new ItemStackRenderState();
                itemModelResolver.updateForTopItem(item, stack, hand == InteractionHand.MAIN_HAND
                        ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : ItemDisplayContext.FIRST_PERSON_LEFT_HAND, level, player, 0);
                item.submit(pose, submitNodeCollector, 0xF000F0, OverlayTexture.NO_OVERLAY, 0);
            }
        }
        if (player != null && player.pick(player.blockInteractionRange(), partialTick, false) instanceof BlockHitResult hit
                && hit.getType() == HitResult.Type.BLOCK) {
            NeoForge.EVENT_BUS.post(new ExtractBlockOutlineRenderStateEvent(hit.getBlockPos(), level.getBlockState(hit.getBlockPos())));
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void preparePicture(PictureInPictureRenderState state) {
        PictureInPictureRenderer renderer = gameRenderer.pictureInPictureRenderers().get(state.getClass());
        if (renderer != null) renderer.prepare(state, (int) window.getGuiScale(), submitNodeCollector);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void renderFeatures(float partialTick) {
        Map<FeatureRendererType<?>, List<SubmitNode>> groups = new LinkedHashMap<>();
        for (SubmitNodeCollector.Special special : submitNodeCollector.nodes(SubmitNodeCollector.Special.class))
            groups.computeIfAbsent(special.node().featureType(), t -> new ArrayList<>()).add(special.node());
        groups.forEach((type, nodes) -> {
            RenderTypeFeatureRenderer renderer = gameRenderer.featureRenderers().get(type);
            if (renderer != null) renderer.render(new FeatureFrameContext(partialTick), nodes, submitNodeCollector.buffers());
        });
    }

    /** What the last frame's GUI drew. */
    public GuiGraphicsExtractor guiGraphics() {
        return guiGraphics;
    }

    /** What the last frame submitted (level geometry, pictures, feature output). */
    public SubmitNodeCollector submitNodeCollector() {
        return submitNodeCollector;
    }
}
