/*
 * Base class for client handlers that draw during a level render stage. Subclasses must implement
 * render. clear does nothing by default and can be overridden to reset state.
 */
package garnevex.core.event.handler.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractRenderLevelStageHandler {

    public abstract void render(SubmitNodeCollector submitNodeCollector, PoseStack poseStack, Vec3 cameraVector, Minecraft minecraft, float pTick);

    public void clear() {

    }
}
