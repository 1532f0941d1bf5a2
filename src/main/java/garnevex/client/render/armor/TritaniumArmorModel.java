/*
 * Builds and serves the tritanium armor models, one for each of the head, chest, legs and feet
 * slots. A static block fills the slot-to-layer map, and registerLayers hands each layer's builder
 * to the caller. armorModel and armorTexture then resolve a stack's slot through its equippable
 * component, picking a lazily baked model and a texture. createLayer starts from the vanilla
 * humanoid mesh, empties the parts the slot should not draw and attaches extra tritanium pieces.
 * hideSkinOverlay acts separately on a render state, turning off skin overlay flags that worn
 * pieces cover.
 */
package garnevex.client.render.armor;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import garnevex.registry.ItemRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.Equippable;

/**
 * Client-side models and textures for the tritanium armor set.
 *
 * <p>The client start registers its layers and item extensions. Each armor slot gets its own
 * layer definition, built from {@link MeshDefinition} manipulations, and its model is
 * baked lazily on first use.
 */
public final class TritaniumArmorModel {

	public static final Identifier TEXTURE_1 = Identifier.fromNamespaceAndPath("garnevex",
			"textures/models/armor/tritanium_armor_layer_1.png");
	public static final Identifier TEXTURE_2 = Identifier.fromNamespaceAndPath("garnevex",
			"textures/models/armor/tritanium_armor_layer_2.png");

	/**
	 * LAYERS holds only the four armor slots; MODELS gains a slot the first time its model is
	 * requested.
	 */
	private static final Map<EquipmentSlot, ModelLayerLocation> LAYERS = new EnumMap<>(EquipmentSlot.class);
	private static final Map<EquipmentSlot, HumanoidModel<?>> MODELS = new EnumMap<>(EquipmentSlot.class);

	static {
		for (EquipmentSlot slot : new EquipmentSlot[] {
				EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET }) {
			// All four layers share one identifier and differ only by layer name, which is the
			// slot's name, such as head or feet.
			LAYERS.put(slot, new ModelLayerLocation(
					Identifier.fromNamespaceAndPath("garnevex", "tritanium_armor"), slot.getName()));
		}
	}

	private TritaniumArmorModel() {
	}

	/** The layer definition of each slot, registered once by the client start. */
	public static void registerLayers(BiConsumer<ModelLayerLocation, Supplier<LayerDefinition>> register) {
		for (Map.Entry<EquipmentSlot, ModelLayerLocation> entry : LAYERS.entrySet()) {
			EquipmentSlot slot = entry.getKey();
			// The slot is copied into a local so each supplier builds its own slot's layer when it
			// is called.
			register.accept(entry.getValue(), () -> createLayer(slot));
		}
	}

	/**
	 * The model of the stack's slot. Each slot gets its own model because each layer clears
	 * different parts, which keeps a helmet from drawing leg pieces.
	 */
	public static Model armorModel(ItemStack stack) {
		EquipmentSlot slot = slotOf(stack);
		// A stack with no equippable component, or one equipped to a slot outside the four armor
		// slots such as the main hand, yields null.
		return slot == null || !LAYERS.containsKey(slot) ? null : model(slot);
	}

	public static Identifier armorTexture(ItemStack stack) {
		// Only boots use the second texture; every other case, including a stack with no slot,
		// uses the first.
		return slotOf(stack) == EquipmentSlot.FEET ? TEXTURE_2 : TEXTURE_1;
	}

	/**
	 * The armour covers the skin's outer layer: a tritanium helmet hides the hat, the chestplate
	 * the jacket and sleeves, the leggings the trousers.
	 */
	public static void hideSkinOverlay(AvatarRenderState state) {
		Minecraft mc = Minecraft.getInstance();
		// The render state carries only an entity id, so the entity is looked up in the client
		// level; with no level or a non-living entity, the flags stay as they are.
		if (mc.level == null || !(mc.level.getEntity(state.id) instanceof LivingEntity entity)) return;
		if (entity.getItemBySlot(EquipmentSlot.HEAD).is(ItemRegistry.ITEM_TRITANIUM_HELMET.get())) state.showHat = false;
		if (entity.getItemBySlot(EquipmentSlot.CHEST).is(ItemRegistry.ITEM_TRITANIUM_CHESTPLATE.get()))
			state.showJacket = state.showLeftSleeve = state.showRightSleeve = false;
		if (entity.getItemBySlot(EquipmentSlot.LEGS).is(ItemRegistry.ITEM_TRITANIUM_LEGGINGS.get()))
			state.showLeftPants = state.showRightPants = false;
	}

	private static EquipmentSlot slotOf(ItemStack stack) {
		Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
		return equippable == null ? null : equippable.slot();
	}

	private static HumanoidModel<?> model(EquipmentSlot slot) {
		// Each slot's layer is baked once and cached, so later stacks for that slot share one
		// model instance.
		return MODELS.computeIfAbsent(slot,
				s -> new HumanoidModel<>(Minecraft.getInstance().getEntityModels().bakeLayer(LAYERS.get(s))));
	}

