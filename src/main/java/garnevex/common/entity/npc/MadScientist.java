/*
 * Implements a trader that opens a dialog when right-clicked and sells a fixed set of items for
 * emeralds. A synced junkie flag is rolled at spawn, stored in save data, and changes only the
 * entity's display name here. The player in a dialog is held through getDialogPlayer and
 * setDialogPlayer. While that player is set, TalkToPlayerGoal keeps the scientist still and facing
 * the player. The goal ends the conversation and clears the field once either of them dies or the
 * player moves more than eight blocks away.
 */
package garnevex.common.entity.npc;

import java.util.EnumSet;

import javax.annotation.Nullable;

import garnevex.common.dialog.Conversation;
import garnevex.common.dialog.DialogNpc;
import garnevex.registry.ItemRegistry;

import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.stats.Stats;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.InteractGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.LookAtTradingPlayerGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.TradeWithPlayerGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** The mad scientist villager. Interact with him to open a dialog. */
public class MadScientist extends AbstractVillager implements DialogNpc
{
    /**
     * Synced so that clients see the same value as the server. It defaults to false, is rolled
     * 50/50 at spawn and is saved under "junkie".
     */
    private static final EntityDataAccessor<Boolean> JUNKIE = SynchedEntityData.defineId(MadScientist.class, EntityDataSerializers.BOOLEAN);

    /**
     * Not written to save data, so after a reload no dialog is running; TalkToPlayerGoal clears it
     * when a dialog must end.
     */
    @Nullable
    private Player dialogPlayer;

    public MadScientist(EntityType<? extends MadScientist> type, Level level)
    {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes()
    {
        // Movement goals below scale this 0.5 base speed by 0.35 or 0.5.
        return Mob.createMobAttributes()
                  .add(Attributes.MOVEMENT_SPEED, 0.5D)
                  .add(Attributes.FOLLOW_RANGE, 48.0D);
    }

    @Override
    protected void registerGoals()
    {
        // Lower numbers win. TalkToPlayerGoal shares priority 1 with trading, fleeing and panic,
        // and its flags keep the stroll and look goals at priorities 4 to 10 from running during a
        // dialog.
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(1, new TalkToPlayerGoal(this));
        goalSelector.addGoal(1, new TradeWithPlayerGoal(this));
        goalSelector.addGoal(1, new AvoidEntityGoal<>(this, Zombie.class, 8.0f, 0.5, 0.5));
        goalSelector.addGoal(1, new PanicGoal(this, 0.5));
        goalSelector.addGoal(1, new LookAtTradingPlayerGoal(this));
        goalSelector.addGoal(4, new MoveTowardsRestrictionGoal(this, 0.35));
        goalSelector.addGoal(8, new WaterAvoidingRandomStrollGoal(this, 0.35));
        goalSelector.addGoal(9, new InteractGoal(this, Player.class, 3.0f, 1.0f));
        goalSelector.addGoal(10, new LookAtPlayerGoal(this, Mob.class, 8.0f));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder)
    {
        super.defineSynchedData(builder);
        builder.define(JUNKIE, false);
    }

    public boolean isJunkie()
    {
        return entityData.get(JUNKIE);
    }

    public void setJunkie(boolean junkie)
    {
        entityData.set(JUNKIE, junkie);
    }

    @Nullable
    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, @Nullable SpawnGroupData groupData)
    {
        // Runs at spawn, not on load, so a value read by readAdditionalSaveData is not rolled
        // again. The home radius of 8 lets MoveTowardsRestrictionGoal pull him back near his spawn
        // point.
        setJunkie(level.getRandom().nextBoolean());
        setHomeTo(blockPosition(), 8);
        return super.finalizeSpawn(level, difficulty, reason, groupData);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output)
    {
        super.addAdditionalSaveData(output);
        output.putBoolean("junkie", isJunkie());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input)
    {
        super.readAdditionalSaveData(input);
        // Saves without the key load as a regular scientist.
        setJunkie(input.getBooleanOr("junkie", false));
    }

    @Override
    protected Component getTypeName()
    {
        // Junkies use their own translation key; everyone else gets the entity type's name.
        return isJunkie() ? Component.translatable("entity.garnevex.mad_scientist.junkie") : super.getTypeName();
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand)
    {
        // Dead, trading or baby scientists and off-hand clicks fall back to the default villager
        // handling, so a single click opens at most one dialog.
        if (!isAlive() || isTrading() || isBaby() || hand != InteractionHand.MAIN_HAND)
        {
            return super.mobInteract(player, hand);
        }
        // The stat is awarded on both sides, but the conversation begins only on the server. It
        // starts from whatever MadScientistDialogs.start returns.
        player.awardStat(Stats.TALKED_TO_VILLAGER);
        if (player instanceof ServerPlayer serverPlayer)
        {
            Conversation.begin(serverPlayer, this, MadScientistDialogs.start(serverPlayer, this));
        }
        // SUCCESS is returned on the client too, which consumes the click.
        return InteractionResult.SUCCESS;
    }

    @Nullable
    @Override
    public Player getDialogPlayer()
    {
        return dialogPlayer;
    }

    @Override
    public void setDialogPlayer(@Nullable Player player)
    {
        dialogPlayer = player;
    }

