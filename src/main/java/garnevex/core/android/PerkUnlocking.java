package garnevex.core.android;

import garnevex.core.android.api.ICapabilityAndroid;
import garnevex.core.android.api.perk.AndroidPerkManager;
import garnevex.core.android.api.perk.IAndroidPerk;
import garnevex.registry.SoundRegistry;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Purchase logic for android perks: {@link #check} reports whether a perk can be bought,
 * {@link #tryBuy} pays the cost and unlocks the next level.
 */
public final class PerkUnlocking {

	private PerkUnlocking() {
	}

	/** Why a perk can or can't be bought right now, checked in priority order. */
	public enum Status {
		OK,
		/** The player is not an android. */
		NOT_ANDROID,
		MAX_LEVEL,
		/** The perk is not implemented. */
		NOT_IMPLEMENTED,
		/** A different perk must be unlocked first. */
		PARENT,
		/** A conflicting perk is active. */
		COMPETITOR,
		/** Not enough levels. */
		XP,
		/** Buying level 1 needs items in the inventory. */
		ITEMS
	}

	public static Status check(Player player, ICapabilityAndroid android, IAndroidPerk perk) {
		AndroidPerkManager manager = android.getPerkManager();
		int current = manager.getLevel(perk);
		if (!android.isAndroid()) {
			return Status.NOT_ANDROID;
		}
		if (current >= perk.getMaxLevel()) {
			return Status.MAX_LEVEL;
		}
		if (!perk.isImplemented()) {
			return Status.NOT_IMPLEMENTED;
		}
		if (perk.getParent() != null && !manager.hasPerk(perk.getParent())) {
			return Status.PARENT;
		}
		for (IAndroidPerk competitor : perk.getCompetitors())
			if (manager.hasPerk(competitor)) {
				return Status.COMPETITOR;
			}
		if (player.isCreative()) {
			return Status.OK;
		}
		// Creative players return OK before this, so they are never blocked by XP or items.
		if (player.experienceLevel < perk.getRequiredXP(android, current + 1)) {
			return Status.XP;
		}
		// Items are only required for the first level; later levels cost XP only.
		if (current == 0) {
			for (ItemStack required : perk.getRequiredItems())
				if (player.getInventory().countItem(required.getItem()) < required.getCount()) {
					return Status.ITEMS;
				}
		}
		return Status.OK;
	}

	public static boolean tryBuy(ServerPlayer player, ICapabilityAndroid android, IAndroidPerk perk) {
		// Re-running the full check keeps a stale or forged client request from buying a perk that
		// has become unavailable.
		if (check(player, android, perk) != Status.OK) {
			return false;
		}
		AndroidPerkManager manager = android.getPerkManager();
		// Read before buyPerk, so the XP cost is for the level being bought, matching check.
		int current = manager.getLevel(perk);
		if (!player.isCreative()) {
			if (current == 0) {
				for (ItemStack required : perk.getRequiredItems()) {
					int left = required.getCount();
					// Takes from slots in inventory order until the required count is met; check
					// already confirmed the total is enough.
					for (int i = 0; i < player.getInventory().getContainerSize() && left > 0; i++) {
						ItemStack stack = player.getInventory().getItem(i);
						if (stack.is(required.getItem())) {
							int take = Math.min(left, stack.getCount());
							stack.shrink(take);
							left -= take;
						}
					}
				}
			}
			// Level 0 costs items and XP; e.g. buying level 2 charges getRequiredXP for level 2
			// only.
			player.giveExperienceLevels(-perk.getRequiredXP(android, current + 1));
		}
		manager.buyPerk(perk);
		// Passes the new level read back from the manager after the purchase.
		perk.onUnlock(android, manager.getLevel(perk));
		player.level().playSound(null, player.blockPosition(), SoundRegistry.PERK_UNLOCK.get(), SoundSource.PLAYERS, 0.5f, 1f);
		android.requestUpdate();
		return true;
	}
}
