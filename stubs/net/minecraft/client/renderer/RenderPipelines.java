// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import net.minecraft.resources.Identifier;

/**
 * Each pipeline in this stub holds only a name and a vertex format, unlike the game, whose
 * pipelines are built with shaders, blending and depth settings as well.
 */
public final class RenderPipelines {
    public static final RenderPipeline GUI_TEXTURED = new RenderPipeline(Identifier.withDefaultNamespace("pipeline/gui_textured"), DefaultVertexFormat.POSITION_TEX_COLOR);
    public static final RenderPipeline GUI = new RenderPipeline(Identifier.withDefaultNamespace("pipeline/gui"), DefaultVertexFormat.POSITION_COLOR);
    public static final RenderPipeline ENTITY_CUTOUT = new RenderPipeline(Identifier.withDefaultNamespace("pipeline/entity_cutout"), DefaultVertexFormat.NEW_ENTITY);
    public static final RenderPipeline ENTITY_TRANSLUCENT = new RenderPipeline(Identifier.withDefaultNamespace("pipeline/entity_translucent"), DefaultVertexFormat.NEW_ENTITY);
    public static final RenderPipeline TEXT = new RenderPipeline(Identifier.withDefaultNamespace("pipeline/text"), DefaultVertexFormat.POSITION_COLOR_TEX_LIGHTMAP);
    public static final RenderPipeline LINES = new RenderPipeline(Identifier.withDefaultNamespace("pipeline/lines"), DefaultVertexFormat.POSITION_COLOR_NORMAL_LINE_WIDTH);

    private RenderPipelines() {
    }
}
