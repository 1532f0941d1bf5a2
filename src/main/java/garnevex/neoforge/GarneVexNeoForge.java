/*
 * Boots the mod on NeoForge. The constructor registers configs, runs common init, attaches the
 * deferred registries to the mod bus, and subscribes lambdas that forward mod-bus setup events and
 * game-bus gameplay events to platform-neutral handlers. registerGameTests turns the common test
 * table into registered game tests, and registerCapabilities hands common code a callback object
 * that registers NeoForge item and block entity capabilities wrapping the common handler types.
 * Payloads and Context adapt NeoForge's payload registrar and payload context to the mod's own
 * PayloadRegistrar and PacketContext interfaces.
 */
package garnevex.neoforge;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

import garnevex.GarneVex;
import garnevex.core.android.PerkTree;
import garnevex.core.capability.types.android.AndroidCapabilityHandler;
import garnevex.gametest.MOGameTests;
import garnevex.gametest.TimeOfDayEnvironment;
import garnevex.matter.MatterEvents;
import garnevex.network.MOPayloads;
import garnevex.platform.PacketContext;
import garnevex.platform.PayloadRegistrar;
import garnevex.platform.transfer.IEnergyStorage;
import garnevex.platform.transfer.IFluidHandler;
import garnevex.platform.transfer.IFluidHandlerItem;
import garnevex.platform.transfer.IItemHandler;
import garnevex.registry.AttachmentRegistry;
import garnevex.registry.BlockRegistry;
import garnevex.registry.CreativeTabRegistry;
import garnevex.registry.DataComponentRegistry;
import garnevex.registry.EntityRegistry;
import garnevex.registry.FeatureRegistry;
import garnevex.registry.ItemRegistry;
import garnevex.registry.MenuRegistry;
import garnevex.registry.ParticleRegistry;
import garnevex.registry.SoundRegistry;
import garnevex.registry.TileRegistry;
import garnevex.common.quest.QuestEventHooks;
import garnevex.common.starmap.GalaxyServer;
import garnevex.common.world.VillageHouses;
import garnevex.core.command.CommandAndroid;
import garnevex.core.command.CommandAnomaly;
import garnevex.core.command.CommandGalaxy;
import garnevex.core.config.GarneVexConfig;

import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.FunctionGameTestInstance;
import net.minecraft.gametest.framework.TestData;
import net.minecraft.gametest.framework.TestEnvironmentDefinition;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.registries.datamaps.RegisterDataMapTypesEvent;

/**
 * The NeoForge mod entry point. Wires the common listeners onto the mod and game event buses
 * and bridges capabilities and payload registration to the platform abstractions.
 */
