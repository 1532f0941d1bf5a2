/*
 * Builds an android perk through chained setter calls that fill in fields. The IAndroidPerk
 * methods read those fields back, or call the stored functions with the android and level on each
 * call. The constructor registers the instance in PERKS before any setter runs, so the registry
 * holds the same object that the later calls keep changing. Fields left unset keep their defaults:
 * one level, no experience cost, no items, no detail arguments, no tick effect, no modifiers, not
 * togglable and not on the wheel. Parent and competitor links between builders are made by child
 * and competitor.
 */
package garnevex.core.android;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;
import java.util.function.IntFunction;
import java.util.function.Supplier;
import java.util.function.ToIntBiFunction;

import garnevex.core.android.api.ICapabilityAndroid;
import garnevex.core.android.api.perk.IAndroidPerk;

import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector2i;

/**
 * A perk put together by chained calls; creating one adds it to {@link IAndroidPerk#PERKS}.
 * Without {@link #hud} a perk is not shown on the HUD; without {@link #hudUsable} it counts as usable.
 */
public class BasePerkBuilder implements IAndroidPerk {
    private final String name;
    private final Vector2i location = new Vector2i();
    private Direction arrow;
    private int xp;
    private int maxLevel = 1;
    private final List<Supplier<ItemStack>> items = new ArrayList<>();
    /**
     * These are the defaults for each behaviour hook. Each setter replaces its hook whole rather
     * than combining with it.
     */
    private IntFunction<Object[]> details = level -> new Object[0];
    private BiPredicate<ICapabilityAndroid, Integer> hudShow = (android, level) -> false;
    private BiPredicate<ICapabilityAndroid, Integer> hudActive = (android, level) -> false;
    private BiPredicate<ICapabilityAndroid, Integer> hudUsable = (android, level) -> true;
    private ToIntBiFunction<ICapabilityAndroid, Integer> hudDelay = (android, level) -> 0;
    private BiPredicate<ICapabilityAndroid, Integer> tick = (android, level) -> false;
    private BiFunction<ICapabilityAndroid, Integer, Multimap<Holder<Attribute>, AttributeModifier>> modifiers = (android, level) -> ImmutableMultimap.of();
    private boolean toggle;
    private boolean wheel;
    private IAndroidPerk parent;
    private final List<IAndroidPerk> competitors = new ArrayList<>();

    public BasePerkBuilder(String name) {
        this.name = name;
        // A second builder with the same name replaces the first in PERKS, and the LinkedHashMap
        // keeps the first one's place in the order.
        PERKS.put(name, this);
    }

    public BasePerkBuilder station(int x, int y, Direction arrow) {
        // The vector is changed in place, and getAndroidStationLocation hands out this same
        // object.
        location.set(x, y);
        this.arrow = arrow;
        return this;
    }

    public BasePerkBuilder xpNeeded(int xp) {
        this.xp = xp;
        return this;
    }

