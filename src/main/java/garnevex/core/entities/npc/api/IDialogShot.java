/*
 * Interface for positioning the camera while one mob observes another.
 */
package garnevex.core.entities.npc.api;

import net.minecraft.world.entity.Mob;

public interface IDialogShot {
    boolean positionCamera(Mob observer, Mob observed, float partialTicks, Object data);
}
