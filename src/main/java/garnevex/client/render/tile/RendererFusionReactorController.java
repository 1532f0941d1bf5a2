/*
 * Draws a fusion reactor controller's in-world display. While the structure is invalid,
 * renderGhosts first draws a translucent hologram cube at each required position, turned to match
 * the screen side. renderInfo then always draws a holographic text panel: a translated status
 * message, or three percentages when the state is OK. The cubes are built through cube and quad
 * into a recording buffer that is submitted after terrain. getRenderBoundingBox widens culling to
 * the whole reactor region.
 */
package garnevex.client.render.tile;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.text.NumberFormat;
import java.util.Objects;

import garnevex.client.ClientReferences;
import garnevex.client.render.MOBufferSource;
import garnevex.client.render.RecordingBufferSource;
import garnevex.client.render.shaders.MORenderTypes;
import garnevex.client.render.tile.utils.AbstractTileRenderer;
import garnevex.client.render.tile.utils.HoloBlockScreen;
import garnevex.common.tile.TileFusionReactorController;
import garnevex.core.config.GarneVexConfig;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;

public class RendererFusionReactorController extends AbstractTileRenderer<TileFusionReactorController> {
  /**
   * Units for the panel after the 0.01 scale at the end of renderInfo, so 100 units span one
   * block. MARGIN is removed from both sides, leaving 80 units for text width.
   */
  private static final int SCREEN = 100;
  private static final int SCREEN_HEIGHT = 80;
  private static final int MARGIN = 10;
  /**
   * Upper bound on text scale. It is also the fallback when every line has zero width.
   */
  private static final float MAX_SCALE = 4;

  private static final Identifier GHOST =
      Identifier.fromNamespaceAndPath("garnevex", "textures/fx/fusion_reactor_ghost.png");

  public RendererFusionReactorController(BlockEntityRendererProvider.Context context) {
    super(context);
  }

  @Override
  public void render(
      TileFusionReactorController controller,
      float partialTicks,
      PoseStack stack,
      MOBufferSource buffer,
      int light,
      int overlay) {

    if (!controller.isValidStructure()) {
      renderGhosts(stack, controller);
    }
    renderInfo(stack, buffer, controller);
  }

  private void renderGhosts(PoseStack stack, TileFusionReactorController controller) {
    // A fresh recording buffer is made each frame and submitted at the end, so the cubes are drawn
    // after terrain rather than in this pass.
    RecordingBufferSource afterTerrain = new RecordingBufferSource();
    VertexConsumer consumer = afterTerrain.getBuffer(MORenderTypes.hologram(GHOST));

    Direction side = controller.getScreenSide();
    // Converts 0–255 channels to the 0–1 floats that setColor takes, for example 255 becomes 1.0.
    float[] color = {
      ClientReferences.Colors.HOLO.getRInt() / 255f,
      ClientReferences.Colors.HOLO.getGInt() / 255f,
      ClientReferences.Colors.HOLO.getBInt() / 255f
    };

    // POSITIONS is a flat list of x,z pairs, with pair i at indices 2i and 2i+1. It must hold at
    // least 2 * POSITIONS_COUNT entries. Y is always 0, so every ghost sits in the controller's
    // layer, mapped by side.
    for (int i = 0; i < TileFusionReactorController.POSITIONS_COUNT; i++) {
      final int x = TileFusionReactorController.POSITIONS[i * 2];
      final int z = TileFusionReactorController.POSITIONS[i * 2 + 1];
      BlockPos pos = TileFusionReactorController.getRelativePosition(x, 0, z, side);
      cube(consumer, stack, pos, color);
    }

    afterTerrain.submitAfterTerrain(collector);
  }

