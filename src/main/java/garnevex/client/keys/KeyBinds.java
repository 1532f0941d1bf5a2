package garnevex.client.keys;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

/**
 * The mod's key bindings. The ability switch opens the android ability wheel while held (its default,
 * Tab, is shared with the player list, which the android HUD hides while the wheel is open); the use
 * key fires the active ability.
 */
public final class KeyBinds {
    public static final KeyMapping.Category CATEGORY = new KeyMapping.Category(Identifier.fromNamespaceAndPath("garnevex", "android"));

    /** GLFW key codes. */
    private static final int KEY_TAB = 258;
    private static final int KEY_V = 86;

    public static final KeyMapping ANDROID_ABILITY_SWITCH = new KeyMapping("key.garnevex.ability_switch", KEY_TAB, CATEGORY);
    public static final KeyMapping ANDROID_ABILITY_USE = new KeyMapping("key.garnevex.ability_use", KEY_V, CATEGORY);

    public static final List<KeyMapping> ALL = List.of(ANDROID_ABILITY_SWITCH, ANDROID_ABILITY_USE);

    private KeyBinds() {
    }
}
