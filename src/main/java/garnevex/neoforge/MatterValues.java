/*
 * Declares the data map that attaches a matter value to items under MatterRegistry.MATTER_MAP, and
 * syncs it to clients.
 */
package garnevex.neoforge;

import com.mojang.serialization.Codec;

import garnevex.matter.MatterRegistry;

import net.minecraft.core.registries.Registries;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

/**
 * Data files decode with POSITIVE_INT, so zero or negative values fail to load, while the network
 * copy uses plain Codec.INT. The false flag means a client need not support the map to connect.
 */
final class MatterValues {

	/** item → matter value; synced to clients. */
	static final DataMapType<Item, Integer> MATTER = DataMapType.builder(
			MatterRegistry.MATTER_MAP, Registries.ITEM, ExtraCodecs.POSITIVE_INT
	).synced(Codec.INT, false).build();

	private MatterValues() {}
}
