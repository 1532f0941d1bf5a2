package garnevex.core.packet.type;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import garnevex.core.packet.PacketContext;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Base of the mod's packets. A packet writes itself in {@link #encode}, is read back by the static
 * {@code decode(RegistryFriendlyByteBuf)} of its class and acts in {@link #handle}. Each packet
 * class is a payload type of its own, named after the class: {@code PacketAndroidCloak} is
 * {@code garnevex:android_cloak}.
 */
public abstract class AbstractOverdrivePacket<T extends AbstractOverdrivePacket<T>> implements CustomPacketPayload {
    private static final Map<Class<?>, Type<?>> TYPES = new ConcurrentHashMap<>();

    public abstract void encode(RegistryFriendlyByteBuf buf);

    /** Handles the packet on the receiving side; true once it is handled. */
    public abstract boolean handle(Supplier<PacketContext> context);

    @Override
    @SuppressWarnings("unchecked")
    public Type<T> type() {
        return (Type<T>) type(getClass());
    }

    /** The payload type of a packet class; the same instance on every call. */
    @SuppressWarnings("unchecked")
    public static <P extends AbstractOverdrivePacket<P>> Type<P> typeOf(Class<P> packet) {
        return (Type<P>) type(packet);
    }

    private static Type<?> type(Class<?> packet) {
        return TYPES.computeIfAbsent(packet, c -> {
            String name = c.getSimpleName().replaceFirst("^Packet", "");
            return new Type<>(Identifier.fromNamespaceAndPath("garnevex",
                    name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase(Locale.ROOT)));
        });
    }
}
