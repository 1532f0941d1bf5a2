/*
 * Carries a star-map tile, the partial tick and a screen rectangle given by two corners as
 * picture-in-picture render state, drawn at a fixed scale of 1.
 */
package garnevex.client.screen.starmap;

import javax.annotation.Nullable;

import garnevex.common.tile.TileStarMap;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

public record StarMapPipState(
	TileStarMap map,
	float partialTick,
	int x0,
	int y0,
	int x1,
	int y1,
	@Nullable
	ScreenRectangle scissorArea,
	@Nullable
	ScreenRectangle bounds)
	implements PictureInPictureRenderState {

	/**
	 * Leaves the scissor area null and derives the bounds from the corners alone.
	 */
	public StarMapPipState(TileStarMap map, float partialTick, int x0, int y0, int x1, int y1) {
		this(map, partialTick, x0, y0, x1, y1, null, PictureInPictureRenderState.getBounds(x0, y0, x1, y1, null));
	}

	@Override
	public float scale() {
		return 1.0f;
	}
}