@Mod("garnevex")
public final class GarneVexNeoForge {
	/**
	 * NeoForge constructs this once, passing the mod's event bus and container. Besides config
	 * registration, common init and registry attachment, the constructor only subscribes
	 * listeners, so the forwarded handlers run later, as each bus fires its events.
	 */
	public GarneVexNeoForge(IEventBus modBus, ModContainer container) {
		container.registerConfig(ModConfig.Type.COMMON, GarneVexConfig.COMMON_CONFIG);
		container.registerConfig(ModConfig.Type.CLIENT, GarneVexConfig.CLIENT_CONFIG);
		container.registerConfig(ModConfig.Type.STARTUP, GarneVexConfig.STARTUP_CONFIG);
		GarneVex.init();
		NeoForgeTransferTests.register();
		NeoForgePlatform.registerAll(modBus);
		// Each registry class's register is attached here, once.
		AttachmentRegistry.ATTACHMENT_TYPES.register(modBus);
		BlockRegistry.BLOCKS.register(modBus);
		CreativeTabRegistry.CREATIVE_TABS.register(modBus);
		DataComponentRegistry.DATA_COMPONENTS.register(modBus);
		EntityRegistry.ENTITIES.register(modBus);
		FeatureRegistry.FEATURES.register(modBus);
		FeatureRegistry.PROCESSORS.register(modBus);
		ItemRegistry.ITEMS.register(modBus);
		MenuRegistry.MENUS.register(modBus);
		ParticleRegistry.PARTICLE_TYPES.register(modBus);
		SoundRegistry.SOUND_EVENTS.register(modBus);
		TileRegistry.TILES.register(modBus);
		modBus.addListener(GarneVexNeoForge::registerCapabilities);
		// The event's put method is handed to GarneVex.registerAttributes as a plain callback, so
		// common code registers entity attributes without depending on the NeoForge event type.
		modBus.addListener((EntityAttributeCreationEvent event) -> GarneVex.registerAttributes(event::put));
		// Every attribute returned by playerAttributes is added to the player entity type.
		modBus.addListener((EntityAttributeModificationEvent event) ->
				AndroidCapabilityHandler.playerAttributes().forEach(a -> event.add(EntityTypes.PLAYER, a)));
		// The perks read the mod's items, so they are built once, after the item registry is filled.
		modBus.addListener(EventPriority.LOWEST, (RegisterEvent event) -> {
			// RegisterEvent fires once per registry, so the key check restricts PerkTree.init to
			// the item registry. LOWEST priority makes it run after the other listeners for that
			// same event.
			if (event.getRegistryKey().equals(Registries.ITEM)) PerkTree.init();
		});
		modBus.addListener(NeoForgePlatform::registerSpawnPlacements);
		// Registers the MATTER data map type so datapacks can attach values to it.
		modBus.addListener((RegisterDataMapTypesEvent event) -> event.register(MatterValues.MATTER));
		modBus.addListener((RegisterPayloadHandlersEvent event) -> {
			// A registrar is requested twice with the same version string "1". The first is
			// wrapped in Payloads for the shared payload table, and the second goes to
			// NeoForgePlayerData unwrapped.
			MOPayloads.register(new Payloads(event.registrar("1")));
			NeoForgePlayerData.registerPayload(event.registrar("1"));
		});
		modBus.addListener(GarneVexNeoForge::registerGameTests);

		IEventBus game = NeoForge.EVENT_BUS;
		// Player data hooks go on the game bus, unlike the setup listeners above, which are on the
		// mod bus.
		NeoForgePlayerData.register(game);
		game.addListener((RegisterCommandsEvent event) -> {
			CommandAndroid.register(event.getDispatcher());
			CommandGalaxy.register(event.getDispatcher());
			CommandAnomaly.register(event.getDispatcher());
		});
		game.addListener((ServerAboutToStartEvent event) -> VillageHouses.onServerAboutToStart(event.getServer()));
		game.addListener((ItemEntityPickupEvent.Pre event) ->
				MatterEvents.onPickup(event.getPlayer(), event.getItemEntity()));
		game.addListener((AnvilUpdateEvent event) -> {
			MatterEvents.AnvilResult result = MatterEvents.onAnvil(event.getLeft(), event.getRight());
			// A null result leaves the anvil event untouched. Otherwise the output, XP cost and
			// material cost from the result are all written back to the event.
			if (result == null) return;
			event.setOutput(result.output());
			event.setXpCost(result.cost());
			event.setMaterialCost(result.materialCost());
		});
		game.addListener((TagsUpdatedEvent event) -> MatterEvents.onServerDataLoaded());
		game.addListener((OnDatapackSyncEvent event) ->
				MatterEvents.onDatapackSync(event.getPlayerList().getServer(), event.getRelevantPlayers().toList()));
		// Only server levels reach GalaxyServer. Client-side level load and save events are
		// ignored by the instanceof check.
		game.addListener((LevelEvent.Load event) -> { if (event.getLevel() instanceof ServerLevel level) GalaxyServer.onLevelLoad(level); });
		game.addListener((LevelEvent.Save event) -> { if (event.getLevel() instanceof ServerLevel level) GalaxyServer.onLevelSave(level); });
		game.addListener((ServerStoppedEvent event) -> GalaxyServer.onServerStopped());
		// Galaxy ticking runs after the level tick, only for the overworld (so once per server tick).
		game.addListener((LevelTickEvent.Post event) -> { if (event.getLevel() instanceof ServerLevel level) GalaxyServer.onLevelTick(level); });
		// Joins are forwarded only for ServerPlayer instances.
		game.addListener((PlayerEvent.PlayerLoggedInEvent event) -> { if (event.getEntity() instanceof ServerPlayer player) GalaxyServer.onPlayerJoin(player); });
		// Quest hooks receive death, craft, break and place events with the raw entity, so each
		// hook must handle entities that are not players.
		game.addListener((LivingDeathEvent event) -> QuestEventHooks.onDeath(event.getEntity(), event.getSource()));
		game.addListener((PlayerEvent.ItemCraftedEvent event) -> QuestEventHooks.onCrafted(event.getEntity(), event.getCrafting()));
		game.addListener((BreakBlockEvent event) -> QuestEventHooks.onBreak(event.getPlayer(), event.getPos(), event.getState()));
		game.addListener((BlockEvent.EntityPlaceEvent event) -> QuestEventHooks.onPlace(event.getEntity(), event.getPos(), event.getPlacedBlock()));
		game.addListener((PlayerTickEvent.Post event) -> {
			// The quest tick runs before the android tick, on the Post phase of each player's
			// tick.
			QuestEventHooks.onPlayerTick(event.getEntity());
			AndroidCapabilityHandler.onPlayerTick(event.getEntity());
		});
		game.addListener((LivingEvent.LivingJumpEvent event) -> AndroidCapabilityHandler.onJump(event.getEntity()));
		// The event distance is narrowed to float for PerkTree, and whatever it returns replaces
		// the fall distance.
		game.addListener((LivingFallEvent event) -> event.setDistance(PerkTree.onFall(event.getEntity(), (float) event.getDistance())));
		game.addListener((LivingIncomingDamageEvent event) -> {
			float amount = PerkTree.onIncomingDamage(event.getEntity(), event.getSource(), event.getAmount());
			// A negative amount from PerkTree cancels the damage outright; any other value
			// replaces it. For example, -1 cancels the event, while 3.5 sets the amount to 3.5.
			if (amount < 0) event.setCanceled(true); else event.setAmount(amount);
		});
		// The Post event's health damage is forwarded, so the android handler sees the damage
		// actually applied to health.
		game.addListener((LivingDamageEvent.Post event) -> AndroidCapabilityHandler.onDamaged(event.getEntity(), event.getHealthDamage()));
		game.addListener((PlayerEvent.PlayerRespawnEvent event) -> AndroidCapabilityHandler.onRespawn(event.getEntity(), event.isEndConquered()));
	}

