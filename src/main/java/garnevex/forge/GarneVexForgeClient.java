/*
 * Connects the loader-neutral client code (MOClient, the HUDs, weapon, armor and beam renderers)
 * to Forge's mod and game event buses. init first publishes two lazy suppliers to ForgeNetwork,
 * then adds mod-bus listeners that pass each Forge registration event to MOClient through small
 * adapter lambdas or anonymous classes. It also adds game-bus listeners that forward ticks,
 * frames, input, tooltips and render passes. Client setup itself, including screen and
 * item-extension registration, is queued onto the main thread through enqueueWork.
 */
package garnevex.forge;

import com.mojang.blaze3d.vertex.PoseStack;

import garnevex.client.MOClient;
import garnevex.client.PerfScene;
import garnevex.client.PhaserBeamRenderer;
import garnevex.client.TritaniumArmorModel;
import garnevex.client.WeaponClient;
import garnevex.client.android.AndroidHud;
import garnevex.client.android.ShieldRenderer;
import garnevex.client.quest.QuestHud;
import garnevex.compat.DeltaTracker;
import garnevex.init.MOItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ComputeFovModifierEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Static-only holder; the private constructor keeps it from being instantiated.
 */
final class GarneVexForgeClient {

    private GarneVexForgeClient() {
    }

