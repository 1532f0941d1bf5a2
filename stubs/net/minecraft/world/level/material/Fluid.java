// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.level.material;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.fluids.FluidType;

/** A kind of fluid. */
public abstract class Fluid implements Holder.Owner<Fluid> {
    private final Holder.Reference<Fluid> holder = new Holder.Reference<>();
    private FluidType defaultType;

    @Override public Holder.Reference<Fluid> builtInRegistryHolder() { return holder; }

    /** The loader's fluid type; fluids that do not name one get a plain type of their own. */
    public FluidType getFluidType() {
        if (defaultType == null) {
            Identifier id = BuiltInRegistries.FLUID.getKey(this);
            defaultType = new FluidType(FluidType.Properties.create().descriptionId(id == null ? "fluid.unregistered" : id.toLanguageKey("fluid")));
        }
        return defaultType;
    }

    public Item getBucket() { return Items.AIR; }
    public boolean isSame(Fluid other) { return other == this; }
    public boolean is(TagKey<Fluid> tag) { return holder.is(tag); }

    @Override public String toString() { return "Fluid{" + BuiltInRegistries.FLUID.getKey(this) + "}"; }
}
