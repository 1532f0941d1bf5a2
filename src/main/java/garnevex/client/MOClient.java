/*
 * Gathers the mod's client registrations behind small callback interfaces, so a loader's client
 * start can fill each of its registers by calling the matching method here, and holds the hooks it
 * calls every client tick. The loader must call onClientTickStart and onClientTickEnd around each
 * client tick. The start hook stamps tickStart, and the end hook turns that stamp into the elapsed
 * time that lastTickNanos hands to PerfScene. The start hook also compares the current level with
 * the one seen on the previous tick, and calls onLoggedOut when a level turns into none, which
 * clears the client's galaxy.
 */
package garnevex.client;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

import garnevex.client.guide.Guides;
import garnevex.client.keys.KeyBinds;
import garnevex.client.pylon.ScreenPylon;
import garnevex.client.render.armor.TritaniumArmorModel;
import garnevex.client.render.entity.PlasmaBoltRenderer;
import garnevex.client.render.tile.RendererFusionReactorController;
import garnevex.client.render.tile.RendererGravitationalStabilizer;
import garnevex.client.render.tile.RendererHoloSign;
import garnevex.client.render.tile.RendererMatterAnalyzer;
import garnevex.client.render.tile.RendererStarMap;
import garnevex.client.render.tile.RendererWeaponStation;
import garnevex.client.screen.ScreenAndroidSpawner;
import garnevex.client.screen.ScreenAndroidStation;
import garnevex.client.screen.ScreenContractMarket;
import garnevex.client.screen.ScreenFusionReactorController;
import garnevex.client.screen.ScreenGravitationalStabilizer;
import garnevex.client.screen.ScreenStarMap;
import garnevex.client.screen.ScreenWeaponStation;
import garnevex.common.item.tools.electric.ItemEnergyWeapon;
import garnevex.common.starmap.GalaxyClient;
import garnevex.registry.BlockRegistry;
import garnevex.registry.EntityRegistry;
import garnevex.registry.MenuRegistry;
import garnevex.registry.TileRegistry;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.item.properties.select.SelectItemModelProperty;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * The loader-neutral client: what the loader's client start registers (screens, renderers, layers,
 * keys, colours, item properties, the plasma fluid model, the HUD layer ids) and the hooks it calls.
 */
public final class MOClient {
    /**
     * The HUD layer ids, garnevex:android_hud and garnevex:quest_hud; the loader registers the HUD
     * layers under these.
     */
    public static final Identifier ANDROID_HUD = id("android_hud");
    public static final Identifier QUEST_HUD = id("quest_hud");

    /**
     * The level seen at the previous tick start. It is null before the first tick and while no
     * world is joined, and it is compared with the current level to detect leaving one.
     */
    private static ClientLevel lastLevel;
    /**
     * System.nanoTime() at the latest tick start; only meaningful as a base for the subtraction in
     * onClientTickEnd.
     */
    private static long tickStart;
    /**
     * Stays at its last value until the next end hook overwrites it.
     */
    private static long lastTickNanos;

    private MOClient() {
    }

    /**
     * Every id this class builds lives in the garnevex namespace, e.g. id("weapon_state") gives
     * garnevex:weapon_state.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("garnevex", path);
    }

    /** Builds a screen for a menu; the loader adapts it to its own constructor form. */
    @FunctionalInterface
    public interface ScreenFactory<M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> {
        /**
         * Takes the same arguments as the screens' constructors, so references such as
         * ScreenAndroidSpawner::new fit it directly.
         */
        U create(M menu, Inventory inventory, Component title);
    }

    /** Takes one menu type and the factory of its screen. */
    public interface Screens {
        <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(MenuType<? extends M> type, ScreenFactory<M, U> factory);
    }

    /** Takes the renderer providers of entity and block entity types. */
    public interface Renderers {
        <E extends Entity> void entity(EntityType<? extends E> type, EntityRendererProvider<E> provider);

        <T extends BlockEntity, S extends BlockEntityRenderState> void blockEntity(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T, S> provider);
    }

    /** Client setup on the main thread: reads the guide index once, so the first data pad opens without a stall. */
    public static void init() {
        // The returned categories are discarded; only the loading matters here.
        Guides.categories();
    }

    /** Models baked on their own, outside any block state; the mod draws none of its blocks this way. */
    public static List<Identifier> extraModels() {
        // An immutable empty list, so nothing is baked as a standalone model.
        return List.of();
    }

