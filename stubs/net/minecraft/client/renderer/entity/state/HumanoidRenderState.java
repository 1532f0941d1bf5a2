// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.renderer.entity.state;

public class HumanoidRenderState extends EntityRenderState {
    public boolean isCrouching;
    public float attackTime;
    public float yRot;
    public float xRot;
}
