package garnevex.common.starmap;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import garnevex.GarneVex;
import garnevex.common.item.ItemStarmapBuildable;
import garnevex.core.packet.NetworkHandler;
import garnevex.core.packet.type.clientbound.starmap.PacketUpdateGalaxy;
import garnevex.core.packet.type.clientbound.starmap.PacketUpdatePlanet;
import garnevex.registry.ItemRegistry;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Server-side galaxy authority
 *
 * <p>Owns the single authoritative {@link Galaxy} for a server/world. Loads it from the world save
 * on startup (generating it first if there is no save yet), saves it back out, ticks it, pushes
 * planet changes to clients, and hands each player a planet to build on. The mod's start calls its hooks.
 */
public final class GalaxyServer {
    /** The current galaxy when the server is running, otherwise {@code null} */
    private static Galaxy galaxy;
    /** Which homeworld each player owns this session */
    private static final Map<UUID, Planet> HOME_PLANETS = new HashMap<>();
    private static final Random RANDOM = new Random();

    private GalaxyServer() {
    }

    /** The authoritative galaxy for the running server, or {@code null} if it is not running */
    public static Galaxy getGalaxy() {
        return galaxy;
    }

    // region Persistence

    private static final String FILE = "garnevex_galaxy.dat";

    /** Where the galaxy is stored — in the world's {@code data} folder */
    private static Path file(MinecraftServer server) {
        return server.getWorldPath(LevelResource.ROOT).resolve("data").resolve(FILE);
    }

    /** Loads (or generates) the galaxy when the overworld loads; other levels carry no galaxy. */
    public static void onLevelLoad(ServerLevel level) {
        MinecraftServer server = level.getServer();
        if (level != server.overworld()) {
            return;
        }
        Path file = file(server);
        // The fields are static and can outlive one server run, so stale state is cleared before
        // loading.
        galaxy = null;
        HOME_PLANETS.clear();

        if (Files.isRegularFile(file)) {
            try {
                // No size limit is applied to the saved galaxy when reading it.
                CompoundTag tag = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
                Galaxy loaded = new Galaxy();
                loaded.readFromNBT(tag, server.registryAccess(), null);
                galaxy = loaded;
            } catch (Exception e) {
                // A failed load leaves galaxy null, so a new galaxy is generated below; the
                // unreadable file is first copied aside so it is kept when the new one is saved.
                GarneVex.LOGGER.error("Could not load the galaxy from {}", file, e);
                Path backup = file.resolveSibling(FILE + "." + System.currentTimeMillis() + ".unreadable");
                try {
                    Files.copy(file, backup);
                    GarneVex.LOGGER.error("Kept the unreadable galaxy file as {}", backup);
                } catch (Exception copyError) {
                    // Without a copy the file must not be overwritten, so no galaxy runs this session.
                    GarneVex.LOGGER.error("Could not keep a copy of {}; the galaxy is disabled", file, copyError);
                    return;
                }
            }
        }

        if (galaxy == null) {
            long start = System.nanoTime();
            // Generated from the overworld seed, so the same world seed gives the same galaxy.
            galaxy = new GalaxyGenerator().generateGalaxy("Galaxy", 0, level.getSeed());
            // Version 0 makes the NPC seeding step below run once for this new galaxy too.
            galaxy.setVersion(0);
            GarneVex.LOGGER.info("Galaxy generated in {} ms: {} stars",
                (System.nanoTime() - start) / 1_000_000, galaxy.getStarCount());
            save(server);
        }

        // Existing worlds get NPC colonies once, after they update to a version that has them
        if (galaxy.getVersion() < GALAXY_VERSION) {
            seedNpcPlanets(galaxy);
            galaxy.setVersion(GALAXY_VERSION);
            save(server);
        }

        // Re-link the player-owned homeworlds and restore their starter buildings
        for (Quadrant quadrant : galaxy.getQuadrants()) {
            for (Star star : quadrant.getStars()) {
                for (Planet planet : star.getPlanets()) {
                    if (planet.isHomeworld() && planet.hasOwner()) {
                        HOME_PLANETS.put(planet.getOwnerUUID(), planet);
                        // A homeworld without a base gets its starter buildings again
                        if (!planet.hasBuildingType("BASE")) {
                            giveHomeworldStart(planet, planet.getOwnerUUID());
                            planet.markForUpdate();
                        }
                    }
                }
            }
        }
    }