    /** The holo blocks take the holo colour on tint index 0. */
    public static void blockColors(BiConsumer<BlockColor, Block> register) {
        // Worked value: HOLO packs to 0xA9E2FB, and OR-ing in 0xFF000000 gives the fully opaque
        // 0xFFA9E2FB. Any other tint index gets -1, which is all bits set, i.e. opaque white,
        // leaving the texture untinted.
        BlockColor holo = (state, level, pos, tintIndex) -> tintIndex == 0 ? 0xFF000000 | ClientReferences.Colors.HOLO.getColor() : -1;
        register.accept(holo, BlockRegistry.HOLO_MATRIX.get());
        register.accept(holo, BlockRegistry.BLOCK_HOLO_SIGN.get());
    }

    /**
     * Makes the weapon_state property available to item model definitions under its id.
     */
    public static void registerSelectProperties(BiConsumer<Identifier, SelectItemModelProperty.Type<?, ?>> register) {
        register.accept(WeaponState.ID, WeaponState.TYPE);
    }

    /**
     * {@code garnevex:weapon_state}: "overheated", "zoomed", "firing" or "idle" for an energy weapon,
     * so a weapon model can show its vents, scope or muzzle.
     */
    public record WeaponState() implements SelectItemModelProperty<String> {
        public static final Identifier ID = id("weapon_state");
        /**
         * The record has no fields, so its map codec is a unit codec; the cases it selects between
         * are plain strings.
         */
        public static final Type<WeaponState, String> TYPE = new Type<>(MapCodec.unit(new WeaponState()), Codec.STRING);

        @Override
        public String get(ItemStack stack, ClientLevel level, LivingEntity entity, int seed, ItemDisplayContext context) {
            // The checks run in priority order: a stack that is not an energy weapon is always
            // "idle", and an overheated weapon reads "overheated" even while zoomed or being used.
            if (!(stack.getItem() instanceof ItemEnergyWeapon weapon)) return "idle";
            if (weapon.isOverheated(stack)) return "overheated";
            // Zoom is only asked for players; any other holder skips straight to the firing check.
            if (entity instanceof Player player && weapon.isZoomed(player, stack)) return "zoomed";
            // Firing needs the holder to be using an item whose stack is this very instance (==
            // compares identity), so a copy of the stack, or a null entity, reads "idle".
            return entity != null && entity.isUsingItem() && entity.getUseItem() == stack ? "firing" : "idle";
        }

        @Override
        public Type<WeaponState, String> type() {
            return TYPE;
        }
    }

    /** The machine screens, one per menu type. */
    public static void registerScreens(Screens screens) {
        // Each call pairs one menu type with its screen's constructor reference, which the
        // compiler adapts to ScreenFactory.
        screens.register(MenuRegistry.MENU_ANDROID_SPAWNER.get(), ScreenAndroidSpawner::new);
        screens.register(MenuRegistry.MENU_ANDROID_STATION.get(), ScreenAndroidStation::new);
        screens.register(MenuRegistry.MENU_CONTRACT_MARKET.get(), ScreenContractMarket::new);
        screens.register(MenuRegistry.MENU_FUSION_REACTOR_CONTROLLER.get(), ScreenFusionReactorController::new);
        screens.register(MenuRegistry.MENU_GRAVITATIONAL_STABILIZER.get(), ScreenGravitationalStabilizer::new);
        screens.register(MenuRegistry.MENU_DIMENSIONAL_PYLON.get(), ScreenPylon::new);
        screens.register(MenuRegistry.MENU_STAR_MAP.get(), ScreenStarMap::new);
        screens.register(MenuRegistry.MENU_WEAPON_STATION.get(), ScreenWeaponStation::new);
    }

