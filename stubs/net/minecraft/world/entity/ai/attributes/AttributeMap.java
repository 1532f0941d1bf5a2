// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

/** An entity's attributes: those its type supplies, each created on first use. */
public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Set<AttributeInstance> dirty = new HashSet<>();
    private final AttributeSupplier supplier;

    public AttributeMap(AttributeSupplier supplier) { this.supplier = supplier; }

    /** The instance, or null when the entity type has no such attribute. */
    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return attributes.computeIfAbsent(attribute, a -> supplier.createInstance(dirty::add, a));
    }

    public boolean hasAttribute(Holder<Attribute> attribute) { return attributes.get(attribute) != null || supplier.hasAttribute(attribute); }

    public boolean hasModifier(Holder<Attribute> attribute, Identifier id) {
        AttributeInstance i = attributes.get(attribute);
        return i != null ? i.getModifier(id) != null : supplier.hasModifier(attribute, id);
    }

    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance i = attributes.get(attribute);
        return i != null ? i.getValue() : supplier.getValue(attribute);
    }

    public double getBaseValue(Holder<Attribute> attribute) {
        AttributeInstance i = attributes.get(attribute);
        return i != null ? i.getBaseValue() : supplier.getBaseValue(attribute);
    }

    public Collection<AttributeInstance> getAttributesToUpdate() {
        Set<AttributeInstance> out = Set.copyOf(dirty);
        dirty.clear();
        return out;
    }

    /** Takes base values and permanent modifiers from another map. */
    public void assignAllValues(AttributeMap other) {
        other.attributes.values().forEach(i -> {
            AttributeInstance mine = getInstance(i.getAttribute());
            if (mine != null) mine.replaceFrom(i);
        });
    }
}
