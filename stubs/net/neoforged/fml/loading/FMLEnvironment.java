// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

/** The side the game runs as; the launcher sets it before constructing mods. */
public final class FMLEnvironment {
    private static Dist dist = Dist.DEDICATED_SERVER;

    private FMLEnvironment() {
    }

    public static Dist getDist() { return dist; }

    public static void setDist(Dist side) { dist = side; }
}
