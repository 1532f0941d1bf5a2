// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.renderer.entity.state;

public class AvatarRenderState extends HumanoidRenderState {
    public int id;
    public String name;
    public boolean showHat = true, showJacket = true, showLeftSleeve = true, showRightSleeve = true, showLeftPants = true, showRightPants = true;
}