    public BasePerkBuilder maxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
        return this;
    }

    @SafeVarargs
    public final BasePerkBuilder items(Supplier<ItemStack>... items) {
        // Adds to the list, so repeated calls accumulate. The suppliers are only resolved in
        // getRequiredItems.
        this.items.addAll(Arrays.asList(items));
        return this;
    }

    public BasePerkBuilder details(IntFunction<Object[]> details) {
        this.details = details;
        return this;
    }

    /** Shown on the HUD while {@code show} holds; its tile lights up while {@code active} holds. */
    public BasePerkBuilder hud(BiPredicate<ICapabilityAndroid, Integer> show, BiPredicate<ICapabilityAndroid, Integer> active) {
        this.hudShow = show;
        this.hudActive = active;
        return this;
    }

    public BasePerkBuilder hudUsable(BiPredicate<ICapabilityAndroid, Integer> usable) {
        this.hudUsable = usable;
        return this;
    }

    public BasePerkBuilder hudDelay(ToIntBiFunction<ICapabilityAndroid, Integer> delay) {
        this.hudDelay = delay;
        return this;
    }

    public BasePerkBuilder onAndroidTick(BiPredicate<ICapabilityAndroid, Integer> tick) {
        this.tick = tick;
        return this;
    }

    public BasePerkBuilder attributeModifierMultimap(BiFunction<ICapabilityAndroid, Integer, Multimap<Holder<Attribute>, AttributeModifier>> modifiers) {
        this.modifiers = modifiers;
        return this;
    }

    public BasePerkBuilder canToggle() {
        this.toggle = true;
        return this;
    }

    public BasePerkBuilder wheel() {
        this.wheel = true;
        return this;
    }

    /** Makes this perk the parent of {@code child}. */
    public BasePerkBuilder child(BasePerkBuilder child) {
        // Only the child records the link; the parent keeps no list of children. Calling this on
        // the same child from another builder moves the child to that parent.
        child.parent = this;
        return this;
    }

    /** Makes the two perks exclude each other, both ways. */
    public BasePerkBuilder competitor(BasePerkBuilder other) {
        // Nothing checks for duplicates, so linking the same pair twice lists each perk twice in
        // the other's list.
        competitors.add(other);
        other.competitors.add(this);
        return this;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Vector2i getAndroidStationLocation() {
        return location;
    }

    @Override
    public Direction getStationArrow() {
        return arrow;
    }

    @Override
    public Identifier getIcon() {
        // For a perk named "night_vision" this gives
        // garnevex:textures/gui/biotic_stats/night_vision.png.
        return Identifier.fromNamespaceAndPath("garnevex", "textures/gui/biotic_stats/" + name + ".png");
    }

    @Override
    public Component getDisplayName(ICapabilityAndroid android, int level) {
        // The key depends only on the name; the android and level are not used.
        return Component.translatable("biotic_stat." + name + ".name");
    }

    @Override
    public Object[] getDetailArgs(int level) {
        return details.apply(level);
    }

    @Override
    public int getMaxLevel() {
        return maxLevel;
    }

    @Override
    public boolean isImplemented() {
        return true;
    }

    @Override
    public IAndroidPerk getParent() {
        return parent;
    }

    @Override
    public List<IAndroidPerk> getCompetitors() {
        // The live list is returned, so changes a caller makes to it show up in this perk.
        return competitors;
    }

    /** Every level costs the same number of experience levels. */
    @Override
    public int getRequiredXP(ICapabilityAndroid android, int level) {
        return xp;
    }

    @Override
    public List<ItemStack> getRequiredItems() {
        // Each call runs every supplier again, giving new stacks in the order they were added.
        return items.stream().map(Supplier::get).toList();
    }

    /** A wheel perk becomes the selected ability when none is selected yet. */
    @Override
    public void onUnlock(ICapabilityAndroid android, int level) {
        // Only wheel perks are considered, and an ability that is already selected is left as it
        // is.
        if (wheel && android.getActiveAbility().isEmpty()) {
            android.setActiveAbility(name);
        }
    }

    @Override
    public boolean canBeToggled() {
        return toggle;
    }

    @Override
    public boolean showOnWheel() {
        return wheel;
    }

    @Override
    public boolean showOnPlayerHUD(ICapabilityAndroid android, int level) {
        return hudShow.test(android, level);
    }

    @Override
    public boolean isHudActive(ICapabilityAndroid android, int level) {
        return hudActive.test(android, level);
    }

    @Override
    public boolean isHudUsable(ICapabilityAndroid android, int level) {
        return hudUsable.test(android, level);
    }

    @Override
    public int getHudDelay(ICapabilityAndroid android, int level) {
        return hudDelay.applyAsInt(android, level);
    }

    @Override
    public boolean onAndroidTick(ICapabilityAndroid android, int level) {
        return tick.test(android, level);
    }

    @Override
    public Multimap<Holder<Attribute>, AttributeModifier> getModifiers(ICapabilityAndroid android, int level) {
        return modifiers.apply(android, level);
    }
}
