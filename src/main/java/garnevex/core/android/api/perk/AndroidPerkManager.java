package garnevex.core.android.api.perk;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;

/**
 * The perks an android owns, by name with their level, and which of its toggleable perks are
 * switched on.
 */
public class AndroidPerkManager {
    private final Map<String, Integer> owned = new LinkedHashMap<>();
    private final Set<String> enabled = new LinkedHashSet<>();

    /** The owned level of the perk; 0 when it is not owned. */
    public int getLevel(IAndroidPerk perk) {
        return perk == null ? 0 : owned.getOrDefault(perk.getName(), 0);
    }

    public boolean hasPerk(IAndroidPerk perk) {
        return getLevel(perk) > 0;
    }

    /** Owned and switched on; perks that cannot be toggled count as on while owned. */
    public boolean hasPerkEnabled(IAndroidPerk perk) {
        return hasPerk(perk) && (!perk.canBeToggled() || enabled.contains(perk.getName()));
    }

    /** Switches a perk on or off; names of unknown, unowned or untoggleable perks are ignored. */
    public void togglePerk(String name) {
        IAndroidPerk perk = IAndroidPerk.PERKS.get(name);
        if (perk != null && perk.canBeToggled() && hasPerk(perk) && !enabled.remove(name)) {
            enabled.add(name);
        }
    }

    /** Raises the perk by one level, up to its maximum. */
    public void buyPerk(IAndroidPerk perk) {
        owned.put(perk.getName(), Math.min(getLevel(perk) + 1, perk.getMaxLevel()));
    }

    /** Owned perk levels by name (read only). */
    public Map<String, Integer> getOwned() {
        return Collections.unmodifiableMap(owned);
    }

    /** Names of the perks switched on (read only). */
    public Set<String> getEnabled() {
        return Collections.unmodifiableSet(enabled);
    }

    public void clear() {
        owned.clear();
        enabled.clear();
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        CompoundTag levels = new CompoundTag();
        owned.forEach(levels::putInt);
        tag.put("Levels", levels);
        CompoundTag on = new CompoundTag();
        enabled.forEach(name -> on.putBoolean(name, true));
        tag.put("Enabled", on);
        return tag;
    }

    public void load(CompoundTag tag) {
        clear();
        CompoundTag levels = tag.getCompoundOrEmpty("Levels");
        for (String name : levels.keySet()) {
            int level = levels.getIntOr(name, 0);
            if (level > 0) owned.put(name, level);
        }
        enabled.addAll(tag.getCompoundOrEmpty("Enabled").keySet());
    }
}
