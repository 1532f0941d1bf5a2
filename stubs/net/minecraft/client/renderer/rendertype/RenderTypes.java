// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private RenderTypes() {
    }

    /**
     * Each call here builds a new record, equal by value; the game caches these render types.
     */
    public static RenderType entityCutout(Identifier texture) {
        return new RenderType("entity_cutout", RenderPipelines.ENTITY_CUTOUT, texture);
    }

    public static RenderType entityTranslucent(Identifier texture) {
        return new RenderType("entity_translucent", RenderPipelines.ENTITY_TRANSLUCENT, texture);
    }

    public static RenderType text(Identifier texture) {
        return new RenderType("text", RenderPipelines.TEXT, texture);
    }

    public static RenderType lines() {
        return new RenderType("lines", RenderPipelines.LINES, null);
    }
}