	public static LayerDefinition createLayer(EquipmentSlot slot) {
		// Only the feet grow their added pieces, by 0.5; other slots add theirs at exact size.
		float cubeGrow = slot == EquipmentSlot.FEET ? 0.5f : 0.0f;
		CubeDeformation deformation = new CubeDeformation(cubeGrow);

		// Inflation of the kept vanilla parts: for HEAD the head cube grows by 0.55 per side while
		// its visor parts use 0.0; CHEST and LEGS fall to 0.3.
		float size = switch (slot) {
			case HEAD -> 0.55f;
			case FEET -> 0.5f;
			default -> 0.3f;
		};
		MeshDefinition mesh = HumanoidModel.createMesh(new CubeDeformation(size), 0.0f);
		PartDefinition root = mesh.getRoot();
		root.getChild("head").clearChild("hat");

		switch (slot) {
			case HEAD -> {
				clear(root, "body", "right_arm", "left_arm", "right_leg", "left_leg");
				PartDefinition head = root.getChild("head");
				// Visor pieces are children of the head part, so they turn with it; the rotation
				// is in radians about the X axis.
				head.addOrReplaceChild("visor_upper", CubeListBuilder.create().texOffs(42, 8)
						.addBox(-4.0f, -8.4f, 0.5f, 8.0f, 2.0f, 3.0f, deformation),
						PartPose.rotation(0.8464847f, 0.0f, 0.0f));
				head.addOrReplaceChild("visor_front", CubeListBuilder.create().texOffs(44, 0)
						.addBox(-4.0f, -6.0f, -6.0f, 8.0f, 6.0f, 2.0f, deformation),
						PartPose.ZERO);
			}
			case CHEST -> {
				clear(root, "head", "right_leg", "left_leg");
				root.getChild("head").clearChild("hat");
				PartDefinition body = root.getChild("body");
				body.addOrReplaceChild("chestplate", CubeListBuilder.create().texOffs(0, 32)
						.addBox(-4.0f, 0.0f, -5.0f, 8.0f, 6.0f, 3.0f, deformation),
						PartPose.ZERO);
				// The two supports share one X-axis tilt and mirror across the body's centre,
				// spanning x -4 to -2 on one side and 2 to 4 on the other.
				body.addOrReplaceChild("chestplate_support_left", CubeListBuilder.create().texOffs(0, 41)
						.addBox(-4.0f, 1.0f, -7.5f, 2.0f, 4.0f, 2.0f, deformation),
						PartPose.rotation(0.7504916f, 0.0f, 0.0f));
				body.addOrReplaceChild("chestplate_support_right", CubeListBuilder.create().texOffs(14, 41)
						.addBox(2.0f, 1.0f, -7.5f, 2.0f, 4.0f, 2.0f, deformation),
						PartPose.rotation(0.7504916f, 0.0f, 0.0f));
				body.addOrReplaceChild("backplate", CubeListBuilder.create().texOffs(42, 33)
						.addBox(-4.0f, 0.0f, 2.0f, 8.0f, 6.0f, 3.0f, deformation),
						PartPose.ZERO);
				body.addOrReplaceChild("backplate_support", CubeListBuilder.create().texOffs(44, 42)
						.addBox(-4.0f, 3.0f, 4.0f, 8.0f, 4.0f, 2.0f, deformation),
						PartPose.rotation(-0.3828089f, 0.0f, 0.0f));

				PartDefinition leftArm = root.getChild("left_arm");
				// Shoulder pieces hang from the arm parts so they follow arm swing; this one is
				// also offset 4 down and 1 toward the front of the arm pivot before its Z tilt.
				leftArm.addOrReplaceChild("shoulder_left", CubeListBuilder.create().texOffs(0, 47)
						.addBox(4.5f, -4.2f, -1.0f, 2.0f, 3.0f, 4.0f, deformation),
						PartPose.offsetAndRotation(0.0f, 4.0f, -1.0f, 0.0f, 0.0f, -0.5159565f));
				leftArm.addOrReplaceChild("shoulder_l1", CubeListBuilder.create().texOffs(0, 55)
						.addBox(3.0f, -0.2f, -2.0f, 2.0f, 2.0f, 4.0f, deformation),
						PartPose.ZERO);

				PartDefinition rightArm = root.getChild("right_arm");
				rightArm.addOrReplaceChild("shoulder_r1", CubeListBuilder.create().texOffs(14, 55)
						.addBox(-4.5f, -0.2f, -2.0f, 2.0f, 2.0f, 4.0f, deformation),
						PartPose.ZERO);
				rightArm.addOrReplaceChild("shoulder_right", CubeListBuilder.create().texOffs(14, 47)
						.addBox(-4.0f, -1.0f, -2.0f, 2.0f, 3.0f, 4.0f, deformation),
						PartPose.rotation(0.0f, 0.0f, 0.5159542f));
			}
			case LEGS -> {
				// Leggings add no pieces and keep only the two legs, inflated by 0.3.
				clear(root, "head", "body", "right_arm", "left_arm");
				root.getChild("head").clearChild("hat");
			}
			case FEET -> {
				clear(root, "head", "body", "right_arm", "left_arm");
				root.getChild("head").clearChild("hat");
				// Each foot adds a 2 by 1 by 1 box at y 11 to 12 of the leg, grown 0.5 per side,
				// so it draws as 3 by 2 by 2.
				root.getChild("left_leg").addOrReplaceChild("foot_left",
						CubeListBuilder.create().texOffs(29, 59).addBox(-1.0f, 11.0f, -3.0f, 2.0f, 1.0f, 1.0f, deformation),
						PartPose.ZERO);
				root.getChild("right_leg").addOrReplaceChild("foot_right",
						CubeListBuilder.create().texOffs(36, 59).addBox(-1.0f, 11.0f, -3.0f, 2.0f, 1.0f, 1.0f, deformation),
						PartPose.ZERO);
			}
		}

		// The texture is 64 by 64 because the added pieces take offsets from row 32 down to row
		// 59.
		return LayerDefinition.create(mesh, 64, 64);
	}

	private static void clear(PartDefinition root, String... names) {
		for (String name : names) root.clearChild(name);
	}
}
