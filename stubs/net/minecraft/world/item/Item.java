// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.item;

import java.util.List;
import java.util.function.Consumer;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike, Holder.Owner<Item> {
    private final Holder.Reference<Item> holder = new Holder.Reference<>();
    private final DataComponentMap components;
    private final ItemStackTemplate craftingRemainder;

    public Item(Properties properties) {
        this.components = properties.components.build();
        this.craftingRemainder = properties.craftingRemainder;
    }

    @Override public Holder.Reference<Item> builtInRegistryHolder() { return holder; }
    @Override public Item asItem() { return this; }
    public DataComponentMap components() { return components; }
    public int getDefaultMaxStackSize() { Integer max = components.get(DataComponents.MAX_STACK_SIZE); return max == null ? 64 : max; }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? "item.unregistered" : id.toLanguageKey("item");
    }

    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId()); }
    public Component getName() { return Component.translatable(getDescriptionId()); }

    /**
     * Minecraft's use starts consuming an item with a consumable component and swaps equippable
     * items into their slot; this stub always passes.
     */
    public InteractionResult use(Level level, Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }
    public ItemUseAnimation getUseAnimation(ItemStack stack) { return ItemUseAnimation.NONE; }
    public int getUseDuration(ItemStack stack, LivingEntity entity) { return 0; }
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseTicks) { }
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) { return false; }
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) { return stack; }
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot slot) { }
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> builder, TooltipFlag flag) { }
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) { return !oldStack.equals(newStack); }
    /**
     * Minecraft gives the glint to enchanted stacks here; this stub never does.
     */
    public boolean isFoil(ItemStack stack) { return false; }
    public ItemStackTemplate getCraftingRemainder() { return craftingRemainder; }

    /** What the player looks at within block reach, fluids as asked. */
    protected static net.minecraft.world.phys.BlockHitResult getPlayerPOVHitResult(Level level, Player player, net.minecraft.world.level.ClipContext.Fluid fluid) {
        net.minecraft.world.phys.Vec3 eye = player.getEyePosition();
        net.minecraft.world.phys.Vec3 end = eye.add(player.getViewVector(1.0F).scale(player.blockInteractionRange()));
        return level.clip(new net.minecraft.world.level.ClipContext(eye, end, net.minecraft.world.level.ClipContext.Block.OUTLINE, fluid, player));
    }

    @Override public String toString() { Identifier id = BuiltInRegistries.ITEM.getKey(this); return id == null ? super.toString() : id.toString(); }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() { };

        static TooltipContext of(Level level) { return new TooltipContext() { @Override public Level level() { return level; } }; }

        default Level level() { return null; }
    }

    public static class Properties {
        final DataComponentMap.Builder components = DataComponentMap.builder();
        ItemStackTemplate craftingRemainder;
        net.minecraft.world.entity.EntityType<?> spawnEgg;

        public Properties stacksTo(int max) { return component(DataComponents.MAX_STACK_SIZE, max); }
        public Properties durability(int max) { component(DataComponents.MAX_DAMAGE, max); component(DataComponents.MAX_STACK_SIZE, 1); return component(DataComponents.DAMAGE, 0); }
        public Properties craftRemainder(Item item) { craftingRemainder = new ItemStackTemplate(item, 1); return this; }
        public Properties spawnEgg(net.minecraft.world.entity.EntityType<?> type) { spawnEgg = type; return this; }
        public <T> Properties component(DataComponentType<T> type, T value) { components.set(type, value); return this; }
        /**
         * The key is ignored here; Minecraft stores it, builds the description id from it, and its
         * Item constructor throws if none was set.
         */
        public Properties setId(net.minecraft.resources.ResourceKey<Item> id) { return this; }
        /** Durability, the equip slot, and the material's defence, toughness and knockback resistance while worn there. */
        public Properties humanoidArmor(net.minecraft.world.item.equipment.ArmorMaterial material, net.minecraft.world.item.equipment.ArmorType type) {
            // Minecraft also gives armor an enchantability and a repair ingredient, and adds
            // knockback resistance only when the material's value is above zero; this stub sets
            // neither of the first two and always adds all three modifiers.
            durability(type.getDurability(material.durability()));
            Identifier id = Identifier.withDefaultNamespace("armor." + type.getName());
            component(DataComponents.ATTRIBUTE_MODIFIERS, new ItemAttributeModifiers(List.of(
                    worn(Attributes.ARMOR, id, material.defenseFor(type), type.getSlot()),
                    worn(Attributes.ARMOR_TOUGHNESS, id, material.toughness(), type.getSlot()),
                    worn(Attributes.KNOCKBACK_RESISTANCE, id, material.knockbackResistance(), type.getSlot()))));
            return component(DataComponents.EQUIPPABLE, net.minecraft.world.item.equipment.Equippable.builder(type.getSlot())
                    .setEquipSound(material.equipSound()).setAsset(material.assetId()).build());
        }

        private static ItemAttributeModifiers.Entry worn(Holder<Attribute> attribute, Identifier id, double amount, EquipmentSlot slot) {
            return new ItemAttributeModifiers.Entry(attribute, new AttributeModifier(id, amount, AttributeModifier.Operation.ADD_VALUE), slot);
        }
    }
}