    public static void onLevelSave(ServerLevel level) {
        // Every dimension is saved; only the overworld save writes the galaxy, so it is written
        // once per save.
        if (level == level.getServer().overworld()) {
            save(level.getServer());
        }
    }

    public static void onServerStopped() {
        galaxy = null;
        HOME_PLANETS.clear();
    }

    /** Saves the current galaxy to the world save */
    public static void save(MinecraftServer server) {
        // Nothing to write before the server has started or after it has stopped.
        if (galaxy == null) {
            return;
        }
        try {
            Path file = file(server);
            // The data folder may not exist yet in a new world.
            Files.createDirectories(file.getParent());
            CompoundTag tag = new CompoundTag();
            galaxy.writeToNBT(tag, server.registryAccess());
            NbtIo.writeCompressed(tag, file);
        } catch (Exception e) {
            GarneVex.LOGGER.error("Galaxy could not be saved", e);
        }
    }

    // endregion

    // region Ticking

    /** How often contested planets are fought over */
    public static final int BATTLE_TICKS = 1200;

    /** Called after each level's tick; the galaxy ticks once per server tick, with the overworld. */
    public static void onLevelTick(ServerLevel level) {
        if (galaxy == null || level != level.getServer().overworld()) {
            return;
        }
        // Everything in the galaxy that happens over time happens here
        galaxy.update(level);

        // Contested planets are fought over once every battle interval
        if (level.getGameTime() % BATTLE_TICKS == 0) {
            battles(level);
        }
        // Roving forces patch up their losses on a slow cycle
        if (level.getGameTime() % NPC_REBUILD_TICKS == 0) {
            rebuildNpcFleets();
        }

        // Tell the clients about every planet flagged as changed
        for (Quadrant quadrant : galaxy.getQuadrants()) {
            for (Star star : quadrant.getStars()) {
                for (Planet planet : star.getPlanets()) {
                    // One packet per flagged planet goes to every client, after the update,
                    // battles and rebuilds of this tick.
                    if (planet.takeNeedsClientUpdate()) {
                        NetworkHandler.sendToAllClients(new PacketUpdatePlanet(planet));
                    }
                }
            }
        }
    }

    // endregion

    // region Players

    public static void onPlayerJoin(ServerPlayer player) {
        // Does nothing before the galaxy exists.
        if (galaxy == null) {
            return;
        }
        // Send the whole galaxy to the new player
        NetworkHandler.sendToClientPlayer(player, new PacketUpdateGalaxy(galaxy));
        // The map is rebuilt from the saved owners on start, so a returning player keeps their
        // homeworld instead of claiming another.
        if (!HOME_PLANETS.containsKey(player.getUUID())) {
            Planet homeworld = claimPlanet(player.getUUID());
            if (homeworld != null) {
                HOME_PLANETS.put(player.getUUID(), homeworld);
                // Tell everyone the planet is now taken
                NetworkHandler.sendToAllClients(new PacketUpdatePlanet(homeworld));
            } else {
                GarneVex.LOGGER.warn("{} could not claim a planet", player.getName().getString());
            }
        }
    }

    // endregion

    // region NPCs

    // NPC ownership and the once-per-existing-world population of roving forces.

    /** The three roving forces, fixed UUIDs so ownership survives a save */
    public static final UUID NPC_ROGUE_ANDROIDS = UUID.nameUUIDFromBytes("garnevex:npc_rogue_androids".getBytes());
    public static final UUID NPC_PIRATES = UUID.nameUUIDFromBytes("garnevex:npc_pirates".getBytes());
    public static final UUID NPC_NATIVES = UUID.nameUUIDFromBytes("garnevex:npc_natives".getBytes());

