// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

/** A model: a tree of parts under one root. */
public abstract class Model {
    protected final ModelPart root;

    protected Model(ModelPart root) {
        this.root = root;
    }

    public ModelPart root() {
        return root;
    }
}
