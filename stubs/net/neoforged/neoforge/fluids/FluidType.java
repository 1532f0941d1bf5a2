// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.fluids;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.common.SoundAction;

/** The loader-side properties of a fluid (shared by its source and flowing forms). */
public class FluidType {
    private final String descriptionId;
    private final int lightLevel;
    private final int viscosity;
    private final boolean canSwim;
    private final boolean canDrown;
    private final boolean canExtinguish;
    private final boolean supportsBoating;
    private final Map<SoundAction, SoundEvent> sounds;

    public FluidType(Properties properties) {
        this.descriptionId = properties.descriptionId;
        this.lightLevel = properties.lightLevel;
        this.viscosity = properties.viscosity;
        this.canSwim = properties.canSwim;
        this.canDrown = properties.canDrown;
        this.canExtinguish = properties.canExtinguish;
        this.supportsBoating = properties.supportsBoating;
        this.sounds = Map.copyOf(properties.sounds);
    }

    /**
     * Returns null when no description id was set in this stub, unlike NeoForge, which then builds
     * one from the fluid type's registry name.
     */
    public String getDescriptionId() { return descriptionId; }

    public int getLightLevel() { return lightLevel; }

    public int getViscosity() { return viscosity; }

    public boolean canSwim() { return canSwim; }

    public boolean canDrown() { return canDrown; }

    public boolean canExtinguish() { return canExtinguish; }

    public boolean supportsBoating() { return supportsBoating; }

    /** The sound for that action, or null if none. */
    public SoundEvent getSound(SoundAction action) { return sounds.get(action); }

    public static final class Properties {
        private String descriptionId;
        private int lightLevel;
        private int viscosity = 1000;
        private boolean canSwim = true;
        private boolean canDrown;
        private boolean canExtinguish;
        private boolean supportsBoating;
        private final Map<SoundAction, SoundEvent> sounds = new HashMap<>();

        private Properties() {
        }

        public static Properties create() { return new Properties(); }

        public Properties descriptionId(String id) { descriptionId = id; return this; }

        public Properties lightLevel(int level) {
            if (level < 0 || level > 15) throw new IllegalArgumentException("Light level out of range: " + level);
            lightLevel = level;
            return this;
        }

        public Properties viscosity(int value) {
            if (value < 0) throw new IllegalArgumentException("Negative viscosity: " + value);
            viscosity = value;
            return this;
        }

        public Properties canSwim(boolean value) { canSwim = value; return this; }

        public Properties canDrown(boolean value) { canDrown = value; return this; }

        public Properties canExtinguish(boolean value) { canExtinguish = value; return this; }

        public Properties supportsBoating(boolean value) { supportsBoating = value; return this; }

        public Properties sound(SoundAction action, SoundEvent sound) { sounds.put(action, sound); return this; }
    }
}
