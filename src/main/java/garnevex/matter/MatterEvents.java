package garnevex.matter;

import java.util.List;

import garnevex.GarneVex;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** The matter system's game hooks; the loader's start calls them. */
public final class MatterEvents {
    /** What an anvil recipe of ours makes: the output, its cost in levels and how many right-hand items it uses. */
    public record AnvilResult(ItemStack output, int cost, int materialCost) {
    }

    private MatterEvents() {
    }

    /** Before a player picks up an item. Nothing of the matter system reacts to pickups in this build. */
    public static void onPickup(Player player, ItemEntity item) {
    }

    /**
     * Matter repair: a damaged item of this mod on the left, items with a matter value on the right. Each
     * right-hand item gives back as many durability points as its matter value and costs one level; no more
     * items are used than the repair needs. Anything else is not ours (null).
     */
    public static @Nullable AnvilResult onAnvil(ItemStack left, ItemStack right) {
        if (!left.isDamaged() || right.isEmpty() || right.is(left.getItem())
                || !"garnevex".equals(BuiltInRegistries.ITEM.getKey(left.getItem()).getNamespace())) {
            return null;
        }
        int value = MatterRegistry.get(null, right.getItem());
        if (value <= 0) {
            return null;
        }
        int damage = left.getDamageValue();
        // Rounded up: the last item may give back more than is left to repair.
        int used = Math.min(right.getCount(), (damage + value - 1) / value);
        ItemStack output = left.copy();
        output.setDamageValue(Math.max(0, damage - used * value));
        return new AnvilResult(output, used, used);
    }

    /** After the server loaded its data (and bound tags): the matter table is rebuilt from the new data. */
    public static void onServerDataLoaded() {
        MatterRegistry.invalidate();
    }

    /** When data is sent to players (at login, after a reload): the server's table is built from the same data. */
    public static void onDatapackSync(MinecraftServer server, List<ServerPlayer> players) {
        int count = MatterRegistry.values(server).size();
        GarneVex.LOGGER.debug("{} matter values in the data sent to {} player(s)", count, players.size());
    }
}
