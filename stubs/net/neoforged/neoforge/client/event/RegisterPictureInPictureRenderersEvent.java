// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.client.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Collects, per picture-in-picture state class, the factory of its renderer (one per class). */
public class RegisterPictureInPictureRenderersEvent extends Event implements IModBusEvent {
    private final Map<Class<?>, Supplier<? extends PictureInPictureRenderer<?>>> renderers = new LinkedHashMap<>();

    public <T extends PictureInPictureRenderState> void register(Class<T> stateClass, Supplier<? extends PictureInPictureRenderer<T>> factory) {
        if (renderers.putIfAbsent(stateClass, factory) != null) throw new IllegalStateException("Duplicate picture-in-picture renderer for " + stateClass.getName());
    }

    public Map<Class<?>, Supplier<? extends PictureInPictureRenderer<?>>> getRenderers() {
        return Collections.unmodifiableMap(renderers);
    }
}
