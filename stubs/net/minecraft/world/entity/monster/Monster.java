// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.entity.monster;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Difficulty;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/** A hostile mob. */
public abstract class Monster extends PathfinderMob {
    protected Monster(EntityType<? extends Monster> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createMonsterAttributes() { return Mob.createMobAttributes().add(Attributes.ATTACK_DAMAGE); }

    @Override public net.minecraft.sounds.SoundSource getSoundSource() { return SoundSource.HOSTILE; }

    /** Monsters spawn, except in peaceful, in the dark (here: at night). */
    public static boolean isDarkEnoughToSpawn(ServerLevelAccessor level, BlockPos pos, RandomSource random) {
        return level.getLevel().isNight();
    }

    public static boolean checkMonsterSpawnRules(EntityType<? extends Monster> type, ServerLevelAccessor level, EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        ServerLevel server = level.getLevel();
        // The game also requires the block below to allow spawning; this stub checks only
        // difficulty, the spawner reason and night.
        return server.getDifficulty() != Difficulty.PEACEFUL && (reason == EntitySpawnReason.SPAWNER || isDarkEnoughToSpawn(level, pos, random));
    }
}
