// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.client.event;

import com.mojang.serialization.MapCodec;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.color.block.BlockColor;
import net.minecraft.client.color.item.ItemTintSource;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class RegisterColorHandlersEvent extends Event implements IModBusEvent {
    /** Collects the tint function of each block. */
    public static class Block extends RegisterColorHandlersEvent {
        private final Map<net.minecraft.world.level.block.Block, BlockColor> colors = new LinkedHashMap<>();

        public void register(BlockColor color, net.minecraft.world.level.block.Block... blocks) {
            // Colors stay in this event's own map, where a later color for a block replaces the
            // earlier one. The loader's event passes each one straight to the game's BlockColors.
            for (net.minecraft.world.level.block.Block block : blocks) colors.put(block, color);
        }

        public Map<net.minecraft.world.level.block.Block, BlockColor> getColors() {
            return Collections.unmodifiableMap(colors);
        }
    }

    /** Collects item tint source types by id (each id once). */
    public static class ItemTintSources extends RegisterColorHandlersEvent {
        private final Map<Identifier, MapCodec<? extends ItemTintSource>> sources = new LinkedHashMap<>();

        public void register(Identifier id, MapCodec<? extends ItemTintSource> codec) {
            if (sources.putIfAbsent(id, codec) != null) throw new IllegalArgumentException("Duplicate item tint source " + id);
        }

        public Map<Identifier, MapCodec<? extends ItemTintSource>> getSources() {
            return Collections.unmodifiableMap(sources);
        }
    }
}
