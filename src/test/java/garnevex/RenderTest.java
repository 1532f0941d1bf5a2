/*
 * Checks the client's renderers, item properties, particle providers and a connected-texture model
 * by calling them directly instead of drawing a whole frame. draw runs a block entity's registered
 * renderer through createRenderState, extractRenderState and submit into a new
 * SubmitNodeCollector, and vertices sums the vertices recorded under one render type name, so
 * tests count drawn quads at four vertices each. Tests that place blocks do so at fixed far
 * positions and clear them in finally, keeping the shared world as it was.
 */
package garnevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.ArrayList;
import java.util.List;

import garnevex.client.render.item.ChargeItemProperty;
import garnevex.client.render.item.HasModuleProperty;
import garnevex.client.render.model.CtmModel;
import garnevex.client.render.tile.utils.HoloMarkdown;
import garnevex.common.entity.PlasmaBolt;
import garnevex.common.item.weapon.WeaponModuleSlot;
import garnevex.common.item.weapon.WeaponModules;
import garnevex.common.tile.TileFusionReactorController;
import garnevex.common.tile.TileGravitationalStabilizer;
import garnevex.registry.EntityRegistry;
import garnevex.common.item.tools.electric.ItemBattery;
import garnevex.common.tile.TileHoloSign;
import garnevex.registry.BlockRegistry;
import garnevex.registry.ItemRegistry;
import garnevex.registry.ParticleRegistry;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.block.dispatch.Variant;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The client's renderers, item properties and particle providers, as the client start registers them. */
class RenderTest {
    private static final Minecraft MC = Minecraft.getInstance();

    /**
     * Raw types let any block entity go to the renderer looked up for its type; extraction uses
     * partial tick 0 and a camera at the origin.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static SubmitNodeCollector draw(BlockEntity tile) {
        BlockEntityRenderer renderer = MC.gameRenderer.blockEntityRenderers().get(tile.getType());
        // Fails with the block entity type in the message when no renderer is registered for it.
        assertNotNull(renderer, "no renderer for " + tile.getType());
        BlockEntityRenderState state = renderer.createRenderState();
        renderer.extractRenderState(tile, state, 0f, Vec3.ZERO);
        SubmitNodeCollector collector = new SubmitNodeCollector();
        renderer.submit(state, new PoseStack(), collector, new CameraRenderState());
        return collector;
    }

    /**
     * Render types are matched by name across all collected buffers; a name with no buffer sums to
     * 0.
     */
    static int vertices(SubmitNodeCollector collector, String renderType) {
        return collector.buffers().buffers().entrySet().stream().filter(e -> e.getKey().name().equals(renderType))
                .mapToInt(e -> e.getValue().vertices().size()).sum();
    }

    @Test
    void theHoloSignDrawsOneGlyphPerLetterOfItsText() {
        var level = TestGame.player().level();
        BlockPos pos = new BlockPos(1300, 80, 0);
        level.setBlockAndUpdate(pos, BlockRegistry.BLOCK_HOLO_SIGN.get().defaultBlockState());
        try {
            TileHoloSign sign = (TileHoloSign) level.getBlockEntity(pos);
            sign.holoSignTextProp.set("HELLO");
            // "HELLO" has five letters, and each glyph is one quad: 5 × 4 = 20 vertices.
            assertEquals(5 * 4, vertices(draw(sign), "text"));
            sign.holoSignTextProp.set("HELLO\nWORLD");
            // "HELLO\nWORLD" has ten letters; the newline draws no glyph, so 10 × 4 = 40.
            assertEquals(10 * 4, vertices(draw(sign), "text"));
            // a format code carried over from run to run is prepended once a run
            assertEquals("§lA §lB§l §lC§l §lD", HoloMarkdown.parse("&lA *B* *C* *D*").get(0).text().getString());
        } finally {
            level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
        }
    }