    /**
     * Must be given the mod event bus before Forge posts its registration events, because
     * listeners added after an event has fired never see it; game-bus listeners stay registered
     * for the rest of the session.
     */
    static void init(IEventBus modBus) {
        // The level is read on every call rather than captured, so the supplier follows world
        // changes; with no level loaded it returns a fixed RegistryAccess constant instead of
        // null.
        ForgeNetwork.clientRegistries = () -> {
            ClientLevel level = Minecraft.m_91087_().f_91073_;
            return level != null ? level.m_9598_() : RegistryAccess.f_243945_;
        };
        // Like the registry supplier, this reads the field each time it is called, so callers get
        // the value current at that moment.
        ForgeNetwork.clientPlayer = () -> Minecraft.m_91087_().f_91074_;

        // enqueueWork runs the block on the main thread after parallel setup, so MOClient.init,
        // screen registration and item extensions happen in that order without racing other mods.
        modBus.addListener((FMLClientSetupEvent event) -> event.enqueueWork(() -> {
            MOClient.init();
            // An anonymous class is needed because register is a generic method, and a lambda
            // cannot implement a generic method.
            MOClient.registerScreens(new MOClient.Screens() {
                @Override
                public <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(
                        MenuType<? extends M> type, MOClient.ScreenFactory<M, U> factory) {
                    registerScreen(type, factory);
                }
            });
            registerItemExtensions();
        }));
        // Each extra model MOClient lists is registered so it is baked alongside the normal
        // models.
        modBus.addListener(
                (ModelEvent.RegisterAdditional event) -> MOClient.extraModels().forEach(event::register));
        // The lambda adapts Forge's register method to MOClient's two-argument callback; the
        // item-color listener below does the same.
        modBus.addListener(
                (RegisterColorHandlersEvent.Block event) -> MOClient.blockColors(
                        (color, block) -> event.register(color, block)));
        modBus.addListener(
                (RegisterColorHandlersEvent.Item event) -> MOClient.itemColors(
                        (color, item) -> event.register(color, item)));
        // Two generic methods, entity and blockEntity, force an anonymous class here, and each
        // simply forwards to the matching Forge registration.
        modBus.addListener(
                (EntityRenderersEvent.RegisterRenderers event) -> MOClient.registerRenderers(
                        new MOClient.Renderers() {
                            @Override
                            public <E extends Entity> void entity(EntityType<? extends E> type,
                                    EntityRendererProvider<E> provider) {
                                event.registerEntityRenderer(type, provider);
                            }

                            @Override
                            public <T extends BlockEntity> void blockEntity(BlockEntityType<? extends T> type,
                                    BlockEntityRendererProvider<T> provider) {
                                event.registerBlockEntityRenderer(type, provider);
                            }
                        }));
        modBus.addListener(
                (EntityRenderersEvent.RegisterLayerDefinitions event) -> MOClient.registerLayers(
                        event::registerLayerDefinition));
        modBus.addListener(
                (RegisterKeyMappingsEvent event) -> MOClient.registerKeys(event::register));
        // The Android HUD is layered above the vanilla portal overlay and the quest HUD above the
        // chat panel; both convert Forge's float partialTick into a DeltaTracker before rendering.
        modBus.addListener((RegisterGuiOverlaysEvent event) -> {
            event.registerAbove(VanillaGuiOverlay.PORTAL.id(), MOClient.ANDROID_HUD.m_135815_(),
                    (gui, g, partialTick, width, height) -> AndroidHud.render(g, DeltaTracker.now(partialTick)));
            event.registerAbove(VanillaGuiOverlay.CHAT_PANEL.id(), MOClient.QUEST_HUD.m_135815_(),
                    (gui, g, partialTick, width, height) -> QuestHud.render(g, DeltaTracker.now(partialTick)));
        });

        IEventBus game = MinecraftForge.EVENT_BUS;
        // START calls MOClient before the tick's game logic; every other phase, which is END, runs
        // MOClient's end hook and then PerfScene, in that order.
        game.addListener((TickEvent.ClientTickEvent event) -> {
            if (event.phase == TickEvent.Phase.START) {
                MOClient.onClientTickStart();
            } else {
                MOClient.onClientTickEnd();
                PerfScene.onTick();
            }
        });
        // Only the END phase is used, so PerfScene.onFrame runs once per rendered frame.
        game.addListener((TickEvent.RenderTickEvent event) -> {
            if (event.phase == TickEvent.Phase.END) {
                PerfScene.onFrame();
            }
        });
        game.addListener((ClientPlayerNetworkEvent.LoggingOut event) -> MOClient.onLoggedOut());
        game.addListener((ItemTooltipEvent event) ->
                MOClient.onTooltip(event.getItemStack(), event.getToolTip()));
        // Four vanilla overlays map to AndroidHud layers, for example FOOD_LEVEL to FOOD; any
        // other overlay maps to null and is never cancelled.
        game.addListener((RenderGuiOverlayEvent.Pre event) -> {
            ResourceLocation name = event.getOverlay().id();
            var layer = name.equals(VanillaGuiOverlay.PLAYER_HEALTH.id())
                    ? AndroidHud.VanillaLayer.HEALTH
                    : name.equals(VanillaGuiOverlay.FOOD_LEVEL.id())
                    ? AndroidHud.VanillaLayer.FOOD
                    : name.equals(VanillaGuiOverlay.AIR_LEVEL.id())
                    ? AndroidHud.VanillaLayer.AIR
                    : name.equals(VanillaGuiOverlay.PLAYER_LIST.id())
                    ? AndroidHud.VanillaLayer.TAB_LIST
                    : null;
            // The null check comes first, so AndroidHud.hides is only asked about the four mapped
            // layers; a true answer suppresses that vanilla element for this frame.
            if (layer != null && AndroidHud.hides(layer)) {
                event.setCanceled(true);
            }
        });
        // Only attack presses are affected; cancelling also turns off the hand swing, so the
        // blocked attack shows no swing animation, while use and pick presses pass through.
        game.addListener((InputEvent.InteractionKeyMappingTriggered event) -> {
            if (event.isAttack() && WeaponClient.cancelsAttack()) {
                event.setCanceled(true);
                event.setSwingHand(false);
            }
        });
        // The modifier already set by earlier listeners is passed in, so WeaponClient adjusts that
        // value rather than the vanilla base.
        game.addListener((ComputeFovModifierEvent event) ->
                event.setNewFovModifier(WeaponClient.fovModifier(event.getPlayer(),
                        event.getNewFovModifier())));
        // Before each player is drawn, its renderer's model is cast to PlayerModel so the
        // Tritanium armor code can hide the skin overlay layers.
        game.addListener((RenderPlayerEvent.Pre event) ->
                TritaniumArmorModel.hideSkinOverlay(event.getEntity(),
                        (PlayerModel<?>) event.getRenderer().m_7200_()));
        // The beam is drawn after the player model with the same pose stack and buffers, so it
        // shares the player's transform.
        game.addListener((RenderPlayerEvent.Post event) ->
                PhaserBeamRenderer.renderPlayer(event.getEntity(), event.getPartialTick(),
                        event.getPoseStack(), event.getMultiBufferSource()));
        // The event is never cancelled, so the vanilla first-person hand still renders and the
        // beam is added alongside it.
        game.addListener((RenderHandEvent event) ->
                PhaserBeamRenderer.renderHand(event.getHand(), event.getPartialTick(),
                        event.getPoseStack(), event.getMultiBufferSource()));
        // Only the AFTER_ENTITIES stage triggers shield rendering, so shields draw once per frame
        // after entities and every other stage is ignored.
        game.addListener((RenderLevelStageEvent event) -> {
            if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
                ShieldRenderer.renderLevel(event.getPoseStack());
            }
        });
    }

    /**
     * The method reference adapts MOClient's factory to the constructor interface MenuScreens
     * expects, and the shared type parameters keep menu and screen types matched.
     */
    private static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void registerScreen(
            MenuType<? extends M> type, MOClient.ScreenFactory<M, U> factory) {
        MenuScreens.m_96206_(type, factory::create);
    }

    /**
     * One extension instance is shared by the four armor items and another by every weapon;
     * because the registry entries are resolved with get(), this must run after item registration,
     * which client setup ensures.
     */
    private static void registerItemExtensions() {
        IClientItemExtensions armor = new IClientItemExtensions() {
            @Override
            public Model getGenericArmorModel(LivingEntity entity, ItemStack stack, EquipmentSlot slot,
                    HumanoidModel<?> original) {
                // The model returned depends only on the slot and the original humanoid model; the
                // entity and stack are ignored.
                return TritaniumArmorModel.posed(slot, original);
            }
        };
        for (Item item : new Item[]{
                MOItems.TRITANIUM_HELMET.get(), MOItems.TRITANIUM_CHESTPLATE.get(),
                MOItems.TRITANIUM_LEGGINGS.get(), MOItems.TRITANIUM_BOOTS.get()}) {
            // Assigning the field directly replaces any render properties the item already had.
            item.renderProperties = armor;
        }
        IClientItemExtensions weapon = new IClientItemExtensions() {
            @Override
            public boolean applyForgeHandTransform(PoseStack poseStack, LocalPlayer player,
                    HumanoidArm arm, ItemStack itemInHand, float partialTick, float equipProcess,
                    float swingProcess) {
                // The boolean result tells Forge whether the hand transform was handled; partial
                // tick, equip and swing progress are not passed on.
                return WeaponClient.applyHandTransform(poseStack, player, arm, itemInHand);
            }

            @Override
            public HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand,
                    ItemStack stack) {
                // The arm pose is chosen from the entity and hand alone, so it is the same for
                // every weapon stack.
                return WeaponClient.armPose(entity, hand);
            }
        };
        // Whatever items WeaponClient.weapons() lists share this single extension.
        for (Item item : WeaponClient.weapons()) {
            item.renderProperties = weapon;
        }
    }
}
