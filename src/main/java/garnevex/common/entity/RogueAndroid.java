package garnevex.common.entity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.annotation.Nullable;

import garnevex.core.config.GarneVexConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

/**
 * A hostile android. Each has a level (0-3) rolled at spawn, which raises its health and its loot,
 * and may be legendary. One made by an android spawner remembers the spawner and walks the patrol
 * path the spawner gives it.
 */
public abstract class RogueAndroid extends Monster {
    public static final int MAX_LEVEL = 3;

    private int androidLevel;
    private boolean legendary;
    private int visorColor = -1;
    @Nullable
    private BlockPos spawnerPos;
    private List<BlockPos> path = List.of();
    private int pathRange;

    protected RogueAndroid(EntityType<? extends RogueAndroid> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 30.0D)
                .add(Attributes.ARMOR, 2.0D)
                .add(Attributes.ATTACK_DAMAGE, 3.0D)
                .add(Attributes.FOLLOW_RANGE, 32.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.25D);
    }

    /**
     * Monster rules (not in peaceful, in the dark), and for natural spawns also the configured
     * chance and the per-chunk limit: spawning stops once a chunk holds more androids than the
     * limit.
     */
    public static boolean checkSpawnRules(EntityType<? extends RogueAndroid> type, ServerLevelAccessor level, EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        if (!Monster.checkMonsterSpawnRules(type, level, reason, pos, random)) {
            return false;
        }
        if (reason != EntitySpawnReason.NATURAL) {
            return true;
        }
        if (random.nextDouble() >= GarneVexConfig.ROGUE_ANDROID_SPAWN_CHANCE.get()) {
            return false;
        }
        ServerLevel server = level.getLevel();
        int x = pos.getX() & ~15;
        int z = pos.getZ() & ~15;
        AABB chunk = new AABB(x, server.getMinY(), z, x + 16, server.getMaxY() + 1, z + 16);
        return server.getEntitiesOfClass(RogueAndroid.class, chunk).size() <= GarneVexConfig.ROGUE_ANDROID_MAX_PER_CHUNK.get();
    }

    /**
     * Rolls the level and the legendary state before the equipment is filled, which depends on
     * them. A legendary android is tougher.
     */
    @Nullable
    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, @Nullable SpawnGroupData groupData) {
        RandomSource random = level.getRandom();
        androidLevel = random.nextInt(MAX_LEVEL + 1);
        legendary = random.nextDouble() < GarneVexConfig.ROGUE_ANDROID_LEGENDARY_CHANCE.get() * androidLevel;
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(getAttributeBaseValue(Attributes.MAX_HEALTH) + androidLevel * 5 + (legendary ? 20 : 0));
        setHealth(getMaxHealth());
        return super.finalizeSpawn(level, difficulty, reason, groupData);
    }

    /** Adds the patrol along the spawner's path at the given goal priority. */
    protected void registerPathGoal(int priority) {
        goalSelector.addGoal(priority, new PatrolGoal(this));
    }

    /**
     * Whom the android attacks: players, and when it belongs to a team, the mobs of other teams.
     * Team mates are never targets.
     */
    public boolean isTarget(LivingEntity target, ServerLevel level) {
        if (isAlliedTo(target)) {
            return false;
        }
        return target instanceof Player || (getTeam() != null && target.getTeam() != null);
    }

    public int getAndroidLevel() {
        return androidLevel;
    }

    public boolean isLegendary() {
        return legendary;
    }

    /**
     * Drops one random part on a player kill: always from a legendary android, otherwise with the
     * given chance. A ranged android's part is marked with Type 1.
     */
    public void dropPart(ServerLevel level, boolean killedByPlayer, float chance, boolean ranged) {
        if (!killedByPlayer || (!legendary && getRandom().nextFloat() >= chance)) {
            return;
        }
        ItemStack part = RogueAndroidLoot.randomPart(getRandom(), androidLevel, legendary, ranged);
        if (ranged) {
            CustomData.update(DataComponents.CUSTOM_DATA, part, tag -> tag.putByte("Type", (byte) 1));
        }
        spawnAtLocation(level, part);
    }

    @Nullable
    public BlockPos getSpawnerPos() {
        return spawnerPos;
    }

    public void setSpawnerPos(BlockPos spawnerPos) {
        this.spawnerPos = spawnerPos;
    }

    /** The patrol: the points in order, each reached within {@code range} blocks. */
    public void setPath(List<BlockPos> points, int range) {
        this.path = new ArrayList<>(points);
        this.pathRange = range;
    }

    /** The visor colour as 0xAARRGGBB; -1 keeps the default. */
    public void setVisorColor(int color) {
        this.visorColor = color;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("AndroidLevel", androidLevel);
        output.putBoolean("Legendary", legendary);
        output.putInt("VisorColor", visorColor);
        if (spawnerPos != null) {
            output.putLong("SpawnerPos", spawnerPos.asLong());
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        androidLevel = input.getIntOr("AndroidLevel", 0);
        legendary = input.getBooleanOr("Legendary", false);
        visorColor = input.getIntOr("VisorColor", -1);
        // The path is not saved: the spawner gives it again when it finds its androids.
        spawnerPos = input.getLong("SpawnerPos").map(BlockPos::of).orElse(null);
    }

    /** Walks from one path point to the next while there is nothing to fight. */
    static final class PatrolGoal extends Goal {
        private final RogueAndroid mob;
        private int next;

        PatrolGoal(RogueAndroid mob) {
            this.mob = mob;
            setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            return !mob.path.isEmpty() && mob.getTarget() == null && mob.getNavigation().isDone();
        }

        @Override
        public boolean canContinueToUse() {
            return mob.getTarget() == null && !mob.getNavigation().isDone();
        }

        @Override
        public void start() {
            next = next % mob.path.size();
            BlockPos point = mob.path.get(next++);
            RandomSource random = mob.getRandom();
            int range = Math.max(0, mob.pathRange);
            double x = point.getX() + 0.5 + (range > 0 ? random.nextInt(range * 2 + 1) - range : 0);
            double z = point.getZ() + 0.5 + (range > 0 ? random.nextInt(range * 2 + 1) - range : 0);
            mob.getNavigation().moveTo(x, point.getY(), z, 0.8D);
        }

        @Override
        public void stop() {
            mob.getNavigation().stop();
        }
    }
}