    /** Which save pass set the planets up, so an existing world is touched exactly once */
    public static final int GALAXY_VERSION = 1;

    /** Is this an NPC force rather than a player? */
    public static boolean isNpc(UUID owner) {
        // A null owner is not an NPC.
        return NPC_ROGUE_ANDROIDS.equals(owner) || NPC_PIRATES.equals(owner) || NPC_NATIVES.equals(owner);
    }

    /** A combat line, sent only to the given player if they are online and not an NPC */
    public static void tellCombat(Level level, UUID player, String key, Object... args) {
        // NPCs have no chat; a player who is offline simply misses the line.
        if (player == null || isNpc(player) || level.getServer() == null) {
            return;
        }
        ServerPlayer online = level.getServer().getPlayerList().getPlayer(player);
        if (online != null) {
            online.sendSystemMessage(Component.literal("[Matter Overdrive] ").withStyle(ChatFormatting.GOLD)
                .append(Component.translatable(key, args).withStyle(ChatFormatting.RESET)));
        }
    }

    /** Resolve every contested planet */
    private static void battles(ServerLevel level) {
        for (Quadrant quadrant : galaxy.getQuadrants()) {
            for (Star star : quadrant.getStars()) {
                // Iterates over a copy so a battle cannot disturb the planet collection being
                // walked.
                for (Planet planet : new ArrayList<>(star.getPlanets())) {
                    if (!planet.getAttackers().isEmpty()) {
                        battle(level, planet);
                    }
                }
            }
        }
    }

    /**
     * One fight. The attackers' damage is spent on the defending fleet first, and only reaches the
     * buildings once no defended ship is left; the planet's damage is spent on the attackers.
     */
    private static void battle(ServerLevel level, Planet planet) {
        UUID defender = planet.getOwnerUUID();
        // An unowned planet has no defender: the attackers just join its fleet
        if (defender == null) {
            planet.getFleet().addAll(planet.getAttackers());
            planet.getAttackers().clear();
            planet.markForUpdate();
            return;
        }
        // Both sides' damage is scaled by a random factor between 0.8 and 1.2
        int attack = 0;
        for (ItemStack ship : planet.getAttackers()) {
            attack += Planet.kind(ship) == null ? 0 : Planet.kind(ship).attack();
        }
        // A roll between 0.8 and 1.2: a total attack of 10 hits for 8 to 12.
        float attackDamage = attack * (0.8F + RANDOM.nextFloat() * 0.4F);
        float defenceDamage = planet.getAttack() * (0.8F + RANDOM.nextFloat() * 0.4F);

        // The defending fleet stands in front of everything behind it
        int defenderLost = destroy(planet.getFleet(), attackDamage);
        // The damage the fleet soaked up is gone; what is left reaches the buildings
        float left = attackDamage - spent;
        // Buildings are only hit once no ship with defence is left in the fleet; ships with zero
        // defence do not shield them.
        if (planet.getFleet().stream().noneMatch(s -> Planet.kind(s) != null && Planet.kind(s).defence() > 0)) {
            defenderLost += destroy(planet.getBuildings(), left);
        }
        // One message per attacking player rather than one per ship
        Set<UUID> attackers = new HashSet<>();
        for (ItemStack ship : planet.getAttackers()) {
            attackers.add(ItemStarmapBuildable.getOwner(ship));
        }
        // The planet fires back after its own losses are counted, so the attackers always get
        // their full shot in this round.
        int attackerLost = destroy(planet.getAttackers(), defenceDamage);
        for (UUID attacker : attackers) {
            tellCombat(level, attacker, "alert.garnevex.starmap.battle_attacker",
                planet.getSpaceBodyName(), defenderLost, attackerLost);
        }
        tellCombat(level, defender, "alert.garnevex.starmap.battle_defender",
            planet.getSpaceBodyName(), attackerLost, defenderLost);

        // The planet falls only once attackers remain and its defence is gone
        if (!planet.getAttackers().isEmpty() && planet.getDefence() <= 0) {
            capture(level, planet, defender);
        }
        planet.markForUpdate();
    }

