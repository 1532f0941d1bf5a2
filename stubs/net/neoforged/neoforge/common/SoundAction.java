// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A named occasion on which a fluid type plays a sound; one instance per name. */
public final class SoundAction {
    private static final Map<String, SoundAction> ACTIONS = new ConcurrentHashMap<>();
    private final String name;

    private SoundAction(String name) {
        this.name = name;
    }

    public static SoundAction get(String name) {
        return ACTIONS.computeIfAbsent(name, SoundAction::new);
    }

    public String name() { return name; }

    @Override
    public String toString() { return "SoundAction[" + name + "]"; }
}
