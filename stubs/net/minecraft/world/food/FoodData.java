// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.food;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * A player's hunger: food level 0-20, saturation, exhaustion. Exhaustion uses up saturation, then food;
 * a well-fed player slowly heals, a starving one takes damage.
 */
public class FoodData {
    public static final int MAX_FOOD = 20;
    private int foodLevel = MAX_FOOD;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;
    private int tickTimer;

    public void eat(int nutrition, float saturation) {
        foodLevel = Mth.clamp(foodLevel + nutrition, 0, MAX_FOOD);
        saturationLevel = Mth.clamp(saturationLevel + saturation, 0.0F, foodLevel);
    }

    public void tick(Player player) {
        if (!(player.level() instanceof ServerLevel level)) return;
        if (exhaustionLevel > 4.0F) {
            exhaustionLevel -= 4.0F;
            if (saturationLevel > 0.0F) saturationLevel = Math.max(saturationLevel - 1.0F, 0.0F);
            else foodLevel = Math.max(foodLevel - 1, 0);
        }
        // Minecraft also heals faster from saturation at full food and obeys the natural
        // regeneration game rule; this stub only has the slow heal every 80 ticks.
        if (foodLevel >= 18 && player.getHealth() > 0 && player.getHealth() < player.getMaxHealth()) {
            if (++tickTimer >= 80) {
                player.heal(1.0F);
                addExhaustion(6.0F);
                tickTimer = 0;
            }
        } else if (foodLevel <= 0) {
            if (++tickTimer >= 80) {
                // Minecraft lets starvation take health lower on normal and hard difficulty; this
                // stub stops above 10 health at every difficulty.
                if (player.getHealth() > 10.0F) player.hurtServer(level, player.damageSources().starve(), 1.0F);
                tickTimer = 0;
            }
        } else {
            tickTimer = 0;
        }
    }

    public void addExhaustion(float exhaustion) { exhaustionLevel = Math.min(exhaustionLevel + exhaustion, 40.0F); }
    public int getFoodLevel() { return foodLevel; }
    public void setFoodLevel(int foodLevel) { this.foodLevel = Mth.clamp(foodLevel, 0, MAX_FOOD); }
    public float getSaturationLevel() { return saturationLevel; }
    public void setSaturation(float saturation) { saturationLevel = saturation; }
    public float getExhaustionLevel() { return exhaustionLevel; }
    public void setExhaustion(float exhaustion) { exhaustionLevel = exhaustion; }
    public boolean needsFood() { return foodLevel < MAX_FOOD; }

    public void addAdditionalSaveData(ValueOutput output) {
        output.putInt("foodLevel", foodLevel);
        output.putInt("foodTickTimer", tickTimer);
        output.putFloat("foodSaturationLevel", saturationLevel);
        output.putFloat("foodExhaustionLevel", exhaustionLevel);
    }

    public void readAdditionalSaveData(ValueInput input) {
        foodLevel = input.getIntOr("foodLevel", MAX_FOOD);
        tickTimer = input.getIntOr("foodTickTimer", 0);
        saturationLevel = input.getFloatOr("foodSaturationLevel", 5.0F);
        exhaustionLevel = input.getFloatOr("foodExhaustionLevel", 0.0F);
    }
}
