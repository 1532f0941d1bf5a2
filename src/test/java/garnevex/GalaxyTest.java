/*
 * Checks the server galaxy held by GalaxyServer: that it matches a fresh generation from the
 * overworld seed, that it survives saving and reloading driven by posting stop and load events,
 * and that building, travel and battle rules act on planets over server ticks. All tests share one
 * galaxy and player, so most pick unowned planets near the homeworld through freePlanets() and
 * afterwards undo the owners, buildings and blocks they set where they can. The battle tests tick
 * to just past the next multiple of BATTLE_TICKS in game time so a battle round runs.
 */
package garnevex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garnevex.common.item.ItemStarmapBuildable;
import garnevex.common.starmap.Buildable;
import garnevex.common.starmap.GalacticPosition;
import garnevex.common.starmap.Galaxy;
import garnevex.common.starmap.GalaxyGenerator;
import garnevex.common.starmap.GalaxyServer;
import garnevex.common.starmap.Planet;
import garnevex.common.starmap.Quadrant;
import garnevex.common.starmap.Star;
import garnevex.core.packet.NetworkHandler;
import garnevex.core.packet.type.serverbound.starmap.PacketStarMapClientCommands;
import garnevex.core.packet.type.serverbound.starmap.PacketStarMapTravel;
import garnevex.registry.BlockRegistry;
import garnevex.registry.ItemRegistry;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.LevelResource;

import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import org.junit.jupiter.api.Test;

