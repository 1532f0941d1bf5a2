/*
 * Drives energy weapons and two other items the way a player would, on the overworld of the shared
 * booted server. Each test resets the one player through holding and builds a stack with set
 * energy or modules. Most tests then spawn a still zombie six blocks ahead with target and call
 * fire, which starts item use and ticks the server. Assertions read energy, heat, cooldowns, bolt
 * entities and mob health afterwards. Tests share the world and the player, so most clean up the
 * bolts, blocks, mobs and game mode they changed.
 */
package garnevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import garnevex.common.entity.PlasmaBolt;
import garnevex.common.entity.RogueAndroidLoot;
import garnevex.common.inventory.InventoryWeaponStation;
import garnevex.common.item.tools.electric.ItemBattery;
import garnevex.common.item.tools.electric.ItemEnergyWeapon;
import garnevex.common.item.tools.electric.ItemPlasmaShotgun;
import garnevex.common.item.weapon.WeaponModules;
import garnevex.core.utils.UtilsNbt;
import garnevex.registry.BlockRegistry;
import garnevex.registry.DataComponentRegistry;
import garnevex.registry.ItemRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Energy weapons used as a player uses them: shots, energy, heat, reloads, modules, the weapon station; flash drive and equalizer. */
class WeaponTest {
    /**
     * The test spot. The player stands at (800.5, 100, 0.5), and every target, bolt search box and
     * placed block is offset from here.
     */
    private static final int X = 800, Y = 100;
    /**
     * The overworld of the single booted server, shared with every other test.
     */
    private static final ServerLevel LEVEL = TestGame.GAME.server().overworld();

    private static ServerLevel level() {
        return LEVEL;
    }

    /** The player in survival, hovering at (X, Y, 0) facing +x, holding {@code held} with nothing else. */
    private static ServerPlayer holding(ItemStack held) {
        ServerPlayer p = TestGame.player();
        // Ends any use left over from an earlier test, so the next useItem starts a fresh one.
        p.stopUsingItem();
        // Closes a menu such as the weapon station's, which would otherwise stay open into the
        // next test.
        if (p.containerMenu != null) p.closeContainer();
        p.setGameMode(GameType.SURVIVAL);
        p.getAbilities().flying = true;
        p.setShiftKeyDown(false);
        // Clears packs and other stacks an earlier test added, so inventory counts start at zero.
        p.getInventory().clearContent();
        // Yaw -90 faces +x, straight at the target and at the flash-drive block; pitch 0 keeps the
        // aim level.
        p.snapTo(X + 0.5, Y, 0.5, -90F, 0F);
        p.setDeltaMovement(Vec3.ZERO);
        p.setItemInHand(InteractionHand.MAIN_HAND, held);
        // Removes any cooldown an earlier shot left on this weapon's group, which would otherwise
        // block the first shot.
        p.getCooldowns().removeCooldown(p.getCooldowns().getCooldownGroup(held));
        return p;
    }

    /**
     * A phaser rifle holding the given energy. One shot costs 160 in these tests, so 100 cannot
     * fire and 1000 can.
     */
    private static ItemStack gun(int energy) {
        ItemStack gun = new ItemStack(ItemRegistry.ITEM_PHASER_RIFLE.get());
        gun.set(DataComponentRegistry.ENERGY.get(), energy);
        return gun;
    }

