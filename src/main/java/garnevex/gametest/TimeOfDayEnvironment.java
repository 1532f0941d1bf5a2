package garnevex.gametest;

import net.minecraft.gametest.framework.TestEnvironmentDefinition;
import net.minecraft.server.level.ServerLevel;

/** Sets the level's day time for a test and puts the earlier time back afterwards. */
public record TimeOfDayEnvironment(int time) implements TestEnvironmentDefinition<Long> {
    @Override
    public Long setup(ServerLevel level) {
        long previous = level.getDayTime();
        level.setDayTime(time);
        return previous;
    }

    @Override
    public void teardown(ServerLevel level, Long previous) {
        level.setDayTime(previous);
    }
}
