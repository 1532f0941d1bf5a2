// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.client.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class EntityRenderersEvent extends Event implements IModBusEvent {
    /** Registers model layer definitions into the client's model set (each layer once). */
    public static class RegisterLayerDefinitions extends EntityRenderersEvent {
        private final EntityModelSet modelSet;

        public RegisterLayerDefinitions(EntityModelSet modelSet) {
            this.modelSet = modelSet;
        }

        public void registerLayerDefinition(ModelLayerLocation layer, Supplier<LayerDefinition> definition) {
            modelSet.register(layer, definition);
        }
    }

    /** Collects the renderer provider of each entity type and block entity type. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        /**
         * Unlike NeoForge, which hands each provider to the game's EntityRenderers and
         * BlockEntityRenderers registries, this stub only keeps providers in these two maps, which
         * are read back through the getters.
         */
        private final Map<EntityType<?>, EntityRendererProvider<?>> entityRenderers = new LinkedHashMap<>();
        private final Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> blockEntityRenderers = new LinkedHashMap<>();

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            entityRenderers.put(type, provider);
        }

        public <T extends BlockEntity, S extends BlockEntityRenderState> void registerBlockEntityRenderer(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T, S> provider) {
            blockEntityRenderers.put(type, provider);
        }

        public Map<EntityType<?>, EntityRendererProvider<?>> getEntityRenderers() {
            return Collections.unmodifiableMap(entityRenderers);
        }

        public Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> getBlockEntityRenderers() {
            return Collections.unmodifiableMap(blockEntityRenderers);
        }
    }

    /** Lets mods add render layers to the player renderers, one per skin model type. */
    public static class AddLayers extends EntityRenderersEvent {
        private final Map<PlayerModelType, AvatarRenderer<AbstractClientPlayer>> playerRenderers;

        public AddLayers(Map<PlayerModelType, AvatarRenderer<AbstractClientPlayer>> playerRenderers) {
            this.playerRenderers = playerRenderers;
        }

        public Set<PlayerModelType> getSkins() {
            return Collections.unmodifiableSet(playerRenderers.keySet());
        }

        public AvatarRenderer<AbstractClientPlayer> getPlayerRenderer(PlayerModelType skin) {
            return playerRenderers.get(skin);
        }
    }
}
