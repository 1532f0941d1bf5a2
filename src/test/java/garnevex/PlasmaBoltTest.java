/*
 * Checks what a plasma bolt does on hitting a mob or a block, according to the barrel module on
 * the phaser rifle that fires it. shooter sets the player up in a fixed pose with a charged rifle,
 * fire shoots once, zombie places a still target and wall builds or removes a stone wall six
 * blocks ahead. The ricochet test builds bolts directly, not through the rifle. cleanUp runs after
 * each test and removes the wall, the bolts and the zombies, and restores the player, because the
 * world and player are shared.
 */
package garnevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import garnevex.common.entity.PlasmaBolt;
import garnevex.common.item.weapon.WeaponModules;
import garnevex.registry.DataComponentRegistry;
import garnevex.registry.ItemRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Plasma bolts doing what their weapon's modules say when they hit a mob or a block. */
class PlasmaBoltTest {
    /**
     * The tests run at x 960 and y 100, far from the other test classes' blocks and high above the
     * ground.
     */
    private static final int X = 960, Y = 100;
    private static final ServerLevel LEVEL = TestGame.GAME.server().overworld();

    /** The player in survival at (X, Y, 0) facing +x, holding a charged phaser rifle with the named barrel module. */
    private static ServerPlayer shooter(String barrel) {
        ServerPlayer p = TestGame.player();
        // Any earlier use is stopped so the next right-click starts a new shot.
        p.stopUsingItem();
        p.setGameMode(GameType.SURVIVAL);
        // Flying keeps the player from falling out of position at y 100.
        p.getAbilities().flying = true;
        p.getInventory().clearContent();
        // A yaw of -90 faces +x, so shots go straight at the wall and targets at X + 6.
        p.snapTo(X + 0.5, Y, 0.5, -90F, 0F);
        p.setDeltaMovement(Vec3.ZERO);
        ItemStack gun = new ItemStack(ItemRegistry.ITEM_PHASER_RIFLE.get());
        // 10000 energy is enough charge for the shots a test fires.
        gun.set(DataComponentRegistry.ENERGY.get(), 10000);
        if (barrel != null) {
            // The module list leaves slot 0 empty and puts the barrel in slot 1; with a null
            // barrel the rifle stays plain.
            WeaponModules.set(gun, List.of(ItemStack.EMPTY, new ItemStack(ItemRegistry.ITEM_WEAPON_MODULE_BARRELS.get(barrel).get())));
        }
        p.setItemInHand(InteractionHand.MAIN_HAND, gun);
        // The cooldown is cleared so back-to-back shots in one test all fire.
        p.getCooldowns().removeCooldown(p.getCooldowns().getCooldownGroup(gun));
        return p;
    }

    /** Right-click and hold for 5 ticks (one rifle shot), then let go. */
    private static void fire(ServerPlayer p) {
        p.gameMode.useItem(p, LEVEL, p.getMainHandItem(), InteractionHand.MAIN_HAND);
        tick(5);
        p.stopUsingItem();
    }

    private static void tick(int n) {
        for (int i = 0; i < n; i++) TestGame.GAME.server().tickServer();
    }

    private static Zombie zombie(double x, double z) {
        Zombie zombie = new Zombie(EntityTypes.ZOMBIE, LEVEL);
        // No AI and no gravity keep the zombie exactly where it was placed.
        zombie.setNoAi(true);
        zombie.setNoGravity(true);
        // Armor is set to 0 so damage and healing are measured without armor reducing them.
        zombie.getAttribute(Attributes.ARMOR).setBaseValue(0);
        zombie.snapTo(x, Y, z, 0F, 0F);
        LEVEL.addFreshEntity(zombie);
        return zombie;
    }

