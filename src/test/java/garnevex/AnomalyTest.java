/*
 * Places a gravitational anomaly block near the shared player, takes its block entity, and watches
 * over server ticks how it treats an entity beside it. The first test sets the mass through the
 * anomaly command and reads it back both from the block entity and from the info message; the
 * second feeds the anomaly a zombie and checks the mass it gains. Each test sets the block back to
 * air at the end.
 */
package garnevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garnevex.common.tile.TileGravitationalAnomaly;
import garnevex.registry.BlockRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** A placed anomaly: its block entity, the anomaly commands, and its pull on a nearby entity. */
class AnomalyTest {
    @Test
    void aPlacedAnomalyAnswersItsCommandsAndPullsAnItem() {
        ServerLevel level = TestGame.GAME.server().overworld();
        BlockPos pos = TestGame.player().blockPosition().offset(6, 4, 0);
        level.setBlock(pos, BlockRegistry.BLOCK_GRAVITATIONAL_ANOMALY.get().defaultBlockState(), 3);
        // The cast expects the placed block to create a TileGravitationalAnomaly at the same
        // position.
        TileGravitationalAnomaly anomaly = (TileGravitationalAnomaly) level.getBlockEntity(pos);
        TestGame.run("garnevex anomaly mass 5000");
        assertEquals(5000, anomaly.getMass());
        TestGame.run("garnevex anomaly info");
        // The last chat message is passed as the failure text, so a mismatch shows what info
        // actually printed.
        assertTrue(TestGame.lastMessage().contains("Mass: 5000"), TestGame.lastMessage());

        // The item starts 4 blocks from the anomaly with gravity off, so any drop in distance
        // comes from the pull and not from falling.
        ItemEntity item = new ItemEntity(level, pos.getX() + 4.5, pos.getY() + 0.5, pos.getZ() + 0.5, new ItemStack(Items.DIAMOND));
        item.setNoGravity(true);
        level.addFreshEntity(item);
        double before = item.position().distanceTo(pos.getCenter());
        for (int i = 0; i < 40; i++) TestGame.GAME.server().tickServer();
        // Either being consumed or ending closer than it started passes.
        assertTrue(item.isRemoved() || item.position().distanceTo(pos.getCenter()) < before, item.position() + " vs " + pos + " before " + before);
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    @Test
    void aZombieConsumedByAnAnomalyAddsItsHealthOnce() {
        ServerLevel level = TestGame.GAME.server().overworld();
        BlockPos pos = TestGame.player().blockPosition().offset(-40, 40, 0);
        level.setBlock(pos, BlockRegistry.BLOCK_GRAVITATIONAL_ANOMALY.get().defaultBlockState(), 3);
        TileGravitationalAnomaly anomaly = (TileGravitationalAnomaly) level.getBlockEntity(pos);
        // Mass is set here directly on the block entity rather than by command.
        anomaly.setMassAndSync(5000);
        Zombie zombie = new Zombie(EntityTypes.ZOMBIE, level);
        zombie.setNoAi(true);
        zombie.setNoGravity(true);
        // The zombie sits at the anomaly itself with AI and gravity off, and ticking stops as soon
        // as it is removed, so it is consumed once.
        zombie.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0F, 0F);
        level.addFreshEntity(zombie);
        for (int i = 0; i < 200 && !zombie.isRemoved(); i++) TestGame.GAME.server().tickServer();
        assertTrue(zombie.isRemoved());
        // The gain is the zombie's max health rounded up, e.g. 20 health gives 5020.
        assertEquals(5000 + (long) Math.ceil(zombie.getMaxHealth()), anomaly.getMass());
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }
}
