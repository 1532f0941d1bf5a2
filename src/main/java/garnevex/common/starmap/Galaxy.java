/*
 * Root of the star map tree: it holds the quadrants, keyed by id in insertion order, and the list
 * of ships in transit. Lookups go from quadrant to star to planet using the ids in a
 * GalacticPosition, and return null as soon as one level is missing. update advances every planet
 * and then lands finished trips. All of this round-trips through NBT, which carries seed, version
 * and travel events, and through network buffers, which carry the seed and travel events but not
 * the version.
 */
package garnevex.common.starmap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import garnevex.common.item.ItemStarmapBuildable;
import garnevex.core.packet.NetworkHandler;
import garnevex.core.packet.type.clientbound.starmap.PacketUpdateTravelEvents;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The whole star map: its quadrants (with their stars and planets) and the ships travelling
 * between planets. The server keeps one (GalaxyServer), each client a copy (GalaxyClient).
 */
public class Galaxy extends SpaceBody {
    /** Scales every build time of the starmap buildables. */
    public static final double GALAXY_BUILD_TIME_MULTIPLY = 1.0;

    /**
     * The LinkedHashMap keeps quadrants in the order they were added, so updates, counts and
     * serialisation walk them in a stable order. Adding a quadrant with an id already present
     * replaces the old one.
     */
    private final Map<Integer, Quadrant> quadrants = new LinkedHashMap<>();
    private final List<TravelEvent> travelEvents = new ArrayList<>();
    private long seed;
    /**
     * The version is saved to and loaded from NBT only; readFromBuffer leaves it unchanged.
     */
    private int version;

    public Galaxy() {
        super();
    }

    Galaxy(String name, int id, long seed) {
        super(name, id);
        this.seed = seed;
    }

    @Override
    public SpaceBody getParent() {
        // The galaxy is the top of the tree, so it has no parent.
        return null;
    }

