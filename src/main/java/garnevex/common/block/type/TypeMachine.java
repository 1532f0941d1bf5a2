package garnevex.common.block.type;

/**
 * The machines of the mod: each is a block with a block entity and a menu. {@link #id()} is the
 * registry path of the block and the key of its container name.
 */
public enum TypeMachine {
    ANDROID_SPAWNER,
    ANDROID_STATION,
    CONTRACT_MARKET,
    WEAPON_STATION,
    FUSION_REACTOR_CONTROLLER,
    GRAVITATIONAL_STABILIZER,
    MATTER_ANALYZER,
    DIMENSIONAL_PYLON,
    HOLO_SIGN,
    STAR_MAP;

    /** The lower-case name, for example "android_spawner". */
    public String id() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }
}
