// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.client.model.standalone;

import java.util.function.Function;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.Variant;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.resources.Identifier;

/** A model file to bake on its own, and how to bake it. */
public final class SimpleUnbakedStandaloneModel<T> {
    private final Identifier model;
    private final Function<ModelBaker, T> baker;

    private SimpleUnbakedStandaloneModel(Identifier model, Function<ModelBaker, T> baker) {
        this.model = model;
        this.baker = baker;
    }

    public static SimpleUnbakedStandaloneModel<BlockStateModel> blockStateModel(Identifier model) {
        return new SimpleUnbakedStandaloneModel<>(model, b -> new Variant(model, 0, 0).bake(b));
    }

    public Identifier model() {
        return model;
    }

    public T bake(ModelBaker modelBaker) {
        return baker.apply(modelBaker);
    }
}