    /** Right-click and hold for {@code ticks} server ticks, then let go. */
    private static void fire(ServerPlayer p, int ticks) {
        // Starts the use as a right-click does; the weapon then acts on the following server ticks
        // while it stays in use.
        p.gameMode.useItem(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
        for (int i = 0; i < ticks; i++) TestGame.GAME.server().tickServer();
        p.stopUsingItem();
    }

    /**
     * Reads a stack with no energy component as 0.
     */
    private static int energy(ItemStack stack) {
        return stack.getOrDefault(DataComponentRegistry.ENERGY.get(), 0);
    }

    /**
     * A zombie 6 blocks ahead on the aim line. With no AI and no gravity it neither moves nor
     * falls mid-shot, and zero armour makes the health lost equal the raw damage asserted, such as
     * 3 from one phaser tick.
     */
    private static Zombie target() {
        Zombie z = new Zombie(EntityTypes.ZOMBIE, level());
        z.setNoAi(true);
        z.setNoGravity(true);
        z.getAttribute(Attributes.ARMOR).setBaseValue(0);
        z.snapTo(X + 6.5, Y, 0.5, 0F, 0F);
        level().addFreshEntity(z);
        return z;
    }

    private static List<PlasmaBolt> bolts() {
        // The box runs from just behind the player to 60 blocks ahead and 40 to either side, wide
        // enough for any shot fired from the test spot.
        return level().getEntitiesOfClass(PlasmaBolt.class, new AABB(X - 5, Y - 20, -40, X + 60, Y + 20, 40));
    }

    private static void clearBolts() {
        // Removes leftover bolts so later bolt counts and colour reads see only their own shot.
        bolts().forEach(PlasmaBolt::discard);
    }

    @Test
    void theRifleFiresABoltThatHurtsAMobAndCostsEnergy() {
        ServerPlayer p = holding(gun(1000));
        Zombie z = target();
        // Fire is held for five ticks, yet the expected drain is one shot's 160, so only one shot
        // may fire in that time.
        fire(p, 5);
        assertTrue(z.getHealth() < z.getMaxHealth(), "health " + z.getHealth());
        assertEquals(1000 - 160, energy(p.getMainHandItem()));
        z.discard();
    }

    @Test
    void thePhaserBeamHurtsTheMobItPointsAtAndCostsEnergy() {
        ItemStack phaser = new ItemStack(ItemRegistry.ITEM_PHASER.get());
        phaser.set(DataComponentRegistry.ENERGY.get(), 1000);
        ServerPlayer p = holding(phaser);
        Zombie z = target();
        fire(p, 1);
        // One tick of beam is expected to take exactly 3 health, with no armour to reduce it, and
        // 40 energy.
        assertEquals(z.getMaxHealth() - 3F, z.getHealth(), 0.01F);
        assertEquals(1000 - 40, energy(p.getMainHandItem()));
        assertTrue(bolts().isEmpty(), "a beam spawns no bolt");
        z.discard();
    }

    @Test
    void sneakUseRaisesThePhaserPowerAndSoItsCost() {
        ItemStack phaser = new ItemStack(ItemRegistry.ITEM_PHASER.get());
        phaser.set(DataComponentRegistry.ENERGY.get(), 1000);
        ServerPlayer p = holding(phaser);
        p.setShiftKeyDown(true);
        // A sneaking use switches power instead of starting to fire, so the item is not in use
        // afterwards. The next tick of fire then costs 80, double the 40 seen at base power.
        p.gameMode.useItem(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
        p.setShiftKeyDown(false);
        assertFalse(p.isUsingItem());
        fire(p, 1);
        assertEquals(1000 - 80, energy(p.getMainHandItem()));
    }

    @Test
    void withoutEnergyNothingFires() {
        // 100 energy is below the 160 a shot costs, so the test expects no hit, no drain and no
        // cooldown.
        ServerPlayer p = holding(gun(100));
        Zombie z = target();
        fire(p, 5);
        assertEquals(z.getMaxHealth(), z.getHealth());
        assertEquals(100, energy(p.getMainHandItem()));
        assertFalse(p.getCooldowns().isOnCooldown(p.getMainHandItem()));
        z.discard();
    }

    @Test
    void aCreativePlayerFiresWithoutEnergyOrHeat() {
        clearBolts();
        ServerPlayer p = holding(gun(0));
        p.setGameMode(GameType.CREATIVE);
        // Flying is set again after the mode change so the player keeps hovering at the test spot.
        p.getAbilities().flying = true;
        // With 0 energy, one tick is still expected to give one bolt and leave heat at 0, since
        // creative pays neither cost.
        fire(p, 1);
        assertEquals(1, bolts().size());
        assertEquals(0F, ((ItemEnergyWeapon) p.getMainHandItem().getItem()).getHeat(p.getMainHandItem()));
        clearBolts();
        p.setGameMode(GameType.SURVIVAL);
    }

    @Test
    void overheatingLocksTheWeaponAndPacksUntilItCools() {
        ItemStack gun = gun(160);
        ItemEnergyWeapon rifle = (ItemEnergyWeapon) gun.getItem();
        // Starting heat of 90 plus one shot is expected to pass the overheat point. The 160 energy
        // pays for exactly that one shot, which leaves 0.
        rifle.setHeat(gun, 90F);
        ServerPlayer p = holding(gun);
        // One pack is carried so the loop can check that it is not spent while the weapon is
        // locked.
        p.getInventory().add(new ItemStack(ItemRegistry.ITEM_ENERGY_PACK.get()));
        p.gameMode.useItem(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
        TestGame.GAME.server().tickServer();
        ItemStack held = p.getMainHandItem();
        assertTrue(rifle.isOverheated(held), "heat " + rifle.getHeat(held));
        assertEquals(0, energy(held));
        int ticks = 0;
        // Keeps use held and ticks for up to 300 ticks until the lock clears, checking on each
        // tick that the pack is untouched.
        while (rifle.isOverheated(p.getMainHandItem()) && ticks++ < 300) {
            assertEquals(1, p.getInventory().countItem(ItemRegistry.ITEM_ENERGY_PACK.get()), "no reload while locked");
            TestGame.GAME.server().tickServer();
        }
        assertFalse(rifle.isOverheated(p.getMainHandItem()));
        assertTrue(rifle.getHeat(p.getMainHandItem()) < 2F);
        // One more tick with use still held lets the cooled, empty weapon reload from the pack.
        TestGame.GAME.server().tickServer();
        p.stopUsingItem();
        assertEquals(0, p.getInventory().countItem(ItemRegistry.ITEM_ENERGY_PACK.get()), "reloads once cooled");
        clearBolts();
    }

    @Test
    void anEmptyWeaponReloadsFromOnePackInsteadOfFiring() {
        clearBolts();
        ServerPlayer p = holding(gun(0));
        // With 0 energy and two packs, one tick of fire spends a single pack for 32000 energy and
        // fires no bolt.
        p.getInventory().add(new ItemStack(ItemRegistry.ITEM_ENERGY_PACK.get(), 2));
        fire(p, 1);
        assertEquals(1, p.getInventory().countItem(ItemRegistry.ITEM_ENERGY_PACK.get()));
        assertEquals(32000, energy(p.getMainHandItem()));
        assertTrue(bolts().isEmpty());
    }

    @Test
    void fittedModulesChangeTheBoltColourDamageAndCost() {
        clearBolts();
        ItemStack gun = gun(1000);
        // The red colour module and the damage barrel become the weapon's fitted modules.
        WeaponModules.set(gun, List.of(new ItemStack(ItemRegistry.ITEM_WEAPON_MODULE_COLORS.get("red").get()),
                new ItemStack(ItemRegistry.ITEM_WEAPON_MODULE_BARRELS.get("damage").get())));
        ServerPlayer p = holding(gun);
        Zombie z = target();
        fire(p, 1);
        // Expected results are a red bolt and a cost of 200 instead of 160.
        assertEquals(0xFF2020, bolts().get(0).getColor());
        assertEquals(1000 - 200, energy(p.getMainHandItem()));
        // Four more ticks let the bolt cross the 6 blocks to the zombie before damage is read.
        // With the damage barrel the hit should take 10.5 health.
        for (int i = 0; i < 4; i++) TestGame.GAME.server().tickServer();
        assertEquals(z.getMaxHealth() - 10.5F, z.getHealth(), 0.01F);
        z.discard();
    }

    @Test
    void aLegendaryShotgunsChargedShotTakesItsDamageMultiplier() {
        ItemStack shotgun = new ItemStack(ItemRegistry.ITEM_PLASMA_SHOTGUN.get());
        shotgun.set(DataComponentRegistry.ENERGY.get(), 32000);
        // Writes a damage multiplier of 2 into the stack's custom data under the loot key.
        CustomData.update(DataComponents.CUSTOM_DATA, shotgun, tag -> tag.putFloat(RogueAndroidLoot.DAMAGE, 2F));
        ServerPlayer p = holding(shotgun);
        Zombie z = target();
        // Max health is raised to 100 so the expected 70-point hit (2 × 35) leaves 30 instead of
        // killing a 20-health zombie.
        z.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100);
        z.setHealth(100);
        // Holding past the maximum charge time means the shot is fully charged when it is
        // released.
        fire(p, ItemPlasmaShotgun.MAX_CHARGE_TIME + 5);
        assertEquals(100 - 2 * 35F, z.getHealth(), 0.01F);
        z.discard();
    }

    @Test
    void aFittedBatteryPaysForTheShot() {
        ItemStack battery = new ItemStack(ItemRegistry.ITEM_BATTERIES.get(ItemBattery.BatteryType.REGULAR).get());
        battery.set(DataComponentRegistry.ENERGY.get(), 1000);
        ItemStack gun = gun(0);
        // The battery sits at module index 4, behind four empty slots, and the gun itself has no
        // energy.
        WeaponModules.set(gun, List.of(ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, battery));
        ServerPlayer p = holding(gun);
        fire(p, 1);
        ItemStack held = p.getMainHandItem();
        assertEquals(0, energy(held));
        // The shot's 160 is expected to come out of the battery at index 4, leaving the gun at 0.
        assertEquals(1000 - 160, energy(WeaponModules.get(held).get(4)));
        clearBolts();
    }

    @Test
    void theWeaponStationShowsModulesAndWritesASlottedOneIntoTheWeapon() {
        BlockPos pos = new BlockPos(X + 2, Y, 3);
        level().setBlock(pos, BlockRegistry.BLOCK_WEAPON_STATION.get().defaultBlockState(), 3);
        ServerPlayer p = holding(ItemStack.EMPTY);
        // Right-clicking the block with an empty hand opens its menu.
        p.gameMode.useItemOn(p, level(), ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(pos.getCenter(), Direction.UP, pos, false));
        InventoryWeaponStation menu = assertInstanceOf(InventoryWeaponStation.class, p.containerMenu);
        ItemStack gun = gun(0);
        ItemStack red = new ItemStack(ItemRegistry.ITEM_WEAPON_MODULE_COLORS.get("red").get());
        WeaponModules.set(gun, List.of(red));
        // Carrying the gun and clicking menu slot 0 places it in the weapon slot. The menu then
        // shows its fitted modules, with module index 0 in menu slot 1.
        menu.setCarried(gun);
        menu.clicked(0, 0, ClickType.PICKUP, p);
        assertTrue(ItemStack.isSameItem(red, menu.getSlot(1).getItem()), "colour slot shows " + menu.getSlot(1).getItem());
        menu.setCarried(new ItemStack(ItemRegistry.ITEM_WEAPON_MODULE_BARRELS.get("damage").get()));
        // Clicking menu slot 2 with the barrel writes it into the weapon's module index 1, one
        // below the menu slot number.
        menu.clicked(2, 0, ClickType.PICKUP, p);
        assertEquals(ItemRegistry.ITEM_WEAPON_MODULE_BARRELS.get("damage").get(),
                WeaponModules.get(menu.getSlot(0).getItem()).get(1).getItem());
        p.closeContainer();
        level().setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    @Test
    void theFlashDriveStoresTheLookedAtBlock() {
        // Stone 3 blocks ahead and one block up, the block a level gaze from eye height meets
        // first.
        BlockPos pos = new BlockPos(X + 3, Y + 1, 0);
        level().setBlock(pos, Blocks.STONE.defaultBlockState(), 3);
        ServerPlayer p = holding(new ItemStack(ItemRegistry.ITEM_TRANSPORTER_FLASH_DRIVE.get()));
        p.gameMode.useItem(p, level(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
        // The position is read back from the block_pos compound of the stack's tag.
        assertEquals(pos, UtilsNbt.readBlockPos(UtilsNbt.readTag(p.getMainHandItem()).getCompoundOrEmpty("block_pos")));
        level().setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    @Test
    void theEqualizerHalvesHorizontalMotion() {
        double[] moved = new double[2];
        for (int worn = 0; worn < 2; worn++) {
            ServerPlayer p = holding(ItemStack.EMPTY);
            // Flying is turned off so the tick applies normal movement to the set velocity.
            p.getAbilities().flying = false;
            p.setItemSlot(EquipmentSlot.CHEST, worn == 1 ? new ItemStack(ItemRegistry.ITEM_SPACETIME_EQUALIZER.get()) : ItemStack.EMPTY);
            p.setDeltaMovement(0.4, 0, 0.4);
            TestGame.GAME.server().tickServer();
            // The x distance travelled in one tick from the start at X + 0.5.
            moved[worn] = p.getX() - (X + 0.5);
            p.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        }
        assertTrue(moved[0] > 0.1, "moved " + moved[0]);
        // The run wearing the equalizer must cover half the distance of the run without it.
        assertEquals(moved[0] / 2, moved[1], 1e-6);
    }
}
