// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

public final class BooleanProperty extends Property<Boolean> {
    private BooleanProperty(String name) { super(name, Boolean.class); }

    public static BooleanProperty create(String name) { return new BooleanProperty(name); }

    @Override public List<Boolean> getPossibleValues() { return List.of(true, false); }
    @Override public String getName(Boolean value) { return value.toString(); }
    @Override public Optional<Boolean> getValue(String name) { return "true".equals(name) ? Optional.of(true) : "false".equals(name) ? Optional.of(false) : Optional.empty(); }
}
