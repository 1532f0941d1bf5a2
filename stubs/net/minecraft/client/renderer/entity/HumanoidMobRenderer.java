// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Mob;

/** Draws a mob with a humanoid model and one texture; the drawing itself does nothing here. */
public abstract class HumanoidMobRenderer<T extends Mob, S extends HumanoidRenderState, M extends HumanoidModel<S>> extends EntityRenderer<T, S> {
    protected final M model;

    public HumanoidMobRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public abstract Identifier getTextureLocation(S state);
}
