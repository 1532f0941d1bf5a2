package garnevex.client.render.model;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ResolvableModel;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterBlockStateModels;
import net.neoforged.neoforge.client.model.DynamicBlockStateModel;
import net.neoforged.neoforge.client.model.block.CustomUnbakedBlockStateModel;
import net.neoforged.neoforge.client.model.quad.MutableQuad;

import org.joml.Vector3f;

/**
 * Connected-texture block model.
 *
 * <p>Each listed face is split into four quarters. Every quarter gets an overlay piece chosen from
 * whether the neighbours to its side, above or below it, and diagonally from it are the same block.
 * The connected faces are removed from the wrapped base model and replaced by the overlay.
 *
 * <p>The connections are read from the world, so {@link #createGeometryKey} keys the cache on the
 * neighbour bitmask.
 */
public class CtmModel implements DynamicBlockStateModel {

    /**
     * The texture-space axes of each block face: {@code [0]} horizontal, {@code [1]} vertical.
     * Read from a unit quad built for that face.
     */
    private static final Map<Direction, Vec3i[]> AXES = new EnumMap<>(Direction.class);

    static {
        // A quad built for each face with sprite coords (0,0)-(1,1) gives that face's texture
        // axes. Vertex 0 is the origin, vertex 3 lies one step right, and vertex 1 one step down.
        // Rounding turns them into unit block offsets.
        for (Direction direction : Direction.values()) {
            MutableQuad face = new MutableQuad();
            face.setCubeFaceFromSpriteCoords(direction, 0, 0, 1, 1, 0);
            Vector3f origin = face.copyPosition(0);
            Vector3f down = face.copyPosition(1);
            Vector3f right = face.copyPosition(3);
            AXES.put(direction, new Vec3i[] {
                round(right.sub(origin)),
                round(down.sub(origin))
            });
        }
    }

    private static Vec3i round(Vector3f vector) {
        return new Vec3i(Math.round(vector.x), Math.round(vector.y), Math.round(vector.z));
    }

    private final BlockStateModel base;
    private final List<Direction> faces;

    /** Only connect to neighbours with the same {@code facing} value. */
    private final boolean sameFacing;

    /** Whether the overlay quads are culled together with their face. */
    private final boolean culled;

    /** Overlay quads per face, indexed by quarter and piece. */
    private final Map<Direction, BakedQuad[][]> quads = new EnumMap<>(Direction.class);

    private CtmModel(BlockStateModel base, List<Direction> faces, boolean sameFacing, float depth, Material.Baked[] sprites) {
        this.base = base;
        // A face listed twice is one face: at most six faces keep the 12 bits each within 128.
        this.faces = List.copyOf(new java.util.LinkedHashSet<>(faces));
        this.sameFacing = sameFacing;

        // An overlay lying on the block surface is culled like the face it covers.
        culled = depth <= 0;

        for (Direction face : faces) {
            // The array is 4 quarters by 5 pieces. Piece index 0 uses the base sprite, and 1 to 4
            // use the tile sprites in their listed order.
            BakedQuad[][] blends = new BakedQuad[4][5];

            for (int quadrant = 0; quadrant < 4; quadrant++) {
                // Bit 0 of the quarter index picks the left or right half in U, and bit 1 picks
                // the half in V. V is flipped, so quarters 0 and 1 take minV = 0.5.
                float minU = (quadrant & 1) * 0.5f;
                float minV = (1 - (quadrant >> 1)) * 0.5f;

                for (int variant = 0; variant < 5; variant++) {
                    MutableQuad quad = new MutableQuad();
                    quad.setCubeFaceFromSpriteCoords(face, minU, minV, minU + 0.5f, minV + 0.5f, depth);
                    quad.setSprite(sprites[variant]);

                    float u = minU + 0.5f;
                    float v = minV + 0.5f;
                    // The UVs are written in sprite space with V inverted, so each quarter samples
                    // the matching quarter of its sprite.
                    quad.setUvFromSprite(0, minU, 1 - v);
                    quad.setUvFromSprite(1, minU, 1 - minV);
                    quad.setUvFromSprite(2, u, 1 - minV);
                    quad.setUvFromSprite(3, u, 1 - v);

                    quad.setShade(true);
                    blends[quadrant][variant] = quad.toBakedQuad();
                }
            }
            quads.put(face, blends);
        }
    }

    private boolean connects(BlockAndTintGetter level, BlockPos pos, BlockState state, Vec3i step) {
        BlockState neighbour = level.getBlockState(pos.offset(step));

        // Only the same block connects. Different states of that block connect unless sameFacing
        // is set.
        if (neighbour.getBlock() != state.getBlock()) {
            return false;
        }

        if (sameFacing) {
            for (Property<?> property : state.getProperties()) {
                // Only the property named "facing" is compared. A block that has no such property
                // connects as if sameFacing were off.
                if (property.getName().equals("facing")) {
                    return neighbour.hasProperty(property)
                        && neighbour.getValue(property).equals(state.getValue(property));
                }
            }
        }

        return true;
    }