    @Test
    void theChargePropertyReadsABatterysStoredEnergy() {
        List<ItemStack> stacks = new ArrayList<>();
        // fillCreativeTab adds the regular battery's stacks; after sorting their charge values,
        // the lowest must be 0 and the highest 5.
        ItemRegistry.ITEM_BATTERIES.get(ItemBattery.BatteryType.REGULAR).get().fillCreativeTab(stacks);
        ChargeItemProperty charge = new ChargeItemProperty();
        List<Float> values = stacks.stream().map(s -> charge.get(s, null, null, 0)).sorted().toList();
        assertEquals(List.of(0f, 5f), List.of(values.get(0), values.get(values.size() - 1)));
    }

    @Test
    void eachParticleTypeHasAProviderThatCreatesIt() {
        // Each particle is created at (0, 80, 0) with zero speed; null means no provider, and the
        // message names the particle type.
        for (ParticleOptions options : List.<ParticleOptions>of(ParticleRegistry.PARTICLE_GRAVITATIONAL_ANOMALY.get(),
                ParticleRegistry.PARTICLE_STABILIZER_BEAM.get(), ParticleRegistry.PARTICLE_SHOCKWAVE.get()))
            assertNotNull(MC.particleEngine.createParticle(options, 0, 80, 0, 0, 0, 0), options.getType().toString());
    }

