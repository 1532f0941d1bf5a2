package garnevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garnevex.common.starmap.Galaxy;
import garnevex.common.starmap.GalaxyGenerator;
import garnevex.common.starmap.GalaxyServer;
import garnevex.common.starmap.Quadrant;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.core.RegistryAccess;
import org.junit.jupiter.api.Test;

/** The galaxy: generated from the world seed, printed by its command, and saved and read back the same. */
class GalaxyTest {
    private static String layout(Galaxy galaxy) {
        StringBuilder out = new StringBuilder();
        for (Quadrant quadrant : galaxy.getQuadrants())
            quadrant.getStars().forEach(star -> out.append(star.getSpaceBodyName()).append(star.getX()).append(star.getZ()).append(';'));
        return out.toString();
    }

    @Test
    void theWorldSeedGivesTheGalaxyTheCommandPrints() {
        long seed = TestGame.GAME.server().overworld().getSeed();
        Galaxy galaxy = GalaxyServer.getGalaxy();
        assertEquals(layout(new GalaxyGenerator().generateGalaxy("Galaxy", 0, seed)), layout(galaxy));
        TestGame.run("garnevex galaxy info");
        assertTrue(TestGame.player().messages().stream().anyMatch(m -> m.getString().startsWith("Galaxy seed " + seed)));
        assertTrue(galaxy.getStarCount() > 0);
    }

    @Test
    void aSavedGalaxyReadsBackTheSame() {
        Galaxy galaxy = GalaxyServer.getGalaxy();
        CompoundTag tag = new CompoundTag();
        galaxy.writeToNBT(tag, RegistryAccess.INSTANCE);
        Galaxy read = new Galaxy();
        read.readFromNBT(tag, RegistryAccess.INSTANCE, new GalaxyGenerator());
        assertEquals(layout(galaxy), layout(read));
        assertEquals(galaxy.getStarCount(), read.getStarCount());
    }
}
