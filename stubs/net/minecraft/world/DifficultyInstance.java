// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world;

import net.minecraft.util.Mth;
import net.minecraft.world.level.Difficulty;

/** How hard the game is at one place: the difficulty raised by level age and chunk age. */
public class DifficultyInstance {
    private final Difficulty base;
    private final float effectiveDifficulty;

    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
        this.base = base;
        this.effectiveDifficulty = calculate(base, levelTime, chunkInhabitedTime, moonBrightness);
    }

    public Difficulty getDifficulty() { return base; }
    public float getEffectiveDifficulty() { return effectiveDifficulty; }
    public boolean isHard() { return effectiveDifficulty >= Difficulty.HARD.ordinal(); }
    public boolean isHarderThan(float f) { return effectiveDifficulty > f; }

    public float getSpecialMultiplier() {
        if (effectiveDifficulty < 2.0F) return 0.0F;
        return effectiveDifficulty > 4.0F ? 1.0F : (effectiveDifficulty - 2.0F) / 2.0F;
    }

    /** The base difficulty, raised by up to half as the level and the place grow older. */
    private static float calculate(Difficulty d, long levelTime, long chunkTime, float moon) {
        if (d == Difficulty.PEACEFUL) return 0.0F;
        float age = Mth.clamp(levelTime / 1_440_000.0F, 0.0F, 1.0F) * 0.25F + Mth.clamp(chunkTime / 3_600_000.0F, 0.0F, 1.0F) * 0.25F;
        return d.getId() * (1.0F + age);
    }
}
