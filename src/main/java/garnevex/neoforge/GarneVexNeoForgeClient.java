/*
 * Connects the shared client code to NeoForge's events, and it is loaded only on the physical
 * client. The constructor subscribes listeners to two buses. The mod bus handles one-time
 * registration: setup, models, particles, pipelines, colors, screens, renderers, keys, fluid
 * models, GUI layers and item extensions. The NeoForge game bus handles per-tick, per-frame, input
 * and render hooks. Most listeners adapt a NeoForge event method into the callback shape that
 * MOClient or a renderer class expects, so those classes take plain functions instead of events.
 */
package garnevex.neoforge;

import com.mojang.blaze3d.vertex.PoseStack;

import garnevex.client.MOClient;
import garnevex.client.android.AndroidHud;
import garnevex.client.particle.anomaly.ParticleGravitationalAnomaly;
import garnevex.client.particle.anomaly.ParticleStabilizerBeam;
import garnevex.client.particle.shockwave.ParticleShockwave;
import garnevex.client.quest.QuestHud;
import garnevex.client.starmap.HoloRenderTypes;
import garnevex.client.screen.starmap.StarMapPipState;
import garnevex.client.starmap.StarMapPipRenderer;
import garnevex.init.MOFluids;
import garnevex.registry.ItemRegistry;
import garnevex.registry.ParticleRegistry;

import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ComputeFovModifierEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterFluidModelsEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RegisterPictureInPictureRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent;
import net.neoforged.neoforge.client.event.RegisterSelectItemModelPropertyEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.client.model.standalone.SimpleUnbakedStandaloneModel;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

@Mod(value = "garnevex", dist = Dist.CLIENT)
public final class GarneVexNeoForgeClient {

