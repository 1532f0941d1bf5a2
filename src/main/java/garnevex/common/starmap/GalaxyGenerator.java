package garnevex.common.starmap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import garnevex.core.config.GarneVexConfig;

/**
 * Builds a galaxy from a seed: a spiral disc of stars (counts from the starmap config), split into
 * a grid of quadrants, each star with its planets. The same seed and config give the same galaxy.
 */
public class GalaxyGenerator {
    /** Half the thickness of the disc; the disc spans -1..1 on x and z. */
    public static final float HALF_HEIGHT = 0.1F;
    private static final int ARMS = 4;

    private static final String[] SYLLABLES = {"al", "an", "ar", "bel", "cor", "da", "del", "el", "en", "far", "gal", "hel", "ir",
            "ka", "kor", "la", "lin", "mar", "mi", "nor", "o", "ra", "ri", "sa", "sol", "ta", "tor", "u", "vel", "xi", "ze", "zor"};
    private static final String[] PREFIXES = {"Alpha", "Beta", "Gamma", "Delta", "Epsilon", "Kappa", "Sigma", "Tau", "Nova", "Proxima"};
    private static final String[] SUFFIXES = {"Prime", "Major", "Minor", "Centauri", "Ceti", "Draconis", "Eridani", "Secundus"};
    private static final String[] QUADRANTS = {"Alpha", "Beta", "Gamma", "Delta", "Epsilon", "Zeta", "Eta", "Theta", "Iota", "Kappa",
            "Lambda", "Mu", "Nu", "Xi", "Omicron", "Pi", "Rho", "Sigma", "Tau", "Upsilon", "Phi", "Chi", "Psi", "Omega"};
    private static final String[] NUMERALS = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII"};
    /** Blue-white to red, the cooler colours the more common. */
    private static final int[] STAR_COLORS = {0x9BB0FF, 0xCAD7FF, 0xF8F7FF, 0xFFF4EA, 0xFFF4EA, 0xFFD2A1, 0xFFD2A1, 0xFFCC6F, 0xFFCC6F, 0xFFCC6F};

    public Galaxy generateGalaxy(String name, int id, long seed) {
        Random random = new Random(seed);
        int cells = GarneVexConfig.STARMAP_QUADRANT_COUNT.get();
        int minStars = GarneVexConfig.STARMAP_MIN_STARS.get();
        int maxStars = Math.max(minStars, GarneVexConfig.STARMAP_MAX_STARS.get());
        int minPlanets = GarneVexConfig.STARMAP_MIN_PLANETS.get();
        int maxPlanets = Math.max(minPlanets, GarneVexConfig.STARMAP_MAX_PLANETS.get());
        int starCount = minStars + random.nextInt(maxStars - minStars + 1);

        // Star positions by grid cell, in cell order, so quadrant ids follow the grid
        Map<Integer, List<float[]>> byCell = new TreeMap<>();
        for (int i = 0; i < starCount; i++) {
            float[] pos = position(random);
            int cx = cell(pos[0], -1, 2, cells);
            int cy = cell(pos[1], -HALF_HEIGHT, 2 * HALF_HEIGHT, cells);
            int cz = cell(pos[2], -1, 2, cells);
            byCell.computeIfAbsent((cy * cells + cz) * cells + cx, k -> new ArrayList<>()).add(pos);
        }

        Galaxy galaxy = new Galaxy(name, id, seed);
        Set<String> names = new HashSet<>();
        int quadrantId = 0;
        // Only cells holding stars become quadrants, numbered 0, 1, 2... in grid order
        for (Map.Entry<Integer, List<float[]>> entry : byCell.entrySet()) {
            int index = entry.getKey();
            float size = 2F / cells;
            Quadrant quadrant = new Quadrant(quadrantName(quadrantId), quadrantId,
                    -1 + (index % cells) * size, -HALF_HEIGHT + (index / (cells * cells)) * 2 * HALF_HEIGHT / cells,
                    -1 + ((index / cells) % cells) * size, size);
            galaxy.addQuadrant(quadrant);
            quadrantId++;

            int starId = 0;
            for (float[] pos : entry.getValue()) {
                float starSize = 0.6F + random.nextFloat() * 1.4F;
                Star star = new Star(starName(random, names), starId++, pos[0], pos[1], pos[2], starSize,
                        STAR_COLORS[random.nextInt(STAR_COLORS.length)]);
                quadrant.addStar(star);
                int planets = minPlanets + random.nextInt(maxPlanets - minPlanets + 1);
                for (int p = 0; p < planets; p++) {
                    Planet planet = new Planet(star.getSpaceBodyName() + " " + NUMERALS[p], p);
                    planet.setSize(0.5F + random.nextFloat() * 2F);
                    // Orbits grow outwards with the index and stay within 0..1
                    planet.setOrbit((p + 0.5F + random.nextFloat() * 0.5F) / (planets + 1));
                    planet.setType((byte) random.nextInt(4));
                    planet.setBuildingSpaces(2 + random.nextInt(4));
                    planet.setFleetSpaces(2 + random.nextInt(5));
                    planet.setSeed(random.nextInt());
                    star.addPlanet(planet);
                }
            }
        }
        return galaxy;
    }

    /** A point on one of the spiral arms; denser towards the centre, thinner towards the rim. */
    private static float[] position(Random random) {
        double r = Math.min(1, Math.abs(random.nextGaussian()) * 0.45);
        double angle = random.nextInt(ARMS) * (Math.PI * 2 / ARMS) + r * 4 + random.nextGaussian() * 0.3;
        double y = random.nextGaussian() * HALF_HEIGHT * 0.4 * (1.2 - r);
        return new float[]{(float) (Math.cos(angle) * r), (float) Math.max(-HALF_HEIGHT, Math.min(HALF_HEIGHT, y)), (float) (Math.sin(angle) * r)};
    }

    private static int cell(float value, float min, float span, int cells) {
        return Math.max(0, Math.min(cells - 1, (int) ((value - min) / span * cells)));
    }

    private static String quadrantName(int id) {
        return QUADRANTS[id % QUADRANTS.length] + (id >= QUADRANTS.length ? " " + (id / QUADRANTS.length + 1) : "") + " Quadrant";
    }

    /** Two or three syllables, with a prefix and a suffix by the config chances; names repeat rarely. */
    private static String starName(Random random, Set<String> used) {
        String name = "";
        for (int attempt = 0; attempt < 8; attempt++) {
            StringBuilder core = new StringBuilder();
            int syllables = 2 + random.nextInt(2);
            for (int i = 0; i < syllables; i++) {
                core.append(SYLLABLES[random.nextInt(SYLLABLES.length)]);
            }
            name = Character.toUpperCase(core.charAt(0)) + core.substring(1);
            if (random.nextDouble() < GarneVexConfig.STARMAP_NAME_PREFIX_CHANCE.get()) {
                name = PREFIXES[random.nextInt(PREFIXES.length)] + " " + name;
            }
            if (random.nextDouble() < GarneVexConfig.STARMAP_NAME_SUFFIX_CHANCE.get()) {
                name = name + " " + SUFFIXES[random.nextInt(SUFFIXES.length)];
            }
            if (used.add(name)) {
                break;
            }
        }
        return name;
    }
}
