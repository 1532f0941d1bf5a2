/*
 * Asks the server to send one ship from a planet toward the destination stored in a star map block
 * entity. The handler checks the sender's distance and resolves both planets. It then picks the
 * ship from the planet's fleet or attacker list by shipID and checks ownership and the target's
 * capacity. Only if the resulting TravelEvent is valid does it remove the ship from its list, add
 * the event to the galaxy, send every client the full travel event list, and tell the player the
 * travel time.
 */
package garnevex.core.packet.type.serverbound.starmap;

import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import garnevex.common.item.ItemStarmapBuildable;
import garnevex.common.starmap.GalacticPosition;
import garnevex.common.starmap.Galaxy;
import garnevex.common.starmap.GalaxyServer;
import garnevex.common.starmap.Planet;
import garnevex.common.starmap.TravelEvent;
import garnevex.common.tile.TileStarMap;
import garnevex.core.packet.NetworkHandler;
import garnevex.core.packet.PacketContext;
import garnevex.core.packet.type.AbstractOverdrivePacket;
import garnevex.core.packet.type.clientbound.starmap.PacketUpdateTravelEvents;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class PacketStarMapTravel extends AbstractOverdrivePacket<PacketStarMapTravel> {
    /**
     * shipID values at or above this pick from the planet's attackers at shipID minus ORBIT, and
     * lower values pick from its fleet. For example, 1002 selects attackers index 2, while 2
     * selects fleet index 2.
     */
    public static final int ORBIT = 1000;

    private final BlockPos pos;
    private final GalacticPosition from;
    private final int shipID;

    public PacketStarMapTravel(BlockPos pos, GalacticPosition from, int shipID) {
        this.pos = pos;
        this.from = from;
        this.shipID = shipID;
    }

    @Override
    public void encode(RegistryFriendlyByteBuf buf) {
        buf.writeBlockPos(this.pos);
        from.write(buf);
        buf.writeVarInt(this.shipID);
    }

    public static PacketStarMapTravel decode(RegistryFriendlyByteBuf buf) {
        return new PacketStarMapTravel(buf.readBlockPos(), GalacticPosition.read(buf), buf.readVarInt());
    }

    @Override
    public boolean handle(Supplier<PacketContext> contextSupplier) {
        PacketContext ctx = contextSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            Galaxy galaxy = GalaxyServer.getGalaxy();
            if (player != null && galaxy != null) {
                if (!(player.distanceToSqr(Vec3.atCenterOf(this.pos)) >= 64.0)) {
                    if (player.level().getBlockEntity(this.pos) instanceof TileStarMap map) {
                        Planet fromPlanet = galaxy.getPlanet(this.from);
                        // The destination comes from the block entity rather than the packet, so
                        // the client cannot name a target the map does not hold.
                        Planet to = galaxy.getPlanet(map.getDestination());
                        boolean orbiting = shipID >= ORBIT;

                        // ships stays null when there is no from planet; the check below tests
                        // fromPlanet first, so ships.size() is never reached then.
                        List<ItemStack> ships = fromPlanet == null ? null : (orbiting ? fromPlanet.getAttackers() : fromPlanet.getFleet());
                        int index = orbiting ? (shipID - ORBIT) : shipID;

                        // Rejects travel to the same planet and any index outside the chosen list,
                        // which also catches negative fleet IDs.
                        if (fromPlanet != null && to != null && fromPlanet != to && index >= 0 && index < ships.size()) {
                            ItemStack ship = ships.get(index);
                            // The ship's own owner wins. An unowned fleet ship falls back to the
                            // planet's owner, while an unowned orbiting ship gets null and fails
                            // the equality check below.
                            UUID owner = ItemStarmapBuildable.getOwner(ship) != null ? ItemStarmapBuildable.getOwner(ship) : (orbiting ? null : fromPlanet.getOwnerUUID());
                            if (player.getUUID().equals(owner) && to.canAddShip(owner)) {
                                TravelEvent event = new TravelEvent(player.level().getGameTime(), this.from, map.getDestination(), ship, galaxy);
                                if (event.isValid(galaxy)) {
                                    // The ship leaves its list only after the event is valid, so a
                                    // rejected request leaves the planet unchanged.
                                    ships.remove(index);
                                    fromPlanet.markForUpdate();
                                    galaxy.addTravelEvent(event);
                                    // The whole event list is broadcast, not just the new event,
                                    // so clients replace their copy wholesale.
                                    NetworkHandler.sendToAllClients(new PacketUpdateTravelEvents(galaxy.getTravelEvents()));

                                    // Rounds the length up to whole seconds after dividing by 20.
                                    // For example, 1250 gives 62.5, which rounds to 63 and is
                                    // shown as 1:03.
                                    int seconds = (int) Math.ceil(event.getTimeLength() / 20.0);
                                    player.sendSystemMessage(Component.literal("[Matter Overdrive] ").withStyle(ChatFormatting.GOLD).append(Component.translatable("alert.garnevex.starmap.ship_leave", ship.getHoverName(), fromPlanet.getSpaceBodyName(), to.getSpaceBodyName(), String.format("%d:%02d", seconds / 60, seconds % 60)).withStyle(ChatFormatting.RESET)));
                                }
                            }
                        }
                    }
                }
            }
        });
        return true;
    }
}
