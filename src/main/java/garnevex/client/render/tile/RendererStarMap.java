/*
 * Draws a hologram above a star map block entity for whichever space body the tile has active: a
 * whole galaxy, one quadrant, one star system with orbiting planets, or a single planet with its
 * buildings and fleet. render records the hologram into a RecordingBufferSource and submits it
 * after terrain. While it does so it exposes the frame's collector through the static
 * itemCollector so renderShips can submit item models. For a galaxy it then adds a panel counting
 * owned, enemy and other systems. All geometry reduces to camera-facing quads from sprite and
 * coloured segments from line; circles, wire spheres, the cube and the mesh sphere are built from
 * those two.
 */
package garnevex.client.render.tile;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import garnevex.client.ClientReferences;
import garnevex.client.android.AndroidShieldRender;
import garnevex.client.render.MOBufferSource;
import garnevex.client.render.RecordingBufferSource;
import garnevex.client.render.shaders.MORenderTypes;
import garnevex.client.render.tile.utils.AbstractTileRenderer;
import garnevex.common.starmap.Galaxy;
import garnevex.common.starmap.GalaxyClient;
import garnevex.common.starmap.GalaxyServer;
import garnevex.common.starmap.Planet;
import garnevex.common.starmap.Quadrant;
import garnevex.common.starmap.SpaceBody;
import garnevex.common.starmap.Star;
import garnevex.common.starmap.TravelEvent;
import garnevex.common.tile.TileStarMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.font.TextRenderable;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Apart from the static overrides, the item collector and the lazily loaded sphere mesh, the
 * drawing code keeps no state, so the hologram methods are static and work with any PoseStack and
 * buffer source.
 */
public class RendererStarMap extends AbstractTileRenderer<TileStarMap> {

    /**
     * Builds identifiers in the garnevex namespace for the textures and the sphere model used
     * below.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("garnevex", path);
    }

    private static final Identifier STAR = id("textures/fx/starmap_star.png");
    private static final Identifier SELECTION = id("textures/fx/starmap_selection.png");
    private static final Identifier MARKER = id("textures/fx/starmap_marker.png");
    private static final Identifier ICON_STAR = id("textures/fx/starmap_icon_star.png");
    /**
     * Lift for the galaxy view: renderGalaxy translates by DISTANCE * 1.5, so the galaxy centre
     * sits 3 blocks above the block origin.
     */
    private static final double DISTANCE = 2;
    /**
     * Scale from galaxy coordinates to blocks in the galaxy view, so a star at x = 0.4 is drawn
     * 0.8 blocks from the centre.
     */
    private static final double SIZE_MULTIPLY = 2d;
    /**
     * When non-null, this rotation replaces the game camera rotation for every billboard, label
     * and ship item. It is static and shared, so whoever sets it must reset it to null to get
     * camera-facing output again.
     */
    public static Quaternionf cameraOverride;