  private static void cube(
      VertexConsumer consumer, PoseStack stack, BlockPos offset, float[] color) {
    stack.pushPose();
    // Inset of 0.1 plus size 0.8 makes each cube span 0.1 to 0.9, leaving gaps between neighbours.
    // The push/pop pair keeps this translate from carrying over to the next cube.
    stack.translate(offset.getX() + 0.1, offset.getY() + 0.1, offset.getZ() + 0.1);
    Matrix4f matrix = stack.last().pose();
    float size = 0.8f;

    // The six quads are the faces at y=0, y=size, x=0, x=size, z=0 and z=size, in that order. Each
    // face's corner order sets its winding.
    quad(
        consumer,
        matrix,
        color,
        0,
        0,
        0,
        size,
        0,
        0,
        size,
        0,
        size,
        0,
        0,
        size);
    quad(
        consumer,
        matrix,
        color,
        size,
        size,
        0,
        0,
        size,
        0,
        0,
        size,
        size,
        size,
        size,
        size);

    quad(
        consumer,
        matrix,
        color,
        0,
        0,
        0,
        0,
        0,
        size,
        0,
        size,
        size,
        0,
        size,
        0);
    quad(
        consumer,
        matrix,
        color,
        size,
        0,
        size,
        size,
        0,
        0,
        size,
        size,
        0,
        size,
        size,
        size);

    quad(
        consumer,
        matrix,
        color,
        size,
        0,
        0,
        0,
        0,
        0,
        0,
        size,
        0,
        size,
        size,
        0);
    quad(
        consumer,
        matrix,
        color,
        0,
        0,
        size,
        size,
        0,
        size,
        size,
        size,
        size,
        0,
        size,
        size);
    stack.popPose();
  }

  private static void quad(
      VertexConsumer consumer,
      Matrix4f matrix,
      float[] color,
      float x0,
      float y0,
      float z0,
      float x1,
      float y1,
      float z1,
      float x2,
      float y2,
      float z2,
      float x3,
      float y3,
      float z3) {
    // The corners get UVs (0,0), (1,0), (1,1), (0,1), so the whole texture covers each face. Alpha
    // is fixed at 1.
    consumer
        .addVertex(matrix, x0, y0, z0)
        .setUv(0.0F, 0.0F)
        .setColor(color[0], color[1], color[2], 1);
    consumer
        .addVertex(matrix, x1, y1, z1)
        .setUv(1.0F, 0.0F)
        .setColor(color[0], color[1], color[2], 1);
    consumer
        .addVertex(matrix, x2, y2, z2)
        .setUv(1.0F, 1.0F)
        .setColor(color[0], color[1], color[2], 1);
    consumer
        .addVertex(matrix, x3, y3, z3)
        .setUv(0.0F, 1.0F)
        .setColor(color[0], color[1], color[2], 1);
  }

  @Override
  public AABB getRenderBoundingBox(TileFusionReactorController controller) {
    BlockPos pos = controller.getBlockPos();
    Direction side = controller.getScreenSide();
    int maxDistance = GarneVexConfig.FUSION_MAX_ANOMALY_DISTANCE.get();
    // Each corner offset is wrapped in a unit box and merged with the block's own box. The result
    // fully covers both corner blocks, from (-5, -maxDistance, 0) to (5, maxDistance, 10) relative
    // to the side, so the display isn't culled while that region is visible.
    AABB box = new AABB(pos);
    box =
        box.minmax(
            new AABB(
                pos.offset(TileFusionReactorController.getRelativePosition(-5, -maxDistance, 0, side))));
    box =
        box.minmax(
            new AABB(
                pos.offset(TileFusionReactorController.getRelativePosition(5, maxDistance, 10, side))));
    return box;
  }

