// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;

public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0, Axis.Y), UP(0, 1, 0, Axis.Y), NORTH(0, 0, -1, Axis.Z), SOUTH(0, 0, 1, Axis.Z), WEST(-1, 0, 0, Axis.X), EAST(1, 0, 0, Axis.X);

    public static final Codec<Direction> CODEC = Codec.STRING.xmap(Direction::byName, Direction::getSerializedName);
    private final int dx, dy, dz;
    private final Axis axis;

    Direction(int dx, int dy, int dz, Axis axis) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
        this.axis = axis;
    }

    public int getStepX() { return dx; }
    public int getStepY() { return dy; }
    public int getStepZ() { return dz; }
    public Vec3i getUnitVec3i() { return new Vec3i(dx, dy, dz); }
    public Vector3f step() { return new Vector3f(dx, dy, dz); }
    public Vec3 getUnitVec3() { return new Vec3(dx, dy, dz); }
    public Axis getAxis() { return axis; }
    public int get3DDataValue() { return ordinal(); }
    public int get2DDataValue() { return switch (this) { case SOUTH -> 0; case WEST -> 1; case NORTH -> 2; case EAST -> 3; default -> -1; }; }
    /**
     * Wraps negatives with floorMod, so -1 gives EAST; the game uses the absolute remainder, so -1
     * gives UP there.
     */
    public static Direction from3DDataValue(int i) { return values()[Math.floorMod(i, 6)]; }
    /**
     * Here -1 gives EAST; in the game -1 gives WEST.
     */
    public static Direction from2DDataValue(int i) { return new Direction[] {SOUTH, WEST, NORTH, EAST}[Math.floorMod(i, 4)]; }
    public float toYRot() { return (get2DDataValue() & 3) * 90f; }
    public Direction getOpposite() { return switch (this) { case DOWN -> UP; case UP -> DOWN; case NORTH -> SOUTH; case SOUTH -> NORTH; case WEST -> EAST; case EAST -> WEST; }; }
    public Direction getClockWise() { return switch (this) { case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH; default -> throw new IllegalStateException("No clockwise of " + this); }; }
    public Direction getCounterClockWise() { return getClockWise().getOpposite(); }
    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }
    @Override public String getSerializedName() { return getName(); }

    public static Direction byName(String name) {
        for (Direction d : values()) if (d.getName().equals(name)) return d;
        return null;
    }

    public static Direction getNearest(double x, double y, double z) {
        Direction best = NORTH;
        // Starting below every possible dot product makes a zero vector give DOWN; the game starts
        // from a tiny positive bound, so a zero vector keeps NORTH there.
        double bestDot = -Double.MAX_VALUE;
        for (Direction d : values()) {
            double dot = x * d.dx + y * d.dy + z * d.dz;
            if (dot > bestDot) { bestDot = dot; best = d; }
        }
        return best;
    }

    public static Direction fromYRot(double yRot) { return from2DDataValue((int) Math.floor(yRot / 90.0 + 0.5) & 3); }

    public enum Axis {
        X, Y, Z;

        public boolean isHorizontal() { return this != Y; }
        public boolean isVertical() { return this == Y; }
        public int choose(int x, int y, int z) { return switch (this) { case X -> x; case Y -> y; case Z -> z; }; }
        public double choose(double x, double y, double z) { return switch (this) { case X -> x; case Y -> y; case Z -> z; }; }
    }

    public enum Plane {
        HORIZONTAL;

        public Direction[] directions() { return new Direction[] {NORTH, EAST, SOUTH, WEST}; }
    }
}
