// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.gametest.framework;

import java.util.function.Consumer;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;

/** A test that runs a function from the test function registry. */
public class FunctionGameTestInstance extends GameTestInstance {
    private final ResourceKey<Consumer<GameTestHelper>> function;

    public FunctionGameTestInstance(ResourceKey<Consumer<GameTestHelper>> function, TestData<Holder<TestEnvironmentDefinition<?>>> info) {
        super(info);
        this.function = function;
    }

    public ResourceKey<Consumer<GameTestHelper>> function() { return function; }

    @Override
    public void run(GameTestHelper helper) {
        Consumer<GameTestHelper> test = BuiltInRegistries.get(Registries.TEST_FUNCTION).getValue(function);
        if (test == null) throw new IllegalStateException("Unknown test function " + function.location());
        test.accept(helper);
    }
}
