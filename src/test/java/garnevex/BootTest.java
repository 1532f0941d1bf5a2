/*
 * Checks that mod startup leaves garnevex entries in each listed registry and a galaxy holding a
 * homeworld owned by the joined player.
 */
package garnevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garnevex.common.starmap.GalaxyServer;
import garnevex.common.starmap.Planet;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.junit.jupiter.api.Test;

/** The mod boots as the loader starts it: every register fills its registry and the login reaches the galaxy. */
class BootTest {
    private static long mine(ResourceKey<? extends Registry<?>> key) {
        // Counts the ids in the named registry whose namespace is garnevex; zero means that
        // register put nothing there.
        return BuiltInRegistries.REGISTRY.get(key).keySet().stream().filter(id -> id.getNamespace().equals("garnevex")).count();
    }

    @Test
    void registriesHoldTheModsEntriesAndThePlayerGetsAHomeworld() {
        var game = TestGame.GAME;
        // The list mixes vanilla registries with NeoForge's attachment types; the failure message
        // names the registry that came out empty.
        for (ResourceKey<? extends Registry<?>> key : java.util.List.of(Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE,
                Registries.MENU, Registries.ENTITY_TYPE, Registries.SOUND_EVENT, Registries.PARTICLE_TYPE,
                Registries.DATA_COMPONENT_TYPE, Registries.CREATIVE_MODE_TAB, Registries.FEATURE, NeoForgeRegistries.Keys.ATTACHMENT_TYPES))
            assertTrue(mine(key) > 0, "nothing of the mod in " + key.location());
        assertNotNull(GalaxyServer.getGalaxy());
        // The homeworld is looked up by the player's UUID and must also record that UUID as its
        // owner.
        Planet home = GalaxyServer.getHomeworld(game.player().getUUID());
        assertNotNull(home);
        assertEquals(game.player().getUUID(), home.getOwnerUUID());
    }
}
