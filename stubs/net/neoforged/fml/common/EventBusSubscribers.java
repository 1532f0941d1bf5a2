// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.fml.common;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.function.Consumer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;

/** What the loader does with an @EventBusSubscriber class. */
public final class EventBusSubscribers {
    private EventBusSubscribers() {
    }

    /**
     * Registers the static @SubscribeEvent methods of an @EventBusSubscriber class if it is meant for the running
     * side: a method whose event is an IModBusEvent goes on modBus, any other on the game bus.
     * Returns false when the class is for the other side (nothing registered).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean register(Class<?> type, IEventBus modBus) {
        EventBusSubscriber info = type.getAnnotation(EventBusSubscriber.class);
        if (info == null) throw new IllegalArgumentException(type + " is not an @EventBusSubscriber");
        Dist side = FMLEnvironment.getDist();
        if (!Arrays.asList(info.value()).contains(side)) return false;
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent sub = method.getAnnotation(SubscribeEvent.class);
            if (sub == null) continue;
            if (!Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(method.getParameterTypes()[0]))
                throw new IllegalArgumentException("Bad @SubscribeEvent method " + method + " in " + type);
            Class<? extends Event> eventType = (Class<? extends Event>) method.getParameterTypes()[0];
            IEventBus bus = IModBusEvent.class.isAssignableFrom(eventType) ? modBus : NeoForge.EVENT_BUS;
            method.setAccessible(true);
            Consumer<Event> call = event -> {
                try {
                    method.invoke(null, event);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException r) throw r;
                    if (e.getCause() instanceof Error err) throw err;
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            };
            bus.addListener(sub.priority(), sub.receiveCanceled(), (Class) eventType, (Consumer) call);
        }
        return true;
    }
}
