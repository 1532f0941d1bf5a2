package garnevex.core.android.api.perk;

import com.google.common.collect.Multimap;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import garnevex.core.android.api.ICapabilityAndroid;

import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector2i;

/**
 * An android perk ("biotic stat"): where it sits on the Android Station tree, what it costs, and
 * what it does for an android that owns it at a given level (1 and up).
 */
public interface IAndroidPerk {
    /** Every perk by name, in the order they were created. */
    Map<String, IAndroidPerk> PERKS = new LinkedHashMap<>();

    String getName();

    /** Station tree cell (column x, row y). */
    Vector2i getAndroidStationLocation();

    /** Arrow drawn beside the station node towards a related perk; null for none. */
    @Nullable
    Direction getStationArrow();

    Identifier getIcon();

    Component getDisplayName(ICapabilityAndroid android, int level);

    /** Arguments of the {@code biotic_stat.<name>.details} text at a level. */
    Object[] getDetailArgs(int level);

    int getMaxLevel();

    boolean isImplemented();

    /** The perk that must be owned first; null for a root perk. */
    @Nullable
    IAndroidPerk getParent();

    /** Perks that cannot be owned together with this one. */
    List<IAndroidPerk> getCompetitors();

    /** Experience levels that buying the level costs. */
    int getRequiredXP(ICapabilityAndroid android, int level);

    /** Items that buying the first level takes (fresh stacks). */
    List<ItemStack> getRequiredItems();

    /** Called after a level was bought. */
    void onUnlock(ICapabilityAndroid android, int level);

    boolean canBeToggled();

    /** Whether the perk can be picked on the ability wheel. */
    boolean showOnWheel();

    boolean showOnPlayerHUD(ICapabilityAndroid android, int level);

    boolean isHudActive(ICapabilityAndroid android, int level);

    boolean isHudUsable(ICapabilityAndroid android, int level);

    /** Ticks left before the perk can be used again; 0 when ready. */
    int getHudDelay(ICapabilityAndroid android, int level);

    /** Server tick of an owned perk; true while its effect is working. */
    boolean onAndroidTick(ICapabilityAndroid android, int level);

    /** Attribute modifiers the perk gives at a level (their ids stay the same across levels). */
    Multimap<Holder<Attribute>, AttributeModifier> getModifiers(ICapabilityAndroid android, int level);
}
