// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT;

    public HumanoidArm getOpposite() { return this == LEFT ? RIGHT : LEFT; }
}