  private void renderInfo(
      PoseStack stack, MOBufferSource buffer, TileFusionReactorController controller) {
    TileFusionReactorController.MonitorInfo info = controller.getMonitorInfo();
    // The message key comes from the state id. Only OK passes arguments: efficiency, energy fill
    // and matter fill.
    String key = "gui.garnevex.fusion_reactor.info." + info.id();

    Component text;
    if (info == TileFusionReactorController.MonitorInfo.OK) {
      NumberFormat percent = NumberFormat.getPercentInstance();
      // A zero maximum gives 0% instead of dividing by zero. The cast avoids integer division, so
      // 500 of 1000 gives 0.5, formatted as a percent for the current locale.
      int energyMax = controller.getEnergyStorageCap().getMaxEnergyStored();
      double matterMax = controller.getMatterStorageCap().getMaxMatterStored();
      text =
          Component.translatable(
              key,
              percent.format(controller.getEnergyEfficiency()),
              percent.format(
                  energyMax > 0
                      ? (double) controller.getEnergyStorageCap().getEnergyStored() / energyMax
                      : 0),
              percent.format(
                  matterMax > 0 ? controller.getMatterStorageCap().getMatterStored() / matterMax : 0));
    } else {
      text = Component.translatable(key);
    }
    // The translated text may contain line breaks. Each line is measured and drawn separately.
    String[] lines = text.getString().split("\n");

    // ORing with 0xff000000 forces opaque text. HoloBlockScreen instead gets the same colour with
    // alpha masked off.
    int color =
        0xff000000
            | (controller.isValidStructure()
                ? ClientReferences.Colors.HOLO
                : ClientReferences.Colors.HOLO_RED)
                .getColor();

    Font font = this.getFont();
    int sizeX = SCREEN - MARGIN * 2;
    int maxWidth = 0;
    for (String line : lines) {
      maxWidth = Math.max(maxWidth, font.width(line));
    }
    // Scale fits both ways and takes the smaller. For example, a widest line of 160 with two lines
    // of height 9 gives widthFit 0.5 and heightFit 79/18 ≈ 4.39, so scale is 0.5, then clamped to
    // 0.02..4.
    float widthFit = maxWidth > 0 ? (float) sizeX / maxWidth : MAX_SCALE;
    float heightFit = (float) (SCREEN_HEIGHT - 1) / (lines.length * font.lineHeight);
    float scale = Mth.clamp(Math.min(widthFit, heightFit), 0.02f, MAX_SCALE);

    float lineHeight = font.lineHeight * scale;
    float height = lineHeight * lines.length;

    Direction side = controller.getScreenSide();

    // Paired with the popPose at the end of the method.
    stack.pushPose();
    stack.translate(0.5, 0.5, 0.5);
    // Center on the block, then turn the screen to face the screen side
    switch (side) {
      case DOWN -> stack.mulPose(Axis.XP.rotationDegrees(90));
      case UP -> stack.mulPose(Axis.XP.rotationDegrees(-90));
      // Horizontal sides turn about Y by the negated yaw. UP and DOWN tilt about X instead.
      default -> stack.mulPose(Axis.YP.rotationDegrees(-side.toYRot()));
    }

    HoloBlockScreen.begin(
        buffer,
        stack,
        controller.getBlockPos(),
        getGameTime(),
        (controller.isValidStructure()
                ? ClientReferences.Colors.HOLO
                : ClientReferences.Colors.HOLO_RED)
            .getColor()
            & 0xffffff);

    // 0.01 makes 100 units equal one block. Negative Y makes text rows grow downward, as in GUI
    // coordinates.
    stack.scale(0.01f, -0.01f, 0.01f);

    // Starting at -height/2 centres the block of lines vertically. Each line is moved to its own
    // centre, then drawn offset by half its width and half the font height.
    float y = -height / 2;
    for (String line : lines) {
      stack.pushPose();
      stack.translate(0, y + lineHeight / 2.0f, 0);
      stack.scale(scale, scale, 1.0f);

      FormattedCharSequence visualOrder =
          Language.getInstance().getVisualOrder(FormattedText.of(line));
      float offsetX = -font.width(line) / 2.0f;
      renderText(
          stack,
          visualOrder,
          offsetX,
          -font.lineHeight / 2f,
          color,
          false,
          Font.DisplayMode.NORMAL,
          15728880);

      // Popping per line stops the line scale from compounding.
      stack.popPose();

      y += lineHeight;
    }

    stack.popPose();
  }
}
