// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.client;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.world.entity.player.PlayerModelType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterBlockStateModels;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterConditionalItemModelPropertyEvent;
import net.neoforged.neoforge.client.event.RegisterFeatureRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterFluidModelsEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RegisterPictureInPictureRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterRangeSelectItemModelPropertyEvent;
import net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent;
import net.neoforged.neoforge.client.event.RegisterSelectItemModelPropertyEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;

/** The loader's client start-up, for the launcher: posts the client registration events and wires their results. */
public final class ClientHooks {
    private ClientHooks() {
    }

    /** The posted events, each holding what the mods registered. */
    public record Registrations(RegisterRenderPipelinesEvent pipelines, RegisterKeyMappingsEvent keyMappings,
            RegisterParticleProvidersEvent particleProviders, ModelEvent.RegisterStandalone standaloneModels,
            RegisterBlockStateModels blockStateModels, RegisterColorHandlersEvent.Block blockColors,
            RegisterColorHandlersEvent.ItemTintSources itemTintSources, RegisterConditionalItemModelPropertyEvent conditionalProperties,
            RegisterRangeSelectItemModelPropertyEvent rangeSelectProperties, RegisterSelectItemModelPropertyEvent selectProperties,
            RegisterFluidModelsEvent fluidModels, EntityRenderersEvent.RegisterLayerDefinitions layerDefinitions,
            EntityRenderersEvent.RegisterRenderers renderers, EntityRenderersEvent.AddLayers addLayers,
            RegisterRenderStateModifiersEvent renderStateModifiers, RegisterClientExtensionsEvent clientExtensions,
            RegisterGuiLayersEvent guiLayers, RegisterMenuScreensEvent menuScreens,
            RegisterPictureInPictureRenderersEvent pictureInPictureRenderers, RegisterFeatureRenderersEvent featureRenderers) {
    }

    /**
     * Posts every client registration event on the mod bus, in the loader's order, and hands the results to the
     * client: HUD layers to its Gui, particle providers to its particle engine, layer definitions to its model set;
     * player, entity, block entity, picture-in-picture and feature renderers and render state modifiers to its game
     * renderer. Mod layer definitions are registered before any renderer is built, so renderers can bake them.
     */
    public static Registrations registerClient(IEventBus modBus) {
        Minecraft mc = Minecraft.getInstance();
        var pipelines = modBus.post(new RegisterRenderPipelinesEvent());
        var keys = modBus.post(new RegisterKeyMappingsEvent());
        var particles = modBus.post(new RegisterParticleProvidersEvent(mc.particleEngine));
        var standalone = modBus.post(new ModelEvent.RegisterStandalone());
        var blockStateModels = modBus.post(new RegisterBlockStateModels());
        var blockColors = modBus.post(new RegisterColorHandlersEvent.Block());
        var tints = modBus.post(new RegisterColorHandlersEvent.ItemTintSources());
        var conditional = modBus.post(new RegisterConditionalItemModelPropertyEvent());
        var rangeSelect = modBus.post(new RegisterRangeSelectItemModelPropertyEvent());
        var select = modBus.post(new RegisterSelectItemModelPropertyEvent());
        var fluids = modBus.post(new RegisterFluidModelsEvent());
        var layers = modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(mc.getEntityModels()));
        var renderers = modBus.post(new EntityRenderersEvent.RegisterRenderers());
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(mc.getEntityModels(), mc.getItemModelResolver(), mc.font);
        Map<PlayerModelType, AvatarRenderer<AbstractClientPlayer>> players = new LinkedHashMap<>();
        for (PlayerModelType type : PlayerModelType.values()) {
            // Each player renderer is baked from the plain humanoid mesh, with no jacket, sleeves
            // or slim arms; only the slim flag differs between types. The game bakes its player
            // models from PlayerModel.createMesh.
            LayerDefinition layer = LayerDefinition.create(HumanoidModel.createMesh(CubeDeformation.NONE, 0), 64, 64);
            players.put(type, new AvatarRenderer<>(context, new PlayerModel(layer.bakeRoot(), type == PlayerModelType.SLIM)));
        }
        var addLayers = modBus.post(new EntityRenderersEvent.AddLayers(players));
        mc.gameRenderer.playerRenderers().putAll(players);
        renderers.getEntityRenderers().forEach((type, provider) -> mc.gameRenderer.entityRenderers().put(type, provider.create(context)));
        BlockEntityRendererProvider.Context blockContext = new BlockEntityRendererProvider.Context(mc.getEntityModels(), mc.getItemModelResolver(), mc.font);
        renderers.getBlockEntityRenderers().forEach((type, provider) -> mc.gameRenderer.blockEntityRenderers().put(type, provider.create(blockContext)));
        var modifiers = modBus.post(new RegisterRenderStateModifiersEvent());
        mc.gameRenderer.avatarModifiers().addAll(modifiers.getAvatarModifiers());
        var extensions = modBus.post(new RegisterClientExtensionsEvent());
        var guiLayers = modBus.post(new RegisterGuiLayersEvent());
        mc.gui.setLayers(guiLayers.getLayers());
        var screens = modBus.post(new RegisterMenuScreensEvent());
        var pictures = modBus.post(new RegisterPictureInPictureRenderersEvent());
        pictures.getRenderers().forEach((stateClass, factory) -> mc.gameRenderer.pictureInPictureRenderers().put(stateClass, factory.get()));
        var features = modBus.post(new RegisterFeatureRenderersEvent());
        mc.gameRenderer.featureRenderers().putAll(features.getRenderers());
        return new Registrations(pipelines, keys, particles, standalone, blockStateModels, blockColors, tints, conditional,
                rangeSelect, select, fluids, layers, renderers, addLayers, modifiers, extensions, guiLayers, screens, pictures, features);
    }
}
