/*
 * Sets the mod up at load time on Forge. The constructor runs shared initialization and registers
 * content and networking, then attaches lambdas to the mod event bus for setup-time work and to
 * the game event bus for runtime hooks. Each game listener unpacks a Forge event and hands its
 * parts to a loader-neutral handler class, writing any result back into the event where the event
 * allows it. The addedLoot map is the only state kept here: common setup fills it and every later
 * loot table load reads it. Client-only wiring comes last and runs only on a client distribution.
 */
package garnevex.forge;

import java.util.List;
import java.util.Map;

import garnevex.GarneVex;
import garnevex.android.Android;
import garnevex.gametest.MOGameTests;
import garnevex.matter.MatterEvents;
import garnevex.matter.MatterValueFiles;
import garnevex.platform.PlayerDataSync;
import garnevex.quest.QuestEvents;
import garnevex.starmap.GalaxyServer;
import garnevex.world.VillageHouses;
import garnevex.world.loot.AddedLootTables;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootTableReference;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.RegisterGameTestsEvent;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * The Forge {@code @Mod} entrypoint: wires the registries, capabilities, network and game event hooks.
 */
@Mod("garnevex")
public final class GarneVexForge {

    /**
     * Maps a loot table name to the extra tables injected into it. It starts as an empty immutable
     * map, so a table loaded before common setup finds no entry. Common setup replaces the whole
     * map rather than changing it.
     */
    private static Map<ResourceLocation, List<ResourceLocation>> addedLoot = Map.of();

    public GarneVexForge() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        GarneVex.init();
        ForgePlatform.registerAll(modBus);
        ForgeNetwork.register();

        // Capability registration and loading the added-loot map both wait for common setup
        // instead of running in the constructor.
        modBus.addListener((FMLCommonSetupEvent evt) -> {
            ForgeCaps.registerAll();
            addedLoot = AddedLootTables.load();
        });
        modBus.addListener(ForgeCaps::onRegisterCapabilities);
        // Passes the event's put method as the callback through which the shared code registers
        // its attribute sets.
        modBus.addListener((EntityAttributeCreationEvent evt) -> GarneVex.registerAttributes(evt::put));
        // Adds every attribute from Android.playerAttributes to the entity type held in that
        // EntityType field.
        modBus.addListener((EntityAttributeModificationEvent evt) ->
                Android.playerAttributes().forEach(attribute -> evt.add(EntityType.f_20532_, attribute))
        );
        modBus.addListener((SpawnPlacementRegisterEvent evt) -> ForgePlatform.registerSpawnPlacements(evt));
        modBus.addListener((RegisterGameTestsEvent event) -> event.register(MOGameTests.class));

        IEventBus game = MinecraftForge.EVENT_BUS;
        // Capability attachment is generic over the attached object's type, so one listener is
        // registered for each type: block entities, item stacks and entities.
        game.addGenericListener(BlockEntity.class, ForgeCaps::onAttachBlockEntity);
        game.addGenericListener(ItemStack.class, ForgeCaps::onAttachItem);
        game.addGenericListener(Entity.class, ForgeCaps::onAttachEntity);
        game.addListener(ForgeCaps::onClone);
        game.addListener((ServerAboutToStartEvent evt) -> VillageHouses.onServerAboutToStart(evt.getServer()));
        // Each extra loot table mapped to a vanilla table is added to it as its own referencing pool.
        game.addListener((LootTableLoadEvent evt) -> {
            List<ResourceLocation> tables = addedLoot.get(evt.getName());
            // A table with no entry in the map is left unchanged.
            if (tables == null) {
                return;
            }
            for (ResourceLocation table : tables) {
                // Each pool is named with the garnevex prefix plus a part of the referenced
                // table's identifier, and holds one entry referencing that table. For a map entry
                // A to [B, C], table A gains two pools.
                evt.getTable().addPool(LootPool.m_79043_().name("garnevex:" + table.m_135815_())
                        .m_79076_(LootTableReference.m_79776_(table)).m_79082_());
            }
        });
        // The cast turns MatterValueFiles::load into a reload listener, so matter values load
        // again whenever server data reloads.
        game.addListener((AddReloadListenerEvent evt) -> evt.addListener((ResourceManagerReloadListener) MatterValueFiles::load));
        game.addListener((EntityItemPickupEvent evt) -> MatterEvents.onPickup(evt.getEntity(), evt.getItem()));
        game.addListener((AnvilUpdateEvent evt) -> {
            MatterEvents.AnvilResult result = MatterEvents.onAnvil(evt.getLeft(), evt.getRight());
            // A null result leaves the event's output, cost and material cost as they were.
            if (result == null) {
                return;
            }
            evt.setOutput(result.output());
            evt.setCost(result.cost());
            evt.setMaterialCost(result.materialCost());
        });
        game.addListener((TagsUpdatedEvent evt) -> {
            // Only server-side data loads count; tag updates a client receives from a packet are
            // ignored.
            if (evt.getUpdateCause() == TagsUpdatedEvent.UpdateCause.SERVER_DATA_LOAD) {
                MatterEvents.onServerDataLoaded();
            }
        });
        // A non-null player means only that player is being synced, so a one-element list is
        // passed; otherwise the whole list returned by the player list is passed.
        game.addListener((OnDatapackSyncEvent evt) -> MatterEvents.onDatapackSync(
                evt.getPlayerList().m_7873_(),
                evt.getPlayer() != null ? List.of(evt.getPlayer()) : evt.getPlayerList().m_11314_()
        ));

