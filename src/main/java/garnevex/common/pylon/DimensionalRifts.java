package garnevex.common.pylon;

import garnevex.core.packet.NetworkHandler;
import garnevex.core.packet.type.clientbound.pylon.PacketRiftKey;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.synth.ImprovedNoise;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * The dimensional rifts: a field of thin ridges (0 outside a rift, up to 1 on its crest) laid over
 * the world. Each world has its own rift key, from its seed; the same key gives the same field on
 * the server and, once sent at login, on the client.
 */
@EventBusSubscriber(modid = "garnevex")
public final class DimensionalRifts {
    /** The rift key the server sent this client. */
    public static double clientRiftKey;

    private static final ImprovedNoise NOISE = new ImprovedNoise(RandomSource.create(0x5249465453L));
    /** Width of the rifts: the larger, the thinner. */
    private static final double SHARPNESS = 6.0;

    private DimensionalRifts() {
    }

    /** The rift key of a world: a number from 0 to 4096 taken from its seed. */
    public static double key(ServerLevel level) {
        return RandomSource.create(level.getServer().overworld().getSeed()).nextDouble() * 4096.0;
    }

    /** The rift value (0-1) of a column of the world. */
    public static float valueAt(ServerLevel level, BlockPos pos) {
        return valueAt(key(level), pos.getX(), pos.getZ());
    }

    /** The rift value (0-1) the client shows for a column, from the key it was sent. */
    public static float clientValueAt(int x, int z) {
        return valueAt(clientRiftKey, x, z);
    }

    /** Crests where a fine noise passes zero, kept only where a coarse noise allows rifts. */
    public static float valueAt(double key, int x, int z) {
        double ridge = 1.0 - Math.abs(NOISE.noise(x / 96.0 + key, 0.0, z / 96.0 - key)) * SHARPNESS;
        double region = NOISE.noise(x / 512.0 - key, 100.0, z / 512.0 + key) * 2.0;
        return (float) Math.min(1.0, Math.max(0.0, ridge) * Math.max(0.0, region));
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            NetworkHandler.sendToClientPlayer(player, new PacketRiftKey(key(player.level())));
        }
    }
}
