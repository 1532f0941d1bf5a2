/*
 * Draws the weapon held in slot 0 of the weapon station, floating above the block and turning
 * slowly about the vertical axis.
 */
package garnevex.client.render.tile;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import garnevex.client.render.MOBufferSource;
import garnevex.client.render.tile.utils.RendererStationBase;
import garnevex.common.tile.TileWeaponStation;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Renders the weapon station's contents — the weapon it holds — via the shared {@link RendererStationBase} chassis.
 */
public class RendererWeaponStation extends RendererStationBase<TileWeaponStation>
{

    public RendererWeaponStation(BlockEntityRendererProvider.Context context)
    {
        super(context);
    }

    @Override
    public void drawAdditional(PoseStack pose, MOBufferSource buffer, TileWeaponStation station, double x, double y, double z, float frame)
    {
        ItemStack weapon = station.getInventoryCap().getStackInSlot(0);
        // Nothing is drawn for an empty slot, and a missing level is skipped because its game time
        // drives the spin.
        if (weapon.isEmpty() || station.getLevel() == null) {
            return;
        }

        // The push and pop keep this draw's translate, scale and turn from reaching later draws.
        pose.pushPose();
        pose.translate(0.5, 1.2, 0.5);
        pose.scale(0.85F, 0.85F, 0.85F);
        // The angle advances one degree per tick, with the partial frame smoothing between ticks:
        // game time 725 at frame 0.5 gives 725 % 360 = 5, so 5.5 degrees.
        pose.mulPose(Axis.YP.rotationDegrees((station.getLevel().getGameTime() % 360 + frame) % 360));
        renderItem(weapon, ItemDisplayContext.GROUND, pose, 15728880, OverlayTexture.NO_OVERLAY, station);
        pose.popPose();
    }
}
