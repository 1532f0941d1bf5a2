// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.client.submit;

/** Names the point in the level frame at which special nodes are drawn. */
public record RenderPhaseKey(String name) {
}