    @Nullable
    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner)
    {
        return null;
    }

    /**
     * Hides the villager level bar in the trading screen.
     */
    @Override
    public boolean showProgressBar()
    {
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distSqr)
    {
        // Distance never despawns him.
        return false;
    }

    @Override
    protected void updateTrades(ServerLevel level)
    {
        // Offers are appended to the existing list and never cleared here.
        MerchantOffers offers = getOffers();
        RandomSource random = getRandom();

        // pills and the h compensator
        sell(offers, random, new ItemStack(ItemRegistry.ITEM_ANDROID_PILL_RED.get()), 20, 30);
        sell(offers, random, new ItemStack(ItemRegistry.ITEM_ANDROID_PILL_BLUE.get()), 20, 30);
        // The yellow pill sells as a pair for the same 20–30 emeralds.
        sell(offers, random, new ItemStack(ItemRegistry.ITEM_ANDROID_PILL_YELLOW.get(), 2), 20, 30);
        sell(offers, random, new ItemStack(ItemRegistry.ITEM_H_COMPENSATOR.get()), 20, 30);

        // several dilithium crystals for a single emerald
        sell(offers, random, new ItemStack(ItemRegistry.ITEM_DILITHIUM_CRYSTAL.get()), -7, -5);

        // weapon barrel modules
        for (String barrel : new String[]{"damage", "fire", "explosion", "heal", "doomsday", "block"})
        {
            // Each of the six barrel types gets its own 20–30 emerald offer.
            sell(offers, random, new ItemStack(ItemRegistry.ITEM_WEAPON_MODULE_BARRELS.get(barrel).get()), 20, 30);
        }

        // The range −8 to 30 spans 39 prices. Rolls 1–30 sell one tea for that many emeralds, and
        // −8 to −1 sell 1–8 teas for one emerald. A roll of 0 becomes a 1-emerald price, so 1
        // emerald comes up on 2 of 39 rolls.
        sell(offers, random, new ItemStack(ItemRegistry.ITEM_EARL_GRAY_TEA.get()), -8, 30);
    }

    /**
     * Adds an offer selling an item for emeralds. A positive price is the emerald cost; a negative price
     * sells that many items for one emerald.
     */
    private static void sell(MerchantOffers offers, RandomSource random, ItemStack result, int min, int max)
    {
        // Uniform over min to max inclusive; with −7 and −5 this sells 5, 6 or 7 crystals per
        // emerald.
        int price = min + random.nextInt(max - min + 1);
        // Zero would be neither a cost nor a count, so it becomes a one-emerald price.
        if (price == 0)
        {
            price = 1;
        }
        // Copying leaves the caller's stack unchanged when the count is set.
        ItemStack sold = result.copy();
        int emeralds = 1;
        if (price < 0)
        {
            // Capped at the item's maximum stack size, so an unstackable item sells singly.
            sold.setCount(Math.min(sold.getMaxStackSize(), -price));
        }
        else
        {
            // Costs above 64 emeralds are capped at 64.
            emeralds = Math.min(64, price);
        }
        // Every offer allows 12 uses, gives 5 trade XP and has a 0.05 price multiplier.
        offers.add(new MerchantOffer(new ItemCost(Items.EMERALD, emeralds), sold, 12, 5, 0.05F));
    }

    @Override
    protected void rewardTradeXp(MerchantOffer offer)
    {
        if (offer.shouldRewardExp())
        {
            // Rolls 3 to 6 XP, dropped as an orb half a block above the scientist's feet.
            int xp = 3 + random.nextInt(4);
            level().addFreshEntity(new ExperienceOrb(level(), getX(), getY() + 0.5D, getZ(), xp));
        }
    }

    @Override
    protected SoundEvent getAmbientSound()
    {
        // While trading, the idle sound is replaced by the trade sound.
        return isTrading() ? SoundEvents.VILLAGER_TRADE : SoundEvents.VILLAGER_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source)
    {
        return SoundEvents.VILLAGER_HURT;
    }

    @Override
    protected SoundEvent getDeathSound()
    {
        return SoundEvents.VILLAGER_DEATH;
    }

    @Override
    public SoundEvent getNotifyTradeSound()
    {
        return SoundEvents.VILLAGER_YES;
    }

    @Override
    protected SoundEvent getTradeUpdatedSound(boolean isYesSound)
    {
        return isYesSound ? SoundEvents.VILLAGER_YES : SoundEvents.VILLAGER_NO;
    }

    /** Stands still and looks at the player while a dialog is running. */
    private static final class TalkToPlayerGoal extends Goal
    {
        private final MadScientist npc;

        TalkToPlayerGoal(MadScientist npc)
        {
            this.npc = npc;
            // Holding these flags keeps lower-priority goals that use movement, looking or jumping
            // from running alongside the dialog.
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
        }

        @Override
        public boolean canUse()
        {
            Player player = npc.getDialogPlayer();
            if (player == null)
            {
                return false;
            }
            if (!player.isAlive() || player.distanceToSqr(npc) > 64 || !npc.isAlive())
            {
                if (player instanceof ServerPlayer serverPlayer)
                {
                    Conversation.end(serverPlayer);
                }
                npc.setDialogPlayer(null);
                return false;
            }
            return true;
        }

        @Override
        public void start()
        {
            // Cancels the current path once; the MOVE flag stops movement goals from starting a
            // new one.
            npc.getNavigation().stop();
        }

        @Override
        public void tick()
        {
            Player player = npc.getDialogPlayer();
            if (player != null)
            {
                // Turns toward the player by at most 30 degrees per tick in yaw and in pitch.
                npc.getLookControl().setLookAt(player, 30, 30);
            }
        }
    }
}
