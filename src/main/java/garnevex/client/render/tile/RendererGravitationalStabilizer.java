/*
 * Draws a gravitational stabilizer's beam from the block centre to its hit point. When the
 * stabilizer targets an anomaly, it also draws a holographic readout on one face. render exits
 * early with no hit vector, then builds the beam from stacked pairs of crossed textured quads in a
 * pose turned toward the beam direction. After that it calls renderScreen, which lists power,
 * stress and anomaly figures and fits them to the panel with one shared scale. Culling combines a
 * squared-distance test with a bounding box stretched to the hit block.
 */
package garnevex.client.render.tile;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import garnevex.client.ClientReferences;
import garnevex.client.render.MOBufferSource;
import garnevex.client.render.shaders.MORenderTypes;
import garnevex.client.render.tile.utils.AbstractTileRenderer;
import garnevex.client.render.tile.utils.HoloBlockScreen;
import garnevex.common.tile.TileGravitationalAnomaly;
import garnevex.common.tile.TileGravitationalStabilizer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class RendererGravitationalStabilizer extends AbstractTileRenderer<TileGravitationalStabilizer> {
    private static final Identifier BEAM = Identifier.fromNamespaceAndPath("garnevex", "textures/fx/physbeam.png");
    private static final int SCREEN = 100;
    private static final int SCREEN_HEIGHT = 80;
    private static final int MARGIN = 10;
    /**
     * Upper limit on the readout's text scale when only a few short lines are shown.
     */
    private static final float MAX_SCALE = 4f;

    public RendererGravitationalStabilizer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(TileGravitationalStabilizer tile, float partialTicks, PoseStack poseStack, MOBufferSource source, int light, int overlay) {
        Vec3 hitVec = tile.getHitVec();
        if (hitVec == null)
            return;
        BlockPos pos = tile.getBlockPos();
        Direction dir = tile.getBeamDirection();
        // Measured from the block's centre, where the beam starts.
        float distance = (float) hitVec.subtract(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5).length();
        float[] color = tile.getBeamColor();
        poseStack.pushPose();
        poseStack.translate(0.5, 0.5, 0.5);
        // The beam is modelled along local +Z, so each case turns +Z toward the beam direction,
        // e.g. EAST's 90° yaw maps +Z to +X; SOUTH needs no turn.
        switch (dir) {
            case NORTH -> poseStack.mulPose(Axis.YP.rotationDegrees(180f));
            case WEST -> poseStack.mulPose(Axis.YP.rotationDegrees(-90f));
            case EAST -> poseStack.mulPose(Axis.YP.rotationDegrees(90f));
            case UP -> poseStack.mulPose(Axis.XP.rotationDegrees(-90f));
            case DOWN -> poseStack.mulPose(Axis.XP.rotationDegrees(90f));
        }
        VertexConsumer consumer = source.getBuffer(MORenderTypes.hologram(BEAM));
        Matrix4f m = poseStack.last().pose();
        // Splits the beam into segments of at most 2 blocks so the texture repeats rather than
        // stretching; a distance of 0 draws nothing.
        for (float start = 0f; start < distance; start += 2f) {
            float end = Math.min(distance, start + 2f);
            // U runs 0 to 1 over a full 2-block segment and keeps that density on a short last
            // piece, e.g. distance 5 ends with a 4–5 segment where u1 is 0.5.
            float u1 = (end - start) / 2f;
            // Two crossed one-block-wide quads, one in the x=0 plane and one in the y=0 plane, so
            // the beam shows width from any side.
            quad(consumer, m, 0f, -0.5f, start, 0f, 0.5f, start, 0f, 0.5f, end, 0f, -0.5f, end, u1, color);
            quad(consumer, m, -0.5f, 0f, start, 0.5f, 0f, start, 0.5f, 0f, end, -0.5f, 0f, end, u1, color);
        }
        poseStack.popPose();
        TileGravitationalAnomaly anomaly = tile.getTargetAnomaly();
        if (anomaly != null) {
            renderScreen(poseStack, source, tile, anomaly);
        }
    }

    /**
     * Emits the four corners in the given order, with V across the beam and U from 0 to u1 along
     * it; RGB comes from color and alpha is always 1.
     */
    private static void quad(VertexConsumer c, Matrix4f m, float x0, float y0, float z0, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float u1, float[] color) {
        c.addVertex(m, x0, y0, z0).setUv(0f, 0f).setColor(color[0], color[1], color[2], 1f);
        c.addVertex(m, x1, y1, z1).setUv(0f, 1f).setColor(color[0], color[1], color[2], 1f);
        c.addVertex(m, x2, y2, z2).setUv(u1, 1f).setColor(color[0], color[1], color[2], 1f);
        c.addVertex(m, x3, y3, z3).setUv(u1, 0f).setColor(color[0], color[1], color[2], 1f);
    }

    private void renderScreen(PoseStack poseStack, MOBufferSource source, TileGravitationalStabilizer tile, TileGravitationalAnomaly anomaly) {
        List<String> infos = new ArrayList<>();
        int energyStored = tile.getEnergyStorageCap().getEnergyStored();
        int energyMax = tile.getEnergyStorageCap().getMaxEnergyStored();
        // Rounds the fill ratio to a whole percent, e.g. 2500 of 10000 gives 25; a zero maximum
        // reports 0 instead of dividing by zero.
        int powerPct = energyMax > 0 ? Math.round(((float) energyStored / energyMax) * 100f) : 0;
        infos.add("Power: " + powerPct + "%");
        float stress = tile.getPercentage();
        // A negative percentage from the tile shows as N/A; otherwise the fraction becomes a
        // percent, e.g. 0.456 rounds to 46.
        infos.add(stress >= 0 ? "Stress: " + Math.round(stress * 100) + "%" : "Stress: N/A");
        infos.add("");
        // Prints at most two decimals and drops trailing zeros, e.g. 3.14159 as 3.14 and 2.0 as 2.
        DecimalFormat format = new DecimalFormat("#.##");
        infos.add("Mass: " + anomaly.getMass());
        infos.add("Range: " + format.format(anomaly.getMaxRange()));
        infos.add("Brake Range: " + format.format(anomaly.getBlockBreakRange()));
        infos.add("Horizon: " + format.format(anomaly.getEventHorizon()));
        infos.add("Brake Lvl: " + format.format(anomaly.getBreakStrength()));

        Font font = getFont();
        int maxWidth = 0;
        for (String line : infos) maxWidth = Math.max(maxWidth, font.width(line));
        int sizeX = 80;
        // Fits the widest line into 80 text units and all lines into SCREEN_HEIGHT minus 1; text
        // with no width falls back to MAX_SCALE.
        float widthFit = maxWidth > 0 ? (float) sizeX / maxWidth : MAX_SCALE;
        float heightFit = (SCREEN_HEIGHT - 1f) / (infos.size() * font.lineHeight);
        // One scale serves every line, e.g. a widest line of 100 gives 0.8, while eight lines of
        // height 9 give 79/72 ≈ 1.1, so 0.8 wins before clamping.
        float scale = Mth.clamp(Math.min(widthFit, heightFit), 0.02f, MAX_SCALE);
        float lineHeight = font.lineHeight * scale;
        float height = lineHeight * infos.size();

        Direction side = tile.getScreenSide();
        poseStack.pushPose();
        poseStack.translate(0.5, 0.5, 0.5);
        // UP and DOWN tip the panel by pitch; every other side turns it by the negated yaw of the
        // screen side.
        switch (side) {
            case UP -> poseStack.mulPose(Axis.XP.rotationDegrees(-90f));
            case DOWN -> poseStack.mulPose(Axis.XP.rotationDegrees(90f));
            default -> poseStack.mulPose(Axis.YP.rotationDegrees(-side.toYRot()));
        }
        // The frame gets only the RGB bits of the holo colour, while the text below uses it with
        // alpha forced to full.
        HoloBlockScreen.begin(source, poseStack, tile.getBlockPos(), getGameTime(),
                ClientReferences.Colors.HOLO.getColor() & 0xFFFFFF);
        // Makes a text unit a hundredth of a block and flips Y so lines advance downward.
        poseStack.scale(0.01f, -0.01f, 0.01f);
        int color = 0xFF000000 | ClientReferences.Colors.HOLO.getColor();
        // Starting at minus half the total height centres the lines vertically on the panel
        // origin.
        float y = -height / 2f;
        for (String line : infos) {
            poseStack.pushPose();
            poseStack.translate(0f, y + lineHeight / 2f, 0f);
            poseStack.scale(scale, scale, 1f);
            FormattedCharSequence visualOrder = Language.getInstance().getVisualOrder(FormattedText.of(line));
            renderText(poseStack, visualOrder, -font.width(line) / 2f, -font.lineHeight / 2f, color, false, Font.DisplayMode.NORMAL, 15728880);
            poseStack.popPose();
            y += lineHeight;
        }
        poseStack.popPose();
    }

    @Override
    public boolean shouldRender(TileGravitationalStabilizer tile, Vec3 cameraPosition) {
        return Vec3.atCenterOf(tile.getBlockPos()).distanceToSqr(cameraPosition) < 8172;
    }

    @Override
    public AABB getRenderBoundingBox(TileGravitationalStabilizer tile) {
        // Widening the box to the hit block keeps the beam drawn while only its far end is in
        // view.
        AABB box = new AABB(tile.getBlockPos());
        BlockPos hit = tile.getHit();
        return hit == null ? box : box.minmax(new AABB(hit));
    }
}
