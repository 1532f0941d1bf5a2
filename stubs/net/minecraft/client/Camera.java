// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

/** Where the frame is seen from: the camera entity's eyes, turned as it looks. */
public class Camera {
    private Vec3 position = Vec3.ZERO;
    private final Quaternionf rotation = new Quaternionf();
    private float yRot;
    private float xRot;

    public void setup(Entity entity, float partialTick) {
        position = entity.getEyePosition(partialTick);
        yRot = entity.getViewYRot(partialTick);
        xRot = entity.getViewXRot(partialTick);
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(yRot), (float) -Math.toRadians(xRot), 0f);
    }

    public Vec3 position() {
        return position;
    }

    public Quaternionf rotation() {
        return rotation;
    }

    public float yRot() {
        return yRot;
    }

    public float xRot() {
        return xRot;
    }
}