/** The galaxy: generated from the world seed, printed by its command, and saved and read back the same. */
class GalaxyTest {
    /**
     * Fingerprints a galaxy as each star's name, x and z in quadrant order, so two galaxies give
     * equal strings only if the same stars sit in the same places.
     */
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
        // A new generator given the name Galaxy, 0 and the same seed must yield the running
        // galaxy's layout.
        assertEquals(layout(new GalaxyGenerator().generateGalaxy("Galaxy", 0, seed)), layout(galaxy));
        TestGame.run("garnevex galaxy info");
        assertTrue(TestGame.player().messages().stream().anyMatch(m -> m.getString().startsWith("Galaxy seed " + seed)));
        assertTrue(galaxy.getStarCount() > 0);
    }

    @Test
    void aSavedGalaxyLoadsBackAfterARestartAndAnUnreadableOneIsKept() throws IOException {
        var server = TestGame.GAME.server();
        String before = layout(GalaxyServer.getGalaxy());
        int stars = GalaxyServer.getGalaxy().getStarCount();
        // saveAll writes the galaxy file; posting ServerStoppedEvent then LevelEvent.Load replays
        // a restart, after which layout, star count and homeworld owner must match.
        server.saveAll();
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        NeoForge.EVENT_BUS.post(new LevelEvent.Load(server.overworld()));
        assertEquals(before, layout(GalaxyServer.getGalaxy()));
        assertEquals(stars, GalaxyServer.getGalaxy().getStarCount());
        assertEquals(TestGame.player().getUUID(), GalaxyServer.getHomeworld(TestGame.player().getUUID()).getOwnerUUID());

        Path data = server.getWorldPath(LevelResource.ROOT).resolve("data");
        byte[] saved = Files.readAllBytes(data.resolve("garnevex_galaxy.dat"));
        // Three unreadable bytes replace the save; after the reload a file ending in .unreadable
        // must hold those same bytes.
        Files.write(data.resolve("garnevex_galaxy.dat"), new byte[] {1, 2, 3});
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        NeoForge.EVENT_BUS.post(new LevelEvent.Load(server.overworld()));
        try (var files = Files.list(data)) {
            Path kept = files.filter(f -> f.toString().endsWith(".unreadable")).findFirst().orElseThrow();
            assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(kept));
        }
        // The saved bytes are written back and reloaded so later tests get the original galaxy.
        Files.write(data.resolve("garnevex_galaxy.dat"), saved);
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        NeoForge.EVENT_BUS.post(new LevelEvent.Load(server.overworld()));
        assertEquals(before, layout(GalaxyServer.getGalaxy()));
    }

    /**
     * A random owner used as the opposing side in the battle tests.
     */
    private static final UUID ENEMY = UUID.randomUUID();

    private static UUID me() {
        return TestGame.player().getUUID();
    }

    private static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) TestGame.GAME.server().tickServer();
    }

    /**
     * Makes a buildable stack; a null owner leaves it ownerless, as the ownerless attackers need.
     */
    private static ItemStack ship(Item item, UUID owner) {
        ItemStack stack = new ItemStack(item);
        if (owner != null) ItemStarmapBuildable.setOwner(stack, owner);
        return stack;
    }

    /** Free planets with room, nearest to the homeworld's star first. */
    private static List<Planet> freePlanets() {
        Star home = GalaxyServer.getHomeworld(me()).getStar();
        List<Planet> free = new ArrayList<>();
        for (Quadrant quadrant : GalaxyServer.getGalaxy().getQuadrants())
            for (Star star : quadrant.getStars())
                for (Planet planet : star.getPlanets())
                    if (!planet.hasOwner() && planet.getAttackers().isEmpty() && planet.getFleetSpaces() > 0 && planet.getBuildingSpaces() > 0) free.add(planet);
        // Sorted by the x plus z distance between star positions, so tests that take the first few
        // planets get the ones nearest home.
        free.sort(java.util.Comparator.comparingDouble(p -> Math.abs(p.getStar().getX() - home.getX()) + Math.abs(p.getStar().getZ() - home.getZ())));
        return free;
    }

    @Test
    void theJoinedPlayerOwnsAHomeworldWithABaseAndAScout() {
        Planet home = GalaxyServer.getHomeworld(me());
        assertNotNull(home);
        assertTrue(home.isHomeworld() && me().equals(home.getOwnerUUID()));
        assertTrue(home.hasBuildingType("BASE"));
        // The starting fleet must hold at least one scout.
        assertTrue(home.getFleet().stream().anyMatch(s -> Planet.kind(s) == Buildable.SCOUT_SHIP));
    }

    @Test
    void aBuildableInAPlanetSlotFinishesAfterItsBuildTime() {
        Planet home = GalaxyServer.getHomeworld(me());
        // The hangar placed in slot 3 must not be built after exactly buildLength ticks, but
        // within 3 more the slot is empty and one building is added.
        home.getInventory().set(3, new ItemStack(ItemRegistry.BUILDING_SHIP_HANGAR.get()));
        int before = home.getBuildings().size();
        tick(Buildable.SHIP_HANGAR.buildLength());
        assertEquals(before, home.getBuildings().size());
        tick(3);
        assertTrue(home.getInventory().get(3).isEmpty());
        assertEquals(before + 1, home.getBuildings().size());
        assertTrue(home.hasBuildingType("OTHER"));
        // The hangar is removed so later tests see the homeworld's buildings as before.
        home.getBuildings().removeIf(b -> Planet.kind(b) == Buildable.SHIP_HANGAR);
    }

    @Test
    void aColonizerSentByTheStarMapArrivesAndClaimsAnEmptyPlanet() {
        Planet home = GalaxyServer.getHomeworld(me());
        Planet target = freePlanets().get(0);
        // The colonizer is appended, so its fleet index is size - 1 in the travel packet.
        home.addShip(ship(ItemRegistry.COLONIZER_SHIP.get(), me()));
        BlockPos pos = TestGame.player().blockPosition().offset(2, 0, 2);
        // Both packets carry this block's position, so a star map block must stand there.
        TestGame.GAME.server().overworld().setBlockAndUpdate(pos, BlockRegistry.BLOCK_STAR_MAP.get().defaultBlockState());
        try {
            // The first packet carries the target's position; the second sends the last ship of
            // the home fleet.
            NetworkHandler.sendToServer(new PacketStarMapClientCommands(pos, 3, new GalacticPosition(target)));
            NetworkHandler.sendToServer(new PacketStarMapTravel(pos, new GalacticPosition(home), home.getFleet().size() - 1));
            // Sending creates one travel event and takes the colonizer out of the home fleet at
            // once; ticking its time length plus 2 finishes it.
            assertEquals(1, GalaxyServer.getGalaxy().getTravelEvents().size());
            assertTrue(home.getFleet().stream().noneMatch(s -> Planet.kind(s) == Buildable.COLONIZER_SHIP));
            tick(GalaxyServer.getGalaxy().getTravelEvents().get(0).getTimeLength() + 2);
            assertTrue(GalaxyServer.getGalaxy().getTravelEvents().isEmpty());
            assertEquals(me(), target.getOwnerUUID());
            assertTrue(target.hasBuildingType("BASE"));
        } finally {
            // The star map block is removed even when an assert fails.
            TestGame.GAME.server().overworld().setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
        }
    }

    @Test
    void anAttackerWhoseWholeForceIsLostIsToldOfTheBattle() {
        Planet held = freePlanets().get(0);
        held.setOwnerUUID(ENEMY);
        held.addBuilding(ship(ItemRegistry.BUILDING_DEFENSE_PLATFORM.get(), ENEMY));
        held.addBuilding(ship(ItemRegistry.BUILDING_DEFENSE_PLATFORM.get(), ENEMY));
        held.getAttackers().add(ship(ItemRegistry.SCOUT_SHIP.get(), me()));
        int told = TestGame.player().messages().size();
        // For example, with BATTLE_TICKS of 100 at game time 250 this ticks 100 - 50 + 1 = 51
        // times, ending at 301.
        tick(GalaxyServer.BATTLE_TICKS - (int) (TestGame.GAME.server().overworld().getGameTime() % GalaxyServer.BATTLE_TICKS) + 1);
        assertTrue(held.getAttackers().isEmpty());
        var messages = TestGame.player().messages();
        // Exactly one new message mentions battle_attacker, so the lost attack is reported once.
        assertEquals(1, messages.subList(told, messages.size()).stream().filter(m -> m.getString().contains("battle_attacker")).count());
        // The planet is left unowned and without buildings so freePlanets can offer it again.
        held.setOwnerUUID(null);
        held.getBuildings().clear();
    }

    /** One battle round over planets set up for each rule: strength decides, fleets shield buildings, unowned and homeworld cases. */
    @Test
    void battlesFollowTheCaptureRules() {
        List<Planet> free = freePlanets();
        // Six planets, one per case; all but empty get ENEMY as owner and a base, and then
        // homeworld is handed to a separate loser and marked homeworld.
        Planet won = free.get(0), held = free.get(1), shielded = free.get(2), empty = free.get(3), ownerless = free.get(4), homeworld = free.get(5);
        for (Planet planet : List.of(won, held, shielded, ownerless, homeworld)) {
            planet.setOwnerUUID(ENEMY);
            planet.addBuilding(ship(ItemRegistry.BUILDING_BASE.get(), ENEMY));
        }
        UUID loser = UUID.randomUUID();
        homeworld.setOwnerUUID(loser);
        homeworld.setHomeworld(true);
        // Three destroyers each attack won for the player, ownerless for no one, and homeworld for
        // ENEMY.
        for (int i = 0; i < 3; i++) {
            won.getAttackers().add(ship(ItemRegistry.DESTROYER_SHIP.get(), me()));
            ownerless.getAttackers().add(ship(ItemRegistry.DESTROYER_SHIP.get(), null));
            homeworld.getAttackers().add(ship(ItemRegistry.DESTROYER_SHIP.get(), ENEMY));
        }
        // held gets two defense platforms against one scout, shielded an enemy fighter in its
        // fleet against one fighter, and empty, with no owner or buildings, one fighter.
        held.addBuilding(ship(ItemRegistry.BUILDING_DEFENSE_PLATFORM.get(), ENEMY));
        held.addBuilding(ship(ItemRegistry.BUILDING_DEFENSE_PLATFORM.get(), ENEMY));
        held.getAttackers().add(ship(ItemRegistry.SCOUT_SHIP.get(), me()));
        shielded.addShip(ship(ItemRegistry.FIGHTER_SHIP.get(), ENEMY));
        shielded.getAttackers().add(ship(ItemRegistry.FIGHTER_SHIP.get(), me()));
        empty.getAttackers().add(ship(ItemRegistry.FIGHTER_SHIP.get(), me()));
        tick(GalaxyServer.BATTLE_TICKS - (int) (TestGame.GAME.server().overworld().getGameTime() % GalaxyServer.BATTLE_TICKS) + 1);

        // won passes to the player, with all three destroyers now in its fleet and none left
        // attacking.
        assertEquals(me(), won.getOwnerUUID());
        assertEquals(3, won.getFleet().stream().filter(s -> Planet.kind(s) == Buildable.DESTROYER).count());
        assertTrue(won.getAttackers().isEmpty());
        // held and shielded stay ENEMY's; shielded loses its fighter but keeps its base.
        assertEquals(ENEMY, held.getOwnerUUID());
        assertTrue(held.getAttackers().isEmpty());
        assertEquals(ENEMY, shielded.getOwnerUUID());
        assertTrue(shielded.getFleet().isEmpty() && shielded.hasBuildingType("BASE"));
        // At empty the fighter joins the fleet without the planet gaining an owner.
        assertTrue(empty.getAttackers().isEmpty() && empty.getFleet().size() == 1 && !empty.hasOwner());
        // Ownerless attackers take nothing, so ENEMY keeps that planet.
        assertEquals(ENEMY, ownerless.getOwnerUUID());
        // ENEMY takes the homeworld, which loses its homeworld mark, while loser still has a
        // homeworld, a different planet.
        assertEquals(ENEMY, homeworld.getOwnerUUID());
        assertFalse(homeworld.isHomeworld());
        assertNotNull(GalaxyServer.getHomeworld(loser));
        assertNotEquals(homeworld, GalaxyServer.getHomeworld(loser));
    }
}
