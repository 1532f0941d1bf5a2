// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.client.event;

import com.mojang.serialization.MapCodec;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.renderer.item.properties.numeric.RangeSelectItemModelProperty;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterRangeSelectItemModelPropertyEvent extends Event implements IModBusEvent {
    private final Map<Identifier, MapCodec<? extends RangeSelectItemModelProperty>> properties = new LinkedHashMap<>();

    public void register(Identifier id, MapCodec<? extends RangeSelectItemModelProperty> codec) {
        if (properties.putIfAbsent(id, codec) != null) throw new IllegalArgumentException("Duplicate range select item model property " + id);
    }

    public Map<Identifier, MapCodec<? extends RangeSelectItemModelProperty>> getProperties() {
        return Collections.unmodifiableMap(properties);
    }
}
