// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.item;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/** A count of one item with its data components (the item's defaults, then what was set or removed). */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    public static final Codec<ItemStack> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Pair<ItemStack, T>> decode(DynamicOps<T> ops, T input) {
            DataResult<Map<String, T>> map = ops.getMap(input);
            if (map.isError()) return DataResult.error(() -> "Not an item stack: " + input);
            Map<String, T> fields = map.getOrThrow();
            if (!fields.containsKey("id")) return DataResult.error(() -> "No item id in " + input);
            String id = ops.getStringValue(fields.get("id")).result().orElse("");
            Identifier key = Identifier.tryParse(id);
            Item item = key == null ? null : BuiltInRegistries.ITEM.getValue(key);
            if (item == null) return DataResult.error(() -> "Unknown item: " + id);
            // Any count is accepted here, including zero and negative ones, whereas the game's
            // codec only takes counts from 1 to 99.
            int count = fields.containsKey("count") ? ops.getNumberValue(fields.get("count")).result().map(Number::intValue).orElse(1) : 1;
            ItemStack stack = new ItemStack(item, count);
            if (fields.containsKey("components")) {
                DataResult<Map<String, T>> components = ops.getMap(fields.get("components"));
                if (components.isError()) return DataResult.error(() -> "Bad components in " + input);
                for (Map.Entry<String, T> e : components.getOrThrow().entrySet()) {
                    boolean removed = e.getKey().startsWith("!");
                    DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.parse(removed ? e.getKey().substring(1) : e.getKey()));
                    if (type == null || type.codec() == null) return DataResult.error(() -> "Unknown component: " + e.getKey());
                    if (removed) {
                        stack.remove(type);
                        continue;
                    }
                    DataResult<?> value = type.codec().parse(ops, e.getValue());
                    if (value.isError()) return DataResult.error(() -> "Bad component " + e.getKey() + ": " + value.error().get().message());
                    stack.components.put(type, value.getOrThrow());
                }
            }
            return DataResult.success(Pair.of(stack, ops.empty()));
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> DataResult<T> encode(ItemStack stack, DynamicOps<T> ops, T prefix) {
            if (stack.isEmpty()) return DataResult.error(() -> "Empty stack");
            Map<String, T> fields = new LinkedHashMap<>();
            fields.put("id", ops.createString(BuiltInRegistries.ITEM.getKey(stack.item).toString()));
            fields.put("count", ops.createInt(stack.count));
            Map<String, T> components = new LinkedHashMap<>();
            DataComponentMap prototype = stack.item.components();
            for (DataComponentType<?> type : prototype.keySet())
                if (!stack.components.containsKey(type)) components.put("!" + BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type), ops.createMap(Map.of()));
            for (Map.Entry<DataComponentType<?>, Object> e : stack.components.entrySet()) {
                if (e.getKey().codec() == null || Objects.equals(prototype.get(e.getKey()), e.getValue())) continue;
                DataResult<T> value = ((Codec) e.getKey().codec()).encodeStart(ops, e.getValue());
                if (value.isError()) return value;
                components.put(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey()).toString(), value.getOrThrow());
            }
            if (!components.isEmpty()) fields.put("components", ops.createMap(components));
            return DataResult.success(ops.createMap(fields));
        }
    };
    public static final Codec<ItemStack> OPTIONAL_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Pair<ItemStack, T>> decode(DynamicOps<T> ops, T input) {
            return input == null || input.equals(ops.empty()) ? DataResult.success(Pair.of(EMPTY, input)) : CODEC.decode(ops, input);
        }

        @Override
        public <T> DataResult<T> encode(ItemStack stack, DynamicOps<T> ops, T prefix) {
            return stack.isEmpty() ? DataResult.success(ops.empty()) : CODEC.encode(stack, ops, prefix);
        }
    };
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(ItemStack::write, ItemStack::read);
    /**
     * This is the same codec as the optional one, so it writes and reads empty stacks. The game's
     * non-optional stream codec rejects an empty stack in both directions.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = OPTIONAL_STREAM_CODEC;

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
    private int popTime;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
        if (this.item != null) for (DataComponentType<?> type : this.item.components().keySet()) components.put(type, this.item.components().get(type));
    }

    public ItemStack(Holder<Item> item, int count) { this(item.value(), count); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void write(RegistryFriendlyByteBuf buf, ItemStack stack) {
        if (stack.isEmpty()) {
            buf.writeVarInt(0);
            return;
        }
        buf.writeVarInt(stack.count);
        buf.writeVarInt(BuiltInRegistries.ITEM.getId(stack.item));
        // Every component with a stream codec is sent, the item's own defaults included, and
        // removals are not sent at all. Because read starts from the item's defaults, a removed
        // default comes back after a round trip, whereas the game's component patch keeps the
        // removal.
        List<Map.Entry<DataComponentType<?>, Object>> synced = new ArrayList<>();
        for (Map.Entry<DataComponentType<?>, Object> e : stack.components.entrySet()) if (e.getKey().streamCodec() != null) synced.add(e);
        buf.writeVarInt(synced.size());
        for (Map.Entry<DataComponentType<?>, Object> e : synced) {
            buf.writeVarInt(BuiltInRegistries.DATA_COMPONENT_TYPE.getId(e.getKey()));
            ((StreamCodec) e.getKey().streamCodec()).encode(buf, e.getValue());
        }
    }

    private static ItemStack read(RegistryFriendlyByteBuf buf) {
        int count = buf.readVarInt();
        if (count <= 0) return EMPTY;
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.byId(buf.readVarInt()), count);
        for (int i = buf.readVarInt(); i > 0; i--) {
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.byId(buf.readVarInt());
            stack.components.put(type, type.streamCodec().decode(buf));
        }
        return stack;
    }

    /**
     * A stack of Items.AIR with a positive count counts as not empty here, unlike the game, which
     * treats any air stack as empty.
     */
    public boolean isEmpty() { return item == null || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public Holder<Item> getItemHolder() { return getItem().builtInRegistryHolder(); }
    public <T> T getCapability(net.neoforged.neoforge.capabilities.ItemCapability<T, Void> capability) { return capability.getCapability(this, null); }
    public <T, C> T getCapability(net.neoforged.neoforge.capabilities.ItemCapability<T, C> capability, C context) { return capability.getCapability(this, context); }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public void grow(int n) { count += n; }
    public void shrink(int n) { count -= n; }
    public void consume(int n, LivingEntity entity) { if (!(entity instanceof Player p && p.isCreative())) shrink(n); }
    /**
     * When the component is missing, 64 is returned here, whereas the game falls back to 1.
     */
    public int getMaxStackSize() { return getOrDefault(DataComponents.MAX_STACK_SIZE, 64); }
    /**
     * Here any damageable item is unstackable, while the game allows stacking as long as the item
     * is undamaged.
     */
    public boolean isStackable() { return getMaxStackSize() > 1 && !isDamageableItem(); }
    public boolean is(Item other) { return getItem() == other; }
    public boolean is(Holder<Item> other) { return getItem() == other.value(); }
    public boolean is(TagKey<Item> tag) { return getItemHolder().is(tag); }

    public ItemStack split(int n) {
        int taken = Math.min(n, getCount());
        ItemStack out = copyWithCount(taken);
        shrink(taken);
        return out;
    }

    public ItemStack copy() { return copyWithCount(getCount()); }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        // The pop time is not copied here, unlike the game's copy, which carries it over.
        ItemStack copy = new ItemStack(item, n);
        copy.components.clear();
        copy.components.putAll(components);
        return copy;
    }

    public ItemStack copyAndClear() {
        ItemStack copy = copy();
        setCount(0);
        return copy;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }
    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) { T value = get(type); return value == null ? fallback : value; }
    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        if (value == null) return remove(type);
        return (T) components.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) { return (T) components.remove(type); }

    public <T> T update(DataComponentType<T> type, T fallback, UnaryOperator<T> updater) { return set(type, updater.apply(getOrDefault(type, fallback))); }

    public DataComponentMap getComponents() {
        DataComponentMap.Builder builder = DataComponentMap.builder();
        components.forEach((t, v) -> put(builder, t, v));
        return builder.build();
    }

    @SuppressWarnings("unchecked")
    private static <T> void put(DataComponentMap.Builder builder, DataComponentType<T> type, Object value) { builder.set(type, (T) value); }

    /**
     * The unbreakable component is ignored here, unlike the game, where it makes an item not
     * damageable.
     */
    public boolean isDamageableItem() { return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE); }
    public int getDamageValue() { return getOrDefault(DataComponents.DAMAGE, 0); }
    /**
     * Damage is only floored at 0 here, while the game also caps it at the maximum damage.
     */
    public void setDamageValue(int damage) { set(DataComponents.DAMAGE, Math.max(0, damage)); }
    public int getMaxDamage() { return getOrDefault(DataComponents.MAX_DAMAGE, 0); }
    public boolean isDamaged() { return isDamageableItem() && getDamageValue() > 0; }

    /**
     * The amount is applied as given here, with no enchantment changes and no break callback,
     * unlike the game.
     */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        if (!isDamageableItem() || entity instanceof Player p && p.isCreative()) return;
        setDamageValue(getDamageValue() + amount);
        if (getDamageValue() >= getMaxDamage()) shrink(1);
    }

    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : getItem().getName(this);
    }

    public String getDescriptionId() { return getItem().getDescriptionId(); }

    /**
     * Only the name, the item's own text and whatever the event adds appear here. The game also
     * adds component lines such as enchantments and attributes, and it honours the stack's tooltip
     * display.
     */
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        Consumer<Component> add = lines::add;
        getItem().appendHoverText(this, context, TooltipDisplay.DEFAULT, add, flag);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.ItemTooltipEvent(this, player, lines, flag, context));
        return lines;
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) { return getItem().use(level, player, hand); }
    public int getUseDuration(LivingEntity entity) { return getItem().getUseDuration(this, entity); }
    public void inventoryTick(Level level, Entity entity, EquipmentSlot slot) { if (level instanceof ServerLevel server) getItem().inventoryTick(this, server, entity, slot); }
    public int getPopTime() { return popTime; }
    public void setPopTime(int popTime) { this.popTime = popTime; }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) { return a.getItem() == b.getItem() && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components)); }
    public static boolean matches(ItemStack a, ItemStack b) { return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b); }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