    public RendererStarMap(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * Read on each call, so a change to cameraOverride takes effect on the next body drawn.
     */
    private static Quaternionf camera() {
        return cameraOverride != null ? cameraOverride :
                Minecraft.getInstance().gameRenderer.mainCamera().rotation();
    }

    /**
     * Used only when positive; the default -1 lets renderStar use the real camera distance and
     * renderPlanet use a fixed 3.
     */
    public static float distanceOverride = -1;
    /**
     * Non-null only while render is drawing the hologram. renderShips skips the ship item models
     * when it is null, but the orbit trails are still drawn.
     */
    public static SubmitNodeCollector itemCollector;

    @Override
    public void render(TileStarMap tile, float partialTicks, PoseStack poseStack, MOBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Must be set before renderHologram so renderShips can submit fleet items to this frame's
        // collector.
        itemCollector = collector;
        RecordingBufferSource afterTerrain = new RecordingBufferSource();
        renderHologram(tile, partialTicks, poseStack, afterTerrain);
        afterTerrain.submitAfterTerrain(collector);
        // Cleared after submission so a later direct call to renderHologram does not reuse a stale
        // collector.
        itemCollector = null;

        // The count panel is drawn only when the active body is a galaxy.
        SpaceBody body = tile.getActiveSpaceBody();
        if (body instanceof Galaxy galaxy) {
            renderInfo(tile, galaxy, poseStack, bufferSource);
        }
    }

    /**
     * The checks run in the order Quadrant, Star, Planet, Galaxy and the first match wins. A null
     * or any other kind of body draws nothing, because instanceof is false for them.
     */
    public static void renderHologram(TileStarMap tile, float partialTicks, PoseStack poseStack, MOBufferSource bufferSource) {
        SpaceBody selected = tile.getActiveSpaceBody();
        if (selected instanceof Quadrant quadrant) {
            renderQuadrant(tile, quadrant, poseStack, bufferSource);
        } else if (selected instanceof Star star) {
            renderStar(tile, star, poseStack, bufferSource, partialTicks);
        } else if (selected instanceof Planet planet) {
            renderPlanet(planet, poseStack, bufferSource, partialTicks);
        } else if (selected instanceof Galaxy galaxy) {
            renderGalaxy(tile, galaxy, poseStack, bufferSource);
        }
    }

    private static void renderGalaxy(TileStarMap tile, Galaxy galaxy, PoseStack poseStack, MOBufferSource bufferSource) {
        Quaternionf view = camera();
        LocalPlayer localPlayer = Minecraft.getInstance().player;

        double distance = DISTANCE;
        double size = SIZE_MULTIPLY;

        poseStack.pushPose();
        // Moves to the block's horizontal centre and lifts the galaxy so star coordinates are
        // measured from that point.
        poseStack.translate(0.5, distance * 1.5, 0.5);

        double dotSize;
        VertexConsumer stars = bufferSource.getBuffer(MORenderTypes.hologramNoFog(STAR));
        VertexConsumer selection = bufferSource.getBuffer(MORenderTypes.hologramNoFog(SELECTION));
        VertexConsumer marker = bufferSource.getBuffer(MORenderTypes.hologramNoFog(MARKER));

        for (Quadrant q : galaxy.getQuadrants()) {
            for (Star s : q.getStars()) {
                double x = s.getX() * size;
                double y = s.getY() * size;
                double z = s.getZ() * size;
                int color = s.getColor();
                // Every star starts as a small dot. Being the destination or the current position
                // enlarges it to 0.035 and adds a ring. The claim check runs last, so it overrides
                // both to 0.025; a size 2 destination with claim 3 gets a 0.1 dot inside a 0.2
                // ring.
                dotSize = 0.01;

                if (tile.getDestination().equals(s)) {
                    dotSize = 0.035;
                    sprite(selection, poseStack, view, x, y, z, (float) (s.getSize() * 0.05 * size), color);
                }

                if (tile.getGalaxyPosition().equals(s)) {
                    dotSize = 0.035;
                    sprite(marker, poseStack, view, x, y, z, (float) (s.getSize() * 0.05 * size), color);
                }

                if (localPlayer != null && s.getClaim(localPlayer.getUUID()) == 3) {
                    dotSize = 0.025;
                }

                sprite(stars, poseStack, view, x, y, z, (float) (s.getSize() * dotSize * size), color);

                int planetID = 0;
                // Planet dots use the star's colour at 60% brightness.
                int planetColor = multiply(color, 0.6f);
                for (Planet p : s.getPlanets()) {
                    // Each planet is placed at 2.4 radians times its index around the star, on the
                    // star's own height. Its distance grows with orbit: orbit 2 gives (0.01 +
                    // 0.06) * 2 = 0.14.
                    double angle = planetID * 2.4;
                    double planetDistance = ((0.01 + p.getOrbit() * 0.03) * size);
                    // The planet dot size is not scaled by SIZE_MULTIPLY, unlike the star dots.
                    sprite(stars, poseStack, view, x + Math.cos(angle) * planetDistance, y, z + Math.sin(angle) * planetDistance, p.getSize() * 0.004f, planetColor);
                    planetID++;
                }
            }
        }

        ClientLevel level = Minecraft.getInstance().level;
        // Travel markers need the level's game time, so nothing is drawn without a level or
        // without events.
        if (level != null && !galaxy.getTravelEvents().isEmpty()) {
            VertexConsumer lines = bufferSource.getBuffer(MORenderTypes.LINES_ADDITIVE);
            for (TravelEvent event : galaxy.getTravelEvents()) {
                Star from = galaxy.getStar(event.getFrom());
                Star to = galaxy.getStar(event.getTo());
                // Skips events whose endpoints cannot be found as stars, and events that start and
                // end at the same star, which would give a zero-length route.
                if (from == null || to == null || from == to) {
                    continue;
                }

                float fx = (float) (from.getX() * size);
                float fy = (float) (from.getY() * size);
                float fz = (float) (from.getZ() * size);
                float tx = (float) (to.getX() * size);
                float ty = (float) (to.getY() * size);
                float tz = (float) (to.getZ() * size);

                // The route is drawn at half the holo colour's brightness; the moving marker below
                // uses the full colour.
                line(lines, poseStack.last(), fx, fy, fz, tx, ty, tz, multiply(ClientReferences.Colors.HOLO.getColor(), 0.5f));

                // The marker is placed by linear interpolation along the route, so a percent of
                // 0.5 puts it at the midpoint.
                double percent = event.getPercent(level.getGameTime());
                sprite(selection, poseStack, view, fx + (tx - fx) * percent, fy + (ty - fy) * percent, fz + (tz - fz) * percent, 0.02f, ClientReferences.Colors.HOLO.getColor());
            }
        }

        poseStack.popPose();
    }

    private static void renderQuadrant(TileStarMap tile, Quadrant quadrant, PoseStack poseStack, MOBufferSource bufferSource) {
        // Quadrant coordinates are scaled by 5, which zooms in more than the galaxy view.
        double distance = 5;

        Quaternionf view = camera();
        LocalPlayer localPlayer = Minecraft.getInstance().player;

        poseStack.pushPose();
        poseStack.translate(0.5, 0.8, 0.5);
        // Centres the quadrant horizontally on the block. For x = 0.2 and size 0.4 the shift is
        // (-0.2 - 0.2) * 5 = -2, so the quadrant's middle (0.4 * 5 = 2) lands at the block centre.
        // Height is offset by y only, so the quadrant's base y sits at 0.8.
        poseStack.translate((-quadrant.getX() - quadrant.getSize() / 2f) * distance, -quadrant.getY() * distance, (-quadrant.getZ() - quadrant.getSize() / 2f) * distance);

        VertexConsumer stars = bufferSource.getBuffer(MORenderTypes.hologramNoFog(STAR));
        VertexConsumer selection = bufferSource.getBuffer(MORenderTypes.hologramNoFog(SELECTION));
        VertexConsumer marker = bufferSource.getBuffer(MORenderTypes.hologramNoFog(MARKER));

        double dotSize;
        // Remembered so a route line can be drawn once all stars have been visited.
        Star destinationStar = null;
        Star markerStar = null;
        for (Star s : quadrant.getStars()) {
            double x = s.getX() * distance;
            double y = s.getY() * distance;
            double z = s.getZ() * distance;
            int color = s.getColor();
            // Same sizing rules as the galaxy view: 0.035 for destination or position, then 0.025
            // for claim 3, which wins because it is checked last.
            dotSize = 0.01;

            if (tile.getDestination().equals(s)) {
                dotSize = 0.035;
                destinationStar = s;
                sprite(selection, poseStack, view, x, y, z, (float) (s.getSize() * 0.05 * distance), color);
            }

            if (tile.getGalaxyPosition().equals(s)) {
                dotSize = 0.035;
                markerStar = s;
                sprite(marker, poseStack, view, x, y, z, (float) (s.getSize() * 0.05 * distance), color);
            }

            if (localPlayer != null && s.getClaim(localPlayer.getUUID()) == 3) {
                dotSize = 0.025;
            }
            sprite(stars, poseStack, view, x, y, z, (float) (s.getSize() * dotSize * distance), color);
        }

        // The route line is drawn only when both the current position and the destination are
        // stars in this quadrant and they are different stars.
        if (markerStar != null && destinationStar != null && markerStar != destinationStar) {
            VertexConsumer lines = bufferSource.getBuffer(MORenderTypes.LINES_ADDITIVE);
            line(lines, poseStack.last(),
                    (float) (markerStar.getX() * distance), (float) (markerStar.getY() * distance), (float) (markerStar.getZ() * distance),
                    (float) (destinationStar.getX() * distance), (float) (destinationStar.getY() * distance), (float) (destinationStar.getZ() * distance),
                    multiply(ClientReferences.Colors.HOLO.getColor(), 0.3f));
        }

        poseStack.popPose();
    }

    private static void renderStar(TileStarMap tile, Star star, PoseStack poseStack, MOBufferSource bufferSource, float partialTicks) {
        var mc = Minecraft.getInstance();
        Quaternionf view = camera();

        // Partial ticks make the animations smooth between game ticks.
        double time = mc.level.getGameTime() + partialTicks;
        // The real distance from the camera to the block centre, never less than 1. It dims the
        // star and sets its dot size: at 5 blocks the colour factor is 0.25 / 5 = 0.05 and the dot
        // scale is 10 / 5 = 2; at 2 blocks the dot scale is 10 / 3.
        float distance = distanceOverride > 0 ? distanceOverride : (float) Math.max(1, Math.sqrt(Vec3.atCenterOf(tile.getBlockPos()).distanceToSqr(mc.gameRenderer.mainCamera().position())));

        VertexConsumer lines = bufferSource.getBuffer(MORenderTypes.LINES_ADDITIVE);

        poseStack.pushPose();
        double size = 2d;
        poseStack.translate(0.5, size, 0.5);

        // Faint glow behind the star. Its size is the square of the star size, capped at 4, so a
        // star of size 1.5 gets a 2.25 glow.
        sprite(bufferSource.getBuffer(MORenderTypes.hologramNoFog(STAR)), poseStack, view, 0, 0, 0,
                Math.min(4, star.getSize() * star.getSize()),
                multiply(ClientReferences.Colors.HOLO_YELLOW.getColor(), 0.1f));

        int color = multiply(star.getColor(), Math.min(1f, 0.25f / distance));

        // The sphere radius breathes by 1% of the star size. For size 1 it moves between 0.19 and
        // 0.21, with a period of about 628 ticks.
        float sphere = (float) (star.getSize() * (0.2 + Math.sin(time * 0.01) * 0.01));
        VertexConsumer points = bufferSource.getBuffer(MORenderTypes.hologramNoFog(STAR));
        meshSphere(lines, points, poseStack, view, sphere, color, 10f / Math.max(3f, distance));

        // Expanding pulse during the last 40 ticks of each 120 tick cycle
        long ring = mc.level.getGameTime() % 120;
        if (ring > 80) {
            // point rises from 0 to 1 over the pulse window, and the quadratic offset reaches 10,
            // so the shell grows to 11 times the radius while its colour fades to black. At tick
            // 100 of the cycle, point is 0.5, the radius is 3.5 times larger and the colour is at
            // half brightness.
            float point = (ring - 80 + partialTicks) / 40f;
            float offset = point * point * 10;
            meshSphere(lines, points, poseStack, view, sphere * (1 + offset),
                    multiply(color, 1f - point), 10f / Math.max(3f, distance));
        }


        // One generator, reseeded for each planet, so every planet keeps the same tilt from frame
        // to frame. The tilt is a whole number of degrees from -15 to 14.
        Random random = new Random();
        int planetID = 0;
        for (Planet planet : star.getPlanets()) {
            boolean isDestination = tile.getDestination().equals(planet);
            // The destination planet is drawn 20% larger in its ring and sphere.
            float sizeMultiplier = isDestination ? 1.2f : 1f;
            int planetColor = guiColor(planet);
            random.setSeed(planet.getSeed());
            float angle = random.nextInt(30) - 15;
            poseStack.pushPose();
            poseStack.mulPose(Axis.XP.rotationDegrees(angle));

            // Orbit radius is orbit * 2 plus half the star size plus 0.1; orbit 1 around a size 1
            // star gives 2.6.
            float dist = (float) (planet.getOrbit() * 2f + (star.getSize() / 2f + 0.1));

            // The orbit ring is drawn in the tilted frame before the move to the planet, so it
            // stays centred on the star.
            circle(lines, poseStack.last(), dist, 48, multiply(planetColor, 0.2f));

            // Each planet advances 0.001 radians per tick and is offset by 10 radians per index,
            // so planets on similar orbits do not overlap.
            double a = time * 0.001 + 10 * planetID;
            poseStack.translate(Math.sin(a) * dist, 0, Math.cos(a) * dist);

            if (isDestination) {
                sprite(bufferSource.getBuffer(MORenderTypes.hologramNoFog(SELECTION)), poseStack, view, 0, 0, 0, planet.getSize() * 0.15f * sizeMultiplier, planetColor);
            }
            if (tile.getGalaxyPosition().equals(planet)) {
                sprite(bufferSource.getBuffer(MORenderTypes.hologramNoFog(MARKER)), poseStack, view, 0, 0, 0, planet.getSize() * 0.25f, planetColor);
            }

            // A separate frame keeps the spin of the wire sphere away from the label drawn next.
            poseStack.pushPose();
            poseStack.mulPose(Axis.XP.rotationDegrees(100));
            poseStack.mulPose(Axis.ZP.rotationDegrees((float) (time * 2f)));
            // Detail grows with planet size: size 4 gives 24 slices and 12 stacks.
            int seg = (int) (16 + planet.getSize() * 2f);
            wireSphere(lines, poseStack.last(), 0, 0, 0, planet.getSize() * 0.1f * sizeMultiplier,
                    seg, seg / 2,
                    multiply(planetColor, Math.min(1f, 0.3f * (1f / distance) * 4f)));
            poseStack.popPose();

            poseStack.pushPose();
            // The label sits just above the planet, turned to face the view. It is scaled to 0.005
            // with y flipped because text coordinates grow downward, and centred by shifting left
            // half its width.
            poseStack.translate(0, planet.getSize() * 0.13f + 0.05f, 0);
            poseStack.mulPose(view);
            float s = 0.005f;
            poseStack.scale(s, -s, s);
            // canSeePlanetInfo decides whether the planet's real name is shown for the local
            // player.
            Component name = GalaxyClient.name(planet.getSpaceBodyName(), GalaxyClient.canSeePlanetInfo(planet, mc.player));
            glyphs(bufferSource, poseStack, name, -mc.font.width(name) / 2f, 0, 0xff000000 | planetColor);
            poseStack.popPose();

            // Pops the tilt frame that was pushed for this planet.
            poseStack.popPose();
            planetID++;
        }
        poseStack.popPose();
    }

    private static void renderPlanet(Planet planet, PoseStack poseStack, MOBufferSource bufferSource, float partialTicks) {
        var mc = Minecraft.getInstance();
        double time = mc.level.getGameTime() + partialTicks;
        // Planet size is clamped to between 1 and 2.2 and then halved, so the drawn radius stays
        // between 0.5 and 1.1.
        float size = Math.min(Math.max(planet.getSize(), 1f), 2.2f) * 0.5f;
        // Without an override the distance is 3, which gives the sphere a colour factor of 0.2 / 3
        // * 3 = 0.2.
        float distance = distanceOverride > 0 ? distanceOverride : 3f;

        VertexConsumer lines = bufferSource.getBuffer(MORenderTypes.LINES_ADDITIVE);

        poseStack.pushPose();
        poseStack.translate(0.5, 2, 0.5);

        poseStack.pushPose();
        // A fixed 10 degree tilt and a spin of 0.1 degrees per tick, shared by the sphere and the
        // buildings. The ships are drawn after this frame is popped, so they do not spin with it.
        poseStack.mulPose(Axis.XP.rotationDegrees(10f));
        poseStack.mulPose(Axis.YP.rotationDegrees((float) (time * 0.1)));

        poseStack.pushPose();
        // The sphere is turned 90 degrees so its poles lie along the view axis of this frame. Only
        // the segments facing the camera are drawn.
        poseStack.mulPose(Axis.XP.rotationDegrees(90));
        wireSphereFront(lines, poseStack.last(), size, 64, 32,
                multiply(guiColor(planet), Math.min(1f, 0.2f / distance * 3f)));
        poseStack.popPose();

        // Seeded by the planet, so buildings keep the same places every frame. Each building uses
        // two doubles in turn, so adding draws here would move all later buildings.
        Random random = new Random(planet.getSeed());

        for (int i = 0; i < planet.getBuildings().size(); i++) {
            poseStack.pushPose();
            poseStack.mulPose(Axis.YP.rotationDegrees((float) (random.nextDouble() * 360.0f)));
            poseStack.mulPose(Axis.ZP.rotationDegrees((float) (random.nextDouble() * 360.0f)));
            // Pushes each cube out to just inside the surface; with a half size of 0.05, part of
            // the cube sits inside the sphere.
            poseStack.translate(size - 0.04, 0, 0);
            float cube = 0.05f;
            wireCube(lines, poseStack.last(), cube, ClientReferences.Colors.HOLO.getColor());
            poseStack.popPose();
        }

        poseStack.popPose();

        // Ships are drawn in the untilted frame centred on the planet.
        renderShips(planet, size, poseStack, bufferSource, time);

        poseStack.popPose();
    }

    private static void renderShips(Planet planet, float planetSize, PoseStack poseStack, MOBufferSource bufferSource, double time) {
        var mc = Minecraft.getInstance();

        // Uses the same seed as the buildings but a fresh generator. Each ship uses four doubles
        // in a fixed order, so its path is stable across frames.
        Random random = new Random(planet.getSeed());
        VertexConsumer lines = bufferSource.getBuffer(MORenderTypes.LINES_ADDITIVE);
        int shipColor = multiply(guiColor(planet), 0.2f);

        for (int i = 0; i < planet.getFleet().size(); i++) {
            // The sign of p sets the orbit direction through copySign; p = 0 gives +0, so the ship
            // moves forward.
            double p = random.nextDouble() * 2 - 1;
            double startRadius = random.nextDouble() * Math.PI * 2;
            double radius = startRadius + Math.copySign(time * 0.005, p);
            double angle = random.nextDouble() * Math.PI * 2;
            // Orbit distance is between 0.1 and 0.4 above the planet radius.
            double buildingDist = random.nextDouble() * 0.3 + 0.1 + planetSize;
            float[] prev = null;
            // Trail of segments behind the ship along its orbit
            for (int j = 0; j < 8; j++) {
                // lineRadius is the polar angle and angle the azimuth, so each ship follows a
                // great circle. The eight points trail back 0.1 radians each, giving seven
                // segments that cover 0.7 radians.
                double lineRadius = radius - Math.copySign(0.1d * j, p);
                float[] pos = {
                        (float) (Math.sin(lineRadius) * Math.sin(angle) * buildingDist),
                        (float) (Math.sin(lineRadius) * Math.cos(angle) * buildingDist),
                        (float) (Math.cos(lineRadius) * buildingDist)
                };
                // The first point only seeds prev, so segments join consecutive points.
                if (prev != null) {
                    line(lines, poseStack.last(), prev[0], prev[1], prev[2], pos[0], pos[1], pos[2], shipColor);
                }
                prev = pos;
            }

            // The item icon needs the frame's collector and a level; without them only the trail
            // is drawn.
            if (itemCollector != null && mc.level != null) {
                poseStack.pushPose();
                poseStack.translate(Math.sin(radius) * Math.sin(angle) * buildingDist,
                        Math.sin(radius) * Math.cos(angle) * buildingDist,
                        Math.cos(radius) * buildingDist);
                poseStack.mulPose(camera());
                // Faces the icon to the camera and flattens it in depth so it reads as a flat
                // sprite.
                poseStack.scale(0.16f, 0.16f, 0.01f);

                ItemStackRenderState renderState = new ItemStackRenderState();
                // Resolves the model of this fleet entry as it is shown in a GUI.
                mc.getItemModelResolver().updateForTopItem(
                        renderState,
                        planet.getFleet().get(i),
                        ItemDisplayContext.GUI,
                        mc.level,
                        null,
                        0);
                renderState.submit(
                        poseStack,
                        itemCollector,
                        15728880,
                        OverlayTexture.NO_OVERLAY,
                        0);
                poseStack.popPose();
            }
        }
    }

    // True when the point's transformed normal faces the camera
    private static boolean facing(PoseStack.Pose pose, float x, float y, float z, Vector3f m, Vector3f n) {
        // m gets the transformed position and n the transformed normal. Since the sphere is
        // centred at the origin, the position also serves as the outward normal. The dot product
        // with -m is positive when the normal points toward the origin of the transformed space,
        // which is treated as the eye. The caller passes m and n in so they are not created again
        // for each segment.
        pose.pose().transformPosition(x, y, z, m);
        pose.normal().transform(x, y, z, n);
        return n.dot(-m.x, -m.y, -m.z) > 0f;
    }

    /**
     * Same rings and meridians as wireSphere, but each segment is kept only if its midpoint faces
     * the camera. The pole rings have zero radius, so line drops them.
     */
    private static void wireSphereFront(VertexConsumer c, PoseStack.Pose pose, float radius, int slices, int stacks, int rgb) {
        Vector3f m = new Vector3f();
        Vector3f n = new Vector3f();

        for (int i = 0; i <= stacks; i++) {
            double phi = Math.PI * i / stacks;
            float y = (float) (Math.cos(phi) * radius);
            float ringRadius = (float) (Math.sin(phi) * radius);

            for (int j = 0; j < slices; j++) {
                double a1 = 2 * Math.PI * j / slices;
                double a2 = 2 * Math.PI * (j + 1) / slices;
                float x1 = (float) (Math.sin(a1) * ringRadius);
                float z1 = (float) (Math.cos(a1) * ringRadius);
                float x2 = (float) (Math.sin(a2) * ringRadius);
                float z2 = (float) (Math.cos(a2) * ringRadius);
                if (facing(pose, (x1 + x2) / 2f, y, (z1 + z2) / 2f, m, n)) {
                    line(c, pose, x1, y, z1, x2, y, z2, rgb);
                }
            }
        }

        // Meridians: for each slice, pieces from one pole to the other.
        for (int j = 0; j < slices; j++) {
            double a = 2 * Math.PI * j / slices;
            for (int i = 0; i < stacks; i++) {
                double phi1 = Math.PI * i / stacks;
                double phi2 = Math.PI * (i + 1) / stacks;
                float x1 = (float) (Math.sin(phi1) * Math.sin(a) * radius);
                float y1 = (float) (Math.cos(phi1) * radius);
                float z1 = (float) (Math.sin(phi1) * Math.cos(a) * radius);
                float x2 = (float) (Math.sin(phi2) * Math.sin(a) * radius);
                float y2 = (float) (Math.cos(phi2) * radius);
                float z2 = (float) (Math.sin(phi2) * Math.cos(a) * radius);
                if (facing(pose, (x1 + x2) / 2f, (y1 + y2) / 2f, (z1 + z2) / 2f, m, n)) {
                    line(c, pose, x1, y1, z1, x2, y2, z2, rgb);
                }
            }
        }
    }

    /**
     * An NPC owner's colour comes first, even with no local player. Unowned planets, or any planet
     * when there is no player, use the plain holo colour. The player's homeworld is yellow, their
     * other planets green, and planets owned by anyone else red.
     */
    private static int guiColor(Planet planet) {
        if (planet.hasOwner() && GalaxyServer.isNpc(planet.getOwnerUUID())) {
            return GalaxyServer.npcColor(planet.getOwnerUUID());
        }
        LocalPlayer p = Minecraft.getInstance().player;
        if (!planet.hasOwner() || p == null) return ClientReferences.Colors.HOLO.getColor();
        return planet.getOwnerUUID().equals(p.getUUID()) ? (planet.isHomeworld() ? ClientReferences.Colors.HOLO_YELLOW.getColor() : ClientReferences.Colors.HOLO_GREEN.getColor()) : ClientReferences.Colors.HOLO_RED.getColor();
    }

    private static void glyphs(MOBufferSource bufferSource, PoseStack poseStack, Component text, float x, float y, int color) {
        // One matrix snapshot is shared by every glyph visited below.
        Matrix4f pose = new Matrix4f(poseStack.last().pose());
        Minecraft.getInstance().font
                .prepareText(text.getVisualOrderText(), x, y, color, false, false, 0)
                .visit(new Font.GlyphVisitor() {
                    public void acceptRenderable(TextRenderable renderable) {
                        renderable.render(pose, bufferSource.getBuffer(renderable.renderType(Font.DisplayMode.NORMAL)), 15728880, false);
                    }
                });
    }

    private static float lineWidth() {
        return Minecraft.getInstance().gameRenderer.gameRenderState().windowRenderState.appropriateLineWidth;
    }

    /**
     * The normalised direction is stored as each vertex normal, and alpha is forced to opaque.
     * Segments shorter than 1e-6 are dropped, which avoids dividing by zero and skips degenerate
     * pole rings.
     */
    private static void line(VertexConsumer c, PoseStack.Pose pose, float x1, float y1, float z1, float x2, float y2, float z2, int rgb) {
        float nx = x2 - x1;
        float ny = y2 - y1;
        float nz = z2 - z1;
        float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        if (len < 1.0E-6f) return;
        nx /= len;
        ny /= len;
        nz /= len;
        int color = 0xff000000 | rgb;
        float width = lineWidth();
        c.addVertex(pose.pose(), x1, y1, z1).setColor(color).setNormal(pose, nx, ny, nz).setLineWidth(width);
        c.addVertex(pose.pose(), x2, y2, z2).setColor(color).setNormal(pose, nx, ny, nz).setLineWidth(width);
    }

    /**
     * Loaded on first use. If loading throws, it stays null, the call draws nothing, and the load
     * is tried again next time.
     */
    private static AndroidShieldRender.Mesh sphereMesh;

    private static void meshSphere(VertexConsumer lines, VertexConsumer points, PoseStack poseStack, Quaternionf view, float radius, int rgb, float dotSize) {
        if (sphereMesh == null) {
            try {
                sphereMesh = AndroidShieldRender.Mesh.load(Minecraft.getInstance(), id("models/fx/sphere.obj"));
            } catch (Exception e) {
                return;
            }
        }

        // Each triangle takes 24 floats, 8 per vertex, with the position in the first three. All
        // three edges are drawn, so an edge shared by two triangles is drawn twice.
        float[] d = sphereMesh.data();
        PoseStack.Pose pose = poseStack.last();
        Set<Long> placed = new HashSet<>();
        // Dot size scales with the caller's dotSize; a value of 2 gives 0.0024.
        float size = 0.0012f * dotSize;
        for (int i = 0; i < d.length; i += 24) {
            for (int j = 0; j < 3; j++) {
                int a = i + j * 8;
                int b = i + ((j + 1) % 3) * 8;
                line(lines, pose,
                        d[a] * radius, d[a + 1] * radius, d[a + 2] * radius,
                        d[b] * radius, d[b + 1] * radius, d[b + 2] * radius, rgb);
                // Vertices are shared between triangles; draw one dot per distinct position
                long key = ((long) Math.round(d[a] * 1000f) << 42)
                        ^ ((long) Math.round(d[a + 1] * 1000f) << 21)
                        ^ Math.round(d[a + 2] * 1000f);
                if (placed.add(key)) {
                    sprite(points, poseStack, view, d[a] * radius, d[a + 1] * radius, d[a + 2] * radius, size, rgb);
                }
            }
        }
    }

    /**
     * A flat ring of slices segments in the XZ plane around the origin.
     */
    private static void circle(VertexConsumer c, PoseStack.Pose pose, float radius, int slices, int rgb) {
        for (int i = 0; i < slices; i++) {
            double a1 = 2 * Math.PI * i / slices;
            double a2 = 2 * Math.PI * (i + 1) / slices;
            float x1 = (float) (Math.sin(a1) * radius);
            float z1 = (float) (Math.cos(a1) * radius);
            float x2 = (float) (Math.sin(a2) * radius);
            float z2 = (float) (Math.cos(a2) * radius);
            line(c, pose, x1, 0, z1, x2, 0, z2, rgb);
        }
    }

    /**
     * Draws stacks + 1 latitude rings and then the meridians around the centre. With 24 slices and
     * 12 stacks that is 13 * 24 ring segments plus 24 * 12 meridian segments.
     */
    private static void wireSphere(VertexConsumer c, PoseStack.Pose pose, float cx, float cy, float cz, float radius, int slices, int stacks, int rgb) {
        for (int i = 0; i <= stacks; i++) {
            double phi = Math.PI * i / stacks;
            float y = (float) (Math.cos(phi) * radius);
            float ringRadius = (float) (Math.sin(phi) * radius);

            for (int j = 0; j < slices; j++) {
                double a1 = 2 * Math.PI * j / slices;
                double a2 = 2 * Math.PI * (j + 1) / slices;
                float x1 = (float) (Math.sin(a1) * ringRadius);
                float z1 = (float) (Math.cos(a1) * ringRadius);
                float x2 = (float) (Math.sin(a2) * ringRadius);
                float z2 = (float) (Math.cos(a2) * ringRadius);
                line(c, pose, cx + x1, cy + y, cz + z1, cx + x2, cy + y, cz + z2, rgb);
            }
        }

        for (int j = 0; j < slices; j++) {
            double a = 2 * Math.PI * j / slices;
            double sx = Math.sin(a);
            double sz = Math.cos(a);

            for (int i = 0; i < stacks; i++) {
                double phi1 = Math.PI * i / stacks;
                double phi2 = Math.PI * (i + 1) / stacks;
                double s1 = Math.sin(phi1);
                double ca1 = Math.cos(phi1);
                double s2 = Math.sin(phi2);
                double ca2 = Math.cos(phi2);
                line(c, pose, cx + (float) (s1 * sx * radius), cy + (float) (ca1 * radius), cz + (float) (s1 * sz * radius),
                        cx + (float) (s2 * sx * radius), cy + (float) (ca2 * radius), cz + (float) (s2 * sz * radius), rgb);
            }
        }
    }

    /**
     * h is half the edge length. Corners 0 to 3 form the -z face and 4 to 7 the +z face; the 12
     * pairs join each face's loop and link the two faces.
     */
    private static void wireCube(VertexConsumer c, PoseStack.Pose pose, float h, int rgb) {
        float[][] v = {{-h, -h, -h}, {h, -h, -h}, {h, h, -h}, {-h, h, -h},
                {-h, -h, h}, {h, -h, h}, {h, h, h}, {-h, h, h}};
        int[][] edges = {{0, 1}, {1, 2}, {2, 3}, {3, 0}, {4, 5}, {5, 6}, {6, 7}, {7, 4}, {0, 4}, {1, 5}, {2, 6}, {3, 7}};
        for (int[] e : edges) {
            line(c, pose, v[e[0]][0], v[e[0]][1], v[e[0]][2], v[e[1]][0], v[e[1]][1], v[e[1]][2], rgb);
        }
    }

    private void renderInfo(TileStarMap tile, Galaxy galaxy, PoseStack poseStack, MOBufferSource bufferSource) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return;

        int numberOwned = galaxy.getOwnedSystemCount(player.getUUID());
        int numberEnemy = galaxy.getEnemySystemCount(player.getUUID());
        // Systems that are neither owned nor enemy are found by subtraction: 40 stars with 5 owned
        // and 3 enemy leaves 32.
        int numberNotOwned = galaxy.getStarCount() - numberOwned - numberEnemy;

        getFont();
        poseStack.pushPose();
        poseStack.translate(0.5, 1.3, 0.5);

        // Snap the panel to the side of the block facing the player
        double dirX = tile.getBlockPos().getX() + 0.5 - player.getX();
        double dirZ = tile.getBlockPos().getZ() + 0.5 - player.getZ();
        // Rounds the heading from player to block to the nearest 90 degrees, then turns it half
        // around toward the player. A player due south has dirZ < 0 and dirX = 0, so atan2 gives
        // 180, which rounds to 180, and adding 180 gives 360, the same as 0.
        float rotation = (Math.round(Math.toDegrees(Math.atan2(dirX, dirZ)) / 90) * 90) + 180;

        poseStack.mulPose(Axis.YP.rotationDegrees(rotation));
        poseStack.translate(-0.9, 0, 0.8);
        // Units become hundredths of a block with y flipped, matching text coordinates.
        poseStack.scale(0.01f, -0.01f, 0.01f);

        int[] counts = {numberOwned, numberEnemy, numberNotOwned};
        int[] colors = {
                ClientReferences.Colors.HOLO_GREEN.getColor(),
                ClientReferences.Colors.HOLO_RED.getColor(),
                ClientReferences.Colors.HOLO.getColor()
        };

        VertexConsumer icons = bufferSource.getBuffer(MORenderTypes.hologramNoFog(ICON_STAR));
        for (int i = 0; i < 3; i++) {
            var pose = poseStack.last().pose();
            int rgb = colors[i];
            float r = ((rgb >> 16) & 255) / 255f;
            float g = ((rgb >> 8) & 255) / 255f;
            float b = (rgb & 255) / 255f;

            // Three columns 64 units apart. Each has a 12 unit icon from y -30 to -18, with its
            // count drawn 24 units to the right at y -23.
            float x1 = i * 64;
            float y1 = -30;
            float x2 = x1 + 12;
            float y2 = y1 + 12;

            // The four corners go in counter-clockwise order with the texture's top at y1.
            icons.addVertex(pose, x1, y2, 0).setUv(0, 1).setColor(r, g, b, 1);
            icons.addVertex(pose, x2, y2, 0).setUv(1, 1).setColor(r, g, b, 1);
            icons.addVertex(pose, x2, y1, 0).setUv(1, 0).setColor(r, g, b, 1);
            icons.addVertex(pose, x1, y1, 0).setUv(0, 0).setColor(r, g, b, 1);

            // Counts are drawn as the letter x followed by the number, in the column's colour at
            // full alpha.
            renderText(poseStack, Language.getInstance().getVisualOrder(FormattedText.of("x" + counts[i])), i * 64 + 24, -23, 0xff000000 | rgb, false, Font.DisplayMode.NORMAL, 15728880);
        }

        poseStack.popPose();
    }