	/**
	 * Registers every entry from MOGameTests.tests() as a game test in the overworld. Environments
	 * are shared rather than built per test.
	 */
	private static void registerGameTests(RegisterGameTestsEvent event) {
		Function<String, Identifier> id = MOGameTests::id;
		// An AllOf with an empty list imposes no conditions; every test with a negative timeOfDay
		// uses this one environment.
		Holder<TestEnvironmentDefinition<?>> anyTime = event.registerEnvironment(id.apply("default"),
				new TestEnvironmentDefinition.AllOf(List.of()));
		// Time-of-day environments are memoised per distinct time, so each time value is
		// registered only once.
		Map<Integer, Holder<TestEnvironmentDefinition<?>>> timed = new HashMap<>();
		MOGameTests.tests().forEach((name, spec) -> {
			// For example, two tests with timeOfDay 6000 both resolve to the single "time_6000"
			// environment registered on first use. A test with timeOfDay -1 gets the "default"
			// environment instead.
			Holder<TestEnvironmentDefinition<?>> environment = spec.timeOfDay() < 0 ? anyTime
					: timed.computeIfAbsent(spec.timeOfDay(), t -> event.registerEnvironment(
					id.apply("time_" + t), new TimeOfDayEnvironment(t)));
			// The test id and its TEST_FUNCTION key are built from the same name. The structure
			// id, maxTicks and skyAccess come from the spec or are shared, and the remaining
			// TestData arguments are the same constants for every test.
			event.registerTest(id.apply(name), new FunctionGameTestInstance(
					ResourceKey.create(Registries.TEST_FUNCTION, id.apply(name)),
					new TestData(environment, Level.OVERWORLD, id.apply("gametest_area"),
							spec.maxTicks(), 0, true, Rotation.NONE, false,
							1, 1, spec.skyAccess(), 0)));
		});
	}

