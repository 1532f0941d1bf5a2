/*
 * Draws a translucent holographic bubble around each player whose cached visuals mask has the
 * shield bit, plus short-lived spheres turned toward recorded hits. renderLevel passes each frame
 * to render. render loads the two OBJ meshes once, updates the local player's fade, and records
 * every draw into a fresh RecordingBufferSource that is submitted after terrain. addHit and the
 * client tick share the static HITS map: hits are added with HIT_TICKS of life, counted down each
 * tick and dropped at zero, and the whole map is cleared when the client level changes. Mesh turns
 * an OBJ file into one flat float array and emits each triangle as four vertices.
 */
package garnevex.client.android;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import garnevex.GarneVex;
import garnevex.client.ClientReferences;
import garnevex.client.render.RecordingBufferSource;
import garnevex.client.render.shaders.MORenderTypes;
import garnevex.core.event.handler.client.AbstractRenderLevelStageHandler;
import garnevex.core.packet.type.clientbound.android.PacketAndroidVisuals;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Renders every shield-equipped android with the shield mesh, plus 3D damage ripples. */
@EventBusSubscriber(modid = "garnevex", value = Dist.CLIENT)
public class AndroidShieldRender extends AbstractRenderLevelStageHandler {
    /**
     * Every texture and model below lives in the garnevex namespace.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("garnevex", path);
    }

    private static final Identifier SHIELD_TEX = id("textures/fx/shield.png");
    private static final Identifier DAMAGE_TEX = id("textures/fx/shield_damage.png");
    private static final Identifier FORCEFIELD_TEX = id("textures/fx/forcefield_plasma.png");
    private static final Identifier PLASMA_TEX = id("textures/fx/forcefield_plasma_2.png");
    private static final Identifier SHIELD_MODEL = id("models/fx/shield_sphere.obj");
    private static final Identifier SPHERE_MODEL = id("models/fx/sphere.obj");

    /**
     * Lifetime of a ripple in client ticks, and also the divisor that turns the ticks left into a
     * fade fraction.
     */
    private static final int HIT_TICKS = 10;
    /**
     * Both meshes stay null until the first render that can load them.
     */
    private static Mesh shieldMesh;
    private static Mesh sphereMesh;
    /**
     * Latches after a load exception so loading is not retried on every frame.
     */
    private static boolean meshesFailed;

    /** entity id to active ripples, each {x, y, z, ticksLeft}. */
    private static final Map<Integer, List<float[]>> HITS = new HashMap<>();
    /**
     * Level seen on the previous tick; a different reference means entity ids in HITS no longer
     * apply.
     */
    private static ClientLevel lastLevel;
    /**
     * Fade of the local player's shield, kept in 0..1 by updateOwnOpacity.
     */
    private static float ownOpacity;
    /**
     * Zero means no frame has been timed yet, so the first frame advances the fade by nothing.
     */
    private static long lastFrameNanos;

    /**
     * Single handler instance that the static renderLevel entry point reuses every frame.
     */
    private static final AndroidShieldRender INSTANCE = new AndroidShieldRender();

    /** Draws this frame's shields; the client start calls it when the level's custom geometry is submitted. */
    public static void renderLevel(PoseStack pose, SubmitNodeCollector collector) {
        // The camera position is passed on because render draws everything relative to it.
        Minecraft minecraft = Minecraft.getInstance();
        INSTANCE.render(collector, pose, minecraft.gameRenderer.mainCamera().position(), minecraft,
                minecraft.getDeltaTracker().getGameTimeDeltaPartialTick(false));
    }

