// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A block-local shape made of boxes (coordinates 0-1 for a full block). */
public final class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    public boolean isEmpty() { return boxes.isEmpty(); }
    public List<AABB> toAabbs() { return boxes; }

    public double min(Direction.Axis axis) {
        double m = Double.POSITIVE_INFINITY;
        for (AABB b : boxes) m = Math.min(m, axis.choose(b.minX, b.minY, b.minZ));
        return m;
    }

    public double max(Direction.Axis axis) {
        double m = Double.NEGATIVE_INFINITY;
        for (AABB b : boxes) m = Math.max(m, axis.choose(b.maxX, b.maxY, b.maxZ));
        return m;
    }

    public AABB bounds() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        AABB out = boxes.get(0);
        for (AABB b : boxes) out = out.minmax(b);
        return out;
    }

    public VoxelShape move(double dx, double dy, double dz) {
        List<AABB> out = new ArrayList<>();
        for (AABB b : boxes) out.add(b.move(dx, dy, dz));
        return new VoxelShape(out);
    }

    /** The first point where the segment from-to enters this shape placed at pos, or null. */
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        double best = Double.POSITIVE_INFINITY;
        Direction bestFace = null;
        Vec3 d = to.subtract(from);
        for (AABB local : boxes) {
            AABB b = local.move(pos.getX(), pos.getY(), pos.getZ());
            // A start inside a box returns a hit at from itself; the game's clip returns null for
            // a segment whose squared length is under 1.0E-7, and tests a point a thousandth of
            // the way along the segment.
            if (b.contains(from)) return new BlockHitResult(from, Direction.getNearest(-d.x, -d.y, -d.z), pos, true);
            double tMin = 0, tMax = 1;
            Direction face = null;
            double[] o = {from.x, from.y, from.z}, v = {d.x, d.y, d.z}, lo = {b.minX, b.minY, b.minZ}, hi = {b.maxX, b.maxY, b.maxZ};
            Direction[][] faces = {{Direction.WEST, Direction.EAST}, {Direction.DOWN, Direction.UP}, {Direction.NORTH, Direction.SOUTH}};
            boolean hit = true;
            for (int i = 0; i < 3 && hit; i++) {
                if (Math.abs(v[i]) < 1.0E-12) {
                    if (o[i] < lo[i] || o[i] > hi[i]) hit = false;
                    continue;
                }
                double t1 = (lo[i] - o[i]) / v[i], t2 = (hi[i] - o[i]) / v[i];
                Direction enter = v[i] > 0 ? faces[i][0] : faces[i][1];
                double tNear = Math.min(t1, t2), tFar = Math.max(t1, t2);
                if (tNear > tMin) { tMin = tNear; face = enter; }
                tMax = Math.min(tMax, tFar);
                if (tMin > tMax) hit = false;
            }
            if (hit && face != null && tMin < best) { best = tMin; bestFace = face; }
        }
        if (bestFace == null) return null;
        return new BlockHitResult(from.add(d.scale(best)), bestFace, pos, false);
    }
}
