/*
 * Adapts a renderer that works in two phases, first filling a state object and then submitting it,
 * to a single-call render method. Each call builds a fresh state, fills it from the block entity,
 * and submits it at once.
 */
package garnevex.compat.render;

import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_827;

public interface StateBlockEntityRenderer<T extends class_2586, S extends BlockEntityRenderState> extends class_827<T> {
	S createRenderState();

	default void extractRenderState(T blockEntity, S state, float partialTicks, class_243 cameraPos, Object crumblingOverlay) {
		BlockEntityRenderState.extractBase(blockEntity, state);
	}

	void submit(S state, class_4587 poseStack, SubmitNodeCollector nodeCollector, CameraRenderState cameraRenderState);

	@Override
	default void method_3569(T blockEntity, float partialTicks, class_4587 poseStack, class_4597 bufferSource,
			int packedLight, int packedOverlay, class_243 cameraPos) {
		S state = createRenderState();
		// The caller's packed light is stored before extraction, so extractRenderState overrides
		// can read it.
		state.lightCoords = packedLight;
		// This entry point has no crumbling overlay, so null is passed.
		extractRenderState(blockEntity, state, partialTicks, cameraPos, null);
		submit(state, poseStack, new SubmitNodeCollector(bufferSource), CameraRenderState.current());
	}
}
