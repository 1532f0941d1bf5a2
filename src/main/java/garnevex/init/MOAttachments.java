package garnevex.init;

import java.util.List;

import garnevex.platform.PlayerData;

/**
 * The player data the loader keeps through {@link PlayerData} (attachment, copy on death, sync). The mod's player
 * attachments (android data and energy, entity data, quests) are registered and synced by
 * {@link garnevex.registry.AttachmentRegistry} and their own packets, so each id is registered once and none is
 * listed here.
 */
public final class MOAttachments {
    public static final List<PlayerData<?>> ALL = List.of();

    private MOAttachments() {
    }
}
