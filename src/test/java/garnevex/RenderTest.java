package garnevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.ArrayList;
import java.util.List;

import garnevex.client.render.item.ChargeItemProperty;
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
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The client's renderers, item properties and particle providers, as the client start registers them. */
class RenderTest {
    private static final Minecraft MC = Minecraft.getInstance();

    @SuppressWarnings({"unchecked", "rawtypes"})
    static SubmitNodeCollector draw(BlockEntity tile) {
        BlockEntityRenderer renderer = MC.gameRenderer.blockEntityRenderers().get(tile.getType());
        assertNotNull(renderer, "no renderer for " + tile.getType());
        BlockEntityRenderState state = renderer.createRenderState();
        renderer.extractRenderState(tile, state, 0f, Vec3.ZERO);
        SubmitNodeCollector collector = new SubmitNodeCollector();
        renderer.submit(state, new PoseStack(), collector, new CameraRenderState());
        return collector;
    }

    @Test
    void theHoloSignDrawsOneGlyphPerLetterOfItsText() {
        var level = TestGame.player().level();
        BlockPos pos = new BlockPos(1300, 80, 0);
        level.setBlockAndUpdate(pos, BlockRegistry.BLOCK_HOLO_SIGN.get().defaultBlockState());
        try {
            TileHoloSign sign = (TileHoloSign) level.getBlockEntity(pos);
            sign.holoSignTextProp.set("HELLO");
            int five = draw(sign).buffers().vertexCount();
            sign.holoSignTextProp.set("HELLOWORLD");
            assertEquals(5 * 4, draw(sign).buffers().vertexCount() - five);
        } finally {
            level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
        }
    }

    @Test
    void theChargePropertyReadsABatterysStoredEnergy() {
        List<ItemStack> stacks = new ArrayList<>();
        ItemRegistry.ITEM_BATTERIES.get(ItemBattery.BatteryType.REGULAR).get().fillCreativeTab(stacks);
        ChargeItemProperty charge = new ChargeItemProperty();
        List<Float> values = stacks.stream().map(s -> charge.get(s, null, null, 0)).sorted().toList();
        assertEquals(List.of(0f, 5f), List.of(values.get(0), values.get(values.size() - 1)));
    }

    @Test
    void eachParticleTypeHasAProviderThatCreatesIt() {
        for (ParticleOptions options : List.<ParticleOptions>of(ParticleRegistry.PARTICLE_GRAVITATIONAL_ANOMALY.get(),
                ParticleRegistry.PARTICLE_STABILIZER_BEAM.get()))
            assertNotNull(MC.particleEngine.createParticle(options, 0, 80, 0, 0, 0, 0), options.getType().toString());
    }
}
