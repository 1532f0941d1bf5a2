// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.entity;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/** Experience points lying in the world; a touching player takes them. */
public class ExperienceOrb extends Entity {
    private int value;
    private int age;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) { super(type, level); }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityTypes.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        setYRot(random.nextFloat() * 360.0F);
        setDeltaMovement((random.nextDouble() * 0.2 - 0.1) * 2.0, random.nextDouble() * 0.2 * 2.0, (random.nextDouble() * 0.2 - 0.1) * 2.0);
        this.value = value;
    }

    /** Spawns orbs worth the amount in total. */
    public static void award(ServerLevel level, Vec3 pos, int amount) {
        while (amount > 0) {
            // The game also makes bigger orbs (73, 149 and up) and merges into nearby ones; 100
            // becomes 37, 37, 17, 7, 1, 1 here but 73, 17, 7, 3 in the game.
            int part = Math.min(amount, amount >= 37 ? 37 : amount >= 17 ? 17 : amount >= 7 ? 7 : amount >= 3 ? 3 : 1);
            amount -= part;
            level.addFreshEntity(new ExperienceOrb(level, pos.x, pos.y, pos.z, part));
        }
    }

    public int getValue() { return value; }
    @Override protected double getDefaultGravity() { return 0.03; }
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { }

    @Override
    public void tick() {
        super.tick();
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(onGround() ? 0.6 * 0.98 : 0.98));
        if (++age >= 6000) discard();
    }

    public void playerTouch(Player player) {
        if (level().isClientSide() || player.takeXpDelay > 0) return;
        player.takeXpDelay = 2;
        player.giveExperiencePoints(value);
        discard();
    }

    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
    @Override protected void addAdditionalSaveData(ValueOutput output) { output.putShort("Value", (short) value); output.putShort("Age", (short) age); }
    @Override protected void readAdditionalSaveData(ValueInput input) { value = input.getIntOr("Value", 0); age = input.getIntOr("Age", 0); }
}
