// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.client.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Collects the model each fluid is drawn with (one per fluid). */
public class RegisterFluidModelsEvent extends Event implements IModBusEvent {
    private final Map<Fluid, FluidModel> models = new LinkedHashMap<>();

    public void register(FluidModel model, Fluid... fluids) {
        for (Fluid fluid : fluids)
            if (models.putIfAbsent(fluid, model) != null) throw new IllegalStateException("Duplicate fluid model for " + fluid);
    }

    public Map<Fluid, FluidModel> getModels() {
        return Collections.unmodifiableMap(models);
    }
}
