package garnevex.client.weapon;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import garnevex.client.render.RecordingBufferSource;
import garnevex.client.render.shaders.MORenderTypes;
import garnevex.common.item.tools.electric.ItemEnergyWeapon;
import garnevex.common.item.tools.electric.ItemOmniTool;
import garnevex.common.item.tools.electric.ItemPhaser;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Draws the energy beam between a firing weapon's muzzle and its target, for each rendered player
 * model and for the local player's first-person hand (the client start calls both).
 */
public final class PhaserBeamRenderer {

	private static final RenderType BEAM = MORenderTypes.hologram(
			Identifier.fromNamespaceAndPath("garnevex", "textures/fx/plasmabeam.png"));

	private PhaserBeamRenderer() {
	}

	/**
	 * The beam of a rendered player model; the pose sits at the player's interpolated position, and
	 * the beam leaves the third-person muzzle.
	 */
	public static void renderPlayer(Player player, float partialTick, PoseStack pose, SubmitNodeCollector collector) {
		render(player, partialTick, pose, collector, player.getPosition(partialTick), true);
	}

	/**
	 * The local player's beam in first person, drawn once with the main hand. The hand pose is in
	 * view space, so the camera's rotation is undone before drawing camera-relative points.
	 */
	public static void renderHand(InteractionHand hand, float partialTick, PoseStack pose, SubmitNodeCollector collector) {
		Minecraft minecraft = Minecraft.getInstance();
		if (hand != InteractionHand.MAIN_HAND || minecraft.player == null)
			return;
		Camera camera = minecraft.gameRenderer.mainCamera();
		pose.pushPose();
		pose.mulPose(new Quaternionf(camera.rotation()).conjugate());
		render(minecraft.player, partialTick, pose, collector, camera.position(), false);
		pose.popPose();
	}

	private static void render(Player player, float partialTick, PoseStack pose, SubmitNodeCollector collector, Vec3 origin, boolean thirdPerson) {
		Minecraft minecraft = Minecraft.getInstance();
		ItemStack stack = player.isUsingItem() ? player.getItemInHand(player.getUsedItemHand()) : ItemStack.EMPTY;
		if (minecraft.level == null || !(stack.getItem() instanceof ItemEnergyWeapon weapon) || !ItemEnergyWeapon.isBeamActive(minecraft.level, stack))
			return;

		Vec3 end;
		int color;
		float width;
		if (weapon instanceof ItemPhaser phaser) {
			end = ItemPhaser.beamEnd(player, phaser.range(stack));
			color = phaser.color(stack);
			// Width grows with power level, e.g. level 2 gives 0.03 + 0.02 = 0.05 blocks.
			width = 0.03f + 0.01f * ItemPhaser.getPowerLevel(stack);
		} else if (weapon instanceof ItemOmniTool) {
			// Omni tool beams only draw when the pick lands on a block; a miss or entity hit
			// draws nothing.
			HitResult hit = player.pick(weapon.range(stack), 1.0f, false);
			if (hit.getType() != HitResult.Type.BLOCK)
				return;
			end = hit.getLocation();
			color = weapon.color(stack);
			width = 0.07f;
		} else {
			return;
		}
		// Scoped rifles bring the first-person muzzle in line with the zoomed-in view (see WeaponAimHandler).
		float aim = thirdPerson ? 0.0f : WeaponAimHandler.zoomAmount(partialTick);
		Vec3 start = ItemEnergyWeapon.getMuzzle(player, player.getUsedItemHand(), partialTick, thirdPerson, aim).subtract(origin);
		RecordingBufferSource buffers = new RecordingBufferSource();
		drawBeam(buffers.getBuffer(BEAM), pose, start, end.subtract(origin), width, color);
		buffers.submit(collector);
	}

	private static void drawBeam(VertexConsumer consumer, PoseStack pose, Vec3 start, Vec3 end, float width, int color) {
		Vec3 dir = end.subtract(start);
		// Skips near-zero beams (under 0.01 blocks long), whose direction cannot be normalized.
		if (dir.lengthSqr() < 1.0e-4)
			return;
		Vec3 axis = dir.normalize();
		// A near-vertical axis would make the cross product with straight up vanish, so the X axis
		// serves as the reference instead.
		Vec3 up = Math.abs(axis.y) > 0.99 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
		Vec3 side1 = axis.cross(up).normalize().scale(width);
		// side2 is perpendicular to both the axis and side1, so the two quads cross at right
		// angles.
		Vec3 side2 = axis.cross(side1).normalize().scale(width);

		Matrix4f m = pose.last().pose();
		// V runs from 0 to the beam length, so the texture repeats once per block instead of
		// stretching.
		float length = (float) dir.length();
		// Alpha is ignored; vertices are always written fully opaque.
		int r = color >> 16 & 0xFF, g = color >> 8 & 0xFF, b = color & 0xFF;
		// Two crossing planes along the beam's line, so it is visible from every angle.
		for (Vec3 side : new Vec3[]{side1, side2}) {
			vertex(consumer, m, start.subtract(side), 0, 0, r, g, b);
			vertex(consumer, m, start.add(side), 1, 0, r, g, b);
			vertex(consumer, m, end.add(side), 1, length, r, g, b);
			vertex(consumer, m, end.subtract(side), 0, length, r, g, b);
		}
	}

	private static void vertex(VertexConsumer consumer, Matrix4f m, Vec3 p, float u, float v, int r, int g, int b) {
		consumer.addVertex(m, (float) p.x, (float) p.y, (float) p.z)
				.setColor(r, g, b, 255)
				.setUv(u, v);
	}
}
