package garnevex.common.tile;

import garnevex.common.block.type.TypeMachine;
import garnevex.common.inventory.InventoryStarMap;
import garnevex.common.starmap.GalacticPosition;
import garnevex.common.starmap.Galaxy;
import garnevex.common.starmap.GalaxyClient;
import garnevex.common.starmap.GalaxyServer;
import garnevex.common.starmap.Planet;
import garnevex.common.starmap.SpaceBody;
import garnevex.core.capability.types.item.CapabilityInventory;
import garnevex.core.property.Property;
import garnevex.core.property.PropertyTypes;
import garnevex.core.tile.types.GenericMachineTile;
import garnevex.registry.TileRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The star map: a hologram of the galaxy at one of four zoom levels (0 galaxy, 1 quadrant, 2 star,
 * 3 planet). The destination is the body selected on the map, the position the planet the map
 * itself stands for. Its menu shows the destination planet's build slots.
 */
public class TileStarMap extends GenericMachineTile {
    public static final int MAX_ZOOM = 3;

    private int zoomLevel;
    private GalacticPosition destination = new GalacticPosition();
    private GalacticPosition position = new GalacticPosition();

    public final Property<CompoundTag> mapProp;

    public TileStarMap(BlockPos pos, BlockState state) {
        super(TileRegistry.TILE_STAR_MAP.get(), pos, state);
        mapProp = getPropertyManager().addTrackedProperty(PropertyTypes.NBT.create(this::writeMap, this::readMap));
        setMenuProvider(new SimpleMenuProvider((id, inv, player) -> {
            placeAtHomeworld(player);
            return new InventoryStarMap(id, inv, new CapabilityInventory(0, false, false), getCoordsData());
        }, getContainerName(TypeMachine.STAR_MAP.id())));
    }

    /** The galaxy of this side: the client's copy or the server's. */
    private Galaxy galaxy() {
        return level != null && level.isClientSide() ? GalaxyClient.getGalaxy() : GalaxyServer.getGalaxy();
    }

    /** A map that is not at a planet yet is put at the homeworld of the first player who opens it. */
    private void placeAtHomeworld(Player player) {
        Galaxy galaxy = galaxy();
        Planet home = GalaxyServer.getHomeworld(player.getUUID());
        if (galaxy != null && galaxy.getPlanet(position) == null && home != null) {
            position = new GalacticPosition(home);
            destination = new GalacticPosition(home);
            setChanged();
        }
    }

    /**
     * Sets what the screen asked for. The zoom is kept within what the destination allows, and the
     * map's own position only moves to a planet.
     */
    public void setFromScreen(int zoom, GalacticPosition destination, GalacticPosition position) {
        Galaxy galaxy = galaxy();
        if (galaxy == null) {
            return;
        }
        if (position != null && galaxy.getPlanet(position) != null) {
            this.position = new GalacticPosition(position);
        }
        this.destination = new GalacticPosition(destination);
        this.zoomLevel = Mth.clamp(zoom, 0, getMaxZoom());
        setChanged();
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    /** The deepest zoom the destination allows: 3 for a planet, 2 for a star, 1 for a quadrant. */
    public int getMaxZoom() {
        Galaxy galaxy = galaxy();
        if (galaxy == null) {
            return 0;
        }
        if (galaxy.getPlanet(destination) != null) {
            return MAX_ZOOM;
        }
        if (galaxy.getStar(destination) != null) {
            return 2;
        }
        return galaxy.getQuadrant(destination) != null ? 1 : 0;
    }

    public GalacticPosition getDestination() {
        return destination;
    }

    public GalacticPosition getGalaxyPosition() {
        return position;
    }

    /** The body shown at the current zoom, or null when the galaxy or the body is missing. */
    public SpaceBody getActiveSpaceBody() {
        Galaxy galaxy = galaxy();
        if (galaxy == null) {
            return null;
        }
        return switch (zoomLevel) {
            case 1 -> galaxy.getQuadrant(destination);
            case 2 -> galaxy.getStar(destination);
            case 3 -> galaxy.getPlanet(destination);
            default -> galaxy;
        };
    }

    private CompoundTag writeMap() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("Zoom", zoomLevel);
        tag.put("Destination", destination.toNBT());
        tag.put("Position", position.toNBT());
        return tag;
    }

    private void readMap(CompoundTag tag) {
        zoomLevel = Mth.clamp(tag.getIntOr("Zoom", 0), 0, MAX_ZOOM);
        destination = GalacticPosition.fromNBT(tag.getCompoundOrEmpty("Destination"));
        position = GalacticPosition.fromNBT(tag.getCompoundOrEmpty("Position"));
    }

    @Override
    protected void saveNbt(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveNbt(tag, registries);
        tag.put("Map", writeMap());
    }

    @Override
    protected void loadNbt(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadNbt(tag, registries);
        readMap(tag.getCompoundOrEmpty("Map"));
    }
}
