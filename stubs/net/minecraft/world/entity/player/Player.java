// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.entity.player;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;
import java.nio.charset.StandardCharsets;
import java.util.OptionalInt;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.Tool;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * A player: inventory, abilities, food, experience, item cooldowns and an open menu. Each tick posts
 * PlayerTickEvent.Pre and .Post around the player's own tick.
 */
public abstract class Player extends Avatar {
    public static final EntityDimensions STANDING_DIMENSIONS = EntityDimensions.scalable(0.6F, 1.8F).withEyeHeight(1.62F);
    public static final EntityDimensions CROUCHING_DIMENSIONS = EntityDimensions.scalable(0.6F, 1.5F).withEyeHeight(1.27F);

    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    protected FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final Object2IntMap<Identifier> stats = new Object2IntOpenHashMap<>();
    protected GameType gameType = GameType.SURVIVAL;
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;
    public int takeXpDelay;
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, String name) {
        super(EntityTypes.PLAYER, level);
        this.name = name;
        // Here the id is always the offline-mode UUID built from the name. The game's player takes
        // its name and id from a GameProfile passed to its constructor.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1F)
                .add(Attributes.ATTACK_SPEED).add(Attributes.BLOCK_INTERACTION_RANGE).add(Attributes.ENTITY_INTERACTION_RANGE)
                .add(Attributes.BLOCK_BREAK_SPEED).add(Attributes.FLYING_SPEED);
    }

    public String getPlainName() { return name; }
    @Override public Component getName() { return Component.literal(name); }
    @Override public String getScoreboardName() { return name; }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public FoodData getFoodData() { return foodData; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    public GameType gameMode() { return gameType; }
    public boolean isCreative() { return gameType == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameType == GameType.SPECTATOR; }
    public boolean canUseGameMasterBlocks() { return abilities.instabuild; }

    @Override
    public EntityDimensions getDimensions(Pose pose) { return pose == Pose.CROUCHING ? CROUCHING_DIMENSIONS : STANDING_DIMENSIONS; }

    @Override
    public void setShiftKeyDown(boolean down) {
        super.setShiftKeyDown(down);
        if (!abilities.flying) setPose(down ? Pose.CROUCHING : Pose.STANDING);
    }

    // ---- equipment lives in the inventory ----

    @Override public ItemStack getItemBySlot(EquipmentSlot slot) { return inventory.getEquipment(slot); }
    @Override public void setItemSlot(EquipmentSlot slot, ItemStack stack) { inventory.setEquipment(slot, stack); }

    // ---- ticking ----

    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        noPhysics = isSpectator();
        if (takeXpDelay > 0) takeXpDelay--;
        super.tick();
        cooldowns.tick();
        inventory.tick();
        if (!level().isClientSide()) {
            foodData.tick(this);
            if (containerMenu != null && !containerMenu.stillValid(this)) closeContainer();
            touchNearbyItems();
        }
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    private void touchNearbyItems() {
        if (isSpectator() || isDeadOrDying()) return;
        AABB area = getBoundingBox().inflate(1.0, 0.5, 1.0);
        for (Entity e : level().getEntities(this, area, e -> true)) {
            if (e instanceof ItemEntity item) item.playerTouch(this);
            else if (e instanceof ExperienceOrb orb) orb.playerTouch(this);
        }
    }

    @Override
    public void travel(Vec3 input) {
        if (abilities.flying) {
            double y = getDeltaMovement().y;
            moveRelative(abilities.getFlyingSpeed() * (isSprinting() ? 2 : 1), input);
            move(MoverType.SELF, getDeltaMovement());
            Vec3 dm = getDeltaMovement();
            setDeltaMovement(dm.x * 0.91, y * 0.6, dm.z * 0.91);
            resetFallDistance();
            return;
        }
        super.travel(input);
    }

    @Override public float getSpeed() { return (float) getAttributeValue(Attributes.MOVEMENT_SPEED); }
    /**
     * This always gives the values for moving through the air without flying. While flying, the
     * game's player returns the abilities' flying speed, doubled when sprinting; this stub applies
     * that speed in travel instead.
     */
    @Override protected float getFlyingSpeed() { return isSprinting() ? 0.025999999F : 0.02F; }

    @Override
    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        if (abilities.mayfly) return false;
        return super.causeFallDamage(fallDistance, multiplier, source);
    }

    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return super.isInvulnerableTo(level, source) || abilities.invulnerable && !source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    public void causeFoodExhaustion(float exhaustion) {
        if (!abilities.invulnerable && !level().isClientSide()) foodData.addExhaustion(exhaustion);
    }

    @Override
    protected void dropEquipment(ServerLevel level) { inventory.dropAll(); }

    @Override
    protected int getExperienceReward(ServerLevel level, Entity killer) { return Math.min(experienceLevel * 7, 100); }

    // ---- mining ----

    /** Whether the held tool lets the block drop (always, for blocks needing no tool). */
    public boolean hasCorrectToolForDrops(BlockState state) {
        if (!state.requiresCorrectToolForDrops()) return true;
        Tool tool = getMainHandItem().get(DataComponents.TOOL);
        return tool != null && tool.isCorrectForDrops(state);
    }

    /** How fast the player breaks the block with the held item. */
    public float getDestroySpeed(BlockState state) {
        // This leaves out what the game also applies, such as Haste, Mining Fatigue, the
        // Efficiency enchantment and slower mining under water. Only tool speed, the break-speed
        // attribute and the fivefold slowdown in the air count.
        Tool tool = getMainHandItem().get(DataComponents.TOOL);
        float speed = tool == null ? 1.0F : tool.getMiningSpeed(state);
        speed *= (float) getAttributeValue(Attributes.BLOCK_BREAK_SPEED);
        if (!onGround() && !abilities.flying) speed /= 5.0F;
        return speed;
    }

    public double blockInteractionRange() { return getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE); }
    public double entityInteractionRange() { return getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE); }

    public boolean canInteractWithBlock(BlockPos pos, double buffer) {
        double reach = blockInteractionRange() + buffer;
        // This measures from the eye to the block's centre and pads the reach by 0.87. The game
        // measures to the nearest point of the block's box with no padding, so the two can
        // disagree near the edge of reach.
        return new AABB(pos).inflate(0).getCenter().distanceToSqr(getEyePosition()) < (reach + 0.87) * (reach + 0.87);
    }

    public boolean mayBuild() { return abilities.mayBuild; }

    /** The player picked up part of an item entity (for the pickup animation). */
    public void take(Entity entity, int amount) { }

    public boolean mayInteract(ServerLevel level, BlockPos pos) { return !isSpectator() && level.mayInteract(this, pos); }

    /** The block or miss the player looks at within the distance. */
    public HitResult pick(double distance, float partialTick, boolean fluids) {
        Vec3 eye = getEyePosition(partialTick);
        Vec3 end = eye.add(getViewVector(partialTick).scale(distance));
        return level().clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, fluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    // ---- experience ----

    /** Points needed to go from this level to the next. */
    public int getXpNeededForNextLevel() { return 7 + experienceLevel * 2; }

    public void giveExperiencePoints(int points) {
        // Each level here costs 7 + 2 × level points, at every level. The game raises the cost
        // above level 15 and again above level 30. At level 20 this stub needs 47 points, while
        // the game needs 62.
        experienceProgress += (float) points / getXpNeededForNextLevel();
        totalExperience = Math.max(0, totalExperience + points);
        while (experienceProgress < 0.0F) {
            float lost = experienceProgress * getXpNeededForNextLevel();
            if (experienceLevel > 0) {
                giveExperienceLevels(-1);
                experienceProgress = 1.0F + lost / getXpNeededForNextLevel();
            } else {
                giveExperienceLevels(-1);
                experienceProgress = 0.0F;
            }
        }
        while (experienceProgress >= 1.0F) {
            experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
            giveExperienceLevels(1);
            experienceProgress /= getXpNeededForNextLevel();
        }
    }

    public void giveExperienceLevels(int levels) {
        experienceLevel += levels;
        if (experienceLevel < 0) {
            experienceLevel = 0;
            experienceProgress = 0.0F;
            totalExperience = 0;
        }
    }

    // ---- stats, messages, menus ----

    public void awardStat(Identifier stat) { awardStat(stat, 1); }
    public void awardStat(Identifier stat, int amount) { stats.mergeInt(stat, amount, Integer::sum); }
    public int getStat(Identifier stat) { return stats.getInt(stat); }

    /** A chat message to this player; a plain player ignores it. */
    public void sendSystemMessage(Component message) { }

    public void displayClientMessage(Component message, boolean actionBar) { sendSystemMessage(message); }

    public OptionalInt openMenu(MenuProvider provider) { return OptionalInt.empty(); }

    public void closeContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        containerMenu = null;
    }

    /** Throws or drops a stack from the player's position as an item entity. */
    public ItemEntity drop(ItemStack stack, boolean dropAround) { return drop(stack, dropAround, false); }

    public ItemEntity drop(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack.copy());
        item.setPickUpDelay(40);
        if (includeThrowerName) item.setThrower(this);
        if (dropAround) {
            float f = random.nextFloat() * 0.5F, a = random.nextFloat() * ((float) Math.PI * 2F);
            item.setDeltaMovement(-Math.sin(a) * f, 0.2, Math.cos(a) * f);
        } else {
            item.setDeltaMovement(getLookAngle().scale(0.3).add(0, 0.1, 0));
        }
        level().addFreshEntity(item);
        return item;
    }

    // ---- saving ----

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        ValueOutput inv = output.child("Inventory");
        inventory.save(inv);
        output.putInt("SelectedItemSlot", inventory.getSelectedSlot());
        output.putFloat("XpP", experienceProgress);
        output.putInt("XpLevel", experienceLevel);
        output.putInt("XpTotal", totalExperience);
        output.putInt("playerGameType", gameType.getId());
        foodData.addAdditionalSaveData(output);
        abilities.addSaveData(output);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        input.child("Inventory").ifPresent(inventory::load);
        inventory.setSelectedSlot(Math.max(0, Math.min(8, input.getIntOr("SelectedItemSlot", 0))));
        experienceProgress = input.getFloatOr("XpP", 0.0F);
        experienceLevel = input.getIntOr("XpLevel", 0);
        totalExperience = input.getIntOr("XpTotal", 0);
        gameType = GameType.byId(input.getIntOr("playerGameType", 0));
        foodData.readAdditionalSaveData(input);
        abilities.loadSaveData(input);
    }
}
