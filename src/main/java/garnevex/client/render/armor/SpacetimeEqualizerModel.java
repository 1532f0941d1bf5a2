/*
 * Gives the Spacetime Equalizer item its own armor model on the client. During layer registration
 * it defines a layer from the vanilla humanoid mesh with every part except the body emptied.
 * During extension registration it gives the item a hook that swaps in a model baked from that
 * layer. The baked model lives in one static field: it is created on the first request and then
 * shared by every stack and wearer.
 */
package garnevex.client.render.armor;

import garnevex.registry.ItemRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.resources.model.EquipmentClientInfo;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

/**
 * Client-side model for the Spacetime Equalizer.
 *
 * <p>Registered via {@link RegisterClientExtensionsEvent}; the item is rendered through
 * the {@code getHumanoidArmorModel} registered for
 * {@link ItemRegistry#ITEM_SPACETIME_EQUALIZER}. The model is baked lazily on first use.
 */
@EventBusSubscriber(modid = "garnevex", value = Dist.CLIENT)
public final class SpacetimeEqualizerModel {

	/**
	 * Key under which the layer definition is registered and later baked; both uses must name this
	 * same location.
	 */
	private static final ModelLayerLocation LAYER = new ModelLayerLocation(
			Identifier.fromNamespaceAndPath("garnevex", "spacetime_equalizer"), "main");

	/**
	 * Null until getHumanoidArmorModel first needs it, then reused by every later call.
	 */
	private static HumanoidModel<?> model;

	private SpacetimeEqualizerModel() {
	}

	@SubscribeEvent
	public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
		event.registerLayerDefinition(LAYER, SpacetimeEqualizerModel::createLayer);
	}

	@SubscribeEvent
	public static void registerExtensions(RegisterClientExtensionsEvent event) {
		event.registerItem(new IClientItemExtensions() {
			@Override
			public Model getHumanoidArmorModel(ItemStack itemStack, EquipmentClientInfo.LayerType layerType, Model original) {
				// Baby layers and originals that are not humanoid models fall through unchanged.
				if (layerType != EquipmentClientInfo.LayerType.HUMANOID_BABY && original instanceof HumanoidModel){
					if (model == null) {
						// Baking waits until here because the entity model set must already hold
						// the layer added in registerLayers.
						model = new HumanoidModel<>(Minecraft.getInstance().getEntityModels().bakeLayer(LAYER));
					}
					return model;
				}
				return original;
			}
		}, ItemRegistry.ITEM_SPACETIME_EQUALIZER.get());
	}

	public static LayerDefinition createLayer() {
		// Every kept cube is inflated by 0.3 on each side so the shell sits outside the skin; the
		// 0.0f adds no vertical offset.
		MeshDefinition mesh = HumanoidModel.createMesh(new CubeDeformation(0.3F), 0.0f);
		PartDefinition root = mesh.getRoot();

		// Every part except the body is emptied, including the hat.
		PartDefinition head = root.getChild("head");
		head.clearChild("hat");

		root.clearChild("head");
		root.clearChild("right_arm");
		root.clearChild("left_arm");
		root.clearChild("right_leg");
		root.clearChild("left_leg");

		root.getChild("head").clearChild("hat");

		// A 64 by 32 texture suffices because only the standard humanoid texture offsets are used.
		return LayerDefinition.create(mesh, 64, 32);
	}
}
