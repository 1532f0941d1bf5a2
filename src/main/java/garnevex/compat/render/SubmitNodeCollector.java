/*
 * Offers a submit-style drawing API but draws each submission immediately into the wrapped buffer
 * source. Geometry, text and block models each write into buffers fetched by render type, using
 * the pose stack's current entry. The order value is not tracked.
 */
package garnevex.compat.render;

import net.minecraft.class_1087;
import net.minecraft.class_1921;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5481;
import net.minecraft.class_778;

public final class SubmitNodeCollector {
	private final class_4597 buffers;

	public SubmitNodeCollector(class_4597 buffers) {
		this.buffers = buffers;
	}

	public class_4597 buffers() {
		return buffers;
	}

	/**
	 * The order value is ignored and the same collector is returned, so chained calls such as
	 * order(1).submitText(...) still draw right away.
	 */
	public SubmitNodeCollector order(int order) {
		return this;
	}

	public void submitCustomGeometry(class_4587 poseStack, class_1921 renderType, CustomGeometryRenderer renderer) {
		// The callback gets the top pose entry and the consumer for this render type, and writes
		// its vertices directly.
		renderer.render(poseStack.method_23760(), buffers.getBuffer(renderType));
	}

	public void submitText(class_4587 poseStack, float x, float y, class_5481 orderedCharSequence,
			boolean dropShadow, class_327.class_6415 displayMode, int lightCoords, int color,
			int backgroundColor, int outlineColor) {
		// Text goes through the client's font renderer using the current pose matrix and the
		// wrapped buffers.
		class_310.method_1551().field_1772.method_22942(orderedCharSequence, x, y, color, dropShadow,
				poseStack.method_23760().method_23761(), buffers, displayMode, backgroundColor, lightCoords);
	}

	public void submitBlockModel(class_4587 poseStack, class_1921 renderType, class_1087 model, float r, float g,
			float b, int lightCoords, int overlayCoords, int outlineColor) {
		// Tints the model by r, g and b and applies the given light and overlay values as it
		// writes.
		class_778.method_3367(poseStack.method_23760(), buffers.getBuffer(renderType), model, r, g, b, lightCoords, overlayCoords);
	}

	@FunctionalInterface
	public interface CustomGeometryRenderer {
		/**
		 * Implementations write vertices into vertexConsumer, transformed by the matrices in
		 * entry.
		 */
		void render(class_4587.class_4665 entry, class_4588 vertexConsumer);
	}
}
