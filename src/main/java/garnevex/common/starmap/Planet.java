/*
 * Models one planet on the starmap: a fixed four-slot build queue, lists of finished buildings,
 * ships and attackers, an optional owner, and stored base values for size, orbit and capacity.
 * Each call to update moves queued buildables through their build timers into the buildings or
 * fleet list, messages the owner and raises a dirty flag. Whoever syncs clients reads and clears
 * that flag with takeNeedsClientUpdate. Capacities and planet stats are not stored as final
 * numbers: they are folded through every building's changeStat. The state is saved to NBT and
 * mirrored to clients through a byte buffer, and the two buffer methods must read and write in the
 * same order.
 */
package garnevex.common.starmap;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import garnevex.common.item.ItemStarmapBuildable;
import garnevex.core.config.GarneVexConfig;
import garnevex.registry.ItemRegistry;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Planet extends SpaceBody
{
    /**
     * Sets the inventory size and also the number of Slot keys in NBT and of stacks on the wire.
     * readFromBuffer reads exactly this many stacks, so both ends must agree on it.
     */
    public static final int SLOT_COUNT = 4;

    private Star star;
    private float size;
    private float orbit;
    private byte type;
    private UUID ownerUUID;
    /**
     * Empty queue slots hold ItemStack.EMPTY, not null. Every loop over the queue relies on that.
     */
    private final NonNullList<ItemStack> inventory = NonNullList.withSize(SLOT_COUNT, ItemStack.EMPTY);
    private final List<ItemStack> buildings = new ArrayList<>();
    private final List<ItemStack> fleet = new ArrayList<>();
    /**
     * Attackers are only stored, saved, synced and returned here. They take no part in attack,
     * defence or capacity.
     */
    private final List<ItemStack> attackers = new ArrayList<>();
    private boolean homeworld;
    private boolean generated;
    /**
     * The dirty flag is never saved or synced. It only tells the server side that clients need a
     * fresh copy.
     */
    private boolean needsClientUpdate;
    /**
     * These two are base values before building modifiers. Read them through getBuildingSpaces and
     * getFleetSpaces, not directly.
     */
    private int buildingSpaces;
    private int fleetSpaces;
    private int seed;

    public Planet()
    {
        super();
    }

    public Planet(String name, int id)
    {
        super(name, id);
    }

    public void update(Level level)
    {
        for (int i = 0; i < SLOT_COUNT; i++)
        {
            ItemStack stack = inventory.get(i);
            if (stack.getItem() instanceof ItemStarmapBuildable buildable)
            {
                // A throwaway list is passed because only the verdict matters here, not the
                // reasons. If the build is started and buildable, it may finish. If exactly one of
                // the two holds, the else branch flips its state. If neither holds, nothing
                // changes. For example, a ship queued while the fleet is full is reset to -1. Once
                // a fleet space frees up, the next call stamps the current game time.
                if (getBuildStart(stack) >= 0 && canBuild(buildable.getKind(), new ArrayList<>()))
                {
                    if (buildable.isReadyToBuild(level, stack))
                    {
                        if (ownerUUID != null)
                        {
                            // Only an owned planet stamps its owner on the stack. Otherwise the
                            // stack keeps whatever owner it already had.
                            ItemStarmapBuildable.setOwner(stack, ownerUUID);
                        }
                        if (buildable.getKind().ship)
                        {
                            fleet.add(stack);
                        }
                        else
                        {
                            buildings.add(stack);
                        }
                        // The same stack object now lives in buildings or fleet, so the slot must
                        // be cleared or it would be built twice.
                        inventory.set(i, ItemStack.EMPTY);
                        tell(level, stack, "alert.garnevex.starmap.on_build");
                        markForUpdate();
                    }
                }
                else if (getBuildStart(stack) >= 0 || canBuild(buildable.getKind(), new ArrayList<>()))
                {
                    // A blocked build waits unstarted (-1) and starts when it can be built, so the
                    // clients are told of each change once, not every tick.
                    ItemStarmapBuildable.setBuildStart(stack, getBuildStart(stack) >= 0 ? -1 : level.getGameTime());
                    markForUpdate();
                }
            }
        }
    }

    private static long getBuildStart(ItemStack stack)
    {
        return ItemStarmapBuildable.getBuildStart(stack);
    }

    /**
     * The message goes to the stack's owner, falling back to the planet owner. It is silently
     * skipped when there is no server, as on a client level, or when that player is not online.
     */
    private void tell(Level level, ItemStack stack, String key)
    {
        UUID owner = ItemStarmapBuildable.getOwner(stack);
        if (owner == null) owner = ownerUUID;
        if (owner != null && level.getServer() != null)
        {
            ServerPlayer player = level.getServer().getPlayerList().getPlayer(owner);
            if (player != null)
            {
                player.sendSystemMessage(Component.literal("[Matter Overdrive] ").withStyle(ChatFormatting.GOLD)
                        .append(Component.translatable(key, stack.getHoverName(), name).withStyle(ChatFormatting.RESET)));
            }
        }
    }

    /**
     * Every arrival is announced and marks the planet dirty. A colonizer ship founds a colony only
     * when it has an owner, the planet has none, and a building space is free. The free space
     * counts modifiers from existing buildings. The ship is then removed from the fleet and
     * replaced by a base building.
     */
    public void onShipArrived(Level level, ItemStack ship)
    {
        tell(level, ship, "alert.garnevex.starmap.ship_arrive");
        if (ship.getItem() instanceof ItemStarmapBuildable buildable && buildable.getKind() == Buildable.COLONIZER_SHIP)
        {
            UUID owner = ItemStarmapBuildable.getOwner(ship);
            if (owner != null && !hasOwner() && buildings.size() < getBuildingSpaces())
            {
                ItemStack base = new ItemStack(ItemRegistry.BUILDING_BASE.get());
                ItemStarmapBuildable.setOwner(base, owner);
                buildings.add(base);
                ownerUUID = owner;
                fleet.remove(ship);
            }
        }
        markForUpdate();
    }

    /**
     * The checks run in order and stop at the first failure, which adds exactly one translation
     * key to info. Ships need fleet room, then a SHIP_FACTORY building, and then get the kind's
     * own verdict directly. Buildings need room, then a BASE building unless the kind is the base
     * itself, and then the kind's check. A failure of that last check reports has_base.
     */
    public boolean canBuild(Buildable kind, List<String> info)
    {
        if (kind.ship)
        {
            if (fleet.size() >= getFleetSpaces())
            {
                info.add("gui.garnevex.starmap.no_ship_space");
                return false;
            }
            if (!hasBuildingType("SHIP_FACTORY"))
            {
                info.add("gui.garnevex.starmap.no_ship_factory");
                return false;
            }
            return kind.canBuild(this);
        }

        if (buildings.size() >= getBuildingSpaces())
        {
            info.add("gui.garnevex.starmap.no_building_space");
            return false;
        }
        if (kind != Buildable.BASE && !hasBuildingType("BASE"))
        {
            info.add("gui.garnevex.starmap.no_base");
            return false;
        }
        if (!kind.canBuild(this))
        {
            info.add("gui.garnevex.starmap.has_base");
            return false;
        }
        return true;
    }

    /**
     * A hostile ship skips the fleet-space check entirely. It is let in only if the owner is an
     * NPC or the PvP option is on. A friendly ship, a null owner or an unowned planet falls
     * through to the capacity check.
     */
    public boolean canAddShip(UUID shipOwner)
    {
        if (isHostileTo(shipOwner))
        {
            return GalaxyServer.isNpc(ownerUUID) || GarneVexConfig.STARMAP_PVP.get();
        }
        return fleet.size() < getFleetSpaces();
    }

    /**
     * False whenever the planet is unowned or the ship owner is null.
     */
    public boolean isHostileTo(UUID shipOwner)
    {
        return hasOwner() && shipOwner != null && !ownerUUID.equals(shipOwner);
    }

    public List<ItemStack> getAttackers()
    {
        return attackers;
    }

    /**
     * Sums over both fleet and buildings. A stack that is not a starmap buildable adds 0, because
     * kind returns null for it.
     */
    public int getDefence()
    {
        int defence = 0;
        for (ItemStack stack : fleet)
        {
            defence += kind(stack) == null ? 0 : kind(stack).defence();
        }
        for (ItemStack stack : buildings)
        {
            defence += kind(stack) == null ? 0 : kind(stack).defence();
        }
        return defence;
    }

    /**
     * Mirrors getDefence, with the same zero for stacks that are not buildables.
     */
    public int getAttack()
    {
        int attack = 0;
        for (ItemStack stack : fleet)
        {
            attack += kind(stack) == null ? 0 : kind(stack).attack();
        }
        for (ItemStack stack : buildings)
        {
            attack += kind(stack) == null ? 0 : kind(stack).attack();
        }
        return attack;
    }

    public static Buildable kind(ItemStack stack)
    {
        return stack.getItem() instanceof ItemStarmapBuildable buildable ? buildable.getKind() : null;
    }

    /**
     * Only finished buildings are searched, matched on the kind's type string. The fleet and the
     * build queue are ignored.
     */
    public boolean hasBuildingType(String type)
    {
        for (ItemStack building : buildings)
        {
            if (building.getItem() instanceof ItemStarmapBuildable buildable && buildable.getKind().type.equals(type))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Each building receives the value returned by the one before it, in list order. The result
     * can therefore depend on the order of the buildings list. Ships and queued items never modify
     * stats.
     */
    public float getStatChange(Buildable.PlanetStat stat, float original)
    {
        for (ItemStack building : buildings)
        {
            if (building.getItem() instanceof ItemStarmapBuildable buildable)
            {
                original = buildable.getKind().changeStat(this, stat, original);
            }
        }
        return original;
    }

    /**
     * Starting from 0, a planet with no buildings has 0 population. The int cast truncates, so 2.9
     * becomes 2.
     */
    public int getPopulation()
    {
        return (int) getStatChange(Buildable.PlanetStat.POPULATION_COUNT, 0);
    }

    public int getPowerProduction()
    {
        return (int) getStatChange(Buildable.PlanetStat.ENERGY_PRODUCTION, 0);
    }

    public float getMatterProduction()
    {
        return getStatChange(Buildable.PlanetStat.MATTER_PRODUCTION, 0);
    }

    public float getHappiness()
    {
        return getStatChange(Buildable.PlanetStat.HAPPINESS, 0);
    }

    /**
     * Empty queue slots are left out, and the reader then defaults them to EMPTY. getOrThrow
     * throws if a stack fails to encode. The star link and the dirty flag are not written.
     */
    @Override
    public void writeToNBT(CompoundTag tag, HolderLookup.Provider registries)
    {
        super.writeToNBT(tag, registries);
        RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
        for (int i = 0; i < SLOT_COUNT; i++)
        {
            if (!inventory.get(i).isEmpty())
            {
                tag.put("Slot" + i, ItemStack.CODEC.encodeStart(ops, inventory.get(i)).getOrThrow());
            }
        }
        tag.put("Buildings", saveList(buildings, ops));
        tag.put("Fleet", saveList(fleet, ops));
        tag.put("Attackers", saveList(attackers, ops));
        if (ownerUUID != null)
        {
            tag.putString("Owner", ownerUUID.toString());
        }
        tag.putByte("Type", type);
        tag.putFloat("Size", size);
        tag.putFloat("Orbit", orbit);
        tag.putBoolean("Homeworld", homeworld);
        tag.putBoolean("Generated", generated);
        tag.putInt("BuildingSpaces", buildingSpaces);
        tag.putInt("FleetSpaces", fleetSpaces);
        tag.putInt("Seed", seed);
    }

    /**
     * A slot or list entry that fails to parse is dropped or becomes EMPTY rather than throwing. A
     * missing Owner key reads as an empty string, which gives no owner. A missing Size defaults to
     * 1.0.
     */
    @Override
    public void readFromNBT(CompoundTag tag, HolderLookup.Provider registries, GalaxyGenerator generator)
    {
        super.readFromNBT(tag, registries, generator);
        RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
        for (int i = 0; i < SLOT_COUNT; i++)
        {
            Tag item = tag.get("Slot" + i);
            inventory.set(i, item == null ? ItemStack.EMPTY : ItemStack.CODEC.parse(ops, item).result().orElse(ItemStack.EMPTY));
        }
        loadList(tag.getListOrEmpty("Buildings"), buildings, ops);
        loadList(tag.getListOrEmpty("Fleet"), fleet, ops);
        loadList(tag.getListOrEmpty("Attackers"), attackers, ops);
        String owner = tag.getStringOr("Owner", "");
        ownerUUID = owner.isEmpty() ? null : UUID.fromString(owner);
        type = tag.getByteOr("Type", (byte) 0);
        size = tag.getFloatOr("Size", 1.0f);
        orbit = tag.getFloatOr("Orbit", 0.0f);
        homeworld = tag.getBooleanOr("Homeworld", false);
        generated = tag.getBooleanOr("Generated", false);
        buildingSpaces = tag.getIntOr("BuildingSpaces", 0);
        fleetSpaces = tag.getIntOr("FleetSpaces", 0);
        seed = tag.getIntOr("Seed", 0);
    }

    /**
     * Empty stacks are skipped, so a saved list can be shorter than the one in memory.
     */
    private static ListTag saveList(List<ItemStack> stacks, RegistryOps<Tag> ops)
    {
        ListTag list = new ListTag();
        for (ItemStack stack : stacks)
        {
            if (!stack.isEmpty())
            {
                list.add(ItemStack.CODEC.encodeStart(ops, stack).getOrThrow());
            }
        }
        return list;
    }

    /**
     * Clearing first makes a repeated load replace the list rather than append to it.
     */
    private static void loadList(ListTag list, List<ItemStack> into, RegistryOps<Tag> ops)
    {
        into.clear();
        for (int i = 0; i < list.size(); i++)
        {
            ItemStack.CODEC.parse(ops, list.get(i)).result().ifPresent(into::add);
        }
    }

    /**
     * The field order here must match readFromBuffer exactly. The generated flag is not sent to the
     * client.
     */
    @Override
    public void writeToBuffer(RegistryFriendlyByteBuf buf)
    {
        // The owner goes as a presence boolean followed by the UUID. Queue slots go without a
        // count, relying on the fixed SLOT_COUNT. Each list is prefixed with a VarInt size. The
        // optional codec lets empty stacks pass through.
        super.writeToBuffer(buf);
        buf.writeByte(type);
        buf.writeFloat(size);
        buf.writeFloat(orbit);
        buf.writeBoolean(homeworld);
        buf.writeInt(buildingSpaces);
        buf.writeInt(fleetSpaces);
        buf.writeInt(seed);
        buf.writeBoolean(ownerUUID != null);
        if (ownerUUID != null)
        {
            buf.writeUUID(ownerUUID);
        }
        for (ItemStack stack : inventory)
        {
            ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, stack);
        }
        writeStacks(buf, buildings);
        writeStacks(buf, fleet);
        writeStacks(buf, attackers);
    }

    @Override
    public void readFromBuffer(RegistryFriendlyByteBuf buf)
    {
        // The generated flag is not read, so on the receiving side it keeps whatever value it had
        // before.
        super.readFromBuffer(buf);
        type = buf.readByte();
        size = buf.readFloat();
        orbit = buf.readFloat();
        homeworld = buf.readBoolean();
        buildingSpaces = buf.readInt();
        fleetSpaces = buf.readInt();
        seed = buf.readInt();
        ownerUUID = buf.readBoolean() ? buf.readUUID() : null;
        for (int i = 0; i < SLOT_COUNT; i++)
        {
            inventory.set(i, ItemStack.OPTIONAL_STREAM_CODEC.decode(buf));
        }
        readStacks(buf, buildings);
        readStacks(buf, fleet);
        readStacks(buf, attackers);
    }

    private static void writeStacks(RegistryFriendlyByteBuf buf, List<ItemStack> stacks)
    {
        buf.writeVarInt(stacks.size());
        for (ItemStack stack : stacks)
        {
            ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, stack);
        }
    }

    private static void readStacks(RegistryFriendlyByteBuf buf, List<ItemStack> into)
    {
        // Clearing first keeps a repeated sync from duplicating stacks.
        into.clear();
        int count = buf.readVarInt();
        for (int i = 0; i < count; i++)
        {
            into.add(ItemStack.OPTIONAL_STREAM_CODEC.decode(buf));
        }
    }

    public void markForUpdate()
    {
        this.needsClientUpdate = true;
    }

    /**
     * Reading also clears the flag, so changes since the last call produce one true result. Later
     * calls return false until markForUpdate runs again.
     */
    public boolean takeNeedsClientUpdate()
    {
        boolean result = this.needsClientUpdate;
        this.needsClientUpdate = false;
        return result;
    }

    @Override
    public SpaceBody getParent()
    {
        // Null until setStar has been called.
        return star;
    }

    public Star getStar()
    {
        return star;
    }

    public void setStar(Star star)
    {
        this.star = star;
    }

    public float getSize()
    {
        return size;
    }

    public void setSize(float size)
    {
        this.size = size;
    }

    public float getOrbit()
    {
        return orbit;
    }

    public void setOrbit(float orbit)
    {
        this.orbit = orbit;
    }

    public byte getType()
    {
        return type;
    }

    public void setType(byte type)
    {
        this.type = type;
    }

    public boolean hasOwner()
    {
        return ownerUUID != null;
    }

    public UUID getOwnerUUID()
    {
        return ownerUUID;
    }

    public void setOwnerUUID(UUID ownerUUID)
    {
        this.ownerUUID = ownerUUID;
    }

    public boolean isHomeworld()
    {
        return homeworld;
    }

    public void setHomeworld(boolean homeworld)
    {
        this.homeworld = homeworld;
    }

    public boolean isGenerated()
    {
        return generated;
    }

    public int getSeed()
    {
        return seed;
    }

    public void setSeed(int seed)
    {
        this.seed = seed;
    }

    public int getBuildingSpaces()
    {
        // The stored base is run through every building's modifier and then truncated. For
        // example, a base of 3 that the buildings raise to 4.5 yields 4 spaces.
        return (int) getStatChange(Buildable.PlanetStat.BUILDINGS_SIZE, buildingSpaces);
    }

    public void setBuildingSpaces(int buildingSpaces)
    {
        this.buildingSpaces = buildingSpaces;
    }

    public int getFleetSpaces()
    {
        // Works like getBuildingSpaces, but on the fleet base and the FLEET_SIZE stat.
        return (int) getStatChange(Buildable.PlanetStat.FLEET_SIZE, fleetSpaces);
    }

    public void setFleetSpaces(int fleetSpaces)
    {
        this.fleetSpaces = fleetSpaces;
    }

    public NonNullList<ItemStack> getInventory()
    {
        // This returns the live list, so edits made by callers skip markForUpdate and any capacity
        // check.
        return inventory;
    }

    public List<ItemStack> getBuildings()
    {
        return buildings;
    }

    public List<ItemStack> getFleet()
    {
        return fleet;
    }

    public void addBuilding(ItemStack building)
    {
        // Unlike update, this neither checks capacity nor marks the planet for a client update.
        buildings.add(building);
    }

    public void addShip(ItemStack ship)
    {
        // Also bypasses canBuild and canAddShip, and leaves the dirty flag untouched.
        fleet.add(ship);
    }
}
