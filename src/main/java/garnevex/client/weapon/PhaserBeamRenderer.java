package garnevex.client.weapon;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import garnevex.client.render.RecordingBufferSource;
import garnevex.client.render.shaders.MORenderTypes;
import garnevex.common.item.tools.electric.ItemEnergyWeapon;
import garnevex.common.item.tools.electric.ItemOmniTool;
import garnevex.common.item.tools.electric.ItemPhaser;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;

import org.joml.Matrix4f;

/**
 * Draws the energy beam between a firing weapon's muzzle and its target.
 */
@EventBusSubscriber(modid = "garnevex", value = Dist.CLIENT)
public final class PhaserBeamRenderer {

	private static final RenderType BEAM = MORenderTypes.hologram(
			Identifier.fromNamespaceAndPath("garnevex", "textures/fx/plasmabeam.png"));

	private PhaserBeamRenderer() {
	}

	@SubscribeEvent
	public static void onSubmit(SubmitCustomGeometryEvent event) {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.level == null)
			return;

		// Beams are recorded into a buffer source and submitted to the node collector at the end.
		Vec3 camera = event.getLevelRenderState().cameraRenderState.pos;
		float partialTick = minecraft.getDeltaTracker().getGameTimeDeltaPartialTick(false);
		RecordingBufferSource buffers = null;
		// Each player using a beam-active energy weapon gets one beam; all beams share one buffer.
		for (Player player : minecraft.level.players()) {
			ItemStack stack = player.isUsingItem() ? player.getItemInHand(player.getUsedItemHand()) : ItemStack.EMPTY;
			if (!player.isUsingItem() || !(stack.getItem() instanceof ItemEnergyWeapon weapon) || !ItemEnergyWeapon.isBeamActive(minecraft.level, stack))
				continue;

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
				// skips this player.
				HitResult hit = player.pick(weapon.range(stack), 1.0f, false);
				if (hit.getType() != HitResult.Type.BLOCK)
					continue;
				end = hit.getLocation();
				color = weapon.color(stack);
				width = 0.07f;
			} else {
				continue;
			}
			// Created lazily so frames with no active beam submit nothing.
			if (buffers == null)
				buffers = new RecordingBufferSource();
			// Only the local player in first person counts as first person; every other player's
			// beam starts from the third-person muzzle.
			boolean thirdPerson = player != minecraft.player || !minecraft.options.getCameraType().isFirstPerson();
			// Scoped rifles bring the muzzle in line with the zoomed-in view (see WeaponAimHandler).
			float aim = thirdPerson ? 0.0f : WeaponAimHandler.zoomAmount(partialTick);
			Vec3 start = ItemEnergyWeapon.getMuzzle(player, player.getUsedItemHand(), partialTick, thirdPerson, aim).subtract(camera);
			// Both ends are drawn relative to the camera.
			drawBeam(buffers.getBuffer(BEAM), event.getPoseStack(), start, end.subtract(camera), width, color);
		}
		// Submission happens once, after every beam has been recorded.
		if (buffers != null)
			buffers.submit(event.getSubmitNodeCollector());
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
