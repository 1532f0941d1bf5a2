/*
 * Keeps each player's android attachment in step with the player's lifecycle: clone, login,
 * dimension change and respawn all call requestUpdate, and the server-side paths also push the
 * energy level to the client through AndroidEnergy.syncEnergy. Per-tick android logic runs only
 * for ServerPlayer instances. The jump energy cost, hurt glitching and respawn recharge apply only
 * when isAndroid reports true for the player. playerAttributes works out which of four
 * perk-modified attributes the vanilla player supplier lacks.
 */
package garnevex.core.capability.types.android;

import java.util.List;
import java.util.stream.Stream;

import garnevex.core.android.AndroidAbilities;
import garnevex.core.android.PerkTree;
import garnevex.core.android.api.ICapabilityAndroid;
import garnevex.core.config.GarneVexConfig;
import garnevex.registry.AttachmentRegistry;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Ticking, cloning, and dimension-change glue for android attachments. The tick, jump, damage and
 * respawn hooks are called by the start (GarneVexNeoForge); the rest subscribe here.
 */
@EventBusSubscriber(modid = "garnevex")
public class AndroidCapabilityHandler {

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // In a clone event getEntity is the new player; nothing here copies data from the old one,
        // it only asks the new player's attachment to update.
        AttachmentRegistry.android(event.getEntity()).ifPresent(ICapabilityAndroid::requestUpdate);
    }

    /** The attributes android perks modify that players lack by default; the start adds them to players. */
    public static List<Holder<Attribute>> playerAttributes() {
        AttributeSupplier player = DefaultAttributes.getSupplier(EntityTypes.PLAYER);
        // Only attributes the vanilla player supplier lacks are kept, so an empty list means
        // players already carry all four.
        return Stream.of(Attributes.MAX_HEALTH, Attributes.ATTACK_DAMAGE, Attributes.MOVEMENT_SPEED, Attributes.STEP_HEIGHT)
                .filter(attribute -> !player.hasAttribute(attribute)).toList();
    }

    public static void onRespawn(Player respawned, boolean endConquered) {
        if (respawned instanceof ServerPlayer player) {
            AttachmentRegistry.android(player).ifPresent(android -> {
                android.requestUpdate();
                // androids respawn with some charge, topped up to the configured amount
                if (android.isAndroid() && !endConquered) {
                    AttachmentRegistry.androidEnergy(player).ifPresent(energy -> {
                        // The target is capped at capacity, e.g. config 1000, max 800, stored 300
                        // gives target 800 and missing 500. If the stored energy is already at or
                        // above the target, missing is zero or negative and nothing is drained.
                        int target = Math.min(GarneVexConfig.ANDROID_RECHARGE_ON_RESPAWN.get(), energy.getMaxEnergyStored());
                        int missing = target - energy.getEnergyStored();
                        if (missing > 0) {
                            energy.receiveEnergy(missing, false);
                        }
                    });
                }
            });
            // Runs for every ServerPlayer, android or not, and after the recharge so the client
            // sees the topped-up value.
            AndroidEnergy.syncEnergy(player);
        }
    }

    /** After each player tick; the android state ticks on the server only. */
    public static void onPlayerTick(Player player) {
        // Client-side players are skipped entirely, so tickServer never sees a client player.
        if (player instanceof ServerPlayer) {
            AttachmentRegistry.android(player).ifPresent(android -> android.tickServer(player));
        }
    }

    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        AttachmentRegistry.android(event.getEntity()).ifPresent(ICapabilityAndroid::requestUpdate);
        if (event.getEntity() instanceof ServerPlayer player) {
            AndroidEnergy.syncEnergy(player);
        }
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        AttachmentRegistry.android(event.getEntity()).ifPresent(ICapabilityAndroid::requestUpdate);
        if (event.getEntity() instanceof ServerPlayer player) {
            AndroidEnergy.syncEnergy(player);
        }
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (event.getEntity() instanceof ServerPlayer viewer) {
            AndroidAbilities.onStartTracking(viewer, event.getTarget());
        }
    }

    /** High Jump (both sides), then the jump's energy cost on the server. */
    public static void onJump(LivingEntity entity) {
        // The perk hook runs for every entity on either side before the server-only energy cost
        // below.
        PerkTree.onJump(entity);
        if (entity instanceof ServerPlayer player
                && !player.isCreative()
                && isAndroid(player)) {
            // The base cost of 512 is scaled per player. Creative players and non-androids pay
            // nothing.
            AttachmentRegistry.androidEnergy(player).ifPresent(energy ->
                    energy.extractEnergy(AndroidData.scaledEnergy(player, 512), false));
        }
    }

    /** After damage was dealt; {@code amount} is what reached the health. */
    public static void onDamaged(LivingEntity entity, float amount) {
        // amount > 0 keeps hits that dealt no health damage from glitching the player.
        if (entity instanceof ServerPlayer player
                && amount > 0
                && isAndroid(player)
                && GarneVexConfig.ANDROID_HURT_GLITCHING.get()) {
            // a tritanium spine halves the glitch time
            boolean spine = AttachmentRegistry.android(player)
                    .map(a -> a instanceof AndroidData d && d.hasTritaniumSpine()).orElse(false);
            // A missing attachment, or one that is not AndroidData, gives a neutral multiplier of
            // 1.0.
            double nerf = AttachmentRegistry.android(player)
                    .map(a -> a instanceof AndroidData d ? d.partMultiplier("glitch_time") : 1.0D).orElse(1.0D);
            // With a spine and a multiplier of 0.5, 5 * 0.5 = 2.5 rounds to 3 ticks. A small
            // multiplier such as 0.04 gives 10 * 0.04 = 0.4, which rounds to 0: no glitch, though
            // the sound below still plays.
            int time = (int) Math.round((spine ? 5 : 10) * nerf);
            if (time > 0) {
                AndroidData.glitch(player, time);
            }
            AndroidData.playGlitchSound(player, 0.2f);
        }
    }

    public static boolean isAndroid(Player player) {
        // A player with no android attachment counts as not an android.
        return AttachmentRegistry.android(player).map(ICapabilityAndroid::isAndroid).orElse(false);
    }
}
