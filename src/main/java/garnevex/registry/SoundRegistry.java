/*
 * Registers the mod's sound events through one helper, sound(), which turns a name into a
 * variable-range event with the id garnevex:name. Each field is a supplier that yields its event
 * once the sound event registry is filled. The item register's weapon stats hold some of these
 * suppliers directly.
 */
package garnevex.registry;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Sound events of this mod, registered through SOUND_EVENTS; each id is garnevex:&lt;name&gt;, the field name in
 * lower case without the "SOUND_" prefix.
 */
public class SoundRegistry {
    /**
     * Declared before all the fields, because sound() registers on it while the class initialises;
     * declared later it would still be null.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(Registries.SOUND_EVENT, "garnevex");

    public static final Supplier<SoundEvent> SOUND_QUEST_STARTED = sound("quest_started");
    public static final Supplier<SoundEvent> SOUND_QUEST_COMPLETE = sound("quest_complete");
    public static final Supplier<SoundEvent> SOUND_MATTER_SCANNER_SUCCESS = sound("matter_scanner_success");
    public static final Supplier<SoundEvent> SOUND_WEAPON_RELOAD = sound("weapon_reload");
    public static final Supplier<SoundEvent> SOUND_WEAPON_OVERHEAT = sound("weapon_overheat");
    public static final Supplier<SoundEvent> SOUND_WEAPON_OVERHEAT_ALARM = sound("weapon_overheat_alarm");
    public static final Supplier<SoundEvent> SOUND_WEAPON_BOLT_HIT = sound("weapon_bolt_hit");
    public static final Supplier<SoundEvent> SOUND_WEAPON_LASER_RICOCHET = sound("weapon_laser_ricochet");
    public static final Supplier<SoundEvent> SOUND_WEAPON_SIZZLE = sound("weapon_sizzle");
    public static final Supplier<SoundEvent> SOUND_WEAPON_PHASER = sound("weapon_phaser");
    public static final Supplier<SoundEvent> SOUND_WEAPON_PHASER_RIFLE = sound("weapon_phaser_rifle");
    public static final Supplier<SoundEvent> SOUND_WEAPON_PLASMA_SHOTGUN = sound("weapon_plasma_shotgun");
    public static final Supplier<SoundEvent> SOUND_WEAPON_ION_SNIPER = sound("weapon_ion_sniper");
    public static final Supplier<SoundEvent> SOUND_FORCE_FIELD = sound("force_field");
    public static final Supplier<SoundEvent> SOUND_WINDY = sound("windy");
    public static final Supplier<SoundEvent> SOUND_BUTTON_SOFT0 = sound("button_soft0");
    public static final Supplier<SoundEvent> SOUND_BUTTON_LOUD3 = sound("button_loud3");
    /**
     * The id comes only from the string passed to sound(), not from the field name, so this one is
     * garnevex:music_transformation.
     */
    public static final Supplier<SoundEvent> MUSIC_TRANSFORMATION = sound("music_transformation");
    public static final Supplier<SoundEvent> SHIELD_LOOP = sound("shield_loop");
    public static final Supplier<SoundEvent> SHIELD_HIT = sound("shield_hit");
    public static final Supplier<SoundEvent> SHIELD_POWER_UP = sound("shield_power_up");
    public static final Supplier<SoundEvent> SHIELD_POWER_DOWN = sound("shield_power_down");
    public static final Supplier<SoundEvent> CLOAK_ON = sound("cloak_on");
    public static final Supplier<SoundEvent> CLOAK_OFF = sound("cloak_off");
    public static final Supplier<SoundEvent> NIGHT_VISION = sound("night_vision");
    public static final Supplier<SoundEvent> ANDROID_TELEPORT = sound("android_teleport");
    public static final Supplier<SoundEvent> PERK_UNLOCK = sound("perk_unlock");
    public static final Supplier<SoundEvent> SHOCKWAVE = sound("shockwave");
    public static final Supplier<SoundEvent> GLITCH = sound("glitch");

    // Heard as far as its volume carries, like most game sounds
    private static Supplier<SoundEvent> sound(String name) {
        // Uses the same namespace as the register, so the event id equals the registered name,
        // e.g. "glitch" gives garnevex:glitch. The name must also be a valid resource path, or
        // creating the Identifier throws.
        return SOUND_EVENTS.register(name, () -> SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath("garnevex", name)));
    }
}