    @Test
    void theStabilizerBeamReachesItsTargetAndTheFusionMonitorShowsItsState() {
        var level = TestGame.player().level();
        BlockPos pos = new BlockPos(1300, 80, 10);
        level.setBlockAndUpdate(pos, BlockRegistry.BLOCK_GRAVITATIONAL_STABILIZER.get().defaultBlockState());
        try {
            TileGravitationalStabilizer stabilizer = (TileGravitationalStabilizer) level.getBlockEntity(pos);
            // With the hit set to Long.MIN_VALUE, no hologram vertices may be drawn.
            stabilizer.hitProp.set(Long.MIN_VALUE);
            assertEquals(0, vertices(draw(stabilizer), "garnevex_hologram"));
            // The hit is put nine blocks out along the beam direction, stored as a packed block
            // position.
            stabilizer.hitProp.set(pos.relative(stabilizer.getBeamDirection(), 9).asLong());
            // 9 blocks out in 2-block segments: 5 segments of two crossed quads
            assertEquals(5 * 2 * 4, vertices(draw(stabilizer), "garnevex_hologram"));
            // The controller replaces the stabilizer at the same position, and the finally block
            // still clears it.
            level.setBlockAndUpdate(pos, BlockRegistry.BLOCK_FUSION_REACTOR_CONTROLLER.get().defaultBlockState());
            TileFusionReactorController controller = (TileFusionReactorController) level.getBlockEntity(pos);
            String key = "gui.garnevex.fusion_reactor.info." + controller.getMonitorInfo().id();
            // Spaces draw no glyph, so the expected count is the translated monitor text without
            // spaces times 4 vertices.
            assertEquals(net.minecraft.network.chat.Component.translatable(key).getString().replace(" ", "").length() * 4,
                    vertices(draw(controller), "text"));
        } finally {
            level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
        }
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void thePlasmaBoltIsDrawnAlongItsMotion() {
        PlasmaBolt bolt = new PlasmaBolt(EntityRegistry.PLASMA_BOLT.get(), MC.level);
        // Motion (0, 0, 2) points the bolt along +z.
        bolt.setDeltaMovement(0, 0, 2);
        EntityRenderer renderer = MC.gameRenderer.entityRenderers().get(EntityRegistry.PLASMA_BOLT.get());
        SubmitNodeCollector collector = new SubmitNodeCollector();
        renderer.submit(renderer.createRenderState(bolt, 0f), new PoseStack(), collector, new CameraRenderState());
        var vertices = collector.buffers().buffers().values().stream().flatMap(b -> b.vertices().stream()).toList();
        // Eight vertices are two quads.
        assertEquals(8, vertices.size());
        double spanZ = vertices.stream().mapToDouble(v -> v.z).max().orElseThrow() - vertices.stream().mapToDouble(v -> v.z).min().orElseThrow();
        double spanX = vertices.stream().mapToDouble(v -> v.x).max().orElseThrow() - vertices.stream().mapToDouble(v -> v.x).min().orElseThrow();
        // Expected z span: (6 × 2 + 10) × 0.05625 = 22 × 0.05625 = 1.2375, within 1e-4.
        assertEquals((6 * 2 + 10) * 0.05625, spanZ, 1e-4);
        assertTrue(spanX < spanZ / 2, "the bolt lies along z");
    }

    @Test
    void theModulePropertyReadsTheFittedModule() {
        ItemStack rifle = new ItemStack(ItemRegistry.ITEM_PHASER_RIFLE.get());
        Identifier barrel = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(ItemRegistry.ITEM_WEAPON_MODULE_BARRELS.get("damage").get());
        // The property is keyed to the damage barrel's registry id; a bare rifle must read false.
        HasModuleProperty property = new HasModuleProperty(barrel);
        assertFalse(property.get(rifle, null, null, 0, ItemDisplayContext.GUI));
        // The module list is read, its barrel slot set, and written back with set before the
        // property is read again.
        NonNullList<ItemStack> modules = WeaponModules.get(rifle);
        modules.set(WeaponModuleSlot.BARREL.ordinal(), new ItemStack(ItemRegistry.ITEM_WEAPON_MODULE_BARRELS.get("damage").get()));
        WeaponModules.set(rifle, modules);
        assertTrue(property.get(rifle, null, null, 0, ItemDisplayContext.GUI));
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("garnevex", path);
    }

    /** The sprites of the north overlay quads the model gives the block at pos. */
    private static List<Identifier> northPieces(BlockStateModel model, BlockPos pos) {
        // Parts are collected for the block state at pos in the client level, so the model sees
        // the real neighbours placed by the test.
        List<BlockStateModelPart> parts = new ArrayList<>();
        model.collectParts(MC.level, pos, MC.level.getBlockState(pos), RandomSource.create(), parts);
        // The last collected part is taken as the overlay; its north quads are mapped to the
        // texture id of each quad's sprite.
        return parts.get(parts.size() - 1).getQuads(Direction.NORTH).stream()
                .map(q -> q.materialInfo().material().material().texture()).toList();
    }

    @Test
    void theCtmModelPicksItsPiecesFromItsNeighbours() {
        // A stub baker: each material becomes a 1×1 sprite keeping its own texture id, so quad
        // sprites can be read back as identifiers, and bakeModel gives parts with no quads at all.
        ModelBaker baker = new ModelBaker() {
            public net.minecraft.client.resources.model.sprite.MaterialBaker materials() {
                return (material, name) -> new Material.Baked(material, new TextureAtlasSprite(material.texture(), 0, 1, 0, 1), 0);
            }

            public BlockStateModelPart bakeModel(Identifier model, int x, int y) {
                return new BlockStateModelPart() {
                    public List<BakedQuad> getQuads(Direction direction) { return List.of(); }
                    public boolean useAmbientOcclusion() { return true; }
                    public Material.Baked particleMaterial() { return null; }
                    public int materialFlags() { return 0; }
                };
            }
        };
        // Four tile textures; with neighbours on both sides the test expects the third.
        List<Identifier> tiles = List.of(id("t1"), id("t2"), id("t3"), id("t4"));
        // a face listed eleven times is still one face (the connection bits hold ten)
        BlockStateModel model = new CtmModel.Unbaked(new Variant(id("block/base"), 0, 0), id("base"), tiles,
                java.util.Collections.nCopies(11, Direction.NORTH), 0f, false).bake(baker);
        BlockPos pos = new BlockPos(1300, 90, 20);
        MC.level.setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        try {
            // Alone, the block shows four north quads, all with the base texture.
            assertEquals(java.util.Collections.nCopies(4, id("base")), northPieces(model, pos));
            MC.level.setBlockAndUpdate(pos.east(), Blocks.STONE.defaultBlockState());
            MC.level.setBlockAndUpdate(pos.west(), Blocks.STONE.defaultBlockState());
            // With stone east and west, all four north quads switch to t3.
            assertEquals(java.util.Collections.nCopies(4, id("t3")), northPieces(model, pos));
        } finally {
            for (BlockPos p : List.of(pos, pos.east(), pos.west())) MC.level.setBlockAndUpdate(p, Blocks.AIR.defaultBlockState());
        }
    }
}
