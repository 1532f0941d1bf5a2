package garnevex.core.property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import garnevex.core.packet.NetworkHandler;
import garnevex.core.packet.type.clientbound.PacketUpdateTileProperties;
import garnevex.core.packet.type.serverbound.PacketSetTileProperty;
import garnevex.platform.Platform;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * The synced properties of one block entity. The server sends each property again whenever its
 * value differs from the one last sent; a client screen changes a setting through
 * {@link #updateServerBlockEntity}.
 */
public class PropertyManager {
    private final BlockEntity owner;
    private final List<Property<?>> properties = new ArrayList<>();
    private final List<Tag> sent = new ArrayList<>();

    public PropertyManager(BlockEntity owner) {
        this.owner = owner;
    }

    public <T> Property<T> addTrackedProperty(Property<T> property) {
        property.setIndex(properties.size());
        properties.add(property);
        sent.add(null);
        return property;
    }

    public List<Property<?>> getProperties() {
        return Collections.unmodifiableList(properties);
    }

    /** Sends the properties that changed since the last send to the players watching {@code pos}. */
    public void sendBlockEntityChanges(BlockPos pos) {
        if (!(owner.getLevel() instanceof ServerLevel level)) {
            return;
        }
        CompoundTag changes = new CompoundTag();
        for (int i = 0; i < properties.size(); i++) {
            Tag now = properties.get(i).save(level.registryAccess());
            if (!Objects.equals(now, sent.get(i))) {
                sent.set(i, now == null ? null : now.copy());
                if (now != null) {
                    changes.put(Integer.toString(i), now);
                }
            }
        }
        if (!changes.isEmpty()) {
            Platform.INSTANCE.sendToTrackingChunk(level, pos, new PacketUpdateTileProperties(pos, changes));
        }
    }

    /**
     * Sets a property from a screen. On the client the value is set locally at once and sent to
     * the server, which sends it back to every watcher; on the server it is simply set.
     */
    public <T> void updateServerBlockEntity(Property<T> property, T value) {
        Level level = owner.getLevel();
        property.set(value);
        if (level == null || !level.isClientSide()) {
            owner.setChanged();
            return;
        }
        Tag tag = property.getType().write(value, level.registryAccess());
        if (tag != null && property.getIndex() >= 0) {
            NetworkHandler.sendToServer(new PacketSetTileProperty(owner.getBlockPos(), property.getIndex(), tag));
        }
    }

    /**
     * A client asked to set a property. Whole tags (inventories, timers) are the server's alone, so
     * only plain values are accepted.
     */
    public boolean setFromClient(int index, Tag value, HolderLookup.Provider registries) {
        if (index < 0 || index >= properties.size() || !properties.get(index).getType().clientSettable()) {
            return false;
        }
        properties.get(index).load(value, registries);
        owner.setChanged();
        return true;
    }

    /** Every property, by index; what a client is sent when it starts watching the block. */
    public CompoundTag saveAll(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        for (int i = 0; i < properties.size(); i++) {
            Tag value = properties.get(i).save(registries);
            if (value != null) {
                tag.put(Integer.toString(i), value);
            }
        }
        return tag;
    }

    /** Sets the properties a tag of {@link #saveAll} (or of a change packet) holds. */
    public void loadAll(CompoundTag tag, HolderLookup.Provider registries) {
        for (String key : tag.keySet()) {
            int index;
            try {
                index = Integer.parseInt(key);
            } catch (NumberFormatException e) {
                continue;
            }
            if (index >= 0 && index < properties.size()) {
                properties.get(index).load(tag.get(key), registries);
            }
        }
    }
}
