package garnevex.client.render.shaders;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

/**
 * The mod's own render types. Holograms are textured, full-bright and additive (fading is done by
 * darkening the colour, as the callers do), drawn without depth writes so they glow through each
 * other; lines carry colour, normal and width.
 */
public final class MORenderTypes {
    /** Additive, both faces drawn, so a surface seen from inside still shows. */
    private static final RenderPipeline HOLOGRAM = pipeline("hologram");
    /** As {@link #HOLOGRAM} with back faces culled. */
    private static final RenderPipeline HOLOGRAM_CULLED = pipeline("hologram_culled");
    /** As {@link #HOLOGRAM}, not faded by distance fog (the star map hologram). */
    private static final RenderPipeline HOLOGRAM_NO_FOG = pipeline("hologram_no_fog");
    private static final RenderPipeline LINES_ADDITIVE_PIPELINE = new RenderPipeline(
            id("pipeline/lines_additive"), DefaultVertexFormat.POSITION_COLOR_NORMAL_LINE_WIDTH);
    private static final RenderPipeline LINES_BLENDED_PIPELINE = new RenderPipeline(
            id("pipeline/lines_blended"), DefaultVertexFormat.POSITION_COLOR_NORMAL_LINE_WIDTH);

    /** Lines whose colour adds to what is behind them (energy arcs, star map routes). */
    public static final RenderType LINES_ADDITIVE = new RenderType("garnevex_lines_additive", LINES_ADDITIVE_PIPELINE, null);
    /** Lines alpha-blended over what is behind them. */
    public static final RenderType LINES_BLENDED = new RenderType("garnevex_lines_blended", LINES_BLENDED_PIPELINE, null);

    private MORenderTypes() {
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("garnevex", path);
    }

    private static RenderPipeline pipeline(String name) {
        return new RenderPipeline(id("pipeline/" + name), DefaultVertexFormat.POSITION_TEX_COLOR);
    }

    public static RenderType hologram(Identifier texture) {
        return new RenderType("garnevex_hologram", HOLOGRAM, texture);
    }

    public static RenderType hologramCulled(Identifier texture) {
        return new RenderType("garnevex_hologram_culled", HOLOGRAM_CULLED, texture);
    }

    public static RenderType hologramNoFog(Identifier texture) {
        return new RenderType("garnevex_hologram_no_fog", HOLOGRAM_NO_FOG, texture);
    }
}
