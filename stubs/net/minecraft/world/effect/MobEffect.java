// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/** A status effect: its category, colour, attribute changes while active and what it does each tick. */
public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final Map<Holder<Attribute>, Modifier> modifiers = new LinkedHashMap<>();

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    private record Modifier(Identifier id, double amount, AttributeModifier.Operation operation) {
    }

    public MobEffectCategory getCategory() { return category; }
    public int getColor() { return color; }
    public boolean isBeneficial() { return category == MobEffectCategory.BENEFICIAL; }
    public boolean isInstantenous() { return false; }

    /** The effect changes the attribute by amount x (amplifier + 1) while active. */
    public MobEffect addAttributeModifier(Holder<Attribute> attribute, Identifier id, double amount, AttributeModifier.Operation operation) {
        modifiers.put(attribute, new Modifier(id, amount, operation));
        return this;
    }

    public void addAttributeModifiers(net.minecraft.world.entity.ai.attributes.AttributeMap map, int amplifier) {
        modifiers.forEach((attr, m) -> {
            AttributeInstance i = map.getInstance(attr);
            if (i != null) {
                i.removeModifier(m.id());
                i.addTransientModifier(new AttributeModifier(m.id(), m.amount() * (amplifier + 1), m.operation()));
            }
        });
    }

    public void removeAttributeModifiers(net.minecraft.world.entity.ai.attributes.AttributeMap map) {
        modifiers.forEach((attr, m) -> {
            AttributeInstance i = map.getInstance(attr);
            if (i != null) i.removeModifier(m.id());
        });
    }

    /** Whether applyEffectTick runs this tick. */
    public boolean shouldApplyEffectTickThisTick(int remainingDuration, int amplifier) { return false; }

    /** The per-tick work; false removes the effect. */
    public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) { return true; }

    public void onEffectStarted(LivingEntity entity, int amplifier) { }
}
