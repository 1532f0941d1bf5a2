// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends LevelReader {
    boolean setBlock(BlockPos pos, BlockState state, int flags);

    boolean removeBlock(BlockPos pos, boolean movedByPiston);

    boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker);

    default boolean destroyBlock(BlockPos pos, boolean drop) { return destroyBlock(pos, drop, null); }

    RandomSource getRandom();

    boolean addFreshEntity(Entity entity);

    long getGameTime();

    long getDayTime();

    MinecraftServer getServer();

    void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);

    void levelEvent(Player except, int type, BlockPos pos, int data);

    default void levelEvent(int type, BlockPos pos, int data) { levelEvent(null, type, pos, data); }
}
