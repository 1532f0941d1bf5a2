// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.entity.player;

import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** What a player may do: fly, build instantly, take no damage, build at all. */
public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    public boolean instabuild;
    public boolean mayBuild = true;
    private float flyingSpeed = 0.05F;
    private float walkingSpeed = 0.1F;

    public float getFlyingSpeed() { return flyingSpeed; }
    public void setFlyingSpeed(float speed) { flyingSpeed = speed; }
    public float getWalkingSpeed() { return walkingSpeed; }
    public void setWalkingSpeed(float speed) { walkingSpeed = speed; }

    public void addSaveData(ValueOutput output) {
        ValueOutput a = output.child("abilities");
        a.putBoolean("invulnerable", invulnerable);
        a.putBoolean("flying", flying);
        a.putBoolean("mayfly", mayfly);
        a.putBoolean("instabuild", instabuild);
        a.putBoolean("mayBuild", mayBuild);
        a.putFloat("flySpeed", flyingSpeed);
        a.putFloat("walkSpeed", walkingSpeed);
    }

    public void loadSaveData(ValueInput input) {
        input.child("abilities").ifPresent(a -> {
            invulnerable = a.getBooleanOr("invulnerable", false);
            flying = a.getBooleanOr("flying", false);
            mayfly = a.getBooleanOr("mayfly", false);
            instabuild = a.getBooleanOr("instabuild", false);
            mayBuild = a.getBooleanOr("mayBuild", true);
            flyingSpeed = a.getFloatOr("flySpeed", 0.05F);
            walkingSpeed = a.getFloatOr("walkSpeed", 0.1F);
        });
    }
}
