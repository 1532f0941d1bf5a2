/*
 * Keeps two static lists of short-lived line effects, lightning arcs and area rings, that callers
 * add through arc and ring. The client tick handler ages every entry, removes it once it passes
 * its lifetime, and empties both lists while no level is loaded. Each geometry submit rebuilds
 * every shape from its seed plus its current age, so a shape holds steady between ticks and
 * changes on the next one. All segments are stored in world space, shifted by the camera position,
 * and recorded into one additive line buffer that is submitted at the end.
 */
package garnevex.client.pylon;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import garnevex.client.render.RecordingBufferSource;
import garnevex.client.render.shaders.MORenderTypes;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;

/**
 * Short-lived line effects drawn in the world for a few ticks.
 * Both kinds animate from their age and a stored seed:
 * <ul>
 * <li>{@linkplain #arc lightning arcs} — jagged bolts between two points.</li>
 * <li>{@linkplain #ring area rings} — noisy circular outlines that grow over
 *     their lifetime.</li>
 * </ul>
 * All state is client-only.
 */
@EventBusSubscriber(modid = "garnevex", value = Dist.CLIENT)
public final class PylonEffects {
	// client ticks
	private static final int ARC_LIFE = 6;
	/**
	 * Ring lifetimes run from 10 to 19 ticks, because nextInt(10) returns 0 through 9.
	 */
	private static final int RING_LIFE_MIN = 10;
	private static final int RING_LIFE_RANGE = 10;

	/**
	 * Age is a one-element array so that tick can advance it in place without rebuilding the
	 * record.
	 */
	private record Arc(Vec3 from, Vec3 to, int color, long seed, int[] age) {
	}

	private record Ring(Vec3 center, float randomness, float animationSpeed, float scale, float changeRate, int color, long seed, int lifetime, int[] age) {
	}

	private static final List<Arc> ARCS = new ArrayList<>();
	private static final List<Ring> RINGS = new ArrayList<>();
	private static final Random RANDOM = new Random();

	private PylonEffects() {
	}

	/**
	 * Spawn a new lightning arc between the two points.
	 */
	public static void arc(Vec3 from, Vec3 to, int color) {
		ARCS.add(new Arc(from, to, color, RANDOM.nextLong(), new int[1]));
	}

	/**
	 * Spawn a new area ring with a random seed and lifetime.
	 */
	public static void ring(Vec3 center, float randomness, float animationSpeed, float scale, float changeRate, int color) {
		RINGS.add(new Ring(center, randomness, animationSpeed, scale, changeRate, color, RANDOM.nextLong(), RING_LIFE_MIN + RANDOM.nextInt(RING_LIFE_RANGE), new int[1]));
	}

	@SubscribeEvent
	public static void tick(ClientTickEvent.Post event) {
		Iterator<Arc> arcs = ARCS.iterator();
		while (arcs.hasNext()) {
			// The age is incremented before the check, so an arc is removed on the tick it reaches
			// 7 and lives for 6 ticks.
			if (++arcs.next().age()[0] > ARC_LIFE) {
				arcs.remove();
			}
		}

		Iterator<Ring> rings = RINGS.iterator();
		while (rings.hasNext()) {
			Ring ring = rings.next();
			if (++ring.age()[0] > ring.lifetime()) {
				rings.remove();
			}
		}

		// no level loaded, so drop all arcs/rings
		if (Minecraft.getInstance().level == null) {
			ARCS.clear();
			RINGS.clear();
		}
	}

