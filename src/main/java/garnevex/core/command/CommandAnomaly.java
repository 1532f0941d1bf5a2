/*
 * Finds the gravitational anomaly block entity nearest the player by scanning the loaded chunks in
 * a 9×9 square centred on the player's chunk. info prints that anomaly's position and figures,
 * formatted to two decimals. mass sets its mass, then reruns info, so the output shows the new
 * values.
 */
package garnevex.core.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.text.DecimalFormat;

import garnevex.common.tile.TileGravitationalAnomaly;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;

/** {@code /garnevex anomaly ...} – inspect and tweak the nearest anomaly. */
public class CommandAnomaly {

    /**
     * A 4-chunk radius reaches 64 blocks past the player's chunk, matching the failure text. The
     * actual reach depends on where in its chunk the player stands.
     */
    private static final int SEARCH_CHUNKS = 4;

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("garnevex")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("anomaly")
                        .then(Commands.literal("info").executes(CommandAnomaly::info))
                        .then(Commands.literal("mass")
                                .then(Commands.argument("amount", LongArgumentType.longArg(0))
                                        .executes(CommandAnomaly::mass)))));
    }

    private static TileGravitationalAnomaly nearest(ServerPlayer player) {
        ServerLevel world = player.level();
        BlockPos origin = player.blockPosition();
        // The shift by 4 gives the chunk coordinate and floors for negatives, e.g. block -1 lies
        // in chunk -1.
        int cx = origin.getX() >> 4;
        int cz = origin.getZ() >> 4;
        TileGravitationalAnomaly best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int dx = -SEARCH_CHUNKS; dx <= SEARCH_CHUNKS; dx++) {
            for (int dz = -SEARCH_CHUNKS; dz <= SEARCH_CHUNKS; dz++) {
                // Shifting back gives the chunk's minimum-corner block. The Y value does not
                // affect which chunk is looked up.
                BlockPos chunkPos = new BlockPos((cx + dx) << 4, origin.getY(), (cz + dz) << 4);
                // Unloaded chunks are skipped, so the search never loads or generates any.
                if (!world.isLoaded(chunkPos)) {
                    continue;
                }
                for (BlockEntity entry : world.getChunkAt(chunkPos).getBlockEntities().values()) {
                    if (entry instanceof TileGravitationalAnomaly anomaly) {
                        // Squared distance is enough for comparison. The strict < keeps the first
                        // anomaly found on a tie.
                        double distance = entry.getBlockPos().distSqr(origin);
                        if (distance < bestDistance) {
                            bestDistance = distance;
                            best = anomaly;
                        }
                    }
                }
            }
        }
        // null when no loaded chunk in range holds an anomaly.
        return best;
    }

    private static int info(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        TileGravitationalAnomaly anomaly = nearest(ctx.getSource().getPlayerOrException());
        if (anomaly == null) {
            ctx.getSource().sendFailure(Component.literal("No Gravitational Anomaly within 64 blocks"));
            return 0;
        }
        // "#.##" prints at most two decimals, e.g. 3.14159 as "3.14" and 2.0 as "2".
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        BlockPos pos = anomaly.getBlockPos();
        String info = "Anomaly at " + pos.getX() + " " + pos.getY() + " " + pos.getZ() + ": "
                + "Mass: " + anomaly.getMass()
                + ", Range: " + decimalFormat.format(anomaly.getMaxRange())
                + ", Brake Range: " + decimalFormat.format(anomaly.getBlockBreakRange())
                + ", Horizon: " + decimalFormat.format(anomaly.getEventHorizon())
                + ", Brake Lvl: " + decimalFormat.format(anomaly.getBreakStrength())
                + ", Suppression: " + decimalFormat.format(anomaly.getSuppression());
        ctx.getSource().sendSuccess(() -> Component.literal(info), false);
        return 1;
    }

    private static int mass(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        TileGravitationalAnomaly anomaly = nearest(ctx.getSource().getPlayerOrException());
        if (anomaly == null) {
            ctx.getSource().sendFailure(Component.literal("No Gravitational Anomaly within 64 blocks"));
            return 0;
        }
        // longArg(0) already rejects negative masses at parse time.
        anomaly.setMassAndSync(LongArgumentType.getLong(ctx, "amount"));
        // info scans for the nearest anomaly again and its return value becomes this command's
        // result.
        return info(ctx);
    }
}
