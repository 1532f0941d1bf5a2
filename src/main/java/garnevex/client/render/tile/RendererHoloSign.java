/*
 * Draws a holographic sign: a frame on the block's face, then markdown-parsed text fitted and
 * centred across a wall of matching signs. Neighbours of the same block with the same facing count
 * as joined. isJoinedSign tells the frame which edges continue, and joinedCount, capped at 16 per
 * direction, sets the column and row counts that widen the text area and raise its scale cap. A
 * first pass over the lines measures them, a second finds the visible height, and a third draws,
 * stopping at the same line as the second.
 */
package garnevex.client.render.tile;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;

import garnevex.client.ClientReferences;
import garnevex.client.render.MOBufferSource;
import garnevex.client.render.tile.utils.AbstractTileRenderer;
import garnevex.client.render.tile.utils.HoloBlockScreen;
import garnevex.client.render.tile.utils.HoloMarkdown;
import garnevex.common.tile.TileHoloSign;
import garnevex.core.block.GenericEntityBlock;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public class RendererHoloSign extends AbstractTileRenderer<TileHoloSign> {
    private static final int SCREEN = 100;
    private static final int SCREEN_HEIGHT = 80;

    public RendererHoloSign(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * Converts the X extent of the block's collision shape to pixels at 81 per block, e.g. a full
     * block gives 81 and a half-width one 40 after truncation.
     */
    public static int getBlockWidthInPixels(Level world, BlockPos pos) {
        BlockState blockState = world.getBlockState(pos);
        VoxelShape shape = blockState.getCollisionShape(world, pos);
        double minX = shape.min(Direction.Axis.X);
        double maxX = shape.max(Direction.Axis.X);
        return (int) ((maxX - minX) * 81.0);
    }

    @Override
    public void render(TileHoloSign tile, float partialTicks, PoseStack poseStack, MOBufferSource source, int light, int overlay) {
        // The joined-sign checks read the level, so nothing is drawn without one.
        if (!tile.shouldRender() || tile.getLevel() == null)
            return;
        Direction facing = tile.getBlockState().getValue(GenericEntityBlock.FACING);
        poseStack.pushPose();
        poseStack.translate(0.5, 0.5, 0.5);
        poseStack.mulPose(Axis.YP.rotationDegrees(-facing.toYRot()));
        // The frame is drawn before the text check, so a sign with empty text still shows its
        // panel; each flag marks an edge that continues into a joined sign.
        HoloBlockScreen.beginAt(source, poseStack, tile.getBlockPos(), getGameTime(),
                ClientReferences.Colors.HOLO.getColor() & 0xFFFFFF, -0.15, 0.2f,
                isJoinedSign(tile, facing, facing.getClockWise()),
                isJoinedSign(tile, facing, facing.getCounterClockWise()),
                isJoinedSign(tile, facing, Direction.UP),
                isJoinedSign(tile, facing, Direction.DOWN),
                dotPhase(tile.getBlockPos(), facing.getCounterClockWise()),
                Math.floorMod(-tile.getBlockPos().getY(), 2));
        poseStack.popPose();

        String text = tile.holoSignTextProp.getOrElse("");
        if (text.isEmpty())
            return;
        List<HoloMarkdown.Line> lines = HoloMarkdown.parse(text);

        int left = joinedCount(tile, facing, facing.getClockWise());
        int right = joinedCount(tile, facing, facing.getCounterClockWise());
        int up = joinedCount(tile, facing, Direction.UP);
        int down = joinedCount(tile, facing, Direction.DOWN);
        int columns = 1 + left + right;
        int rows = 1 + up + down;
        // A lone sign caps scale at 4, while joined walls allow at least 8, growing with the
        // shorter side, e.g. 3×2 gives 8 and 3×3 gives 12.
        float maxScale = columns <= 1 && rows <= 1 ? 4f : Math.max(8f, 4f * Math.min(columns, rows));

        Font font = getFont();
        // The width keeps 10 units clear at each side, and the height adds 100 per extra row, e.g.
        // two rows give 180.
        int sizeX = columns * SCREEN - 20;
        int screenHeight = SCREEN_HEIGHT + (rows - 1) * SCREEN;
        int dividerWidth = font.width("\u2500");
        float maxWidth = 0;
        float totalHeight = 0;
        for (HoloMarkdown.Line line : lines) {
            // Divider lines are left out of the width fit because they are later repeated to fill
            // whatever width the text takes.
            if (!line.divider())
                maxWidth = Math.max(maxWidth, font.width(line.text()) * line.scale());
            totalHeight += font.lineHeight * line.scale();
        }
        float widthFit = maxWidth > 0 ? sizeX / maxWidth : maxScale;
        // Math.max avoids dividing by zero when every line has zero height.
        float heightFit = (screenHeight - 1) / Math.max(1, totalHeight);
        float scale = Mth.clamp(Math.min(widthFit, heightFit), 0.02f, maxScale);
        // Text block width, used for alignment and dividers; a sign holding only dividers spans
        // the whole area.
        float blockWidth = maxWidth > 0 ? maxWidth * scale : sizeX;
        float height = 0f;
        // Repeats the drawing loop's cut-off so that height counts only the lines that fit, which
        // the vertical centring depends on.
        for (HoloMarkdown.Line line : lines) {
            float h = font.lineHeight * line.scale() * scale;
            if (height + h >= screenHeight) break;
            height += h;
        }

        poseStack.pushPose();
        poseStack.translate(0.5, 0.5, 0.5);
        poseStack.mulPose(Axis.YP.rotationDegrees(-facing.toYRot()));
        poseStack.translate(0, 0, -0.07);
        poseStack.scale(0.01f, -0.01f, 0.01f);
        int color = 0xFF000000 | ClientReferences.Colors.HOLO.getColor();
        // Moves the text to the middle of the joined wall, e.g. two signs to the right and none to
        // the left shift it 100 units, one block; with Y flipped, extra rows below shift it down.
        float centreX = (right - left) * SCREEN / 2f;
        float centreY = (down - up) * SCREEN / 2f;
        float y = 0f;
        for (HoloMarkdown.Line line : lines) {
            float lineScale = scale * line.scale();
            float lineHeight = font.lineHeight * lineScale;
            if (y + lineHeight >= screenHeight) break;
            Component content = line.text();
            if (line.divider()) {
                // Repeats the divider glyph to span the block width at this scale, at least once,
                // e.g. width 160 with a 6-wide glyph at scale 2 gives 13.
                int count = Math.max(1, (int) (blockWidth / (dividerWidth * scale)));
                content = Component.literal("\u2500".repeat(count));
            }
            float width = font.width(content) * lineScale;
            // x is the line's centre: LEFT and RIGHT put its edge on the block's edge, and any
            // other alignment centres it.
            float x = switch (line.align()) {
                case LEFT -> -blockWidth / 2f + width / 2f;
                case RIGHT -> blockWidth / 2f - width / 2f;
                default -> 0f;
            };
            poseStack.pushPose();
            poseStack.translate(centreX + x, centreY + y + lineHeight / 2f - height / 2f, 0f);
            poseStack.scale(lineScale, lineScale, 1f);
            FormattedCharSequence visualOrderText = content.getVisualOrderText();
            renderText(poseStack, visualOrderText, -font.width(content) / 2f, -font.lineHeight / 2f, color, false, Font.DisplayMode.NORMAL, 15728880);
            poseStack.popPose();
            y += lineHeight;
        }
        poseStack.popPose();
    }

    /**
     * Parity of the position along the given right-hand axis, always 0 or 1 thanks to floorMod,
     * e.g. x of -3 stepping east gives 1; it pairs with the Y parity passed to the frame.
     */
    private static int dotPhase(BlockPos pos, Direction right) {
        return Math.floorMod(pos.getX() * right.getStepX() + pos.getZ() * right.getStepZ(), 2);
    }

    @Override
    public AABB getRenderBoundingBox(TileHoloSign tile) {
        // Inflated by 16 blocks, the same limit joinedCount uses, so text centred over a large
        // joined wall stays inside the box.
        return new AABB(tile.getBlockPos()).inflate(16);
    }

    private static int joinedCount(TileHoloSign tile, Direction facing, Direction side) {
        int count = 0;
        BlockPos pos = tile.getBlockPos();
        // Walks outward one block at a time and stops at the first neighbour with another block,
        // no FACING property or another facing, or after 16.
        while (count < 16) {
            pos = pos.relative(side);
            BlockState neighbour = tile.getLevel().getBlockState(pos);
            if (neighbour.getBlock() != tile.getBlockState().getBlock()
                    || !neighbour.hasProperty(GenericEntityBlock.FACING)
                    || neighbour.getValue(GenericEntityBlock.FACING) != facing)
                break;
            count++;
        }
        return count;
    }

    /**
     * Checks only the adjacent block, using the same rules as joinedCount.
     */
    private static boolean isJoinedSign(TileHoloSign tile, Direction facing, Direction side) {
        BlockState neighbour = tile.getLevel().getBlockState(tile.getBlockPos().relative(side));
        return neighbour.getBlock() == tile.getBlockState().getBlock()
                && neighbour.hasProperty(GenericEntityBlock.FACING)
                && neighbour.getValue(GenericEntityBlock.FACING) == facing;
    }
}