    /** A stone wall in the plane x = X + 6 (its blocks at X + 6), three high, z from -2 to 8. */
    private static void wall(boolean stone) {
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(X + 6, Y, -2), new BlockPos(X + 6, Y + 2, 8))) {
            LEVEL.setBlock(pos, (stone ? Blocks.STONE : Blocks.AIR).defaultBlockState(), 3);
        }
    }

    @AfterEach
    void cleanUp() {
        wall(false);
        // The box reaches well past the wall on every side to catch bolts that bounced or flew on.
        AABB area = new AABB(X - 10, Y - 20, -40, X + 60, Y + 20, 40);
        LEVEL.getEntitiesOfClass(PlasmaBolt.class, area).forEach(PlasmaBolt::discard);
        LEVEL.getEntitiesOfClass(Zombie.class, area).forEach(Zombie::discard);
        ServerPlayer p = TestGame.player();
        p.stopUsingItem();
        p.getInventory().clearContent();
        // Fire and health are reset in case a shot or blast hit the player.
        p.clearFire();
        p.setHealth(p.getMaxHealth());
    }

    @Test
    void aFireModuleSetsTheHitMobOnFireAndAPlainBoltDoesNot() {
        for (String barrel : new String[] {null, "fire"}) {
            ServerPlayer p = shooter(barrel);
            // The zombie stands in the line of fire at z 0.5, in front of where the wall would be.
            Zombie z = zombie(X + 6.5, 0.5);
            fire(p);
            assertTrue(z.getHealth() < z.getMaxHealth(), "hit, health " + z.getHealth());
            // 5 s = 100 ticks, a few of them already burnt down
            if (barrel == null) assertFalse(z.isOnFire(), "a plain bolt sets no fire");
            else assertTrue(z.getRemainingFireTicks() > 80 && z.getRemainingFireTicks() <= 100, "fire " + z.getRemainingFireTicks());
            z.discard();
        }
    }

    @Test
    void aHealModuleHealsTheHitMobInsteadOfHurtingIt() {
        ServerPlayer p = shooter("heal");
        Zombie z = zombie(X + 6.5, 0.5);
        // Health starts at 10 so healing can be seen: 10 plus 3.5 gives 13.5.
        z.setHealth(10F);
        fire(p);
        // heal = base rifle damage 7 x 0.5; the module's damage x0 leaves nothing to hurt with
        assertEquals(13.5F, z.getHealth(), 0.01F);
    }

    @Test
    void anExplosionModuleHurtsMobsAroundTheHitBlockWithoutBreakingIt() {
        wall(true);
        for (String barrel : new String[] {null, "explosion"}) {
            ServerPlayer p = shooter(barrel);
            // The zombie stands 3 blocks to the side of the line of fire and 1.5 blocks short of
            // the wall, so only a blast can hurt it.
            Zombie aside = zombie(X + 4.5, 3.5);
            fire(p);
            // Three more ticks let the bolt reach the wall and go off.
            tick(3);
            if (barrel == null) assertEquals(aside.getMaxHealth(), aside.getHealth(), "no blast without the module");
            else assertTrue(aside.getHealth() < aside.getMaxHealth(), "blast, health " + aside.getHealth());
            aside.discard();
        }
        // A block the bolt struck must still be stone after the explosion module's blast.
        assertEquals(Blocks.STONE, LEVEL.getBlockState(new BlockPos(X + 6, Y + 1, 0)).getBlock(), "bolt blasts break no blocks");
    }

    @Test
    void aRicochetBouncesOffABlockOnceAndAPlainBoltEndsOnIt() {
        wall(true);
        ServerPlayer p = shooter(null);
        PlasmaBolt[] bolts = new PlasmaBolt[2];
        for (int ricochets = 0; ricochets < 2; ricochets++) {
            // as ItemEnergyWeapon.spawnShot builds a bolt: owner, damage, range, knockback, colour, size, then effects
            PlasmaBolt bolt = new PlasmaBolt(LEVEL, p, 7F, 32F, 0F, PlasmaBolt.DEFAULT_COLOR, 1F);
            // The last argument is the number of ricochets: 0 for the first bolt and 1 for the
            // second.
            bolt.setEffects(0, 0F, 0F, ricochets);
            // The second bolt starts one block further along z, so the two fly side by side.
            bolt.setPos(X + 2.5, Y + 1.5, 0.5 + ricochets);
            // Direction (1, 0, 1) at speed 1 moves about 0.707 blocks per tick along x, so the
            // bolts cover the 3.5 blocks to the wall in about 5 ticks, well within the 10 ticks
            // run below.
            bolt.shoot(1, 0, 1, 1F, 0F);
            LEVEL.addFreshEntity(bolt);
            bolts[ricochets] = bolt;
        }
        tick(10);
        assertTrue(bolts[0].isRemoved(), "a bolt without ricochets ends on the block");
        PlasmaBolt bounced = bolts[1];
        assertFalse(bounced.isRemoved(), "a ricochet keeps the bolt flying");
        // mirrored off the wall's -x face: x motion reversed, z kept
        assertTrue(bounced.getDeltaMovement().x < 0 && bounced.getDeltaMovement().z > 0, "motion " + bounced.getDeltaMovement());
        // After the bounce the bolt must be back on the near side of the wall at X + 6.
        assertTrue(bounced.getX() < X + 6, "back in front of the wall at " + bounced.getX());
    }
}
