package garnevex.core.packet.type.clientbound;

import garnevex.client.android.AndroidHud;
import garnevex.client.android.AndroidShieldRender;
import garnevex.client.android.AndroidVisuals;
import garnevex.client.android.CloakRender;

/**
 * Client-side ends of the android packets. The packets call these methods only inside their
 * queued work, so the client classes named here are loaded on the client alone.
 */
public final class PacketBarrierMethods {
    private PacketBarrierMethods() {
    }

    public static void handlePacketAndroidCloak(int entityId, boolean cloaked) {
        CloakRender.setCloaked(entityId, cloaked);
    }

    public static void handlePacketAndroidGlitch(int ticks) {
        AndroidHud.glitch(ticks);
    }

    public static void handleTransformationStarted() {
        AndroidHud.onTransformationStarted();
    }

    public static void handlePacketAndroidShieldHit(int entityId, float x, float y, float z) {
        AndroidShieldRender.addHit(entityId, x, y, z);
    }

    public static void handlePacketAndroidVisuals(int entityId, int visuals) {
        AndroidVisuals.set(entityId, visuals);
    }
}
