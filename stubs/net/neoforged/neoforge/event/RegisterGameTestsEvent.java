// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.gametest.framework.GameTestInstance;
import net.minecraft.gametest.framework.TestEnvironmentDefinition;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod-bus event collecting test environments and test instances; read back by the host. */
public class RegisterGameTestsEvent extends Event implements IModBusEvent {
    private final Map<Identifier, Holder<TestEnvironmentDefinition<?>>> environments = new LinkedHashMap<>();
    private final Map<Identifier, GameTestInstance> tests = new LinkedHashMap<>();

    public Holder<TestEnvironmentDefinition<?>> registerEnvironment(Identifier id, TestEnvironmentDefinition<?> definition) {
        if (environments.containsKey(id)) throw new IllegalArgumentException("Duplicate test environment " + id);
        Holder<TestEnvironmentDefinition<?>> holder = Holder.direct(definition);
        environments.put(id, holder);
        return holder;
    }

    public void registerTest(Identifier id, GameTestInstance test) {
        if (tests.putIfAbsent(id, test) != null) throw new IllegalArgumentException("Duplicate test " + id);
    }

    public Map<Identifier, Holder<TestEnvironmentDefinition<?>>> getEnvironments() { return Collections.unmodifiableMap(environments); }
    public Map<Identifier, GameTestInstance> getTests() { return Collections.unmodifiableMap(tests); }
}
