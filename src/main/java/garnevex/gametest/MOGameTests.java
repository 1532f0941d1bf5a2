package garnevex.gametest;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import garnevex.platform.Platform;

import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;

/**
 * The mod's game tests: each is a test function registered under its name, and a {@link Spec} the loader's start
 * turns into a test instance.
 */
public final class MOGameTests {
    /**
     * How a test runs: {@code timeOfDay} is the day time it needs (negative: any time), {@code maxTicks} how long
     * it may take, {@code skyAccess} whether its area must see the sky.
     */
    public record Spec(int timeOfDay, int maxTicks, boolean skyAccess) {
    }

    private static final Map<String, Spec> TESTS = new LinkedHashMap<>();

    private MOGameTests() {
    }

    /** The id of a test, its function or its environment: {@code garnevex:<name>}. */
    public static Identifier id(String name) {
        return Identifier.fromNamespaceAndPath("garnevex", name);
    }

    /** Every test by name, in the order added. */
    public static Map<String, Spec> tests() {
        return Collections.unmodifiableMap(TESTS);
    }

    /**
     * Adds a test that checks the loader's side; it runs at any time of day and needs no sky. Must be called before
     * the registries fire.
     */
    public static void addLoaderTest(String name, int maxTicks, Consumer<GameTestHelper> test) {
        if (TESTS.putIfAbsent(name, new Spec(-1, maxTicks, false)) != null) {
            throw new IllegalArgumentException("Duplicate game test " + name);
        }
        Platform.INSTANCE.register(Registries.TEST_FUNCTION, id(name), () -> test);
    }
}
