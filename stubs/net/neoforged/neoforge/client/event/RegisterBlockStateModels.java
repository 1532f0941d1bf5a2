// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.client.event;

import com.mojang.serialization.MapCodec;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.model.block.CustomUnbakedBlockStateModel;

/** Collects the codecs of custom block-state model types by id (each id once). */
public class RegisterBlockStateModels extends Event implements IModBusEvent {
    private final Map<Identifier, MapCodec<? extends CustomUnbakedBlockStateModel>> models = new LinkedHashMap<>();

    public void registerModel(Identifier id, MapCodec<? extends CustomUnbakedBlockStateModel> codec) {
        if (models.putIfAbsent(id, codec) != null) throw new IllegalArgumentException("Duplicate block state model type " + id);
    }

    public Map<Identifier, MapCodec<? extends CustomUnbakedBlockStateModel>> getModels() {
        return Collections.unmodifiableMap(models);
    }
}