	/**
	 * NeoForge passes in the mod's own event bus; only registration-phase events are subscribed on
	 * it.
	 */
	public GarneVexNeoForgeClient(IEventBus modBus) {
		// enqueueWork defers MOClient.init to the main thread instead of running it on the thread
		// that dispatches the setup event.
		modBus.addListener((FMLClientSetupEvent event) -> event.enqueueWork(MOClient::init));

		// platform-only standalone models, resolved through ClientPlatform -> ModelManager
		modBus.addListener((ModelEvent.RegisterStandalone event) ->
				MOClient.extraModels().forEach(id ->
						event.register(NeoForgeClientPlatform.key(id), SimpleUnbakedStandaloneModel.blockStateModel(id))));

		// Pairs the StarMapPipState class with the StarMapPipRenderer constructor, so each GUI
		// state of that class is drawn by a new renderer.
		modBus.addListener((RegisterPictureInPictureRenderersEvent event) ->
				event.register(StarMapPipState.class, StarMapPipRenderer::new));

		// Each of the three particle types gets a factory built from its sprite set; .get() reads
		// the registered type at the time this event fires.
		modBus.addListener((RegisterParticleProvidersEvent event) -> {
			event.registerSpriteSet(ParticleRegistry.PARTICLE_GRAVITATIONAL_ANOMALY.get(), ParticleGravitationalAnomaly.Factory::new);
			event.registerSpriteSet(ParticleRegistry.PARTICLE_STABILIZER_BEAM.get(), ParticleStabilizerBeam.Factory::new);
			event.registerSpriteSet(ParticleRegistry.PARTICLE_SHOCKWAVE.get(), ParticleShockwave.Factory::new);
		});

		// HoloRenderTypes receives event::registerPipeline and submits its own pipelines through
		// it.
		modBus.addListener((RegisterRenderPipelinesEvent event) ->
				HoloRenderTypes.registerPipelines(event::registerPipeline));

		// MOClient supplies (tints, block) pairs through the lambda, which passes them straight to
		// the event.
		modBus.addListener((RegisterColorHandlersEvent.Block event) ->
				MOClient.blockColors((tints, block) -> event.register(tints, block)));

		modBus.addListener((RegisterSelectItemModelPropertyEvent event) ->
				MOClient.registerSelectProperties(event::register));

		// The anonymous Screens adapter keeps the generic bounds that event.register needs: the
		// screen must be both a Screen and a MenuAccess of the same menu type. factory::create
		// turns MOClient's factory into the event's constructor interface.
		modBus.addListener((RegisterMenuScreensEvent event) ->
				MOClient.registerScreens(new MOClient.Screens() {
					@Override
					public <M extends net.minecraft.world.inventory.AbstractContainerMenu,
							U extends net.minecraft.client.gui.screens.Screen
									& net.minecraft.client.gui.screens.inventory.MenuAccess<M>>
					void register(net.minecraft.world.inventory.MenuType<? extends M> type,
							MOClient.ScreenFactory<M, U> factory) {
						event.register(type, factory::create);
					}
				}));

		// The Renderers adapter forwards entity and block entity providers unchanged, so MOClient
		// decides which renderer goes with each type.
		modBus.addListener((EntityRenderersEvent.RegisterRenderers event) ->
				MOClient.registerRenderers(new MOClient.Renderers() {
					@Override
					public <E extends net.minecraft.world.entity.Entity> void entity(
							net.minecraft.world.entity.EntityType<? extends E> type,
							net.minecraft.client.renderer.entity.EntityRendererProvider<E> provider) {
						event.registerEntityRenderer(type, provider);
					}

					@Override
					public <T extends net.minecraft.world.level.block.entity.BlockEntity,
							S extends net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState>
					void blockEntity(
							net.minecraft.world.level.block.entity.BlockEntityType<? extends T> type,
							net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider<T, S> provider) {
						event.registerBlockEntityRenderer(type, provider);
					}
				}));

		modBus.addListener((EntityRenderersEvent.RegisterLayerDefinitions event) ->
				MOClient.registerLayers(event::registerLayerDefinition));

		// Key categories are registered first, then the key mappings, both inside the same event.
		modBus.addListener((RegisterKeyMappingsEvent event) -> {
			MOClient.registerKeyCategories(event::registerCategory);
			MOClient.registerKeys(event::register);
		});

		// One model is used for both the source and the flowing matter plasma fluids.
		modBus.addListener((RegisterFluidModelsEvent event) ->
				event.register(MOClient.matterPlasmaModel(),
						MOFluids.MATTER_PLASMA.get(),
						MOFluids.MATTER_PLASMA_FLOWING.get()));

		// The android HUD is drawn just above the vanilla camera overlays, and the quest HUD just
		// above chat, so the quest HUD paints over chat.
		modBus.addListener((RegisterGuiLayersEvent event) -> {
			event.registerAbove(VanillaGuiLayers.CAMERA_OVERLAYS, MOClient.ANDROID_HUD, AndroidHud::render);
			event.registerAbove(VanillaGuiLayers.CHAT, MOClient.QUEST_HUD, QuestHud::render);
		});

		modBus.addListener(GarneVexNeoForgeClient::registerClientExtensions);

		// Runtime hooks go on the global NeoForge bus rather than the mod bus.
		IEventBus game = NeoForge.EVENT_BUS;
		game.addListener((ClientTickEvent.Pre event) -> MOClient.onClientTickStart());
		// Tick end also advances PerfScene's tick count; its frame count is advanced separately
		// after each rendered frame.
		game.addListener((ClientTickEvent.Post event) -> {
			MOClient.onClientTickEnd();
			garnevex.client.PerfScene.onTick();
		});
		game.addListener((RenderFrameEvent.Post event) -> garnevex.client.PerfScene.onFrame());
		game.addListener((ClientPlayerNetworkEvent.LoggingOut event) -> MOClient.onLoggedOut());
		game.addListener((ItemTooltipEvent event) ->
				MOClient.onTooltip(event.getItemStack(), event.getToolTip()));
		// the android HUD may hide these vanilla layers
		game.addListener((RenderGuiLayerEvent.Pre event) -> {
			// Only four vanilla layer IDs map to an AndroidHud.VanillaLayer, and every other layer
			// maps to null and is never cancelled. For example, FOOD_LEVEL maps to FOOD and is
			// skipped whenever AndroidHud.hides(FOOD) is true.
			net.minecraft.resources.Identifier name = event.getName();
			garnevex.client.android.AndroidHud.VanillaLayer layer =
					name.equals(VanillaGuiLayers.PLAYER_HEALTH)
							? garnevex.client.android.AndroidHud.VanillaLayer.HEALTH
							: name.equals(VanillaGuiLayers.FOOD_LEVEL)
							? garnevex.client.android.AndroidHud.VanillaLayer.FOOD
							: name.equals(VanillaGuiLayers.AIR_LEVEL)
							? garnevex.client.android.AndroidHud.VanillaLayer.AIR
							: name.equals(VanillaGuiLayers.TAB_LIST)
							? garnevex.client.android.AndroidHud.VanillaLayer.TAB_LIST : null;
			if (layer != null && garnevex.client.android.AndroidHud.hides(layer))
				event.setCanceled(true);
		});
		game.addListener((InputEvent.InteractionKeyMappingTriggered event) -> {
			// A blocked attack is cancelled and setSwingHand(false) also stops the arm swing, so
			// no swing animation plays.
			if (event.isAttack() && garnevex.client.weapon.WeaponAimHandler.cancelsAttack()) {
				event.setCanceled(true);
				event.setSwingHand(false);
			}
		});
		// The FOV value already set by earlier listeners goes into WeaponAimHandler, and its
		// result replaces it, so aiming adjusts the existing modifier rather than the base one.
		game.addListener((ComputeFovModifierEvent event) -> event.setNewFovModifier(
				garnevex.client.weapon.WeaponAimHandler.fovModifier(event.getPlayer(), event.getNewFovModifier())));
		// TritaniumArmorModel hides the skin overlay
		game.addListener((net.neoforged.neoforge.client.event.RenderPlayerEvent.Pre event) ->
				garnevex.client.render.armor.TritaniumArmorModel.hideSkinOverlay(event.getRenderState()));
		// phaser beams on rendered player models
		game.addListener((net.neoforged.neoforge.client.event.RenderPlayerEvent.Post event) -> {
			// The render state carries only an entity id, so the player is looked up again in the
			// client level. Without a loaded level nothing is drawn, and an id that is missing or
			// not a player fails the instanceof and is skipped.
			net.minecraft.client.multiplayer.ClientLevel level = net.minecraft.client.Minecraft.getInstance().level;
			if (level == null) return;
			if (level.getEntity(event.getRenderState().id) instanceof net.minecraft.world.entity.player.Player player)
				garnevex.client.weapon.PhaserBeamRenderer.renderPlayer(player, event.getPartialTick(),
						event.getPoseStack(), event.getSubmitNodeCollector());
		});
		// First-person beams are drawn in the hand pass, because the player model is not rendered
		// in first person.
		game.addListener((RenderHandEvent event) ->
				garnevex.client.weapon.PhaserBeamRenderer.renderHand(event.getHand(), event.getPartialTick(),
						event.getPoseStack(), event.getSubmitNodeCollector()));
		// The android shield is submitted during the custom geometry pass of level rendering.
		game.addListener((SubmitCustomGeometryEvent event) ->
				garnevex.client.android.AndroidShieldRender.renderLevel(event.getPoseStack(), event.getSubmitNodeCollector()));
	}

