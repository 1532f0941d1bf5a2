package garnevex.core.utils;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public final class UtilsWorld {
    private UtilsWorld() {
    }

    /**
     * The block the player looks at within reach, looking through fluids; null when the look ray
     * hits no block.
     */
    @Nullable
    public static BlockPos getPosFromTraceNoFluid(Player player) {
        HitResult hit = player.pick(player.blockInteractionRange(), 1.0F, false);
        return hit instanceof BlockHitResult block && hit.getType() == HitResult.Type.BLOCK ? block.getBlockPos() : null;
    }
}