    public long getSeed() {
        return seed;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public Collection<Quadrant> getQuadrants() {
        return quadrants.values();
    }

    void addQuadrant(Quadrant quadrant) {
        // The back-link is set before the quadrant is stored; readChildren calls this for each
        // quadrant it loads.
        quadrant.setGalaxy(this);
        quadrants.put(quadrant.getId(), quadrant);
    }

    public Quadrant getQuadrant(GalacticPosition position) {
        return quadrants.get(position.getQuadrantID());
    }

    public Star getStar(GalacticPosition position) {
        Quadrant quadrant = getQuadrant(position);
        return quadrant == null ? null : quadrant.getStar(position.getStarID());
    }

    public Planet getPlanet(GalacticPosition position) {
        Star star = getStar(position);
        return star == null ? null : star.getPlanet(position.getPlanetID());
    }

    public int getStarCount() {
        int count = 0;
        for (Quadrant quadrant : quadrants.values()) {
            count += quadrant.getStars().size();
        }
        return count;
    }

    /** Systems where the player owns a planet. */
    public int getOwnedSystemCount(UUID player) {
        return countSystems(player, true);
    }

    /** Systems where others own planets and the player owns none. */
    public int getEnemySystemCount(UUID player) {
        return countSystems(player, false);
    }

    private int countSystems(UUID player, boolean owned) {
        int count = 0;
        for (Quadrant quadrant : quadrants.values()) {
            for (Star star : quadrant.getStars()) {
                int claim = star.getClaim(player);
                // A star whose claim is 2 or more counts as owned, and one whose claim is exactly
                // 1 counts as enemy; a claim of 0 counts as neither. For example, claims of 0, 1,
                // 2 and 3 give two owned systems and one enemy system.
                if (owned ? claim >= 2 : claim == 1) {
                    count++;
                }
            }
        }
        return count;
    }

    public List<TravelEvent> getTravelEvents() {
        // This is the live list, not a copy, so changes made by a caller show up in update and in
        // serialisation.
        return travelEvents;
    }

    public void addTravelEvent(TravelEvent event) {
        travelEvents.add(event);
    }

    /**
     * One tick: every planet works on its builds, and ships whose trip is over arrive. A ship
     * arriving at a planet hostile to its owner joins the attackers in orbit, otherwise the fleet.
     * If the target is gone, the ship goes back to where it left from.
     */
    public void update(Level level) {
        for (Quadrant quadrant : quadrants.values()) {
            for (Star star : quadrant.getStars()) {
                for (Planet planet : star.getPlanets()) {
                    planet.update(level);
                }
            }
        }

        // This flag is set once any trip finishes, so clients get the new list only when it has
        // changed.
        boolean arrived = false;
        for (Iterator<TravelEvent> it = travelEvents.iterator(); it.hasNext();) {
            TravelEvent event = it.next();
            if (!event.isComplete(level.getGameTime())) {
                continue;
            }
            // Removing through the iterator lets finished events leave the list during the loop
            // without a ConcurrentModificationException.
            it.remove();
            arrived = true;
            ItemStack ship = event.getShip();
            Planet to = getPlanet(event.getTo());
            if (to == null) {
                to = getPlanet(event.getFrom());
                // The event has already been removed, so when neither the target nor the origin
                // exists the ship is lost.
                if (to == null) {
                    continue;
                }
            }
            if (to.isHostileTo(ItemStarmapBuildable.getOwner(ship))) {
                to.getAttackers().add(ship);
            } else {
                to.addShip(ship);
            }
            to.onShipArrived(level, ship);
        }
        // The side check means that calling update on a client-side level never broadcasts.
        if (arrived && !level.isClientSide()) {
            NetworkHandler.sendToAllClients(new PacketUpdateTravelEvents(travelEvents));
        }
    }

    @Override
    public void writeToNBT(CompoundTag tag, HolderLookup.Provider registries) {
        super.writeToNBT(tag, registries);
        tag.putLong("Seed", seed);
        tag.putInt("Version", version);
        tag.put("Quadrants", writeChildren(quadrants.values(), registries));
        ListTag travel = new ListTag();
        for (TravelEvent event : travelEvents) {
            travel.add(event.toNBT(registries));
        }
        tag.put("TravelEvents", travel);
    }

    @Override
    public void readFromNBT(CompoundTag tag, HolderLookup.Provider registries, GalaxyGenerator generator) {
        super.readFromNBT(tag, registries, generator);
        seed = tag.getLongOr("Seed", 0);
        version = tag.getIntOr("Version", 0);
        // Clearing first makes a reload replace the quadrants and events instead of adding to
        // them.
        quadrants.clear();
        readChildren(tag.getListOrEmpty("Quadrants"), Quadrant::new, this::addQuadrant, registries, generator);
        travelEvents.clear();
        ListTag travel = tag.getListOrEmpty("TravelEvents");
        for (int i = 0; i < travel.size(); i++) {
            TravelEvent event = TravelEvent.fromNBT(travel.getCompoundOrEmpty(i), registries);
            // Events whose ship or planets cannot be found are dropped.
            if (event.isValid(this)) {
                travelEvents.add(event);
            }
        }
    }

    @Override
    public void writeToBuffer(RegistryFriendlyByteBuf buf) {
        super.writeToBuffer(buf);
        buf.writeLong(seed);
        // The write order here (base fields, seed, quadrants, event count, events) must match the
        // read order in readFromBuffer exactly.
        writeChildren(buf, quadrants.values());
        buf.writeVarInt(travelEvents.size());
        for (TravelEvent event : travelEvents) {
            event.write(buf);
        }
    }

    @Override
    public void readFromBuffer(RegistryFriendlyByteBuf buf) {
        super.readFromBuffer(buf);
        seed = buf.readLong();
        quadrants.clear();
        readChildren(buf, Quadrant::new, this::addQuadrant);
        travelEvents.clear();
        // Unlike the NBT path, events read from the buffer are added without the isValid check.
        int events = buf.readVarInt();
        for (int i = 0; i < events; i++) {
            travelEvents.add(TravelEvent.read(buf));
        }
    }
}
