// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.client.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {
    }

    /** Sends the payloads from the local client to the server, in order. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        NetworkRegistry.sendToServer(payload);
        for (CustomPacketPayload p : payloads) NetworkRegistry.sendToServer(p);
    }
}
