// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import net.neoforged.api.distmarker.Dist;

/**
 * A class whose static @SubscribeEvent methods the loader registers: mod-bus events (IModBusEvent) on the
 * mod's bus, the others on the game bus. See EventBusSubscribers.register.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    String modid() default "";

    Dist[] value() default { Dist.CLIENT, Dist.DEDICATED_SERVER };
}