    /**
     * Three connection bits (side, vertical, diagonal) for each quarter of each listed face.
     */
    private long[] connections(BlockAndTintGetter level, BlockPos pos, BlockState state) {
        // Two longs hold 128 bits. At 12 bits per face (4 quarters × 3 bits), six faces use 72
        // bits, so every face fits.
        long[] bits = new long[2];
        int bit = 0;

        for (Direction direction : faces) {
            Vec3i[] axes = AXES.get(direction);

            for (int quadrant = 0; quadrant < 4; quadrant++) {
                // Quarters with bit 0 clear look along the negative horizontal axis, and those
                // with bit 1 clear look along the positive (downward) vertical axis. This matches
                // the UV halves picked in the constructor.
                Vec3i horizontal = (quadrant & 1) == 0 ? axes[0].multiply(-1) : axes[0];
                Vec3i vertical = ((quadrant >> 1) == 0 ? axes[1] : axes[1].multiply(-1));

                if (connects(level, pos, state, horizontal)) {
                    set(bits, bit);
                }
                if (connects(level, pos, state, vertical)) {
                    set(bits, bit + 1);
                }
                // The diagonal neighbour is the sum of the horizontal and vertical offsets.
                if (connects(level, pos, state, horizontal.offset(vertical))) {
                    set(bits, bit + 2);
                }
                // The order of these bits must match the way collectParts reads them back: face
                // order from faces, then quarters 0 to 3, then side, vertical and diagonal.
                bit += 3;
            }
        }

        return bits;
    }

    private static void set(long[] bits, int index) {
        // index >> 6 picks the long and index & 63 picks the bit inside it. For example, bit 70 is
        // bit 6 of bits[1].
        bits[index >> 6] |= 1L << (index & 63);
    }

    private static boolean get(long[] bits, int index) {
        return ((bits[index >> 6] >> (index & 63)) & 1L) != 0;
    }

    /**
     * The piece a quarter shows: 0 when unconnected, 1 when connected on both axes and
     * diagonally, 4 when connected on both axes but not diagonally, 3 when connected only to the
     * side, 2 when connected only vertically.
     */
    private static int piece(boolean horizontal, boolean vertical, boolean diagonal) {
        if (!horizontal && !vertical) {
            return 0;
        }
        if (horizontal && vertical) {
            return diagonal ? 1 : 4;
        }
        return horizontal ? 3 : 2;
    }

    private record GeometryKey(long lower, long upper, CtmModel model) {
    }

    @Override
    @Nullable
    public Object createGeometryKey(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random) {
        long[] bits = connections(level, pos, state);
        // The key holds the model as well as the bits, so two CTM models whose neighbours match do
        // not share a cache entry.
        return new GeometryKey(bits[0], bits[1], this);
    }

    /**
     * Emits the base model's parts with the listed faces removed, then one part holding the
     * overlay quads.
     */
    @Override
    public void collectParts(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random, List<BlockStateModelPart> parts) {
        List<BlockStateModelPart> baseParts = new ArrayList<>();
        base.collectParts(level, pos, state, random, baseParts);

        boolean useAo = true;

        for (BlockStateModelPart part : baseParts) {
            // A faces list with duplicates only removes the same directions twice. For every base
            // part, the listed faces are left out so that the overlay replaces them.
            parts.add(new CtmModel.Part(part, faces, null, part.useAmbientOcclusion(), part.particleMaterial()));
            // AO for the overlay part comes from the last base part. It stays true when the base
            // gives no parts.
            useAo = part.useAmbientOcclusion();
        }

        // The connections are worked out again here, not taken from the geometry key. Both calls
        // read the same neighbours, so they agree.
        long[] bits = connections(level, pos, state);
        Map<Direction, List<BakedQuad>> culledQuads = new EnumMap<>(Direction.class);
        List<BakedQuad> generalQuads = new ArrayList<>();

        int bit = 0;

        for (Direction direction : faces) {
            BakedQuad[][] blends = quads.get(direction);
            // Culled overlay quads are grouped under their face direction, so they disappear when
            // that face is hidden. Inset overlays are never culled.
            List<BakedQuad> output = culled ? culledQuads.computeIfAbsent(direction, d -> new ArrayList<>()) : generalQuads;

            for (int quadrant = 0; quadrant < 4; quadrant++) {
                boolean horizontal = get(bits, bit);
                boolean vertical = get(bits, bit + 1);
                boolean diagonal = get(bits, bit + 2);
                bit += 3;

                output.add(blends[quadrant][piece(horizontal, vertical, diagonal)]);
            }
        }

        // The generated part removes nothing and gets its particle from the base model.
        parts.add(new CtmModel.Part(null, List.of(), new Object[] { culledQuads, generalQuads }, useAo, base.particleMaterial()));
    }

    @Override
    public Material.Baked particleMaterial() {
        return base.particleMaterial();
    }

    @Override
    public int materialFlags() {
        return base.materialFlags();
    }

    /**
     * Either a wrapped part with some faces removed, or a part holding generated quads:
     * {@code generated[0]} the culled quads by direction, {@code generated[1]} the unculled quads.
     */
    private static final class Part implements BlockStateModelPart {

