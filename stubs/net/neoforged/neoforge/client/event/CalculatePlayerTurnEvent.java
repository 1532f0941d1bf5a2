// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Posted when the mouse turns the player; listeners may change the sensitivity and cinematic smoothing. */
public class CalculatePlayerTurnEvent extends Event {
    private final double originalSensitivity;
    private final boolean originalCinematic;
    private double mouseSensitivity;
    private boolean cinematicCameraEnabled;

    public CalculatePlayerTurnEvent(double mouseSensitivity, boolean cinematicCameraEnabled) {
        this.originalSensitivity = mouseSensitivity;
        this.originalCinematic = cinematicCameraEnabled;
        this.mouseSensitivity = mouseSensitivity;
        this.cinematicCameraEnabled = cinematicCameraEnabled;
    }

    public double getOriginalMouseSensitivity() { return originalSensitivity; }
    public boolean getOriginalCinematicCameraEnabled() { return originalCinematic; }
    public double getMouseSensitivity() { return mouseSensitivity; }
    public void setMouseSensitivity(double sensitivity) { mouseSensitivity = sensitivity; }
    public boolean getCinematicCameraEnabled() { return cinematicCameraEnabled; }
    public void setCinematicCameraEnabled(boolean enabled) { cinematicCameraEnabled = enabled; }
}
