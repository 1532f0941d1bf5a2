package garnevex.client.weapon;

import com.mojang.blaze3d.vertex.PoseStack;

import garnevex.common.item.tools.electric.ItemEnergyWeapon;
import garnevex.common.item.tools.electric.ItemOmniTool;
import garnevex.common.item.tools.electric.WeaponTuning;
import garnevex.registry.ItemRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Moves the held weapon into an aimed pose while the player is zoomed in, eased over a few ticks.
 * In third person the player model uses vanilla's crossbow pose.
 */
@EventBusSubscriber(modid = "garnevex", value = Dist.CLIENT)
public final class WeaponAimHandler {

	/**
	 * 0 = not aiming, 1 = fully aimed; eased per tick so the raise-and-zoom reads as a motion
	 * rather than a step.
	 */
	private static float zoom = 0.0f;
	private static float previousZoom = 0.0f;

	private WeaponAimHandler() {
	}

	@SubscribeEvent
	public static void onTick(ClientTickEvent.Post event) {
		LocalPlayer player = Minecraft.getInstance().player;
		// Saved before updating so zoomAmount can interpolate between the last two ticks.
		previousZoom = zoom;
		boolean aiming = false;
		if (player != null) {
			ItemStack stack = player.getMainHandItem();
			// Only the main hand is checked; an off-hand weapon never triggers the aim.
			aiming = stack.getItem() instanceof ItemEnergyWeapon weapon && weapon.isZoomed(player, stack);
		}
		// Five ticks to settle into the aimed pose, five to return.
		zoom = Mth.clamp(zoom + (aiming ? 0.2f : -0.2f), 0.0f, 1.0f);
	}

	/** 0 = hip, 1 = fully aimed, eased and partial-tick interpolated for rendering. */
	public static float zoomAmount(float partialTick) {
		float t = Mth.lerp(partialTick, previousZoom, zoom);
		// Cosine ease-in-out: t = 0.5 gives 0.5, while t = 0.2 gives about 0.095, so motion starts
		// and ends slowly.
		return -0.5f * (Mth.cos(Mth.PI * t) - 1.0f);
	}

	/** The items that take the aim pose; the client start registers their hand extension once. */
	public static Item[] weapons() {
		return new Item[]{ItemRegistry.ITEM_PHASER.get(), ItemRegistry.ITEM_PHASER_RIFLE.get(),
				ItemRegistry.ITEM_PLASMA_SHOTGUN.get(), ItemRegistry.ITEM_ION_SNIPER.get(), ItemRegistry.ITEM_OMNI_TOOL.get()};
	}

	/** Vanilla's crossbow pose, except while swinging. */
	public static HumanoidModel.ArmPose armPose(LivingEntity entity, InteractionHand hand) {
		return entity.swinging ? null : HumanoidModel.ArmPose.CROSSBOW_HOLD;
	}

	/**
	 * Moves the first-person hand toward the weapon's aim offset by the current zoom. Returns false
	 * at zero zoom or on the off arm, which keeps the default hand transform.
	 */
	public static boolean applyHandTransform(PoseStack poseStack, LocalPlayer player, HumanoidArm arm, ItemStack itemInHand) {
		float z = zoomAmount(Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(false));
		if (z <= 0.0f || arm != player.getMainArm())
			return false;
		WeaponTuning.Aim offset = WeaponTuning.aim(itemInHand);
		// Blend from the hip-fire position to the weapon's aim offset, mirrored for the left arm.
		int side = arm == HumanoidArm.RIGHT ? 1 : -1;
		// At z = 0 this is the hip position (0.56, -0.52, -0.72); at z = 1 the side and forward
		// offsets replace it and the lift is added.
		poseStack.translate(side * (0.56f * (1.0f - z) + offset.side() * z),
				-0.52f + offset.lift() * z,
				-0.72f + offset.forward() * z);
		return true;
	}

	/** While a weapon fires or aims, the attack key neither swings it nor breaks blocks. */
	public static boolean cancelsAttack() {
		LocalPlayer player = Minecraft.getInstance().player;
		if (player == null) return false;
		ItemStack stack = player.getMainHandItem();
		return stack.getItem() instanceof ItemEnergyWeapon weapon && !(weapon instanceof ItemOmniTool)
				&& (player.isUsingItem() || weapon.isZoomed(player, stack));
	}

	/** Narrows the view by the scope's zoom, eased with the aim: a zoom of 0.5 halves the field of view. */
	public static float fovModifier(Player player, float modifier) {
		ItemStack stack = player.getMainHandItem();
		if (!(stack.getItem() instanceof ItemEnergyWeapon weapon)) return modifier;
		float z = zoomAmount(Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(false));
		return modifier * (1.0f - Mth.clamp(weapon.zoom(stack), 0.0f, 0.9f) * z);
	}

}