	/**
	 * Two item extensions are registered. The four tritanium armor pieces get their model and
	 * texture from TritaniumArmorModel, ignoring the default model, texture and layer. Every item
	 * listed by WeaponAimHandler.weapons() gets the aiming hand transform and arm pose.
	 */
	private static void registerClientExtensions(RegisterClientExtensionsEvent event) {
		event.registerItem(new net.neoforged.neoforge.client.extensions.common.IClientItemExtensions() {
			@Override
			public net.minecraft.client.model.Model getGenericArmorModel(
					ItemStack itemStack, net.minecraft.client.resources.model.EquipmentClientInfo.LayerType type,
					net.minecraft.client.model.Model defaultModel) {
				return garnevex.client.render.armor.TritaniumArmorModel.armorModel(itemStack);
			}

			@Override
			public net.minecraft.resources.Identifier getArmorTexture(
					ItemStack itemStack, net.minecraft.client.resources.model.EquipmentClientInfo.LayerType type,
					net.minecraft.client.resources.model.EquipmentClientInfo.Layer layer,
					net.minecraft.resources.Identifier defaultTexture) {
				return garnevex.client.render.armor.TritaniumArmorModel.armorTexture(itemStack);
			}
		}, ItemRegistry.ITEM_TRITANIUM_HELMET.get(), ItemRegistry.ITEM_TRITANIUM_CHESTPLATE.get(),
				ItemRegistry.ITEM_TRITANIUM_LEGGINGS.get(), ItemRegistry.ITEM_TRITANIUM_BOOTS.get());
		event.registerItem(new net.neoforged.neoforge.client.extensions.common.IClientItemExtensions() {
			@Override
			public boolean applyForgeHandTransform(
					PoseStack poseStack,
					net.minecraft.client.renderer.state.level.PlayerRenderState playerRenderState,
					net.minecraft.world.entity.HumanoidArm arm, ItemStack itemStack,
					float partialTick, float equipProcess, float swingProcess) {
				// A true result means WeaponAimHandler applied its own transform, and NeoForge
				// then skips the vanilla hand transform. With no local player the method returns
				// false, so the vanilla transform applies.
				net.minecraft.client.player.LocalPlayer player =
						net.minecraft.client.Minecraft.getInstance().player;
				return player != null && garnevex.client.weapon.WeaponAimHandler.applyHandTransform(
						poseStack, player, arm, itemStack);
			}

			@Override
			public net.minecraft.client.model.HumanoidModel.ArmPose getArmPose(
					net.minecraft.world.entity.LivingEntity entity,
					net.minecraft.world.InteractionHand hand, ItemStack itemStack) {
				return garnevex.client.weapon.WeaponAimHandler.armPose(entity, hand);
			}
		}, garnevex.client.weapon.WeaponAimHandler.weapons());
	}
}
