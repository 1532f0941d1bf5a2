// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client;

import net.neoforged.neoforge.client.event.CalculatePlayerTurnEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The mouse position in window pixels. Moves accumulate until the tick turns the player: the accumulated
 * movement becomes the velocity, CalculatePlayerTurnEvent may change sensitivity, and the player is turned.
 */
public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    private double accumulatedDX;
    private double accumulatedDY;
    private double xVelocity;
    private double yVelocity;
    private double sensitivity = 0.5;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public double xpos() {
        return xpos;
    }

    public double ypos() {
        return ypos;
    }

    public double getXVelocity() {
        return xVelocity;
    }

    public double getYVelocity() {
        return yVelocity;
    }

    public void onMove(double x, double y) {
        accumulatedDX += x - xpos;
        accumulatedDY += y - ypos;
        xpos = x;
        ypos = y;
    }

    public void handleAccumulatedMovement() {
        xVelocity = accumulatedDX;
        yVelocity = accumulatedDY;
        CalculatePlayerTurnEvent event = NeoForge.EVENT_BUS.post(new CalculatePlayerTurnEvent(sensitivity, false));
        double s = event.getMouseSensitivity() * 0.6 + 0.2;
        double factor = s * s * s * 8.0;
        var player = minecraft.player;
        if (player != null && minecraft.gui.screen() == null && (accumulatedDX != 0 || accumulatedDY != 0)) {
            player.setYRot(player.getYRot() + (float) (accumulatedDX * factor * 0.15));
            player.setXRot(Math.max(-90f, Math.min(90f, player.getXRot() + (float) (accumulatedDY * factor * 0.15))));
        }
        accumulatedDX = 0;
        accumulatedDY = 0;
    }
}
