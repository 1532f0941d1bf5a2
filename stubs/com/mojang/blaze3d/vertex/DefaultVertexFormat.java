// Stand-in (stubs/): not the game's code; members as the mod calls them.
package com.mojang.blaze3d.vertex;

/**
 * These formats hold element names only, while the game's formats also carry element types and
 * sizes.
 */
public final class DefaultVertexFormat {
    public static final VertexFormat POSITION_COLOR = new VertexFormat("Position", "Color");
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat("Position", "UV0", "Color");
    public static final VertexFormat POSITION_COLOR_TEX_LIGHTMAP = new VertexFormat("Position", "Color", "UV0", "UV2");
    public static final VertexFormat POSITION_COLOR_NORMAL_LINE_WIDTH = new VertexFormat("Position", "Color", "Normal", "LineWidth");
    public static final VertexFormat NEW_ENTITY = new VertexFormat("Position", "Color", "UV0", "UV1", "UV2", "Normal");

    private DefaultVertexFormat() {
    }
}