    /**
     * Draws a square of half width size at the point, turned by view so it faces the camera. The
     * texture is mapped with v = 0 at the top edge, and alpha is always 1.
     */
    private static void sprite(VertexConsumer c, PoseStack poseStack, Quaternionf view, double x, double y, double z, float size, int rgb) {
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        poseStack.mulPose(view);
        var pose = poseStack.last().pose();
        float r = ((rgb >> 16) & 255) / 255f;
        float g = ((rgb >> 8) & 255) / 255f;
        float b = (rgb & 255) / 255f;
        c.addVertex(pose, -size, -size, 0).setUv(0, 1).setColor(r, g, b, 1);
        c.addVertex(pose, size, -size, 0).setUv(1, 1).setColor(r, g, b, 1);
        c.addVertex(pose, size, size, 0).setUv(1, 0).setColor(r, g, b, 1);
        c.addVertex(pose, -size, size, 0).setUv(0, 0).setColor(r, g, b, 1);
        poseStack.popPose();
    }

    private static int multiply(int rgb, float m) {
        // Scales each colour channel and drops alpha, so callers must set alpha again. Example:
        // 0x80FF40 times 0.5 gives 0x407F20, since 255 * 0.5 truncates to 127.
        return (int) (((rgb >> 16) & 255) * m) << 16 | (int) (((rgb >> 8) & 255) * m) << 8 | (int) ((rgb & 255) * m);
    }

    @Override
    public AABB getRenderBoundingBox(TileStarMap blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        // Covers 3 blocks out on each side and 6 blocks up, so the hologram above the block is
        // still drawn when the block itself is out of view.
        return new AABB(pos.getX() - 3, pos.getY(), pos.getZ() - 3, pos.getX() + 4, pos.getY() + 6, pos.getZ() + 4);
    }
}
