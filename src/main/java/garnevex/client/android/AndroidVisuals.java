/*
 * Keeps, on the client, a map from entity id to an int mask of android visuals. set writes a mask,
 * with 0 removing the entry, and get reads it with 0 as the default. A render-state modifier
 * copies each nonzero mask into the avatar's render state under VISUALS, so has can test bits
 * while the avatar renders. The cache is checked for a level change on every client tick and on
 * every set. The class also registers the two android part layer definitions and adds the spine
 * and parts layers to each player renderer.
 */
package garnevex.client.android;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.ClientAvatarEntity;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.player.PlayerModelType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.renderstate.AvatarRenderStateModifier;
import net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;

/**
 * Client-side cache of per-entity android visuals masks, also registering the android
 * player render layers.
 */
@EventBusSubscriber(modid = "garnevex", value = Dist.CLIENT)
public final class AndroidVisuals {
    /** Render-state key carrying an avatar's cached visuals mask. */
    public static final ContextKey<Integer> VISUALS =
            new ContextKey<>(Identifier.fromNamespaceAndPath("garnevex", "android_visuals"));

    /**
     * Masks keyed by entity id; ids only mean something within one level.
     */
    private static final Map<Integer, Integer> BY_ENTITY = new HashMap<>();
    private static ClientLevel lastLevel = null;

    private AndroidVisuals() {}

    public static void set(int entityId, int visuals) {
        checkLevel();
        // A zero mask is stored as absence, which get's default of 0 already covers.
        if (visuals == 0) {
            BY_ENTITY.remove(entityId);
        } else {
            BY_ENTITY.put(entityId, visuals);
        }
    }

    /** The entity's visuals mask, or 0 when none is cached. */
    public static int get(int entityId) {
        return BY_ENTITY.getOrDefault(entityId, 0);
    }

    /** Whether the render state's entity shows the given visual bit. */
    public static boolean has(AvatarRenderState state, int bit) {
        Integer visuals = state.getRenderData(VISUALS);
        // Null when the modifier wrote nothing, which happens for a zero mask.
        return visuals != null && (visuals & bit) != 0;
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // entity ids belong to one level: drop the cache when the level changes
        checkLevel();
    }

    private static void checkLevel() {
        ClientLevel level = Minecraft.getInstance().level;
        // A null level is ignored here, so leaving a world keeps the cache until a different level
        // appears. The first level seen only records itself and clears nothing.
        if (level != null && level != lastLevel) {
            if (lastLevel != null) {
                BY_ENTITY.clear();
            }
            lastLevel = level;
        }
    }

    @SubscribeEvent
    public static void registerModifiers(RegisterRenderStateModifiersEvent event) {
        event.registerAvatarEntityModifier(new AvatarRenderStateModifier() {
            @Override
            public <T extends Avatar & ClientAvatarEntity> void accept(
                    T avatar, AvatarRenderState renderState) {
                int visuals = AndroidVisuals.get(avatar.getId());
                // Only nonzero masks are written, so has sees null for avatars without visuals.
                if (visuals != 0) {
                    renderState.setRenderData(VISUALS, visuals);
                }
            }
        });
    }

    @SubscribeEvent
    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(AndroidPartsLayer.LAYER, AndroidPartsLayer::createLayer);
        event.registerLayerDefinition(AndroidPartsLayer.LAYER_RANGED, AndroidPartsLayer::createRangedLayer);
    }

    @SubscribeEvent
    public static void addLayers(EntityRenderersEvent.AddLayers event) {
        // Every player skin model gets both layers; a skin without a renderer is skipped.
        for (PlayerModelType skin : event.getSkins()) {
            AvatarRenderer<AbstractClientPlayer> renderer = event.getPlayerRenderer(skin);
            if (renderer == null) {
                continue;
            }

            renderer.addLayer(new TritaniumSpineLayer(renderer));
            renderer.addLayer(new AndroidPartsLayer(renderer));
        }
    }
}
