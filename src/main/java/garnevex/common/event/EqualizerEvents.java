package garnevex.common.event;

import garnevex.common.tile.TileGravitationalAnomaly;
import garnevex.core.config.GarneVexConfig;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Player-tick behaviour for the Spacetime Equalizer.
 *
 * <ul>
 *     <li>Dampens horizontal and upward player movement while the equalizer is
 *     worn and the player is not flying.</li>
 * </ul>
 */
@EventBusSubscriber(modid = "garnevex")
public class EqualizerEvents {

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Pre event) {
        Player player = event.getEntity();
        // The config switch is checked first, so turning it off disables the dampening for every
        // player, whatever they wear.
        if (!GarneVexConfig.EQUALIZER_DAMPEN_MOVEMENT.get()) {
            return;
        }
        if (!player.getAbilities().flying && TileGravitationalAnomaly.playerHasEqualizer(player)) {
            // Simple movement dampening - reduce momentum
            Vec3 motion = player.getDeltaMovement();
            // Horizontal speed halves every tick. Only upward speed is scaled, by 0.9, so falling
            // is untouched. For example, (0.4, 0.2, 0.4) becomes (0.2, 0.18, 0.2).
            player.setDeltaMovement(
                    motion.x * 0.5,
                    motion.y > 0 ? motion.y * 0.9 : motion.y,
                    motion.z * 0.5
            );
        }
    }
}
