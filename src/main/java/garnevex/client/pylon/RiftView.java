package garnevex.client.pylon;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import garnevex.client.ClientReferences;
import garnevex.client.render.RecordingBufferSource;
import garnevex.client.render.shaders.MORenderTypes;
import garnevex.common.item.ItemDataPad;
import garnevex.common.pylon.DimensionalRifts;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;

/**
 * The data pad's Rift view, drawn in the world: a wireframe field of the
 * rifts around the player, shown while a data pad in either hand shows rifts.
 * <p>
 * The wire is the client rift value plus local ground height, re-sampled when
 * the player moves to another block or the rift key changes.
 */
@EventBusSubscriber(modid = "garnevex", value = Dist.CLIENT)
public final class RiftView {
	private static final int SIZE = 128;
	private static final double HEIGHT = 5.0; // world blocks from base to peak of a full rift

	private static final float[][] POINTS = new float[SIZE][SIZE];
	private static final int[][] GROUND = new int[SIZE][SIZE];
	/**
	 * The MIN_VALUE origin and NaN key force a sample on the first frame. NaN never equals
	 * anything, so a NaN clientRiftKey makes every frame re-sample.
	 */
	private static int originX = Integer.MIN_VALUE;
	private static int originZ;
	private static double key = Double.NaN;

	private RiftView() {
	}

	private static boolean showing(Player player) {
		return ItemDataPad.showsRifts(player.getMainHandItem()) || ItemDataPad.showsRifts(player.getOffhandItem());
	}

	@SubscribeEvent
	public static void submit(SubmitCustomGeometryEvent event) {
		Minecraft mc = Minecraft.getInstance();
		if (mc.player == null || mc.level == null || !showing(mc.player)) {
			return;
		}

		// re-sample when the player's block position or the rift key changes
		int x0 = mc.player.blockPosition().getX() - SIZE / 2;
		int z0 = mc.player.blockPosition().getZ() - SIZE / 2;
		if (x0 != originX || z0 != originZ || key != DimensionalRifts.clientRiftKey) {
			originX = x0;
			originZ = z0;
			key = DimensionalRifts.clientRiftKey;
			for (int px = 0; px < SIZE; px++) {
				for (int pz = 0; pz < SIZE; pz++) {
					float v = DimensionalRifts.clientValueAt(x0 + px, z0 + pz);
					// fade the value out near the window edge so the wire tapers to the ground
					// instead of clipping in a hard square
					float fade = Math.min(Math.min(px, SIZE - 1 - px), Math.min(pz, SIZE - 1 - pz)) / 8.0F;
					POINTS[px][pz] = v * Math.min(1.0F, fade);
					GROUND[px][pz] = mc.level.getHeight(Heightmap.Types.MOTION_BLOCKING, x0 + px, z0 + pz);
				}
			}
		}

		Vec3 camera = event.getLevelRenderState().cameraRenderState.pos;
		RecordingBufferSource buffer = new RecordingBufferSource();
		VertexConsumer lines = buffer.getBuffer(MORenderTypes.LINES_BLENDED);
		PoseStack.Pose pose = event.getPoseStack().last();

		int holo = ClientReferences.Colors.HOLO.getColor();

		// height wire: ground height + rift, from the cached grid
		for (int px = 0; px < SIZE - 1; px++) {
			for (int pz = 0; pz < SIZE - 1; pz++) {
				float v = POINTS[px][pz];
				// Only the cell's own corner is tested, so the zero-faded outer rows and near-zero
				// cells draw nothing.
				if (v <= 0.01F) {
					continue;
				}

				int color = scale(holo, v);

				double wx = x0 + px - camera.x;
				double wz = z0 + pz - camera.z;
				double h00 = heightAt(px, pz) - camera.y;
				double h10 = heightAt(px + 1, pz) - camera.y;
				double h01 = heightAt(px, pz + 1) - camera.y;
				double h11 = heightAt(px + 1, pz + 1) - camera.y;

				line(lines, pose, wx, h00, wz, wx + 1.0, h10, wz, color);
				line(lines, pose, wx + 1.0, h10, wz, wx + 1.0, h11, wz + 1.0, color);
				line(lines, pose, wx + 1.0, h11, wz + 1, wx, h01, wz + 1.0, color);
				line(lines, pose, wx, h01, wz + 1, wx, h00, wz, color);

				// a fat dot at each vertex so the wire reads as nodes on the terrain
				dot(lines, pose, wx, h00, wz, color);
			}
		}

		buffer.submit(event.getSubmitNodeCollector());
	}

	private static double heightAt(int px, int pz) {
		int x = Math.max(0, Math.min(SIZE - 1, px));
		int z = Math.max(0, Math.min(SIZE - 1, pz));
		// The +0.05 lifts the wire just above the sampled surface. A rift value of 1 raises it
		// HEIGHT blocks, and 0.4 raises it 2.
		return GROUND[x][z] + 0.05 + POINTS[x][z] * HEIGHT;
	}

	private static int scale(int rgb, float v) {
		return ((int) (((rgb >> 16) & 0xFF) * v) << 16)
				| ((int) (((rgb >> 8) & 0xFF) * v) << 8)
				| (int) ((rgb & 0xFF) * v);
	}

	/** A small world-space mark at (x,y,z): a line scaled by distance, so it stays legible. */
	private static void dot(VertexConsumer lines, PoseStack.Pose pose, double x, double y, double z, int color) {
		double dist = Math.sqrt(x * x + y * y + z * z);
		if (dist < 0.05) {
			return;
		}
		// a horizontal direction perpendicular to the view direction
		double sx = -z, sz = x;
		double slen = Math.sqrt(sx * sx + sz * sz);
		if (slen < 1.0E-4) {
			sx = 1.0;
			sz = 0.0;
			slen = 1.0;
		}
		// Half-length grows with distance so the dot keeps a similar on-screen size. At 100 blocks
		// it is 0.39 blocks.
		double size = dist * 0.0039; // scaled with distance
		double ex = sx / slen * size, ez = sz / slen * size;
		line(lines, pose, x - ex, y, z - ez, x + ex, y, z + ez, color, 6.0F);
	}

	private static void line(VertexConsumer lines, PoseStack.Pose pose, double x0, double y0, double z0, double x1, double y1, double z1, int color) {
		line(lines, pose, x0, y0, z0, x1, y1, z1, color, 1.0F);
	}

	private static void line(VertexConsumer lines, PoseStack.Pose pose, double x0, double y0, double z0, double x1, double y1, double z1, int color, float width) {
		float nx = (float) (x1 - x0);
		float ny = (float) (y1 - y0);
		float nz = (float) (z1 - z0);
		float length = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
		if (length < 1.0E-6F) {
			return;
		}
		nx /= length;
		ny /= length;
		nz /= length;
		int argb = 0xFF000000 | color;
		lines.addVertex(pose.pose(), (float) x0, (float) y0, (float) z0)
				.setColor(argb).setNormal(pose, nx, ny, nz).setLineWidth(width);
		lines.addVertex(pose.pose(), (float) x1, (float) y1, (float) z1)
				.setColor(argb).setNormal(pose, nx, ny, nz).setLineWidth(width);
	}
}