        // Star-map persistence, player data sync and quest/android gameplay hooks.
        game.addListener((LevelEvent.Load evt) -> {
            // Client-side levels fail this check, so star-map load and save run only for server
            // levels.
            if (evt.getLevel() instanceof ServerLevel level) {
                GalaxyServer.onLevelLoad(level);
            }
        });
        game.addListener((LevelEvent.Save evt) -> {
            if (evt.getLevel() instanceof ServerLevel level) {
                GalaxyServer.onLevelSave(level);
            }
        });
        game.addListener((ServerStoppedEvent evt) -> GalaxyServer.onServerStopped());
        game.addListener((TickEvent.LevelTickEvent evt) -> {
            // Level ticks fire in a start phase and an end phase. Checking END makes the galaxy
            // tick run once per server level per tick.
            if (evt.phase == TickEvent.Phase.END && evt.level instanceof ServerLevel level) {
                GalaxyServer.onLevelTick(level);
            }
        });
        game.addListener((PlayerEvent.PlayerLoggedInEvent evt) -> {
            if (evt.getEntity() instanceof ServerPlayer player) {
                // A joining player gets all synced data before the galaxy join hook runs.
                PlayerDataSync.syncAll(player);
                GalaxyServer.onPlayerJoin(player);
            }
        });
        game.addListener((PlayerEvent.PlayerChangedDimensionEvent evt) -> {
            if (evt.getEntity() instanceof ServerPlayer player) {
                // Player data is sent again on every dimension change.
                PlayerDataSync.syncAll(player);
            }
        });
        game.addListener((PlayerEvent.StartTracking evt) -> {
            if (evt.getEntity() instanceof ServerPlayer player) {
                // Sends the tracked target's data to the player who just began tracking it.
                PlayerDataSync.startTracking(evt.getTarget(), player);
            }
        });
        game.addListener((LivingDeathEvent evt) -> QuestEvents.onDeath(evt.getEntity(), evt.getSource()));
        game.addListener((PlayerEvent.ItemCraftedEvent evt) -> QuestEvents.onCrafted(evt.getEntity(), evt.getCrafting()));
        game.addListener((BlockEvent.BreakEvent evt) -> QuestEvents.onBreak(evt.getPlayer(), evt.getPos(), evt.getState()));
        game.addListener((BlockEvent.EntityPlaceEvent evt) -> QuestEvents.onPlace(evt.getEntity(), evt.getPos(), evt.getPlacedBlock()));
        game.addListener((TickEvent.PlayerTickEvent evt) -> {
            // Only the END phase is handled, so each hook runs once per tick. There is no side
            // check, so a client-side player tick also reaches both hooks.
            if (evt.phase == TickEvent.Phase.END) {
                QuestEvents.onPlayerTick(evt.player);
                Android.onPlayerTick(evt.player);
            }
        });
        game.addListener((LivingEvent.LivingJumpEvent evt) -> Android.onJump(evt.getEntity()));
        // The fall distance is replaced by whatever Android.onFall returns, so returning the input
        // distance leaves the fall as it was.
        game.addListener((LivingFallEvent evt) -> evt.setDistance(Android.onFall(evt.getEntity(), evt.getDistance())));
        // A negative amount from the android hook means the damage is fully absorbed.
        game.addListener((LivingHurtEvent evt) -> {
            float amount = Android.onIncomingDamage(evt.getEntity(), evt.getSource(), evt.getAmount());
            // An amount of zero or more replaces the damage, for example 6.0 incoming becoming
            // 2.5. Zero is applied as zero damage rather than cancelling the event.
            if (amount < 0.0F) {
                evt.setCanceled(true);
            } else {
                evt.setAmount(amount);
            }
        });
        // Receives the amount the damage event carries after the hurt handling above.
        game.addListener((LivingDamageEvent evt) -> Android.onDamaged(evt.getEntity(), evt.getAmount()));
        game.addListener((PlayerEvent.PlayerRespawnEvent evt) -> {
            // Android respawn handling runs before the sync, so the data sent includes whatever it
            // changed.
            Android.onRespawn(evt.getEntity(), evt.isEndConquered());
            if (evt.getEntity() instanceof ServerPlayer player) {
                PlayerDataSync.syncAll(player);
            }
        });

        // Client wiring runs only on a client distribution, so a dedicated server never executes
        // GarneVexForgeClient.init.
        if (FMLEnvironment.dist.isClient()) {
            GarneVexForgeClient.init(modBus);
        }
    }
}
