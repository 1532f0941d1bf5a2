// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.gametest.framework;

import net.minecraft.core.Holder;

/** A registered test: how it runs and its settings. */
public abstract class GameTestInstance {
    private final TestData<Holder<TestEnvironmentDefinition<?>>> info;

    protected GameTestInstance(TestData<Holder<TestEnvironmentDefinition<?>>> info) { this.info = info; }

    public TestData<Holder<TestEnvironmentDefinition<?>>> info() { return info; }

    public abstract void run(GameTestHelper helper);

    /**
     * Sets up the environment, runs the test and tears the environment down; true when the test
     * called succeed() without an assertion failing.
     */
    public boolean runAndReport(GameTestHelper helper) { return runIn(info.environment().value(), helper); }

    private <T> boolean runIn(TestEnvironmentDefinition<T> env, GameTestHelper helper) {
        T saved = env.setup(helper.getLevel());
        try {
            run(helper);
            return helper.isSucceeded();
        } catch (GameTestAssertException e) {
            helper.setFailure(e.getDescription());
            return false;
        } finally {
            env.teardown(helper.getLevel(), saved);
        }
    }
}
