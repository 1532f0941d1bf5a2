// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

/** A mob that trades: its offers are made on first use; a trade counts uses and rewards experience. */
public abstract class AbstractVillager extends AgeableMob {
    protected MerchantOffers offers;
    private Player tradingPlayer;
    private int villagerXp;

    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) { super(type, level); }

    public Player getTradingPlayer() { return tradingPlayer; }
    public void setTradingPlayer(Player player) { tradingPlayer = player; }
    public boolean isTrading() { return tradingPlayer != null; }
    public int getVillagerXp() { return villagerXp; }
    public void overrideXp(int xp) { villagerXp = xp; }
    public boolean showProgressBar() { return true; }
    public boolean isClientSide() { return level().isClientSide(); }

    public MerchantOffers getOffers() {
        if (offers == null) {
            offers = new MerchantOffers();
            if (level() instanceof ServerLevel server) updateTrades(server);
        }
        return offers;
    }

    public void overrideOffers(MerchantOffers offers) { this.offers = offers; }

    /** Opens the trade screen; the stand-in has no trade menu, so the player only becomes the trader's partner. */
    public void openTradingScreen(Player player, net.minecraft.network.chat.Component name, int level) { setTradingPlayer(player); }

    protected abstract void updateTrades(ServerLevel level);

    protected abstract void rewardTradeXp(MerchantOffer offer);

    /** A trade was made: counts the use, gives the trader experience, rewards the player. */
    public void notifyTrade(MerchantOffer offer) {
        offer.increaseUses();
        ambientSoundTime = -getAmbientSoundInterval();
        villagerXp += offer.getXp();
        rewardTradeXp(offer);
    }

    /** The player changed what is in the trade slots. */
    public void notifyTradeUpdated(ItemStack stack) {
        if (!level().isClientSide()) {
            SoundEvent sound = getTradeUpdatedSound(!stack.isEmpty());
            if (sound != null) playSound(sound, 1.0F, 1.0F);
        }
    }

    public SoundEvent getNotifyTradeSound() { return SoundEvents.VILLAGER_YES; }

    protected SoundEvent getTradeUpdatedSound(boolean yes) { return yes ? SoundEvents.VILLAGER_YES : SoundEvents.VILLAGER_NO; }

    @Override
    public void die(net.minecraft.world.damagesource.DamageSource source) {
        super.die(source);
        tradingPlayer = null;
    }
}
