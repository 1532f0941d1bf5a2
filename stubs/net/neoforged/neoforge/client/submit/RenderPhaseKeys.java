// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.client.submit;

public final class RenderPhaseKeys {
    public static final RenderPhaseKey AFTER_TERRAIN = new RenderPhaseKey("after_terrain");
    public static final RenderPhaseKey AFTER_TRANSLUCENT = new RenderPhaseKey("after_translucent");
    public static final RenderPhaseKey ALWAYS_ON_TOP = new RenderPhaseKey("always_on_top");

    private RenderPhaseKeys() {
    }
}