        @Nullable
        private final BlockStateModelPart wrapped;
        private final List<Direction> removed;
        @Nullable
        private final Object[] generated;
        private final boolean ao;
        private final Material.Baked particle;

        Part(@Nullable BlockStateModelPart wrapped, List<Direction> removed, @Nullable Object[] generated, boolean ao, Material.Baked particle) {
            this.wrapped = wrapped;
            this.removed = removed;
            this.generated = generated;
            this.ao = ao;
            this.particle = particle;
        }

        @Override
        public List<BakedQuad> getQuads(@Nullable Direction direction) {
            // Generated parts return unculled quads for a null direction and culled quads for a
            // direction, with an empty list if that direction has none.
            if (generated != null) {
                //noinspection unchecked
                return direction == null ? (List<BakedQuad>) generated[1] : ((Map<Direction, List<BakedQuad>>)generated[0]).getOrDefault(direction, List.of());
            }

            List<BakedQuad> quads = wrapped.getQuads(direction);

            // When nothing needs filtering, the wrapped list is returned as it is, which avoids a
            // copy.
            if (removed.isEmpty() || quads.isEmpty()) {
                return quads;
            }

            List<BakedQuad> kept = new ArrayList<>(quads.size());

            for (BakedQuad quad : quads) {
                if (!removed.contains(quad.direction())) {
                    kept.add(quad);
                }
            }

            return kept;
        }

        @Override
        public boolean useAmbientOcclusion() {
            return ao;
        }

        @Override
        public Material.Baked particleMaterial() {
            return particle;
        }

        @Override
        public int materialFlags() {
            if (wrapped != null) {
                return wrapped.materialFlags();
            }

            // A generated part's flags are the union of the flags on every overlay quad, culled
            // and unculled.
            int flags = 0;

            //noinspection unchecked
            for (BakedQuad quad : (List<BakedQuad>)generated[1]) {
                flags |= quad.materialInfo().flags();
            }
            //noinspection unchecked
            for (List<BakedQuad> quads : ((Map<Direction, List<BakedQuad>>)generated[0]).values()) {
                for (BakedQuad quad : quads) {
                    flags |= quad.materialInfo().flags();
                }
            }

            return flags;
        }
    }

    /**
     * @param model the wrapped base model
     * @param base the sprite for unconnected quarters
     * @param tiles the four sprites for the connected pieces
     * @param faces the faces that get the overlay
     * @param depth how far the overlay is inset from the block surface
     * @param sameFacing only connect to neighbours with the same {@code facing} value
     */
    public record Unbaked(BlockStateModel.Unbaked model, Identifier base, List<Identifier> tiles, List<Direction> faces, float depth, boolean sameFacing) implements CustomUnbakedBlockStateModel {

        public static final MapCodec<CtmModel.Unbaked> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            BlockStateModel.Unbaked.CODEC.fieldOf("model").forGetter(CtmModel.Unbaked::model),
            Identifier.CODEC.fieldOf("base").forGetter(CtmModel.Unbaked::base),
            Identifier.CODEC.listOf(4, 4).fieldOf("tiles").forGetter(CtmModel.Unbaked::tiles),
            Direction.CODEC.listOf().fieldOf("faces").forGetter(CtmModel.Unbaked::faces),
            Codec.FLOAT.optionalFieldOf("depth", 0f).forGetter(CtmModel.Unbaked::depth),
            Codec.BOOL.optionalFieldOf("same_facing", false).forGetter(CtmModel.Unbaked::sameFacing)
        ).apply(instance, CtmModel.Unbaked::new));

        @Override
        public MapCodec<? extends CustomUnbakedBlockStateModel> codec() {
            return MAP_CODEC;
        }

        @Override
        public BlockStateModel bake(ModelBaker baker) {
            Material.Baked[] sprites = new Material.Baked[5];
            // Slot 0 holds the unconnected base sprite and slots 1 to 4 hold the tiles, in the
            // order piece() indexes them.
            sprites[0] = baker.materials().get(new Material(base), () -> "garnevex:ctm " + base);

            for (int i = 0; i < 4; i++) {
                Identifier tile = tiles.get(i);
                sprites[i + 1] = baker.materials().get(new Material(tile), () -> "garnevex:ctm " + tile);
            }

            return new CtmModel(model.bake(baker), faces, sameFacing, depth, sprites);
        }

        @Override
        public void resolveDependencies(ResolvableModel.Resolver resolver) {
            // Only the wrapped model's dependencies are resolved here. The sprites are looked up
            // during bake.
            model.resolveDependencies(resolver);
        }
    }

    /** Registers the model type. */
    @EventBusSubscriber(modid = "garnevex", value = Dist.CLIENT)
    public static final class Registration {

        @SubscribeEvent
        public static void register(RegisterBlockStateModels event) {
            event.registerModel(Identifier.fromNamespaceAndPath("garnevex", "ctm"), Unbaked.MAP_CODEC);
        }

    }

}