    /** The amount of defence {@link #destroy} last spent */
    private static float spent;

    /**
     * Removes defended stacks, weakest first, as long as the damage covers their defence.
     * Returns how many were lost; the damage used up is left in {@link #spent}.
     */
    private static int destroy(List<ItemStack> stacks, float damage) {
        // Shared static scratch value: battle reads it straight after destroying the fleet and
        // before the next destroy call resets it, so no other destroy call may sit between those
        // two steps.
        spent = 0;
        int lost = 0;
        // Stacks without defence are ignored
        List<ItemStack> targets = new ArrayList<>();
        for (ItemStack stack : stacks) {
            if (Planet.kind(stack) != null && Planet.kind(stack).defence() > 0) {
                targets.add(stack);
            }
        }
        // Weakest first, so one hit kills as many stacks as it can; the loop stops at the first
        // stack the remaining damage cannot cover, even if a later stack could be covered.
        targets.sort(Comparator.comparingInt(s -> Planet.kind(s).defence()));
        for (ItemStack target : targets) {
            int defence = Planet.kind(target).defence();
            if (damage < defence) {
                break;
            }
            damage -= defence;
            spent += defence;
            // Removes from the caller's list, so the fleet, buildings or attackers change in
            // place.
            stacks.remove(target);
            lost++;
        }
        return lost;
    }

    /**
     * A captured planet goes to the owner of the strongest attacking ship, who gets a base there,
     * and that owner's attacking ships join the planet's fleet.
     */
    private static void capture(ServerLevel level, Planet planet, UUID loser) {
        // Ties go to whichever stack the stream meets first; only ships with an owner can take the
        // planet, so null when no attacker has one.
        ItemStack strongest = planet.getAttackers().stream()
            .filter(s -> ItemStarmapBuildable.getOwner(s) != null)
            .max(Comparator.comparingInt(s -> Planet.kind(s) == null ? 0 : Planet.kind(s).attack()))
            .orElse(null);
        if (strongest == null) {
            return;
        }
        UUID winner = ItemStarmapBuildable.getOwner(strongest);
        boolean wasHomeworld = planet.isHomeworld();

        planet.setOwnerUUID(winner);
        planet.setHomeworld(false);
        ItemStack base = new ItemStack(ItemRegistry.BUILDING_BASE.get());
        ItemStarmapBuildable.setOwner(base, winner);
        planet.addBuilding(base);

        // The winner's ships stay in orbit as the planet's fleet
        for (Iterator<ItemStack> it = planet.getAttackers().iterator(); it.hasNext();) {
            ItemStack ship = it.next();
            // Only the winner's ships move to the fleet; other players' attackers stay queued
            // against the new owner.
            if (winner != null && winner.equals(ItemStarmapBuildable.getOwner(ship))) {
                planet.getFleet().add(ship);
                it.remove();
            }
        }
        planet.markForUpdate();

        tellCombat(level, winner, "alert.garnevex.starmap.captured", planet.getSpaceBodyName());
        tellCombat(level, loser, "alert.garnevex.starmap.lost", planet.getSpaceBodyName());

        // A player who loses their homeworld gets a new one
        if (wasHomeworld && loser != null && !isNpc(loser)) {
            fallBack(level, loser);
        }
    }

    /**
     * Makes the largest planet a defeated player still holds their homeworld, and says so.
     * Falls back to an unclaimed planet if they hold none
     */
    private static void fallBack(ServerLevel level, UUID player) {
        HOME_PLANETS.remove(player);
        Planet best = null;
        for (Quadrant quadrant : galaxy.getQuadrants()) {
            for (Star star : quadrant.getStars()) {
                for (Planet planet : star.getPlanets()) {
                    // Strict comparison, so of equal-sized planets the first one found wins.
                    if (player.equals(planet.getOwnerUUID()) && (best == null || planet.getSize() > best.getSize())) {
                        best = planet;
                    }
                }
            }
        }
        if (best != null) {
            best.setHomeworld(true);
            best.markForUpdate();
        } else {
            // A player with no planets left gets a fresh one the same way as on first join; if
            // none is free they stay without a homeworld.
            best = claimPlanet(player);
            if (best == null) {
                return;
            }
            NetworkHandler.sendToAllClients(new PacketUpdatePlanet(best));
        }
        HOME_PLANETS.put(player, best);
        tellCombat(level, player, "alert.garnevex.starmap.new_homeworld", best.getSpaceBodyName());
    }