	/**
	 * Common code calls back into this anonymous implementation once per item group or block
	 * entity type it wants to expose. Each method translates the call into a NeoForge capability
	 * registration.
	 */
	private static void registerCapabilities(RegisterCapabilitiesEvent event) {
		GarneVex.registerCapabilities(new GarneVex.Capabilities() {
			@Override
			public void energyItem(java.util.function.Function<ItemStack, IEnergyStorage> handler, Item... items) {
				// For each query, the item stack's access and the common handler are wrapped in a
				// NeoForge energy adapter.
				event.registerItem(Capabilities.Energy.ITEM,
						(stack, access) -> new NeoForgeResources.ItemEnergy(access, handler),
						items);
			}

			@Override
			public void fluidItem(java.util.function.Function<ItemStack, IFluidHandlerItem> handler, Item... items) {
				// The handler is also recorded with NeoForgeResources before the capability is
				// registered for the same items.
				NeoForgeResources.registerItemFluid(handler, items);
				event.registerItem(Capabilities.Fluid.ITEM,
						(stack, access) -> new NeoForgeResources.ItemFluids(access, handler),
						items);
			}

			@Override
			public <T extends BlockEntity> void energy(BlockEntityType<T> type, BiFunction<T, Direction, IEnergyStorage> handler) {
				// A null from the common handler means no energy capability on that side.
				// Otherwise the adapter is built inside a supplier passed to exposed with index 0;
				// items use 1 and fluids use 2.
				event.registerBlockEntity(Capabilities.Energy.BLOCK, type, (be, side) -> {
					IEnergyStorage common = handler.apply(be, side);
					return common == null ? null
							: NeoForgeResources.exposed(be, 0, () -> new NeoForgeResources.Energy(common));
				});
			}

			@Override
			public <T extends BlockEntity> void items(BlockEntityType<T> type, BiFunction<T, Direction, IItemHandler> handler) {
				// Same null rule as energy: no item capability when the handler returns null,
				// otherwise an Items adapter behind exposed with index 1.
				event.registerBlockEntity(Capabilities.Item.BLOCK, type, (be, side) -> {
					IItemHandler common = handler.apply(be, side);
					return common == null ? null
							: NeoForgeResources.exposed(be, 1, () -> new NeoForgeResources.Items(common));
				});
			}

			@Override
			public <T extends BlockEntity> void fluids(BlockEntityType<T> type, BiFunction<T, Direction, IFluidHandler> handler) {
				// Same null rule again: no fluid capability when the handler returns null,
				// otherwise a Fluids adapter behind exposed with index 2.
				event.registerBlockEntity(Capabilities.Fluid.BLOCK, type, (be, side) -> {
					IFluidHandler common = handler.apply(be, side);
					return common == null ? null
							: NeoForgeResources.exposed(be, 2, () -> new NeoForgeResources.Fluids(common));
				});
			}
		});
	}

	/**
	 * Adapts NeoForge's payload registrar to the mod's PayloadRegistrar. Each method forwards to
	 * the wrapped registrar and returns this, so calls can be chained.
	 */
	private record Payloads(net.neoforged.neoforge.network.registration.PayloadRegistrar registrar)
			implements PayloadRegistrar {
		/**
		 * Wraps a common handler so that each incoming payload gets a fresh Context around
		 * NeoForge's payload context.
		 */
		private static <T extends CustomPacketPayload> IPayloadHandler<T> handler(BiConsumer<T, PacketContext> handler) {
			return (payload, context) -> handler.accept(payload, new Context(context));
		}

		@Override
		public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
				StreamCodec<? super RegistryFriendlyByteBuf, T> codec, BiConsumer<T, PacketContext> handler) {
			registrar.playToClient(type, codec, handler(handler));
			return this;
		}

		@Override
		public <T extends CustomPacketPayload> PayloadRegistrar playBidirectional(CustomPacketPayload.Type<T> type,
				StreamCodec<? super RegistryFriendlyByteBuf, T> codec, BiConsumer<T, PacketContext> handler) {
			// The single-handler overload uses the same handler for both the client and server
			// directions.
			return playBidirectional(type, codec, handler, handler);
		}

		@Override
		public <T extends CustomPacketPayload> PayloadRegistrar playBidirectional(CustomPacketPayload.Type<T> type,
				StreamCodec<? super RegistryFriendlyByteBuf, T> codec, BiConsumer<T, PacketContext> clientHandler,
				BiConsumer<T, PacketContext> serverHandler) {
			registrar.playBidirectional(type, codec, handler(clientHandler), handler(serverHandler));
			return this;
		}

		@Override
		public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
				StreamCodec<? super RegistryFriendlyByteBuf, T> codec, BiConsumer<T, PacketContext> handler) {
			registrar.playToServer(type, codec, handler(handler));
			return this;
		}
	}

	/**
	 * Delegates the player lookup and work queueing straight to NeoForge's payload context.
	 */
	private record Context(IPayloadContext context) implements PacketContext {
		@Override
		public Player player() {
			return context.player();
		}

		@Override
		public void enqueueWork(Runnable work) {
			context.enqueueWork(work);
		}
	}
}
