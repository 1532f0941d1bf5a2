// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.multiplayer;

import java.util.function.BiConsumer;

/**
 * The client's side of interacting with the server. A menu button click goes to the server through the handler
 * the launcher sets (which clicks the button on the server player's open menu); with no server it goes nowhere.
 */
public class MultiPlayerGameMode {
    private BiConsumer<Integer, Integer> serverButtonClick;

    public void setServerButtonClick(BiConsumer<Integer, Integer> handler) {
        this.serverButtonClick = handler;
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        if (serverButtonClick != null) serverButtonClick.accept(containerId, buttonId);
    }
}