    /** Adds a damage ripple for entityId, pointing toward the given offset. */
    public static void addHit(int entityId, float x, float y, float z) {
        // Duplicate hits on one entity are kept, each as its own ripple; the tick count is stored
        // as a float in slot 3.
        HITS.computeIfAbsent(entityId, k -> new ArrayList<>())
            .add(new float[] {x, y, z, HIT_TICKS});
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        ClientLevel level = Minecraft.getInstance().level;
        // Any change of level, including to null when leaving a world, drops every ripple.
        if (level != lastLevel) {
            HITS.clear();
            lastLevel = level;
        }

        Iterator<List<float[]>> lists = HITS.values().iterator();
        while (lists.hasNext()) {
            List<float[]> hits = lists.next();
            // The count is decremented before the test, so a hit added with 10 is removed on the
            // tenth tick after it was added.
            hits.removeIf(hit -> --hit[3] <= 0);
            if (hits.isEmpty()) {
                // Removing emptied lists keeps ids of entities that are no longer hit out of the
                // map.
                lists.remove();
            }
        }
    }

    @Override
    public void render(
            SubmitNodeCollector collector,
            PoseStack matrix,
            Vec3 cam,
            Minecraft minecraft,
            float partial) {
        ClientLevel level = minecraft.level;
        Player self = minecraft.player;
        // Nothing is drawn once mesh loading has failed.
        if (level == null || self == null || !loadMeshes(minecraft)) {
            return;
        }

        // Runs every frame, even when the shield bit is off, so the local shield keeps fading out
        // after being switched off.
        updateOwnOpacity(self);

        RecordingBufferSource buffer = new RecordingBufferSource();
        double time = level.getGameTime() + partial;

        for (Player player : level.players()) {
            // bit 2 of the visuals mask: shield active
            boolean on = (AndroidVisuals.get(player.getId()) & PacketAndroidVisuals.SHIELD) != 0;
            boolean isOwn = player == self;
            // Only the local player fades; other players switch straight between 0 and 1.
            float opacity = isOwn ? ownOpacity : on ? 1 : 0;
            if (opacity <= 0) {
                continue;
            }

            // Only first person counts as inside; in third person the local shield is drawn culled
            // like everyone else's.
            boolean inside = isOwn && minecraft.options.getCameraType() == CameraType.FIRST_PERSON;
            renderShield(matrix, buffer, player, cam, partial, time, opacity, inside);
        }

        buffer.submitAfterTerrain(collector);
    }

