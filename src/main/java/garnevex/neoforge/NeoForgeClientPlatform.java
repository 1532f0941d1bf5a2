/*
 * Supplies standalone block-state models to shared client code through ClientPlatform, looking
 * them up in the ModelManager. key is also used when the models are registered, so registration
 * and lookup share one key object for each Identifier.
 */
package garnevex.neoforge;

import java.util.HashMap;
import java.util.Map;

import garnevex.client.ClientPlatform;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.model.standalone.StandaloneModelKey;

public final class NeoForgeClientPlatform implements ClientPlatform {

	private static final Map<Identifier, StandaloneModelKey<BlockStateModel>> KEYS = new HashMap<>();

	/**
	 * computeIfAbsent creates the key once per Identifier, named by the id's string, and returns
	 * that same instance on every later call.
	 */
	static StandaloneModelKey<BlockStateModel> key(Identifier id) {
		return KEYS.computeIfAbsent(id, k -> new StandaloneModelKey<>(k::toString));
	}

	@Override
	public BlockStateModel standaloneModel(Identifier id) {
		// The model manager lookup works only for ids whose key was registered during the
		// standalone model event.
		return Minecraft.getInstance().getModelManager().getStandaloneModel(key(id));
	}
}