    /** How often the roving forces rebuild after losses */
    public static final int NPC_REBUILD_TICKS = 12000;

    /** The colour of an NPC force */
    public static int npcColor(UUID owner) {
        if (NPC_ROGUE_ANDROIDS.equals(owner)) return 0xB060FF;
        if (NPC_PIRATES.equals(owner)) return 0xFF6A30;
        // Any UUID that is not one of the other two forces gets the natives' colour, and npcKey
        // likewise falls back to "natives".
        return 0xC8D040;
    }

    public static String npcKey(UUID owner) {
        return NPC_ROGUE_ANDROIDS.equals(owner) ? "rogue_androids" : NPC_PIRATES.equals(owner) ? "pirates" : "natives";
    }

    /** The odds that a given free planet has chosen a side */
    public static final float NPC_PLANET_CHANCE = 0.05F;

    /** Hands about five percent of free planets to the three roving forces, with buildings and
     * ships scaled by the strength of their star */
    private static void seedNpcPlanets(Galaxy galaxy) {
        // Seeded from the galaxy seed, so the same galaxy always gets the same NPC planets,
        // whatever the shared RANDOM has done.
        Random random = new Random(galaxy.getSeed() ^ 0x4E50433A5052L);
        UUID[] factions = {NPC_ROGUE_ANDROIDS, NPC_PIRATES, NPC_NATIVES};
        int count = 0;
        for (Quadrant quadrant : galaxy.getQuadrants()) {
            for (Star star : quadrant.getStars()) {
                for (Planet planet : star.getPlanets()) {
                    // Player homeworlds are never handed to an NPC.
                    if (planet.hasOwner()) {
                        continue;
                    }
                    if (random.nextFloat() >= NPC_PLANET_CHANCE) {
                        continue;
                    }
                    // Each force is equally likely.
                    UUID npc = factions[random.nextInt(factions.length)];
                    planet.setOwnerUUID(npc);
                    float strength = strength(star);

                    // Raises the planet's space, never lowers it, so the NPC buildings and ships
                    // have room.
                    planet.setBuildingSpaces(Math.max(planet.getBuildingSpaces(), 6));
                    planet.setFleetSpaces(Math.max(planet.getFleetSpaces(), 10));

                    planet.addBuilding(npcItem(ItemRegistry.BUILDING_BASE.get(), npc));
                    // Stronger colonies get more defence platforms
                    for (int i = 0; i < Math.round(strength * 3); i++) {
                        planet.addBuilding(npcItem(ItemRegistry.BUILDING_DEFENSE_PLATFORM.get(), npc));
                    }
                    for (int i = 0; i < targetFighters(strength); i++) {
                        planet.addShip(npcItem(ItemRegistry.FIGHTER_SHIP.get(), npc));
                    }
                    for (int i = 0; i < targetDestroyers(strength); i++) {
                        planet.addShip(npcItem(ItemRegistry.DESTROYER_SHIP.get(), npc));
                    }
                    count++;
                }
            }
        }
        GarneVex.LOGGER.info("Galaxy: {} NPC planets", count);
    }

    /** 1.0 at the galaxy centre, falling to 0.0 at a distance of 1.2 and beyond */
    private static float strength(Star star) {
        // Example: a star at distance 0.6 from the origin has strength 1 - 0.6 / 1.2 = 0.5.
        double distance = Math.sqrt(star.getX() * star.getX() + star.getY() * star.getY() + star.getZ() * star.getZ());
        return (float) Math.max(0, Math.min(1, 1.0 - distance / 1.2));
    }

