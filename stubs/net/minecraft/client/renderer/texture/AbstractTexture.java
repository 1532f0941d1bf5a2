// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    @Override
    public void close() {
    }
}
