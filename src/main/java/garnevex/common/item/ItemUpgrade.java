/*
 * An upgrade item carries one UpgradeType, fixed when it is constructed. getUpgradeType exposes
 * that type, and id() turns it into the lower-case key used for its tooltip line.
 */
package garnevex.common.item;

import java.util.List;
import java.util.Locale;

import garnevex.common.item.utils.OverdriveItem;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/** A machine upgrade of one type; upgrade slots accept only the types they list. */
public class ItemUpgrade extends OverdriveItem {
    public enum UpgradeType {
        SPEED, RANGE, POWER_STORAGE, POWER;

        /** Lower-case name, used for registry paths and lang keys. */
        public String id() {
            // Locale.ROOT keeps the lowering independent of the machine's default locale, so
            // POWER_STORAGE always becomes power_storage.
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private final UpgradeType type;

    public ItemUpgrade(Item.Properties properties, UpgradeType type) {
        super(properties, false);
        this.type = type;
    }

    public UpgradeType getUpgradeType() {
        return type;
    }

    @Override
    public void appendPostSuperTooltip(ItemStack stack, Level level, List<Component> tooltips, TooltipFlag flag) {
        super.appendPostSuperTooltip(stack, level, tooltips, flag);
        // The tooltip line is added after the parent's lines. For example, POWER_STORAGE gives the
        // key tooltip.garnevex.upgrade.power_storage.
        tooltips.add(Component.translatable("tooltip.garnevex.upgrade." + type.id()).withStyle(ChatFormatting.GRAY));
    }
}
