/*
 * Feature renderer that draws deferred quad geometry in whatever render phase the submitter chose.
 * Each Submit pairs a render type with a callback that writes vertices; buildGroup gets a builder
 * of that type from the base class and runs the callback into it. register installs one renderer
 * under TYPE when the client fires the registration event.
 */
package garnevex.client.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.renderer.feature.FeatureFrameContext;
import net.minecraft.client.renderer.feature.FeatureRendererType;
import net.minecraft.client.renderer.feature.RenderTypeFeatureRenderer;
import net.minecraft.client.renderer.feature.submit.SubmitNode;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterFeatureRenderersEvent;

/**
 * after-terrain <b>quad geometry</b> buffer.
 */
@EventBusSubscriber(modid = "garnevex", value = Dist.CLIENT)
public final class AfterTerrainGeometryRenderer extends RenderTypeFeatureRenderer<AfterTerrainGeometryRenderer.Submit> {

    /**
     * Key shared by the renderer registration and every Submit, so submits are routed to this
     * renderer.
     */
    public static final FeatureRendererType<Submit> TYPE = FeatureRendererType.create("Matter Overdrive after-terrain geometry");

    @Override
    protected void buildGroup(FeatureFrameContext frame, List<Submit> submits) {
        for (var submit : submits) {
            // Submits run in list order, each writing into the builder for its own render type.
            submit.writer().accept(getVertexBuilder(submit.renderType()));
        }
    }

    @SubscribeEvent
    public static void register(RegisterFeatureRenderersEvent event) {
        event.register(TYPE, new AfterTerrainGeometryRenderer());
    }

    public record Submit(RenderType renderType, Consumer<VertexConsumer> writer) implements SubmitNode {

        @Override
        public FeatureRendererType<Submit> featureType() {
            return TYPE;
        }
    }
}
