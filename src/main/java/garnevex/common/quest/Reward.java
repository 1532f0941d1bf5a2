/*
 * Turns a quest definition's reward entries into one of four kinds, chosen by their type field,
 * and applies them when Quests.complete finishes the quest. Ids are parsed at load, but sounds and
 * entity types are looked up only at give time, so one that is not registered does nothing rather
 * than failing. Item stacks are re-parsed from their JSON on every use. Of the four kinds, only
 * item rewards return a description, and callers also filter out rewards that are not visible.
 */
package garnevex.common.quest;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/** Something granted when a quest completes. */
public abstract class Reward {
    /** When false, the reward is left out of quest descriptions. */
    public final boolean visible;

    protected Reward(JsonObject json) {
        // Defaults to true when the key is absent.
        visible = GsonHelper.getAsBoolean(json, "visible", true);
    }

    /**
     * Called after the quest has left the active list and been marked completed. quest is the
     * finished state, so its data can still be read.
     */
    public abstract void give(ServerPlayer player, ActiveQuest quest);

    /** Display text for the reward, or null when there is none. */
    public Component describe(HolderLookup.Provider registries) {
        return null;
    }

    /** Gives an item stack, dropping it when the inventory is full. */
    static final class Item extends Reward {
        /**
         * Kept as JSON and parsed on each use, so an item missing from the current registries
         * yields an empty stack instead of an error.
         */
        final JsonObject item;

        Item(JsonObject json) {
            super(json);
            this.item = GsonHelper.getAsJsonObject(json, "item");
        }

        ItemStack stack(HolderLookup.Provider registries) {
            // RegistryOps supplies the registries needed to resolve item ids and components, and
            // any parse error falls back to EMPTY.
            return ItemStack.CODEC.parse(net.minecraft.resources.RegistryOps.create(JsonOps.INSTANCE, registries),
                    item).result().orElse(ItemStack.EMPTY);
        }

        @Override
        public void give(ServerPlayer player, ActiveQuest quest) {
            ItemStack stack = stack(player.registryAccess());
            if (stack.isEmpty()) return;
            // When add cannot fit the whole stack it returns false, and the stack still holding
            // the remainder is dropped at the player.
            if (!player.getInventory().add(stack)) player.drop(stack, false);
        }

        @Override
        public Component describe(HolderLookup.Provider registries) {
            ItemStack stack = stack(registries);
            // A stack of 3 reads "3 x " followed by its hover name.
            return stack.isEmpty() ? null : Component.literal(stack.getCount() + " x ").append(stack.getHoverName());
        }
    }

    /** Starts another quest; {@code copy_nbt} lists data keys copied across. */
    static final class Quest extends Reward {
        final Identifier id;
        final JsonArray copy;

        Quest(JsonObject json) {
            super(json);
            this.id = Identifier.parse(GsonHelper.getAsString(json, "id"));
            this.copy = GsonHelper.getAsJsonArray(json, "copy_nbt", new JsonArray());
        }

        @Override
        public void give(ServerPlayer player, ActiveQuest quest) {
            // When the follow-up quest is unknown or already active, start returns null and
            // nothing is copied.
            ActiveQuest next = Quests.start(player, id);
            if (next == null) return;
            // Listed keys missing from the finished quest's data are skipped. The copy happens
            // after start has already synced, so the client sees the copied values at the next
            // sync.
            copy.forEach(key -> {
                String k = key.getAsString();
                if (quest.data().contains(k)) next.data().put(k, quest.data().get(k).copy());
            });
        }
    }

    /** Plays a sound by id. */
    static final class Sound extends Reward {
        final Identifier name;

        Sound(JsonObject json) {
            super(json);
            this.name = Identifier.parse(GsonHelper.getAsString(json, "name"));
        }

        @Override
        public void give(ServerPlayer player, ActiveQuest quest) {
            // An id with no registered sound plays nothing.
            BuiltInRegistries.SOUND_EVENT.getOptional(name).ifPresent(sound ->
                    player.level().playSound(null, player.blockPosition(), sound, SoundSource.PLAYERS, 1f, 1f));
        }
    }

    /** Spawns entities at the player, or at the "pos" stored in quest data. */
    static final class EntityReward extends Reward {
        final Identifier id;
        final int count;
        final double[] offset = new double[3];
        final String name;

        EntityReward(JsonObject json) {
            super(json);
            this.id = Identifier.parse(GsonHelper.getAsString(json, "id"));
            this.count = GsonHelper.getAsInt(json, "count", 1);
            JsonArray o = GsonHelper.getAsJsonArray(json, "offset", new JsonArray());
            // Missing offset entries stay 0 and entries after the third are ignored. For example,
            // [0, 1] spawns one block above the base position.
            for (int i = 0; i < Math.min(3, o.size()); i++) offset[i] = o.get(i).getAsDouble();
            this.name = GsonHelper.getAsString(json, "name", null);
        }

        @Override
        public void give(ServerPlayer player, ActiveQuest quest) {
            // Uses the packed BlockPos long stored under "pos" in quest data when present, and
            // otherwise the player's block position.
            BlockPos at = quest.data().contains("pos")
                    ? BlockPos.of(quest.data().getLongOr("pos", 0L)) : player.blockPosition();
            BuiltInRegistries.ENTITY_TYPE.getOptional(id).ifPresent(type -> {
                // A count of 0 or less spawns nothing.
                for (int i = 0; i < count; i++) {
                    Entity entity = type.create(player.level(), net.minecraft.world.entity.EntitySpawnReason.EVENT);
                    // create can return null; that one spawn is skipped.
                    if (entity == null) continue;
                    // The base is the block's corner, not its centre, so an offset of 0.5 on x and
                    // z centres the entity on the block.
                    entity.setPos(at.getX() + offset[0], at.getY() + offset[1], at.getZ() + offset[2]);
                    if (name != null) entity.setCustomName(Component.literal(name));
                    player.level().addFreshEntity(entity);
                }
            });
        }
    }

    /** Builds a reward from JSON. */
    public static Reward parse(JsonObject json) {
        // A missing type throws from GsonHelper, and an unknown type throws
        // IllegalArgumentException.
        String type = GsonHelper.getAsString(json, "type");
        return switch (type) {
            case "item" -> new Item(json);
            case "quest" -> new Quest(json);
            case "sound" -> new Sound(json);
            case "entity" -> new EntityReward(json);
            default -> throw new IllegalArgumentException("unknown quest reward type " + type);
        };
    }
}