	@SubscribeEvent
	public static void submit(SubmitCustomGeometryEvent event) {
		// Returns early so that no buffer is built or submitted when there is nothing to draw.
		if (ARCS.isEmpty() && RINGS.isEmpty()) {
			return;
		}

		Vec3 camera = event.getLevelRenderState().cameraRenderState.pos;
		RecordingBufferSource buffer = new RecordingBufferSource();
		VertexConsumer lines = buffer.getBuffer(MORenderTypes.LINES_ADDITIVE);
		PoseStack.Pose pose = event.getPoseStack().last();

		for (Arc arc : ARCS) {
			// Seeding with seed plus age gives the same bolt on every frame within one tick and a
			// new bolt on each tick.
			Random random = new Random(arc.seed() + arc.age()[0]);

			// subdivide the from→to line by midpoint displacement
			List<Vec3> points = new ArrayList<>(List.of(arc.from(), arc.to()));
			// The displacement starts at 15% of the arc length and halves after each pass. For a
			// 10-block arc the spread is 1.5, then 0.75, 0.375 and 0.1875, and the points grow
			// 2→3→5→9→17, giving 16 segments.
			double step = arc.from().distanceTo(arc.to()) * 0.15;
			for (int pass = 0; pass < 4; pass++) {
				List<Vec3> next = new ArrayList<>();
				for (int i = 0; i < points.size() - 1; i++) {
					Vec3 a = points.get(i);
					Vec3 b = points.get(i + 1);
					next.add(a);
					next.add(a.add(b).scale(0.5).add(
							random.nextGaussian() * step,
							random.nextGaussian() * step,
							random.nextGaussian() * step));
				}
				// The inner loop adds only each segment's start point, so the final endpoint has
				// to be appended here.
				next.add(points.get(points.size() - 1));
				points = next;
				step *= 0.5;
			}

			for (int i = 0; i < points.size() - 1; i++) {
				line(lines, pose, points.get(i).subtract(camera), points.get(i + 1).subtract(camera), arc.color());
			}
		}

		final int vertices = 48;
		for (Ring ring : RINGS) {
			// The radius grows linearly from scale to scale plus changeRate. With scale 2,
			// changeRate 3, lifetime 12 and age 6, the radius is 3.5.
			float radius = ring.scale() + ring.age()[0] / (float) ring.lifetime() * ring.changeRate();
			// The product is truncated, so with an animationSpeed of 0.5, ages 2 and 3 both give 1
			// and the noise changes only every other tick.
			Random random = new Random((long) (ring.age()[0] * ring.animationSpeed()) + ring.seed());
			Vec3[] loop = new Vec3[vertices];
			for (int i = 0; i < vertices; i++) {
				double angle = 2 * Math.PI * i / vertices;
				double distance = radius + random.nextGaussian() * ring.randomness();
				double height = random.nextGaussian() * ring.randomness() * 1.5;
				loop[i] = ring.center().add(Math.sin(angle) * distance, height, Math.cos(angle) * distance)
						.subtract(camera);
			}

			for (int i = 0; i < vertices; i++) {
				// The modulo joins the last vertex back to the first, which closes the loop.
				line(lines, pose, loop[i], loop[(i + 1) % vertices], ring.color());
			}
		}

		buffer.submit(event.getSubmitNodeCollector());
	}

	private static void line(VertexConsumer lines, PoseStack.Pose pose, Vec3 a, Vec3 b, int color) {
		float nx = (float) (b.x - a.x);
		float ny = (float) (b.y - a.y);
		float nz = (float) (b.z - a.z);
		float length = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
		// Near-zero segments are skipped because their direction cannot be normalized into a
		// normal.
		if (length < 1.0E-6F) {
			return;
		}

		nx /= length;
		ny /= length;
		nz /= length;
		// Alpha is forced to opaque, so callers pass RGB and any alpha bits in color are
		// overwritten.
		int argb = 0xFF000000 | color;
		lines.addVertex(pose.pose(), (float) a.x, (float) a.y, (float) a.z)
				.setColor(argb).setNormal(pose, nx, ny, nz).setLineWidth(2);
		lines.addVertex(pose.pose(), (float) b.x, (float) b.y, (float) b.z)
				.setColor(argb).setNormal(pose, nx, ny, nz).setLineWidth(2);
	}
}
