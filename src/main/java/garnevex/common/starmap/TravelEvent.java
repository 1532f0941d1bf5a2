package garnevex.common.starmap;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.item.ItemStack;

/**
 * A ship on its way from one planet to another. The trip takes a fixed base time plus time for the
 * distance between the stars (light years) or, within one system, between the orbits (AU).
 */
public class TravelEvent {
    /** Ticks every trip takes at least. */
    public static final int BASE_TICKS = 200;
    /** Light years covered per tick. */
    public static final int LY_PER_TICK = 4;
    /** Ticks per AU within one system. */
    public static final int TICKS_PER_AU = 2;

    private final long start;
    private final GalacticPosition from;
    private final GalacticPosition to;
    private final ItemStack ship;
    private final int length;

    public TravelEvent(long start, GalacticPosition from, GalacticPosition to, ItemStack ship, Galaxy galaxy) {
        this(start, from, to, ship, BASE_TICKS + from.distanceToLY(galaxy, to) / LY_PER_TICK + from.distanceToAU(galaxy, to) * TICKS_PER_AU);
    }

    private TravelEvent(long start, GalacticPosition from, GalacticPosition to, ItemStack ship, int length) {
        this.start = start;
        this.from = new GalacticPosition(from);
        this.to = new GalacticPosition(to);
        this.ship = ship;
        this.length = length;
    }

    /** Both planets exist and differ, and there is a ship. */
    public boolean isValid(Galaxy galaxy) {
        return !ship.isEmpty() && !from.equals(to) && galaxy.getPlanet(from) != null && galaxy.getPlanet(to) != null;
    }

    public GalacticPosition getFrom() {
        return from;
    }

    public GalacticPosition getTo() {
        return to;
    }

    public ItemStack getShip() {
        return ship;
    }

    /** The whole trip in ticks. */
    public int getTimeLength() {
        return length;
    }

    public long getTimeRemaining(long time) {
        return start + length - time;
    }

    /** How far along the trip is, from 0 to 1. */
    public double getPercent(long time) {
        return Math.max(0, Math.min(1, (time - start) / (double) length));
    }

    public boolean isComplete(long time) {
        return time >= start + length;
    }

    /** The field order here must match read. */
    public void write(RegistryFriendlyByteBuf buf) {
        buf.writeLong(start);
        from.write(buf);
        to.write(buf);
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, ship);
        buf.writeVarInt(length);
    }

    public static TravelEvent read(RegistryFriendlyByteBuf buf) {
        long start = buf.readLong();
        GalacticPosition from = GalacticPosition.read(buf);
        GalacticPosition to = GalacticPosition.read(buf);
        ItemStack ship = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
        return new TravelEvent(start, from, to, ship, buf.readVarInt());
    }

    public CompoundTag toNBT(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putLong("Start", start);
        tag.put("From", from.toNBT());
        tag.put("To", to.toNBT());
        tag.putInt("Length", length);
        ItemStack.CODEC.encodeStart(registries.createSerializationContext(NbtOps.INSTANCE), ship).result().ifPresent(t -> tag.put("Ship", t));
        return tag;
    }

    /** A ship that cannot be read comes back empty, which makes the event invalid. */
    public static TravelEvent fromNBT(CompoundTag tag, HolderLookup.Provider registries) {
        ItemStack ship = tag.get("Ship") == null ? ItemStack.EMPTY
                : ItemStack.CODEC.parse(registries.createSerializationContext(NbtOps.INSTANCE), tag.get("Ship")).result().orElse(ItemStack.EMPTY);
        return new TravelEvent(tag.getLongOr("Start", 0), GalacticPosition.fromNBT(tag.getCompoundOrEmpty("From")),
                GalacticPosition.fromNBT(tag.getCompoundOrEmpty("To")), ship, Math.max(1, tag.getIntOr("Length", BASE_TICKS)));
    }
}