    private void renderShield(PoseStack matrix, RecordingBufferSource buffer,
            Player player, Vec3 cam, float partial, double time, float opacity, boolean self) {
        // Position interpolated by the partial tick, so the bubble moves smoothly between ticks.
        Vec3 pos = player.getPosition(partial);
        // HOLO color split into 0..1 channels, which Mesh.draw scales by each layer's strength.
        float[] holo = new float[] {
            ClientReferences.Colors.HOLO.getRInt() / 255f,
            ClientReferences.Colors.HOLO.getGInt() / 255f,
            ClientReferences.Colors.HOLO.getBInt() / 255f
        };

        // Pushed so that every transform below is undone by the pop at the end.
        matrix.pushPose();
        // centred half a block below eye height
        matrix.translate(pos.x - cam.x, pos.y + player.getEyeHeight() - 0.5D - cam.y, pos.z - cam.z);
        matrix.scale(3f, 3f, 3f);
        // lean with the player's motion
        double motionX = player.getX() - player.xo;
        double motionZ = player.getZ() - player.zo;
        matrix.mulPose(Axis.XN.rotationDegrees((float) (motionZ * 45D)));
        matrix.mulPose(Axis.ZP.rotationDegrees((float) (motionX * 45D)));

        // seen from inside, back faces must show too
        RenderType shieldType =
                self ? MORenderTypes.hologram(SHIELD_TEX) : MORenderTypes.hologramCulled(SHIELD_TEX);
        // Strength 0.2 times opacity scales the rgb while alpha stays 1, so the fade works by
        // darkening the color.
        shieldMesh.draw(
                matrix.last(), buffer.getBuffer(shieldType), holo, 0.2f * opacity);

        // 3D damage ripples: the sphere turned toward each hit, fading out over its lifetime.
        List<float[]> hits = HITS.get(player.getId());
        if (hits != null) {
            for (float[] hit : hits) {
                Vector3f dir = new Vector3f(hit[0], hit[1], hit[2]);
                // A zero offset has no direction to normalize, so that hit is skipped.
                if (dir.lengthSquared() < 1.0E-6f) {
                    continue;
                }
                dir.normalize();
                // Remaining life as a fraction, for example 4 ticks left with partial 0.5 gives
                // 3.5 / 10 = 0.35, then scaled by the shield opacity; max keeps it from going
                // negative.
                float percent = Math.max(0f, (hit[3] - partial) / HIT_TICKS) * opacity;
                matrix.pushPose();
                // Turns the sphere so its +X axis points along the hit direction.
                matrix.mulPose(new Quaternionf().rotationTo(new Vector3f(1, 0, 0), dir));
                sphereMesh.draw(matrix.last(), buffer.getBuffer(MORenderTypes.hologram(DAMAGE_TEX)),
                        holo, percent);
                matrix.popPose();
            }
        }

        // A second fill on the big sphere with the force field texture.
        matrix.scale(1.02f, 1.02f, 1.02f);
        sphereMesh.draw(matrix.last(),
                buffer.getBuffer(MORenderTypes.hologram(FORCEFIELD_TEX)), holo, 0.1f * opacity);
        // A slowly drifting plasma sphere.
        matrix.pushPose();
        // The angle in degrees is time × 0.005, and the axis (sin, cos, 0) always has length 1
        // while it swings slowly around the Z axis.
        matrix.mulPose(new Quaternionf().rotationAxis((float) Math.toRadians(time * 0.005D),
                (float) Math.sin(time * 0.01D), (float) Math.cos(time * 0.01D), 0f));
        // Together with the earlier scales, the plasma layer ends at 3 × 1.02 × 1.01 ≈ 3.09.
        matrix.scale(1.01f, 1.01f, 1.01f);
        sphereMesh.draw(matrix.last(), buffer.getBuffer(MORenderTypes.hologram(PLASMA_TEX)),
                holo, 0.05f * opacity);
        matrix.popPose();

        // Matches the push at the start, so the caller's pose is left unchanged.
        matrix.popPose();
    }

    /** Shield opacity of the local player, fading in and out with frame time. */
    private static void updateOwnOpacity(Player self) {
        long now = System.nanoTime();
        // Elapsed frame time in ticks, at 50 ms per tick, capped at 5 so a long stall does not
        // jump the fade. For example a 16.7 ms frame gives about 0.33 ticks.
        float ticks = lastFrameNanos == 0L ? 0f : Math.min(5f, (now - lastFrameNanos) / 50_000_000f);
        lastFrameNanos = now;
        boolean on = (AndroidVisuals.get(self.getId()) & PacketAndroidVisuals.SHIELD) != 0;
        // Fade-in gains 0.1 per tick (10 ticks from 0 to 1), and fade-out loses 0.2 per tick (5
        // ticks).
        ownOpacity = on ? Math.min(1f, ownOpacity + ticks * 0.1f) : Math.max(0f, ownOpacity - ticks * 0.2f);
    }

    private static boolean loadMeshes(Minecraft minecraft) {
        if (shieldMesh != null && sphereMesh != null) {
            return true;
        }
        if (meshesFailed) {
            return false;
        }

        // If only the first mesh loads before an exception, meshesFailed still blocks later calls,
        // so the half-loaded state is never drawn.
        try {
            shieldMesh = Mesh.load(minecraft, SHIELD_MODEL);
            sphereMesh = Mesh.load(minecraft, SPHERE_MODEL);
            return true;
        } catch (Exception e) {
            meshesFailed = true;
            GarneVex.LOGGER.error("Could not load the android shield models", e);
            return false;
        }
    }

    /** A triangulated OBJ as a flat {x,y,z,u,v,nx,ny,nz} per-vertex array. */
    public static final class Mesh {
        /**
         * Eight floats per vertex and three vertices per triangle, so each triangle takes 24
         * floats.
         */
        private final float[] data;

