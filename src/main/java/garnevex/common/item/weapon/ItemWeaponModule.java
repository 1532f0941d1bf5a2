/*
 * An equippable weapon part: each one belongs to a single module slot and carries a fixed effect,
 * and its tooltip turns that effect into readable lines. Multipliers are shown only when they
 * differ from 1, as signed percentages coloured by whether the change helps or hurts; special
 * effects appear only when they are active.
 */
package garnevex.common.item.weapon;

import java.util.List;

import garnevex.common.item.utils.OverdriveItem;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class ItemWeaponModule extends OverdriveItem {
    private final WeaponModuleSlot slot;
    private final WeaponModuleEffect effect;

    public ItemWeaponModule(Item.Properties properties, WeaponModuleSlot slot, WeaponModuleEffect effect) {
        // Stack size is forced to 1, whatever properties the caller passes.
        super(properties.stacksTo(1), false);
        this.slot = slot;
        this.effect = effect;
    }

    public WeaponModuleSlot getSlot() {
        return slot;
    }

    public WeaponModuleEffect getEffect() {
        return effect;
    }

    @Override
    public void appendPostSuperTooltip(ItemStack stack, Level level, List<Component> tooltips, TooltipFlag flag) {
        super.appendPostSuperTooltip(stack, level, tooltips, flag);
        // Prints the enum constant in lower case, so a slot named BATTERY shows as "battery".
        tooltips.add(Component.literal("Module: " + slot.name().toLowerCase()).withStyle(ChatFormatting.DARK_AQUA));
        line(tooltips, "Damage", effect.damage());
        line(tooltips, "Energy use", effect.energy());
        line(tooltips, "Fire delay", effect.cooldown());
        line(tooltips, "Range", effect.range());
        if (effect.fireSeconds() > 0) {
            tooltips.add(Component.literal("Sets targets on fire (" + effect.fireSeconds() + "s)").withStyle(ChatFormatting.GOLD));
        }
        if (effect.explosion() > 0) {
            tooltips.add(Component.literal("Explosive shots").withStyle(ChatFormatting.GOLD));
        }
        if (effect.heal() > 0) {
            tooltips.add(Component.literal("Heals targets instead of damaging them").withStyle(ChatFormatting.GREEN));
        }
        // Unlike the other multipliers, this one prints the raw factor; a value of 1.5 shows as
        // "x1.5".
        if (effect.blockDamage() != 1) {
            tooltips.add(Component.literal("Omni Tool mining x" + effect.blockDamage()).withStyle(ChatFormatting.GOLD));
        }
        if (effect.ricochets() > 0) {
            tooltips.add(Component.literal("Bolts bounce off blocks (" + effect.ricochets() + "x)").withStyle(ChatFormatting.GOLD));
        }
        if (effect.zoom() > 0) {
            // The cast truncates the value, so a zoom of 0.255 shows as "Zoom 25%".
            tooltips.add(Component.literal("Zoom " + (int) (effect.zoom() * 100) + "% (sneak)").withStyle(ChatFormatting.GRAY));
        }
    }

    /**
     * Adds nothing for a neutral multiplier of 1. Otherwise the percent is round((m - 1) * 100):
     * 1.25 gives "+25%" and 0.8 gives "-20%". For energy use and fire delay a rise is the bad
     * direction and is shown in red; for the other stats a drop is red. A value close enough to 1
     * to round to 0 prints "0%" in green.
     */
    private static void line(List<Component> tooltips, String name, float multiplier) {
        if (multiplier != 1) {
            int percent = Math.round((multiplier - 1) * 100);
            boolean worse = name.equals("Energy use") || name.equals("Fire delay") ? percent > 0 : percent < 0;
            tooltips.add(Component.literal(name + ": " + (percent > 0 ? "+" : "") + percent + "%").withStyle(worse ? ChatFormatting.RED : ChatFormatting.GREEN));
        }
    }
}