    /** How many fighters an NPC colony keeps in orbit */
    private static int targetFighters(float strength) {
        // Always at least one fighter, even at strength 0; at strength 1 it is 5.
        return 1 + Math.round(strength * 4);
    }

    /** How many destroyers an NPC colony keeps in orbit */
    private static int targetDestroyers(float strength) {
        // Zero at strength 0 up to 2 at strength 1.
        return Math.round(strength * 2);
    }

    private static ItemStack npcItem(Item item, UUID npc) {
        ItemStack stack = new ItemStack(item);
        ItemStarmapBuildable.setOwner(stack, npc);
        return stack;
    }

    /** Replaces losses: each NPC planet short of its target gets one fighter, or else one destroyer */
    private static void rebuildNpcFleets() {
        for (Quadrant quadrant : galaxy.getQuadrants()) {
            for (Star star : quadrant.getStars()) {
                for (Planet planet : star.getPlanets()) {
                    UUID npc = planet.getOwnerUUID();
                    // Skips player-owned and unowned planets.
                    if (!isNpc(npc)) {
                        continue;
                    }
                    float strength = strength(star);
                    long fighters = planet.getFleet().stream().filter(s -> Planet.kind(s) == Buildable.FIGHTER).count();
                    long destroyers = planet.getFleet().stream().filter(s -> Planet.kind(s) == Buildable.DESTROYER).count();
                    // At most one ship per planet per cycle, and fighters are refilled before any
                    // destroyer.
                    if (fighters < targetFighters(strength)) {
                        planet.addShip(npcItem(ItemRegistry.FIGHTER_SHIP.get(), npc));
                        planet.markForUpdate();
                    } else if (destroyers < targetDestroyers(strength)) {
                        planet.addShip(npcItem(ItemRegistry.DESTROYER_SHIP.get(), npc));
                        planet.markForUpdate();
                    }
                }
            }
        }
    }

    // endregion

    /** The homeworld a player owns this session, or {@code null} if they have none */
    public static Planet getHomeworld(UUID player) {
        return HOME_PLANETS.get(player);
    }

    /** What a player gets for a homeworld: a base and a scout */
    private static void giveHomeworldStart(Planet planet, UUID player) {
        ItemStack base = new ItemStack(ItemRegistry.BUILDING_BASE.get());
        ItemStarmapBuildable.setOwner(base, player);
        planet.addBuilding(base);

        ItemStack scout = new ItemStack(ItemRegistry.SCOUT_SHIP.get());
        ItemStarmapBuildable.setOwner(scout, player);
        planet.addShip(scout);
    }

    /** Gives a player a planet in a random quadrant, at a star no one else owns a planet of, or {@code null} if none is free */
    private static Planet claimPlanet(UUID player) {
        // The quadrants are tried in a random order; the claim fails only when no quadrant has a
        // free star.
        List<Quadrant> quadrants = new ArrayList<>(galaxy.getQuadrants());
        Collections.shuffle(quadrants, RANDOM);
        List<Star> stars = new ArrayList<>();
        quadrants.forEach(quadrant -> stars.addAll(quadrant.getStars()));
        for (Star star : stars) {
            if (star.getPlanets().isEmpty()) {
                continue;
            }
            boolean claimed = false;
            for (Planet planet : star.getPlanets()) {
                // A star counts as free when its planets are unowned or already owned by this
                // player.
                if (planet.hasOwner() && !planet.getOwnerUUID().equals(player)) {
                    claimed = true;
                    break;
                }
            }
            if (!claimed) {
                // The planet collection is copied into an array to pick one at random by index.
                Planet planet = star.getPlanets().toArray(new Planet[0])[RANDOM.nextInt(star.getPlanets().size())];
                planet.setOwnerUUID(player);
                planet.setHomeworld(true);
                // Homeworld space is fixed at 8 buildings and 10 ships, whatever the planet had.
                planet.setBuildingSpaces(8);
                planet.setFleetSpaces(10);
                // Give a homeworld the base and a scout so a player can start building and exploring
                giveHomeworldStart(planet, player);
                return planet;
            }
        }
        return null;
    }
}
