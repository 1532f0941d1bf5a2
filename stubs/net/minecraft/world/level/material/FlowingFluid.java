// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.level.material;

/** A fluid with a source form and a flowing form. */
public abstract class FlowingFluid extends Fluid {
    public abstract Fluid getFlowing();

    public abstract Fluid getSource();

    public boolean isSource() { return getSource() == this; }

    @Override public boolean isSame(Fluid other) { return other == getSource() || other == getFlowing(); }
}
