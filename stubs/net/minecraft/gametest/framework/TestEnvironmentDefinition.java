// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;

/** Conditions a test runs under: set up before it, undone after with what setup returned. */
public interface TestEnvironmentDefinition<T> {
    T setup(ServerLevel level);

    default void teardown(ServerLevel level, T saved) { }

    /** All the listed environments together (none: any conditions). */
    record AllOf(List<Holder<TestEnvironmentDefinition<?>>> definitions) implements TestEnvironmentDefinition<List<Object>> {
        @Override
        public List<Object> setup(ServerLevel level) {
            List<Object> saved = new ArrayList<>();
            for (Holder<TestEnvironmentDefinition<?>> d : definitions) saved.add(d.value().setup(level));
            return saved;
        }

        @Override
        public void teardown(ServerLevel level, List<Object> saved) {
            for (int i = definitions.size() - 1; i >= 0; i--) undo(definitions.get(i).value(), level, saved.get(i));
        }

        @SuppressWarnings("unchecked")
        private static <T> void undo(TestEnvironmentDefinition<T> d, ServerLevel level, Object saved) { d.teardown(level, (T) saved); }
    }
}
