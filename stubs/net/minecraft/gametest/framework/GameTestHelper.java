// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.gametest.framework;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

/** What a test function works with: the level, its area's origin, assertions and the outcome. */
public class GameTestHelper {
    private final ServerLevel level;
    private final BlockPos origin;
    private boolean succeeded;
    private Component failure;

    public GameTestHelper(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
    }

    public ServerLevel getLevel() { return level; }
    public BlockPos absolutePos(BlockPos relative) { return origin.offset(relative); }
    public BlockPos relativePos(BlockPos absolute) { return absolute.subtract(origin); }

    public void assertTrue(boolean condition, Component message) {
        if (!condition) throw new GameTestAssertException(message);
    }

    public void assertFalse(boolean condition, Component message) { assertTrue(!condition, message); }

    public void fail(Component message) { throw new GameTestAssertException(message); }

    public void succeed() { succeeded = true; }

    public boolean isSucceeded() { return succeeded; }
    public Component getFailure() { return failure; }
    void setFailure(Component failure) { this.failure = failure; }
}
