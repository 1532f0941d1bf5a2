package garnevex.client.android;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import garnevex.core.packet.type.clientbound.android.PacketAndroidVisuals;

import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

import org.joml.Vector3f;

/**
 * Renders the tritanium spine android part: a stack of four small cuboids down the back of the
 * player's body, each tilted 25° about X and attached to the body model part.
 *
 * <p>Invisible players and players without the spine are skipped.
 */
public class TritaniumSpineLayer extends RenderLayer<AvatarRenderState, PlayerModel> {
	public static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(
			"garnevex", "textures/models/android/tritanium_spine.png");

	/** Slice size in blocks. */
	private static final float SX = 0.10f, SY = 0.10f, SZ = 0.20f;
	/** Reference height the slice Y offsets are added to. */
	private static final float ORIGIN = 1.55f;
	/** Top of the body part in the same frame. */
	private static final float BODY_TOP = 1.5f;

	/** Per-face corners as unit-box x, y, z followed by u, v; normals are oriented outward when drawn. */
	private static final float[][][] FACES = {
			{{0, 0, 0, 0, 0.5f}, {1, 0, 0, 0, 0}, {1, 0, 1, 1, 0}, {0, 0, 1, 1, 0.5f}},
			{{1, 1, 0, 1, 0.5f}, {0, 1, 0, 1, 0}, {0, 1, 1, 0, 0}, {1, 1, 1, 0, 0.5f}},
			{{0, 0, 0, 0, 0}, {0, 0, 1, 1, 0}, {0, 1, 1, 1, 0.5f}, {0, 1, 0, 0, 0.5f}},
			{{1, 0, 1, 1, 0}, {1, 0, 0, 0, 0}, {1, 1, 0, 0, 0.5f}, {1, 1, 1, 1, 0.5f}},
			{{0, 0, 0, 0, 0.5f}, {0, 1, 0, 0, 1}, {1, 1, 0, 0.5f, 1}, {1, 0, 0, 0.5f, 0.5f}}
	};

	public TritaniumSpineLayer(RenderLayerParent<AvatarRenderState, PlayerModel> renderer) {
		super(renderer);
	}

	@Override
	public void submit(PoseStack poseStack, SubmitNodeCollector collector, int packedLight, AvatarRenderState state,
					   float yRot, float xRot) {
		// Either check alone skips the layer; nothing is pushed yet, so the early return leaves
		// the pose stack untouched.
		if (state.isInvisible || !AndroidVisuals.has(state, PacketAndroidVisuals.SPINE))
			return;
		// The push is paired with the pop below so the body transform stays out of later layers.
		poseStack.pushPose();
		// Applying the body part's transform makes the spine follow the body's pose and rotation.
		this.getParentModel().body.translateAndRotate(poseStack);
		
		collector.submitCustomGeometry(poseStack, RenderTypes.entityCutout(TEXTURE), (pose, vertexConsumer) -> {
			drawSpine(pose, vertexConsumer, packedLight);
		});

		poseStack.popPose();
	}

	private static void drawSpine(com.mojang.blaze3d.vertex.PoseStack.Pose pose, VertexConsumer vertexConsumer, int packedLight) {
		// 25° tilt about X for every slice.
		double angle = Math.toRadians(25);
		// All four slices share one tilt, so cos and sin are computed once.
		float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);

		for (int i = 0; i < 4; i++) {
			// Slices step down the back 0.15 apart: ty is -0.75, -0.60, -0.45, -0.30.
			float tx = -0.05f, ty = -0.75f + i * 0.15f;
			// The middle slices sit further back, forming an arc: tz is about -0.229, -0.248,
			// -0.248, -0.229.
			float tz = (float) (-0.2 - Math.sin((i + 1) / 5.0 * Math.PI) * 0.05);
			// Centre of the slice box, used to turn each face's normal outward.
			Vector3f centre = toBody(tx, ty, tz, 0.05f, 0.05f, 0.1f, cos, sin);
			for (float[][] face : FACES) {
				Vector3f[] v = new Vector3f[4];
				for (int k = 0; k < 4; k++)
					v[k] = toBody(tx, ty, tz, face[k][0] * SX, face[k][1] * SY, face[k][2] * SZ, cos, sin);
				// The cross product of two edges gives the face normal, but its sign follows the
				// corner order.
				Vector3f normal = new Vector3f(v[1]).sub(v[0]).cross(new Vector3f(v[3]).sub(v[0])).normalize();
				Vector3f out = new Vector3f(v[0]).add(v[2]).mul(0.5f).sub(centre);
				// toBody mirrors the stack, so corner order can't fix the sign; flip until the
				// normal points away from the slice centre.
				if (normal.dot(out) < 0) normal.negate();
				for (int k = 0; k < 4; k++) {
					vertexConsumer.addVertex(pose, v[k].x, v[k].y, v[k].z)
							.setColor(-1)
							.setUv(face[k][3], face[k][4])
							.setOverlay(OverlayTexture.NO_OVERLAY)
							.setLight(packedLight)
							.setNormal(pose, normal.x, normal.y, normal.z);
				}
			}
		}
	}

	/** Maps a point of the tilted slice stack into the body frame used by {@code ModelPart.translateAndRotate}. */
	private static Vector3f toBody(float tx, float ty, float tz, float cx, float cy, float cz, float cos, float sin) {
		// The slice offset is tilted about X, then moved to the slice origin.
		float x = tx + cx;
		float y = ty + (cy * cos - cz * sin);
		float z = tz + (cy * sin + cz * cos);
		// Negating x and z and turning y into a drop below BODY_TOP mirrors the point. Example: ty
		// -0.75 with cy 0 gives 1.5 - 0.8 = 0.7.
		return new Vector3f(-x, BODY_TOP - (ORIGIN + y), -z);
	}
}
