package garnevex.client.quest;

import garnevex.client.screen.ScreenDialog;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Marker;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderFrameEvent;

@EventBusSubscriber(modid = "garnevex", value = Dist.CLIENT)
public final class DialogCamera {

	//eye height above where the npc stands, player included
	private static final double EYE = 1.62;

	private static Marker camera;

	private DialogCamera() {
	}

	@SubscribeEvent
	public static void frame(RenderFrameEvent.Pre event) {
		Minecraft mc = Minecraft.getInstance();
		if (mc.player == null || mc.level == null) {
			camera = null;
			return;
		}
		Entity npc = mc.gui.screen() instanceof ScreenDialog dialog ? mc.level.getEntity(dialog.npcId()) : null;
		if (npc == null) {
			//no dialog open: give the camera back, once
			if (camera != null && mc.getCameraEntity() == camera) {
				mc.setCameraEntity(mc.player);
			}
			camera = null;
			return;
		}
		// a marker belongs to one level, so a new one is made after the level changes
		if (camera == null || camera.level() != mc.level) {
			camera = new Marker(EntityTypes.MARKER, mc.level);
		}

		float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
		Vec3 npcPos = npc.getPosition(partialTick);
		Vec3 player = mc.player.getPosition(partialTick);
		place(((ScreenDialog) mc.gui.screen()).shot(), npcPos, player);
		// the position is already interpolated for this frame, so the old position is set equal to
		// it to stop the renderer from blending in the previous frame
		camera.setOldPosAndRot();
		if (mc.getCameraEntity() != camera) {
			mc.setCameraEntity(camera);
		}
	}

	//positions and aims the camera for the given shot, pulled out of any wall in the way
	private static void place(String shot, Vec3 npcPos, Vec3 playerPos) {
		Vec3 line = playerPos.subtract(npcPos);
		// at least 0.01, because the shoulder offset is divided by this distance
		double distance = Math.max(0.01, line.length());
		//horizontal facing: from the npc toward the player
		Vec3 facing = new Vec3(line.x, 0, line.z);
		// if the player is straight above or below the npc, there is no horizontal direction, so
		// +z is used instead
		facing = facing.lengthSqr() < 1.0E-6 ? new Vec3(0, 0, 1) : facing.normalize();
		// the npc's right, so the player's left as he looks at the npc
		Vec3 right = facing.cross(new Vec3(0, 1, 0));
		Vec3 eye = new Vec3(0, EYE, 0);

		Vec3 at;
		Vec3 toward;
		switch (shot) {
			case "close_up", "dramatic_close_up" -> {
				//pulled in to frame the npc's head and shoulders, not the side of a wall
				double max = shot.equals("close_up") ? 1.5 : 1.2;
				// for example, at a distance of 5 the pull is 1.5 for close_up and 1.2 for
				// dramatic_close_up
				double pull = Mth.clamp(distance, 0.3, max);
				Vec3 head = npcPos.add(eye);
				at = clip(head, head.add(facing.scale(pull))).subtract(eye).subtract(0, 0.1, 0).add(right.scale(0.1));
				toward = head;
			}
			case "from_behind_left_far", "from_behind_left_close",
				 "from_behind_right_far", "from_behind_right_close" -> {
				//over the player's shoulder, towards the npc
				boolean close = shot.endsWith("close");
				double distanceBehind = close ? 2.0 : 3.0;
				double lateral = switch (shot) {
					case "from_behind_left_close", "from_behind_left_far" -> 4.0;
					default -> -8.0;
				};
				// the side offset shrinks with distance: a lateral of 8 at a distance of 4 moves 2
				// blocks along right
				Vec3 side = playerPos.add(right.scale(lateral / distance)).add(eye);
				Vec3 raw = playerPos.add(eye);
				// facing points away from the npc, so the camera moves behind the player, and the
				// path is clipped at eye height
				Vec3 clipped = clip(raw, side.add(facing.scale(distanceBehind)));
				at = clipped.subtract(eye);
				toward = npcPos.add(eye);
			}
			default -> {
				//wide: beside the pair, facing the point between them
				boolean opposite = shot.equals("wide_opposite");
				Vec3 between = npcPos.add(playerPos.subtract(npcPos).scale(0.5)).add(0, 0.22, 0);
				Vec3 side = facing.cross(new Vec3(0, opposite ? -1 : 1, 0)).normalize();
				// at least 1.5 blocks out: a distance of 6 gives 3
				double pull = Math.max(1.5, distance / 2);
				Vec3 raw = between.add(eye);
				at = clip(raw, between.add(eye).add(side.scale(pull))).subtract(eye);
				toward = between.add(eye);
			}
		}

		// at is kept one eye height low, so adding eye back gives the clipped eye-level point
		camera.setPos(at.x + eye.x, at.y + eye.y, at.z + eye.z);
		Vec3 dir = toward.subtract(at.add(eye));
		double horizontal = Math.sqrt(dir.x * dir.x + dir.z * dir.z);
		// Minecraft yaw 0 faces +z, hence the -90 after atan2(z, x); pitch is negated because
		// looking up is negative
		camera.setYRot((float) (Mth.atan2(dir.z, dir.x) * Mth.RAD_TO_DEG) - 90);
		camera.setXRot((float) -(Mth.atan2(dir.y, horizontal) * Mth.RAD_TO_DEG));
	}

	private static Vec3 clip(Vec3 from, Vec3 to) {
		ClientLevel level = Minecraft.getInstance().level;
		BlockHitResult hit = level.clip(new ClipContext(from, to, ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, camera));
		if (hit.getType() == HitResult.Type.MISS) {
			return to;
		}
		Vec3 back = from.subtract(hit.getLocation());
		double pullBack = back.length();
		// if the start is already inside a block, the hit is returned as it is, which also avoids
		// dividing by zero
		if (pullBack < 1.0E-6) {
			return hit.getLocation();
		}
		//step back from the hit towards the start, by at most 0.2
		return hit.getLocation().add(back.scale(Math.min(0.2, pullBack) / pullBack));
	}
}
