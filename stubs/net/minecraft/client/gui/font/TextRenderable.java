// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.gui.font;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.rendertype.RenderType;
import org.joml.Matrix4f;

/** One drawable piece of prepared text (a glyph quad). */
public interface TextRenderable {
    void render(Matrix4f pose, VertexConsumer buffer, int packedLight, boolean flat);

    RenderType renderType(Font.DisplayMode mode);
}
