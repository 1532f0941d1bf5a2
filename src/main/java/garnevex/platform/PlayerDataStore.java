package garnevex.platform;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_5455;
import net.minecraft.class_7225;

/**
 * Storage behind {@link Platform#playerData}. Values live individually as
 * {@link INBTSerializable}s so that persistence and {@link #copyFrom cloning} go through
 * {@link INBTSerializable#serializeNBT}/{@link INBTSerializable#deserializeNBT}.
 */
public final class PlayerDataStore implements INBTSerializable<class_2487> {

	/**
	 * Implemented by the player that owns the store.
	 */
	public interface Holder {
		PlayerDataStore garnevex$playerData();
	}

	private final Map<class_2960, INBTSerializable<class_2487>> values = new HashMap<>();
	/**
	 * Entries whose type hasn't been touched since load; written back as they are.
	 */
	private class_2487 pending = new class_2487();
	private class_7225.class_7874 registries = class_5455.field_40585;

	@SuppressWarnings("unchecked")
	public <T extends INBTSerializable<class_2487>> T get(PlayerData<T> data) {
		return (T) values.computeIfAbsent(data.id(), id -> {
			T value = data.factory().get();
			String key = id.toString();
			if (pending.method_10545(key)) {
				value.deserializeNBT(registries, pending.method_10562(key));
				pending.method_10551(key);
			}
			return value;
		});
	}

	/**
	 * Replaces the value without touching pending; a saved tag for the same id stays there and
	 * serializeNBT then writes the new value over it.
	 */
	public <T extends INBTSerializable<class_2487>> void set(PlayerData<T> data, T value) {
		values.put(data.id(), value);
	}

	@Override
	public class_2487 serializeNBT(class_7225.class_7874 provider) {
		// Untouched saved entries are written back first, so data for types never read this
		// session survives a save.
		class_2487 tag = pending.method_10553();
		values.forEach((id, value) -> tag.method_10566(id.toString(), value.serializeNBT(provider)));
		return tag;
	}

	@Override
	public void deserializeNBT(class_7225.class_7874 provider, class_2487 tag) {
		// Values are not read here; each one is rebuilt lazily from pending on its first get.
		values.clear();
		pending = tag.method_10553();
		registries = provider;
	}

	public void copyFrom(PlayerDataStore other, class_7225.class_7874 provider) {
		// Cloning is a save and reload, so this store never shares value objects with other.
		deserializeNBT(provider, other.serializeNBT(provider));
	}
}