    public static void registerRenderers(Renderers renderers) {
        // The plasma bolt has its own renderer; the three mobs below share the game's humanoid
        // model and differ only in texture.
        renderers.entity(EntityRegistry.PLASMA_BOLT.get(), PlasmaBoltRenderer::new);
        renderers.entity(EntityRegistry.MELEE_ROGUE_ANDROID.get(), humanoid("melee_rogue_android"));
        renderers.entity(EntityRegistry.RANGED_ROGUE_ANDROID.get(), humanoid("ranged_rogue_android"));
        renderers.entity(EntityRegistry.MAD_SCIENTIST.get(), humanoid("mad_scientist"));
        // Block entities with custom drawing get a renderer here; any block entity type not listed
        // is drawn by its block model alone.
        renderers.blockEntity(TileRegistry.TILE_MATTER_ANALYZER.get(), RendererMatterAnalyzer::new);
        renderers.blockEntity(TileRegistry.TILE_WEAPON_STATION.get(), RendererWeaponStation::new);
        renderers.blockEntity(TileRegistry.TILE_GRAVITATIONAL_STABILIZER.get(), RendererGravitationalStabilizer::new);
        renderers.blockEntity(TileRegistry.TILE_FUSION_REACTOR_CONTROLLER.get(), RendererFusionReactorController::new);
        renderers.blockEntity(TileRegistry.TILE_HOLO_SIGN.get(), RendererHoloSign::new);
        renderers.blockEntity(TileRegistry.TILE_STAR_MAP.get(), RendererStarMap::new);
    }

    /** The game's humanoid mob renderer and model, with the texture {@code textures/entity/<name>.png}. */
    private static <T extends Mob> EntityRendererProvider<T> humanoid(String name) {
        // Built once per provider and captured by each renderer it makes, e.g.
        // humanoid("mad_scientist") gives garnevex:textures/entity/mad_scientist.png.
        Identifier texture = id("textures/entity/" + name + ".png");
        // Each call of the provider creates a fresh renderer. Its model is baked from the standard
        // humanoid mesh with no cube growth on a 64x64 texture, and it casts a shadow of radius
        // 0.5.
        return context -> new HumanoidMobRenderer<T, HumanoidRenderState, HumanoidModel<HumanoidRenderState>>(context,
                new HumanoidModel<>(LayerDefinition.create(HumanoidModel.createMesh(CubeDeformation.NONE, 0.0F), 64, 64).bakeRoot()), 0.5F) {
            @Override
            public HumanoidRenderState createRenderState() {
                // A plain humanoid state; nothing beyond the game's humanoid fields is extracted
                // for these mobs.
                return new HumanoidRenderState();
            }

            @Override
            public Identifier getTextureLocation(HumanoidRenderState state) {
                // Every render state maps to the same texture, whatever the mob's condition.
                return texture;
            }
        };
    }

    public static void registerLayers(BiConsumer<ModelLayerLocation, Supplier<LayerDefinition>> register) {
        // The armour layers are declared by TritaniumArmorModel itself; this only passes the
        // register along.
        TritaniumArmorModel.registerLayers(register);
    }

    public static void registerKeyCategories(Consumer<KeyMapping.Category> register) {
        register.accept(KeyBinds.CATEGORY);
    }

    public static void registerKeys(Consumer<KeyMapping> register) {
        // Passes on each key of KeyBinds.ALL in its iteration order.
        KeyBinds.ALL.forEach(register);
    }

    /** Matter plasma: its own still and flowing textures, untinted. */
    public static FluidModel matterPlasmaModel() {
        return new FluidModel(id("block/fluid/matter_plasma_still"), id("block/fluid/matter_plasma_flowing"), null, -1);
    }

    /** A client that left its level drops the level's client state. */
    public static void onClientTickStart() {
        // Stamped first, so the measured time runs from here to onClientTickEnd, including the
        // logout check below.
        tickStart = System.nanoTime();
        ClientLevel level = Minecraft.getInstance().level;
        // Only the change from some level to none triggers the logout handling: staying out of a
        // world does not repeat it, and moving straight from one level to another does not trigger
        // it.
        if (lastLevel != null && level == null) onLoggedOut();
        // Updated after the check, so the next tick compares against this tick's level.
        lastLevel = level;
    }

    public static void onClientTickEnd() {
        // Overwritten each tick; no running total is kept here, as PerfScene sums the values
        // itself.
        lastTickNanos = System.nanoTime() - tickStart;
    }

    /** How long the last client tick took, start to end, in nanoseconds. */
    static long lastTickNanos() {
        return lastTickNanos;
    }

    /** The galaxy belongs to the server just left. */
    public static void onLoggedOut() {
        GalaxyClient.setGalaxy(null);
    }

    public static void onTooltip(ItemStack stack, List<Component> tooltip) {
        // The tooltip list is handed on as it is; LegendaryTooltips decides what to add.
        LegendaryTooltips.onTooltip(stack, tooltip);
    }
}