        private Mesh(float[] data) {
            this.data = data;
        }

        /**
         * Returns the array itself, so writes through it change what draw emits.
         */
        public float[] data() {
            return data;
        }

        /**
         * Reads the resource line by line. Positions, uvs and normals are collected in file order
         * and looked up by 1-based face indices. Lines with other keywords, and blank lines, fall
         * to the empty default.
         */
        public static Mesh load(Minecraft minecraft, Identifier location) throws Exception {
            List<float[]> v = new ArrayList<>();
            List<float[]> vt = new ArrayList<>();
            List<float[]> vn = new ArrayList<>();
            List<Float> out = new ArrayList<>();

            try (BufferedReader reader = new BufferedReader(new InputStreamReader(minecraft.getResourceManager().open(location), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Splitting on runs of whitespace puts the keyword in s[0] and its values
                    // after it.
                    String[] s = line.trim().split("\\s+");
                    switch (s[0]) {
                        case "v" -> v.add(new float[] {
                            Float.parseFloat(s[1]), Float.parseFloat(s[2]), Float.parseFloat(s[3])
                        });
                        // flip V into texture space
                        case "vt" -> vt.add(new float[] {
                            Float.parseFloat(s[1]), 1f - Float.parseFloat(s[2])
                        });
                        case "vn" -> vn.add(new float[] {
                            Float.parseFloat(s[1]), Float.parseFloat(s[2]), Float.parseFloat(s[3])
                        });
                        case "f" -> {
                            // fan-triangulate the face
                            for (int i = 2; i < s.length - 1; i++) {
                                for (String corner : new String[] {s[1], s[i], s[i + 1]}) {
                                    // A corner such as "3//5" splits into {"3", "", "5"}, so the
                                    // empty uv slot falls back to (0, 0).
                                    String[] idx = corner.split("/");
                                    float[] p = v.get(Integer.parseInt(idx[0]) - 1);
                                    float[] t = idx.length > 1 && !idx[1].isEmpty()
                                            ? vt.get(Integer.parseInt(idx[1]) - 1) : new float[2];
                                    // A corner with no normal gets straight up (0, 1, 0).
                                    float[] n = idx.length > 2 && !idx[2].isEmpty()
                                            ? vn.get(Integer.parseInt(idx[2]) - 1) : new float[] {0f, 1f, 0f};
                                    for (float f : p) out.add(f);
                                    out.add(t[0]);
                                    out.add(t[1]);
                                    for (float f : n) out.add(f);
                                }
                            }
                        }
                        default -> {
                        }
                    }
                }
            }

            // The boxed list is copied into a primitive array once, so draw reads plain floats.
            float[] data = new float[out.size()];
            for (int i = 0; i < data.length; i++) {
                data[i] = out.get(i);
            }
            return new Mesh(data);
        }

        /**
         * multiply scales only the color; alpha is always written as 1.
         */
        void draw(PoseStack.Pose pose, VertexConsumer consumer, float[] rgb, float multiply) {
            float r = rgb[0] * multiply;
            float g = rgb[1] * multiply;
            float b = rgb[2] * multiply;
            // each triangle as a quad with its last corner repeated
            for (int tri = 0; tri < data.length; tri += 8 * 3) {
                for (int k = 0; k < 4; k++) {
                    // Math.min(k, 2) picks corners 0, 1, 2, 2, so every triangle gives four
                    // vertices.
                    int o = tri + Math.min(k, 2) * 8;
                    // Light 0xF000F0 with no overlay, so the shield keeps the same brightness
                    // whatever the surroundings.
                    consumer
                        .addVertex(pose, data[o], data[o + 1], data[o + 2])
                        .setColor(r, g, b, 1f)
                        .setUv(data[o + 3], data[o + 4])
                        .setOverlay(OverlayTexture.NO_OVERLAY)
                        .setLight(0xF000F0)
                        .setNormal(pose, data[o + 5], data[o + 6], data[o + 7]);
                }
            }
        }
    }
}
